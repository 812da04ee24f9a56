package com.ua.selvirex.contacthdwidgets.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.social.vkontakte.VkontakteManager;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;

import java.util.ArrayList;

/**
 * Long-lived service that runs UpdateService's refresh codes on the intervals stored in
 * Preferences and keeps the VK long poll connection while it is switched on. Every start re-reads
 * the settings; "start_refresh_widgets" / "stop_refresh_widgets" (SettingsActivity) switch the
 * widget refresh on or off.
 */
public class GlobalService extends Service {

    private static final String TAG = GlobalService.class.getSimpleName();

    // UpdateService request codes
    private static final int CODE_CALLS_AND_SMS = 8;
    private static final int CODE_VK_ONLINE_STATUS = 10;
    private static final int CODE_VK_UNREAD_COUNT = 11;
    private static final int CODE_VK_STATUS_AND_UNREAD_COUNT = 12;
    private static final int CODE_ODKL_ONLINE_STATUS = 19;
    private static final int CODE_ODKL_STATUS_AND_UNREAD_COUNT = 21;

    private final Handler handler = new Handler();
    private final Preferences preferences = Preferences.getInstance();

    public static void startService(Context context) {
        context.startService(new Intent(context, GlobalService.class));
    }

    /**
     * Missed calls and last SMS of every contact, then all widgets. Local data only, so the Wi-Fi
     * setting does not apply.
     */
    private final Runnable refreshWidgetsRunnable = new Runnable() {
        @Override
        public void run() {
            L.i(TAG, "Refresh widgets");
            UpdateService.startAction(GlobalService.this, null, CODE_CALLS_AND_SMS, null);
            handler.postDelayed(this, preferences.getRefreshWidgetsMillisecond());
        }
    };

    private final Runnable refreshMessageRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSocial("Refresh messages", CODE_VK_UNREAD_COUNT, CODE_ODKL_STATUS_AND_UNREAD_COUNT);
            handler.postDelayed(this, preferences.getRefreshMessageMillisecond());
        }
    };

    private final Runnable refreshStatusRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSocial("Refresh online status", CODE_VK_ONLINE_STATUS, CODE_ODKL_ONLINE_STATUS);
            handler.postDelayed(this, preferences.getRefreshStatusMillisecond());
        }
    };

    /**
     * Starts the VK and the Odnoklassniki request codes for the networks signed in, when the
     * network may be used.
     */
    private void refreshSocial(String what, int vkCode, int odklCode) {
        if (canUseNetwork()) {
            L.i(TAG, what);
            if (VkontakteManager.canRefreshData(this)) {
                UpdateService.startAction(this, null, vkCode, null);
            }
            if (hasProfile(ContactType.odkl)) {
                UpdateService.startAction(this, null, odklCode, null);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;

        boolean refreshWidgets = preferences.getRefreshWidgets();
        if ("start_refresh_widgets".equals(action)) {
            refreshWidgets = true;
        } else if ("stop_refresh_widgets".equals(action)) {
            refreshWidgets = false;
        }

        schedule(refreshWidgetsRunnable, refreshWidgets, preferences.getRefreshWidgetsMillisecond());
        schedule(refreshMessageRunnable, preferences.getRefreshMessage(), preferences.getRefreshMessageMillisecond());
        schedule(refreshStatusRunnable, preferences.getRefreshStatus(), preferences.getRefreshStatusMillisecond());

        boolean longPoll = refreshLongPoll();

        if (!refreshWidgets && !preferences.getRefreshMessage() && !preferences.getRefreshStatus() && !longPoll) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshWidgetsRunnable);
        handler.removeCallbacks(refreshMessageRunnable);
        handler.removeCallbacks(refreshStatusRunnable);
        VkontakteManager.getInstance().stopLongPollConnection();
        super.onDestroy();
    }

    /**
     * Drops any pending run; when enabled, the next run is one interval from now.
     */
    private void schedule(Runnable runnable, boolean enabled, long intervalMillis) {
        handler.removeCallbacks(runnable);
        if (enabled && intervalMillis > 0) {
            handler.postDelayed(runnable, intervalMillis);
        }
    }

    /**
     * (Re)starts the VK long poll when it is switched on and VK data may be refreshed now (signed
     * in, network allowed by the Wi-Fi setting); otherwise stops it. The connection blocks, so it
     * is opened on its own thread. Returns whether it was started.
     */
    private boolean refreshLongPoll() {
        final VkontakteManager vkontakteManager = VkontakteManager.getInstance();
        vkontakteManager.stopLongPollConnection();

        if (!preferences.getUseLongPullConnaction() || !VkontakteManager.canRefreshData(this)) {
            return false;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    vkontakteManager.startLongPollConnection(new VkontakteManager.OnUpdateVkDataByLongPullListener() {
                        @Override
                        public void onUpdateVkData(ArrayList<String> vkIdsToUpdate) {
                            L.i(TAG, "Long poll update: " + vkIdsToUpdate);
                            UpdateService.startAction(GlobalService.this, null, CODE_VK_STATUS_AND_UNREAD_COUNT, null);
                        }
                    });
                } catch (Exception e) {
                    L.e(TAG, "Long poll start failed: " + e.toString());
                }
            }
        }, TAG).start();
        return true;
    }

    private boolean canUseNetwork() {
        return UIUtils.isOnline(this) && (!preferences.getUseOnlyWiFiConnaction() || UIUtils.isWiFi(this));
    }

    private boolean hasProfile(ContactType contactType) {
        return !TextUtils.isEmpty(preferences.getProfileId(contactType.toString()));
    }
}
