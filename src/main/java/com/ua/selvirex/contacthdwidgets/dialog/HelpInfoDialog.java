/*
 * Shows the given message text in a borderless, centered dialog with a single OK button that
 * dismisses it; the constructor shows the dialog itself, so callers only construct it.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgetspromo.R;

public class HelpInfoDialog extends AlertDialog implements View.OnClickListener {

    public HelpInfoDialog(Activity context, CharSequence messageText) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // Showing before setContentView lets AlertDialog finish its own content setup, which
            // the custom help layout then replaces.
            show();
            setContentView(R.layout.help_info_dialog);
            setCancelable(true);

            getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            TextView textView = (TextView) findViewById(R.id.text);
            // The message is set after the layout, because findViewById only finds views once the
            // content exists.
            textView.setText(messageText);

            View okBtn = findViewById(R.id.okButton);
            okBtn.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                dismiss();
                break;
            default:
                break;
        }
    }
}
