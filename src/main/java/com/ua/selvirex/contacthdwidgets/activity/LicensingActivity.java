/*
 * Runs a Google Play license check as soon as the screen opens, and shows a status line plus a set
 * of buttons that depends on the outcome. Results come back through a callback object. The
 * callback writes the licensed flags to the shared Preferences and posts its UI changes through a
 * Handler made in onCreate. On success only OK is offered: it broadcasts a widget-refresh action
 * and closes. A refusal or error offers Cancel together with either Retry, which reruns the check,
 * or Buy, which opens the Play Store page for this package.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class LicensingActivity extends Activity implements View.OnClickListener {

    private static final String TAG = LicensingActivity.class.getSimpleName();

    // Replace with your own 20 random bytes
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0 };

    private TextView statusText;
    private Button cancelButton;
    private Button buyButton;
    private Button okButton;
    private Button retryButton;
    /**
     * The callback's methods never touch views directly. They post Runnables through this handler,
     * which was created on the thread that runs onCreate.
     */
    private LicenseCheckerCallback licenseCheckerCallback;
    private Handler handler;
    private Preferences preferences = Preferences.getInstance();
    /**
     * The checker is built from the package name and this device's id, and onDestroy releases it.
     */
    private LicenseChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licensing_activity);

        statusText = (TextView) findViewById(R.id.statusText);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        retryButton = (Button) findViewById(R.id.retryButton);
        buyButton = (Button) findViewById(R.id.buyButton);
        okButton = (Button) findViewById(R.id.okButton);

        cancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        handler = new Handler();

        // Initialize the LicenseCheckerCallback.
        licenseCheckerCallback = new MyLicenseCheckerCallback();

        // Construct the LicenseChecker with a policy.
        checker = new LicenseChecker(this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), UIUtils.getDeviceId(this))),
                        "YOUR_BASE64_PUBLIC_KEY");
        // The checker must exist before this call, since doCheck uses it at once.
        doCheck();
    }

    // for License checker
    public void refreshButtons(boolean cancel, boolean retry, boolean buy, boolean ok) {
        // Each flag controls both enabled state and visibility. A false button is disabled and set
        // to GONE, so it takes no space in the layout.
        cancelButton.setEnabled(cancel);
        retryButton.setEnabled(retry);
        buyButton.setEnabled(buy);
        okButton.setEnabled(ok);

        cancelButton.setVisibility(cancel ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(retry ? View.VISIBLE : View.GONE);
        buyButton.setVisibility(buy ? View.VISIBLE : View.GONE);
        okButton.setVisibility(ok ? View.VISIBLE : View.GONE);
    }

    private void doCheck() {
        // While the check runs only Cancel is available.
        refreshButtons(true, false, false, false);
        statusText.setText(R.string.checking_license);
        try {
            // If checkAccess throws, the exception is only logged. The screen then stays at
            // "checking" with only Cancel shown.
            checker.checkAccess(licenseCheckerCallback);
        } catch (Exception e) {
            L.e(TAG, "doCheck. checker exception" + e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                // The refresh action is sent before the screen closes.
                sendBroadcast(new Intent("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                finish();
                break;
            case R.id.cancelButton:
                finish();
                break;
            case R.id.retryButton:
                doCheck();
                break;
            case R.id.buyButton:
                startActivity(IntentUtils.getGooglePlayIntent(getPackageName()));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that an exception from the checker during cleanup is logged instead of
            // escaping onDestroy.
            checker.onDestroy();
        } catch (Exception e) {
            L.e(TAG, "onDestroy. checker exception" + e);
        }
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        public void allow(int policyReason) {
            // A result that arrives after the activity started finishing is dropped completely,
            // with no preference change and no UI update.
            if (isFinishing()) return;

            // A granted license also clears the use-free flag.
            preferences.setLicensed(true);
            preferences.setUseFree(false);

            handler.post(new Runnable() {
                public void run() {
                    statusText.setText(R.string.success);
                    refreshButtons(false, false, false, true);
                }
            });
        }

        public void dontAllow(final int policyReason) {
            if (isFinishing()) return;

            // A refusal clears only the licensed flag; the use-free flag is left as it was.
            preferences.setLicensed(false);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both branches show the same text. A RETRY offers Cancel and Retry; any
                    // other refusal offers Cancel and Buy.
                    if (policyReason == Policy.RETRY) {
                        statusText.setText(R.string.licensing_error);
                        refreshButtons(true, true, false, false);
                    } else {
                        statusText.setText(R.string.licensing_error);
                        refreshButtons(true, false, true, false);
                    }
                }
            });
        }

        public void applicationError(final int errorCode) {
            if (isFinishing()) return;

            handler.post(new Runnable() {
                public void run() {
                    // The error code is formatted into the string resource. Only Cancel and Retry
                    // are then offered.
                    String result = String.format(getString(R.string.application_error), errorCode);
                    statusText.setText(result);
                    refreshButtons(true, true, false, false);
                }
            });
        }
    }
}
