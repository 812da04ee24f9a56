/*
 * Gates the paid features of the promo build on a code the promo server accepts, or on the user
 * choosing the free features.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import stubs.promo.PromoCodeServer;

/**
 * Promo builds ask for a promo code here instead of the store licence check. A code the server
 * accepts turns the licence on; "continue free" goes on with the free features. Either way the
 * screen finishes with a result so the caller (request 301) goes on.
 */
public class PromoCodeActivationActivity extends Activity implements View.OnClickListener {

    private Preferences preferences = Preferences.getInstance();
    private EditText promoCodeEditText;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_code_activation_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        ((TextView) findViewById(R.id.actionBarTitle)).setText(R.string.promo_code_title);
        promoCodeEditText = (EditText) findViewById(R.id.promoCode);
        statusText = (TextView) findViewById(R.id.statusText);
        findViewById(R.id.activateButton).setOnClickListener(this);
        findViewById(R.id.useFreeButton).setOnClickListener(this);
        // This is the default result, so leaving with Back reports RESULT_CANCELED; only the two
        // buttons set RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activateButton:
                // The input is trimmed, so a code of only spaces counts as empty and gets the
                // prompt instead of a server check.
                String promoCode = promoCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(promoCode)) {
                    statusText.setText(R.string.toast_enter_promo_code);
                } else if (PromoCodeServer.checkCode(promoCode)) {
                    // The licence is turned on and free mode off together. The broadcast makes the
                    // widgets redraw with the unlocked features.
                    preferences.setLicensed(true);
                    preferences.setUseFree(false);
                    sendBroadcast(new Intent("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A refused code keeps the screen open with its result unchanged, so the user
                    // can retry or choose the free features.
                    statusText.setText(R.string.promo_code_refused);
                }
                break;
            case R.id.useFreeButton:
                // Only the free flag is set here; the licence flag keeps whatever value it had.
                preferences.setUseFree(true);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
