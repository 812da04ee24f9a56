/*
 * Asks the user to rate the app in a dialog with no title, centered and cancelable, set up
 * entirely in the constructor. When UIUtils.isOnline is true, the vote button raises the stored
 * start counter by one, broadcasts "reload_main_activity_content", dismisses the dialog and opens
 * Config.CURRENT_MARKET_LINK with an ACTION_VIEW intent. When offline, it only shows a toast. The
 * later button performs the same counter update, broadcast and dismissal but opens nothing.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class VoteInMarketDialog extends AlertDialog implements View.OnClickListener {

    private Preferences preferences = Preferences.getInstance();

    public VoteInMarketDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            show();
            setContentView(R.layout.vote_in_market_dialog);
            setCancelable(true);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            findViewById(R.id.vote_btn).setOnClickListener(this);
            findViewById(R.id.later_btn).setOnClickListener(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_btn:
                if (UIUtils.isOnline(getContext())) {
                    // The counter goes up by one, e.g. from 2 to 3, before the dialog closes. No
                    // flag records that the vote link was opened.
                    preferences.setNamberStartMainActivity(preferences.getNamberStartMainActivity() + 1);
                    getContext().sendBroadcast(new Intent().setAction("reload_main_activity_content"));
                    dismiss();
                    // ACTION_VIEW with the link as its data lets the system choose whichever app
                    // handles that URI.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(Config.CURRENT_MARKET_LINK));
                    getContext().startActivity(i);
                } else {
                    // Offline, nothing is stored and the dialog stays open.
                    UIUtils.showSimpleToast(getContext(), R.string.no_internet_connection);
                }
                break;
            case R.id.later_btn:
                preferences.setNamberStartMainActivity(preferences.getNamberStartMainActivity() + 1);
                getContext().sendBroadcast(new Intent().setAction("reload_main_activity_content"));
                dismiss();
                break;
        }
    }
}
