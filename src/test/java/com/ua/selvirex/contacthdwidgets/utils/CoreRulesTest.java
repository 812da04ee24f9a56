/*
 * Robolectric tests fix behaviour that other code depends on: fresh Preferences defaults,
 * WidgetDataUtils' mapping of widget ids to colours, visibility and message text, and IntentUtils'
 * share intent reaching an image app. UIUtils.getRandomInt's inclusive bounds are checked too.
 * Each test reads the app's singletons directly and needs no setup.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.activity.SettingsActivity;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the jobs rest on: settings defaults that gate features, widget value mapping, random draws. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Taken from the App singleton each time a test instance is created.
     */
    private final Context context = App.getInstance();

    @Test
    public void freshInstallDefaultsKeepPaidFeaturesLockedAndRefreshOn() {
        Preferences preferences = Preferences.getInstance();
        // On a fresh install, licence, free use and sharing are all off, so paid features stay
        // locked.
        assertFalse(preferences.getLicensed());
        assertFalse(preferences.getUseFree());
        assertFalse(preferences.getShared());
        assertTrue(preferences.getIsFirstOpenUserListDialog());
        assertTrue(preferences.getRefreshWidgets());
        // Each default interval is one of the Settings screen's choices, so its spinner shows it.
        for (long interval : new long[]{preferences.getRefreshMessageMillisecond(),
                preferences.getRefreshStatusMillisecond(), preferences.getRefreshWidgetsMillisecond()}) {
            boolean found = false;
            // Linear scan for an exact match. The failure message names the interval and every
            // allowed choice.
            for (long choice : SettingsActivity.TIME_IN_MILLIS) {
                found |= choice == interval;
            }
            assertTrue(interval + " in " + Arrays.toString(SettingsActivity.TIME_IN_MILLIS), found);
        }
    }

    @Test
    public void widgetColoursAreArgbValuesWithFirstColourAsFallback() {
        Widget widget = new Widget();
        widget.setNameColorId(5);
        widget.setMessageColorId(999);
        // Colour id 5 maps to the full ARGB value 0xFFC7F29D, alpha included.
        assertEquals(0xFFC7F29D, WidgetDataUtils.getNameColor(context, widget));
        // Id 999 is outside the colour table and falls back to the first colour, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, WidgetDataUtils.getMessageColor(context, widget));
        // The date colour was never set and resolves to the first colour as well.
        assertEquals(0xFFFFFFFF, WidgetDataUtils.getDateColor(context, widget));
    }

    @Test
    public void visibilityIdOneHidesAndNameNeedsText() {
        Widget widget = new Widget();
        // A new Widget's visibility ids show the photo.
        assertEquals(View.VISIBLE, WidgetDataUtils.getPhotoVisibilityState(context, widget));
        assertEquals(View.VISIBLE, WidgetDataUtils.getNameVisibilityState(context, widget, true));
        // The name shows only when the flag passed in is true, here meaning there is text.
        assertEquals(View.GONE, WidgetDataUtils.getNameVisibilityState(context, widget, false));
        widget.setPhotoVisibilityId(1);
        widget.setNameVisibilityId(1);
        assertEquals(View.GONE, WidgetDataUtils.getPhotoVisibilityState(context, widget));
        // Id 1 hides both views, whatever the name flag says.
        assertEquals(View.GONE, WidgetDataUtils.getNameVisibilityState(context, widget, true));
        widget.setPhotoVisibilityId(0);
        // Setting id 0 again shows the photo.
        assertEquals(View.VISIBLE, WidgetDataUtils.getPhotoVisibilityState(context, widget));
    }

    @Test
    public void messageTextFollowsMessageType() {
        User user = new User("u");
        user.setLastSmsText("sms");
        // Dates: sms 100, vk 200, fb 300.
        user.setLastSmsTextDate(100L);
        user.setLastFacebookText("fb");
        user.setLastFacebookTextDate(300L);
        user.setLastVkontakteText("vk");
        user.setLastVkontakteTextDate(200L);
        Widget widget = new Widget();
        // Type 0 picks the newest message (fb at 300), type 1 sms, type 2 fb and type 3 vk.
        String[] expected = {"fb", "sms", "fb", "vk"};
        for (int type = 0; type < expected.length; type++) {
            widget.setMessageTypeId(type);
            assertEquals("type " + type, expected[type], WidgetDataUtils.getMessageText(context, widget, user));
        }
        // Moving vk to 400 makes it the newest, and type 0 follows the date.
        user.setLastVkontakteTextDate(400L);
        widget.setMessageTypeId(0);
        assertEquals("vk", WidgetDataUtils.getMessageText(context, widget, user));
    }

    @Test
    public void fileSharedWithoutTextReachesImageApps() throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "Share");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // Registers an exported activity under a made-up package, which the package manager can
        // then resolve.
        packages.addActivityIfNotPresent(gallery).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter accepts only ACTION_SEND in the default category with type image/jpeg.
        filter.addDataType("image/jpeg");
        packages.addIntentFilterForActivity(gallery, filter);

        // With empty text and a .jpg file, exactly one match shows the intent carries ACTION_SEND
        // and a type the image/jpeg filter accepts.
        Intent share = IntentUtils.getShareIntent("Contact", "", new File(context.getCacheDir(), "photo.jpg"));
        assertEquals(1, context.getPackageManager().queryIntentActivities(share, 0).size());
    }

    @Test
    public void randomIntStaysInBoundsAndReachesMax() {
        boolean sawMin = false;
        boolean sawMax = false;
        for (int i = 0; i < 300; i++) {
            // The upper bound is inclusive: every draw must lie in 0..2, and both 0 and 2 must
            // turn up over 300 draws.
            int value = UIUtils.getRandomInt(0, 2);
            assertTrue(String.valueOf(value), value >= 0 && value <= 2);
            sawMin |= value == 0;
            sawMax |= value == 2;
        }
        assertTrue(sawMin && sawMax);
        // Equal bounds return that bound.
        assertEquals(7, UIUtils.getRandomInt(7, 7));
    }
}
