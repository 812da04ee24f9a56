/*
 * Lists the menu button styles as preview images built from three parallel resource arrays and
 * reports the chosen style id to a listener. Each row view carries its style id and type as tags.
 * Type 2 rows are locked behind the paid version, and type 3 rows behind sharing, until a license
 * exists or sharing has been done. A tap on a locked row opens the market or the share sheet
 * instead of selecting; any other row calls the listener and closes the dialog.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.SelectMenuButtonsAdapter;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class MenuButtonsListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Activity activity;
    private ListView list;
    private Preferences preferences;

    private OnMenuButtonsListSelectedListener onSelectedListener;
    private SelectMenuButtonsAdapter menuButtonsAdapter;

    public MenuButtonsListDialog(Activity context, OnMenuButtonsListSelectedListener onSelectedListener) {
        super(context);
        this.activity = context;
        this.onSelectedListener = onSelectedListener;
        this.preferences = Preferences.getInstance();

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            show();
            setContentView(R.layout.menu_buttons_list_dialog);
            setCancelable(true);
            UIUtils.setMaxDialogWidth(context, this, Config.MAX_DIALOG_WIDTH);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            list = (ListView) findViewById(R.id.list);
            list.setOnItemClickListener(this);

            // The row views are built up front, one per menu button, and the adapter serves these
            // ready views by position.
            menuButtonsAdapter = new SelectMenuButtonsAdapter(context, createWidgetViewList());
            list.setAdapter(menuButtonsAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * Index i of menuButtonIds, menuButtonPreviews and menuButtonTypes describes one button, so
     * the three arrays must stay in the same order. The loop length comes from the ids array, and
     * missing entries read as 0. The typed arrays are recycled once all rows are built.
     */
    public ArrayList<View> createWidgetViewList() {
        ArrayList<View> menuButtonsList = new ArrayList<View>();

        TypedArray buttonPreviews = activity.getResources().obtainTypedArray(R.array.menuButtonPreviews);
        TypedArray buttonIds = activity.getResources().obtainTypedArray(R.array.menuButtonIds);
        TypedArray buttonTypes = activity.getResources().obtainTypedArray(R.array.menuButtonTypes);

        for (int i = 0; i < buttonIds.length(); i++) {
            int buttonsId = buttonIds.getInt(i, 0);
            int buttonPreviewResId = buttonPreviews.getResourceId(i, 0);
            int buttonType = buttonTypes.getInt(i, 0);

            menuButtonsList.add(createItemView(buttonsId, buttonPreviewResId, buttonType));
        }
        buttonPreviews.recycle();
        buttonIds.recycle();
        buttonTypes.recycle();

        return menuButtonsList;
    }

    /**
     * The id and type are kept as view tags so onItemClick can read them back from the adapter's
     * item. A locked row shows its overlay, with the overlay's height set to the preview image's
     * height so that it covers the image.
     */
    private View createItemView(int menuButtonsId, int previewResId, int type) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.select_menu_layout, null);
        v.setTag(R.id.menu_id, menuButtonsId);
        v.setTag(R.id.type, type);
        ImageView buttonsImage = (ImageView) v.findViewById(R.id.buttonsImage);

        if (type == 2 && !preferences.getLicensed()) {
            LinearLayout isPaidLayout = (LinearLayout) v.findViewById(R.id.isPaidLayout);
            isPaidLayout.getLayoutParams().height = buttonsImage.getLayoutParams().height;
            isPaidLayout.setVisibility(View.VISIBLE);
        } else if (type == 3 && !preferences.getLicensed() && !preferences.getShared()) {
            LinearLayout isSharedLayout = (LinearLayout) v.findViewById(R.id.isSharedLayout);
            isSharedLayout.getLayoutParams().height = buttonsImage.getLayoutParams().height;
            isSharedLayout.setVisibility(View.VISIBLE);
        }

        buttonsImage.setImageResource(previewResId);
        return v;
    }


    /**
     * The item is taken from the adapter by position, so its tags match the row built in
     * createItemView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        View v = menuButtonsAdapter.getItem(position);

        if (v != null) {
            // The locks are checked with the same preference tests as in createItemView, so a row
            // that shows an overlay does not reach the listener while those preferences are
            // unchanged.
            if ((Integer) v.getTag(R.id.type) == 2 && !preferences.getLicensed()) {
                activity.startActivity(IntentUtils.getMarketIntent(Config.MARKET_LINK_PAID));
            } else if (((Integer) v.getTag(R.id.type) == 3) && !preferences.getLicensed() && !preferences.getShared()) {
                if (UIUtils.isOnline(getContext())) {
                    activity.startActivity(IntentUtils.getShareIntent(getContext().getString(R.string.app_name),
                            getContext().getString(R.string.share_text) + "   " + Config.MARKET_LINK_FREE, null));
                    // Sharing is recorded as soon as the share intent starts, and this row's
                    // overlay is hidden. Other rows keep the overlay views they were built with,
                    // but their clicks are checked against the updated preference.
                    preferences.setShared(true);
                    v.findViewById(R.id.isSharedLayout).setVisibility(View.GONE);
                } else {
                    // An offline tap on a share-locked row only shows a toast and records nothing.
                    UIUtils.showSimpleToast(getContext(), R.string.no_internet_connection);
                }
            } else {
                // Selection passes the menu button id from the tag, then closes the dialog.
                onSelectedListener.onMenuButtonsSelected((Integer) v.getTag(R.id.menu_id));
                dismiss();
            }
        }
    }

    public static interface OnMenuButtonsListSelectedListener {
        public void onMenuButtonsSelected(int menuButtonsId);
    }
}
