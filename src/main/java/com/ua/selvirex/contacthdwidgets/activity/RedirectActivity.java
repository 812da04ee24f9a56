package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.utils.DualSimManager;
import com.ua.selvirex.contacthdwidgets.utils.L;

/**
 * Every widget tap lands here (RemoteViewClickActionUtils). The real target travels flattened in
 * the "intent_uri" extra; the SIM phone account handle, which that string cannot hold, travels as
 * a separate extra and is put back on the target before it is started. Shows nothing itself.
 */
public class RedirectActivity extends Activity {

    private static final String TAG = RedirectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A group template click with no fill-in carries no target: nothing to start.
        String intentUri = intent != null ? intent.getStringExtra("intent_uri") : null;

        if (!TextUtils.isEmpty(intentUri)) {
            try {
                Intent target = Intent.parseUri(intentUri, 0);

                String extraName = DualSimManager.getInstance().getPhoneAccountHandleName();
                Parcelable phoneAccountHandle = intent.getParcelableExtra(extraName);
                if (phoneAccountHandle != null) {
                    target.putExtra(extraName, phoneAccountHandle);
                }

                startActivity(target);
            } catch (Exception e) {
                L.e(TAG, "Redirect failed: " + e.toString());
            }
        }

        finish();
    }
}
