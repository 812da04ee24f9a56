/*
 * Asks the user to share the app in a dialog with no title, centered and cancelable, whose title
 * is share_dialog_title formatted with app_name. Both buttons raise the stored start counter by
 * one, broadcast "reload_main_activity_content" and dismiss the dialog. The share button does this
 * only when UIUtils.isOnline reports a connection. In that case it also opens a chooser carrying
 * share_text plus Config.MARKET_LINK_FREE and sets the shared flag. When offline, it only shows a
 * toast, leaves the dialog open and leaves the counter unchanged.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class ShareDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Preferences instance that both buttons use to read and update the stored counter and flags.
     */
    private Preferences preferences = Preferences.getInstance();

    public ShareDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            show();
            setContentView(R.layout.share_dialog);
            setCancelable(true);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            TextView title = (TextView) findViewById(R.id.title);
            // The app_name text fills the first placeholder of the share_dialog_title format
            // string.
            title.setText(String.format(activity.getString(R.string.share_dialog_title), activity.getString(R.string.app_name)));

            findViewById(R.id.share_btn).setOnClickListener(this);
            findViewById(R.id.later_btn).setOnClickListener(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                if (UIUtils.isOnline(getContext())) {
                    // The counter rises before the dialog closes, e.g. a stored 4 becomes 5. The
                    // later button does the same, so either choice counts as one step.
                    preferences.setNamberStartMainActivity(preferences.getNamberStartMainActivity() + 1);
                    // Only receivers registered for this exact action string get the broadcast.
                    // The later branch sends the same action.
                    getContext().sendBroadcast(new Intent().setAction("reload_main_activity_content"));
                    dismiss();
                    // The message body is share_text, then three spaces, then the link, and the
                    // chooser is titled with select_application.
                    getContext().startActivity(Intent.createChooser(IntentUtils.getShareIntent(getContext().getString(R.string.app_name),
                                    getContext().getString(R.string.share_text) + "   " + Config.MARKET_LINK_FREE,
                                    null),
                            getContext().getString(R.string.select_application)));
                    // The flag is set after startActivity returns, so it records that the chooser
                    // was opened, not that anything was sent.
                    preferences.setShared(true);
                } else {
                    // Offline, nothing is stored and the dialog stays open so the user can try
                    // again.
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
