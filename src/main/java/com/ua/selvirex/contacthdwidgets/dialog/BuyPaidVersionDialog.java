/*
 * Shows a borderless, centered offer to buy the paid version, built and shown inside the
 * constructor. Each choice that closes the dialog first raises the stored start counter by one and
 * sends the reload_main_activity_content broadcast, so the counter rises whether the user buys or
 * postpones. Buying also opens the paid market link. When offline, the buy button only shows a
 * toast and leaves the counter and the dialog untouched.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class BuyPaidVersionDialog extends AlertDialog implements View.OnClickListener {

    private Preferences preferences;

    public BuyPaidVersionDialog(Activity context) {
        super(context);
        this.preferences = Preferences.getInstance();

        // The no-title feature has to be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            show();
            setContentView(R.layout.buy_paid_version_dialog);
            setCancelable(true);

            getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            View buyBtn = findViewById(R.id.buy_btn);
            buyBtn.setOnClickListener(this);

            View laterBtn = findViewById(R.id.later_btn);
            laterBtn.setOnClickListener(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.later_btn:
                // The count is written before the broadcast goes out, so a stored count of 2
                // becomes 3 before anything reacts to the reload.
                preferences.setNamberStartMainActivity(preferences.getNamberStartMainActivity() + 1);
                getContext().sendBroadcast(new Intent().setAction("reload_main_activity_content"));
                dismiss();
                break;
            case R.id.buy_btn:
                // The online check also guards the counter, so an offline tap records nothing.
                if (UIUtils.isOnline(getContext())) {
                    preferences.setNamberStartMainActivity(preferences.getNamberStartMainActivity() + 1);
                    getContext().sendBroadcast(new Intent().setAction("reload_main_activity_content"));
                    dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Config.MARKET_LINK_PAID));
                    getContext().startActivity(intent);
                } else {
                    UIUtils.showSimpleToast(getContext(), R.string.no_internet_connection);
                }
                break;
            default:
                break;
        }
    }
}
