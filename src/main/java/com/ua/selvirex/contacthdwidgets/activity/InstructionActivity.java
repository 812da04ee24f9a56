/*
 * A paged instruction screen: it picks one of three seven-page layout lists by Android version,
 * hands it to the pager adapter, and listens to the pager so the bottom "next" control shows a
 * done icon on the last page. The next control and page changes share one rule for the last page:
 * the current index plus one equals the page count. On that page the next control closes the
 * screen; on any other page it scrolls forward one page. The save button closes the screen from
 * any page.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.adapter.InstructionViewPagerAdapter;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class InstructionActivity extends  Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager pager;
    /**
     * The three lists differ only in their third page; the other six layouts are shared.
     */
    private int[] android2PagesArray = new int[] {
            R.layout.instruction_page_1,
            R.layout.instruction_page_2,
            R.layout.instruction_android2_page_3,
            R.layout.instruction_page_4,
            R.layout.instruction_page_5,
            R.layout.instruction_page_6,
            R.layout.instruction_page_7
    };
    private int[] android3PagesArray = new int[] {
            R.layout.instruction_page_1,
            R.layout.instruction_page_2,
            R.layout.instruction_android3_page_3,
            R.layout.instruction_page_4,
            R.layout.instruction_page_5,
            R.layout.instruction_page_6,
            R.layout.instruction_page_7
    };
    private int[] android4PagesArray = new int[] {
            R.layout.instruction_page_1,
            R.layout.instruction_page_2,
            R.layout.instruction_android4_page_3,
            R.layout.instruction_page_4,
            R.layout.instruction_page_5,
            R.layout.instruction_page_6,
            R.layout.instruction_page_7
    };
    private InstructionViewPagerAdapter mAdapter;
    private ImageView nextButtonImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_activity);

        // Versions from FROYO up to but not including HONEYCOMB get the first list, and HONEYCOMB
        // up to but not including ICE_CREAM_SANDWICH get the second. Everything else, including
        // versions below FROYO, falls to the third list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mAdapter = new InstructionViewPagerAdapter(this, android2PagesArray);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mAdapter = new InstructionViewPagerAdapter(this, android3PagesArray);
        } else {
            mAdapter = new InstructionViewPagerAdapter(this, android4PagesArray);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(mAdapter);
        // Registering this activity makes onPageSelected run on every page change, which keeps the
        // next icon in step with the page.
        pager.setOnPageChangeListener(this);
        nextButtonImage = (ImageView) findViewById(R.id.nextButtonImage);

        TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(R.string.instruction);

        findViewById(R.id.saveButton).setOnClickListener(this);
        findViewById(R.id.nextButtonLayout).setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageId) {
        // The length of the first list is used for whichever list was chosen; this holds because
        // all three lists have seven entries. Example: pageId 6 gives 6 + 1 = 7, so the done icon
        // is shown; pageId 5 gives 6, so the next icon is shown.
        if (android2PagesArray.length == pageId + 1) {
            nextButtonImage.setImageResource(R.drawable.action_bar_done);
        } else {
            nextButtonImage.setImageResource(R.drawable.next_button);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                finish();
                break;
            case R.id.nextButtonLayout:
                // This is the same last-page test as in onPageSelected. On page index 6 of 7 the
                // tap closes the screen instead of scrolling.
                if (android2PagesArray.length == pager.getCurrentItem() + 1) {
                    finish();
                } else {
                    // The animated scroll triggers onPageSelected, which updates the icon for the
                    // new page.
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
                break;
        }
    }
}
