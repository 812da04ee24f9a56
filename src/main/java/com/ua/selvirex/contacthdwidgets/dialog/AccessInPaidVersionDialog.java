/*
 * Shows a borderless, centered prompt with a buy button and a later button, and the dialog shows
 * itself from the constructor, so building it is all a caller does. Buy opens the paid market link
 * only when the device is online; otherwise it shows a toast and the dialog stays open.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class AccessInPaidVersionDialog extends AlertDialog implements View.OnClickListener {

    public AccessInPaidVersionDialog(Activity context) {
        super(context);

        // The no-title feature must be requested before the window gets content, so it comes ahead
        // of show and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // show runs AlertDialog's own setup first, so the custom layout set next replaces the
            // standard alert content.
            show();
            setContentView(R.layout.access_in_paid_version_dialog);
            setCancelable(true);

            getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            Button buyBtn = (Button) findViewById(R.id.buy_btn);
            buyBtn.setOnClickListener(this);

            Button laterBtn = (Button) findViewById(R.id.later_btn);
            laterBtn.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.later_btn:
                dismiss();
                break;
            case R.id.buy_btn:
                // The dialog is dismissed before the market view starts, and only on the online
                // branch.
                if (UIUtils.isOnline(getContext())) {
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
