/*
 * Info screen with actions for instructions, a feedback email, sharing, reviewing, other apps and,
 * depending on Config and the license preference, buying the paid version or entering a promo
 * code. Each button sends onClick to an intent. The promo code screen returns through
 * onActivityResult, which rereads the license to show or hide its button.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class InfoActivity extends Activity implements View.OnClickListener {

    /**
     * Supplies the license flag read here and the shared flag set after sharing.
     */
    private Preferences preferences = Preferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        findViewById(R.id.instructionButton).setOnClickListener(this);
        findViewById(R.id.sendEmail).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.moreApps).setOnClickListener(this);
        findViewById(R.id.leaveReview).setOnClickListener(this);

        // Buying requires promo codes off in a free build, and promo entry requires promo codes on
        // and no license. Because these conditions exclude each other, at most one of the two
        // buttons is shown.
        if (!Config.USE_PROMO_CODE
                && Config.VERSION_TYPE == Config.VersionType.FREE) {
            findViewById(R.id.buyPaidVersion).setVisibility(View.VISIBLE);
            findViewById(R.id.buyPaidVersion).setOnClickListener(this);
        }

        if (Config.USE_PROMO_CODE
                && !preferences.getLicensed()) {
            findViewById(R.id.enterPromoCode).setVisibility(View.VISIBLE);
            findViewById(R.id.enterPromoCode).setOnClickListener(this);
        }

        ((TextView)findViewById(R.id.actionBarTitle)).setText(R.string.info);
        ((TextView)findViewById(R.id.lastVersion)).setText("v " + UIUtils.getAppVersion(this));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.instructionButton:
                startActivity(new Intent(this, InstructionActivity.class));
                break;
            case R.id.sendEmail:
                // The subject joins the app name, a fixed version string, the manufacturer, the
                // model, the Android release and the SDK level, so each report identifies the
                // sender's device.
                final String subject = getString(R.string.app_name) + " 5.1.4 - "
                + UIUtils.getDeviceManufacturer() + " / " +
                UIUtils.getDeviceModel() + " / Android " +
                UIUtils.getAndroidVersion() + " (" + UIUtils.getSdkVersion() + ")";

                final Intent intent = IntentUtils.getEmailIntent(Config.DEV_EMAIL, subject, "");
                if(IntentUtils.isIntentAvailable(this, intent))
                    startActivity(intent);
                else
                    UIUtils.showSimpleToast(this, R.string.toast_application_not_found);
                break;
            case R.id.leaveReview:
                startActivity(IntentUtils.getMarketIntent(Config.CURRENT_MARKET_LINK));
                break;
            case R.id.share:
                // Sharing needs a connection. The shared flag is set as soon as the chooser
                // starts, whether or not the user completes the share.
                if(UIUtils.isOnline(this)) {
                    final String shareText = getString(R.string.share_text) + "   " + Config.MARKET_LINK_FREE;
                    startActivity(Intent.createChooser(IntentUtils.getShareIntent(
                            getString(R.string.app_name), shareText, null),
                            getString(R.string.select_application)));
                    preferences.setShared(true);
                }
                else {
                    UIUtils.showSimpleToast(this, R.string.no_internet_connection);
                }
                break;
            case R.id.buyPaidVersion:
                startActivity(IntentUtils.getMarketIntent(Config.MARKET_LINK_PAID));
                break;
            case R.id.enterPromoCode:
                // Request code 301 is what onActivityResult matches to refresh the promo button.
                startActivityForResult(
                        IntentUtils.getPromoCodeActivationIntent(this),
                        301);
                break;
            case R.id.moreApps:
                startActivity(IntentUtils.getMarketIntent(Config.MARKET_LINK_MORE_APPS));
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for any result code, because the license is read from preferences rather than
        // from the returned intent.
        if (requestCode == 301
                && Config.USE_PROMO_CODE) {
            findViewById(R.id.enterPromoCode).setVisibility(
                    preferences.getLicensed() ? View.GONE : View.VISIBLE);
        }
    }

}
