/*
 * Shows the "toast_text" extra as a short toast and closes at once without setting any content
 * view, so other code can display a message by starting an activity. getActivityIntent builds the
 * matching intent.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.utils.UIUtils;

public class ToastActivity extends Activity {
    private String toastText;

    public static Intent getActivityIntent(Context context, String toastText) {
        Intent intent = new Intent(context, ToastActivity.class);
        intent.putExtra("toast_text", toastText);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getIntent()) {
            toastText = getIntent().getStringExtra("toast_text");
        }

        // A missing or empty text shows no toast, but the activity still finishes.
        if (!TextUtils.isEmpty(toastText)) {
            UIUtils.showSimpleToast(this, toastText);
        }

        finish();
    }
}
