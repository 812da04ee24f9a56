/*
 * Tests that taps on placed widgets reach the intended target through RedirectActivity. A click on
 * a drawn view fires its pending intent. redirect() then idles the looper, takes the
 * RedirectActivity start from the app, creates that activity with it, checks that it finishes, and
 * returns the intent it started. installDialer registers a tel: ACTION_CALL handler so the call
 * button's target can resolve.
 */
package com.ua.selvirex.contacthdwidgets.widget;

import android.app.Activity;
import android.content.*;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;

import com.ua.selvirex.contacthdwidgets.activity.*;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.utils.DualSimManager;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.widgetsingle.*;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Taps on placed widgets: the host fires the PendingIntent, RedirectActivity starts the target. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTapTest extends WidgetHost {

    @Test
    public void wholeWidgetTapOpensClickActionTarget() throws Exception {
        // A colour of 0 means the profile has no photo files.
        User anna = saveProfile("Anna", 0, "+380501112233", "anna");
        int widgetId = place(Widget2x2Provider.class, EditorViewUtils.createWidget0(WidgetType.single_2x2), anna.getId());

        host.getViewFor(widgetId).findViewById(R.id.widget).performClick();
        Intent target = redirect();

        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        // The target must carry both the profile id and the widget id of the tapped widget.
        assertEquals(anna.getId(), target.getStringExtra("user_id"));
        assertEquals(widgetId, target.getIntExtra("appWidgetId", -1));

        // editable buttons not chosen yet: the widget is still drawn and tapped
        Widget noButtons = EditorViewUtils.createWidget2(WidgetType.single_4x1);
        // A null id list covers a widget drawn before any editable button was chosen.
        noButtons.setButtonIds(null);
        host.getViewFor(place(Widget4x1Provider.class, noButtons, anna.getId())).findViewById(R.id.widget).performClick();
        assertEquals(MainActivity.class.getName(), redirect().getComponent().getClassName());
    }

    @Test
    public void callButtonTapCallsProfileNumber() throws Exception {
        // The dialer is registered before the widget is placed and tapped.
        installDialer();
        User anna = saveProfile("Anna", 0, "+380501112233", "anna");
        int widgetId = place(Widget4x1Provider.class, EditorViewUtils.createWidget2(WidgetType.single_4x1), anna.getId());

        host.getViewFor(widgetId).findViewById(R.id.callButton).performClick();
        Intent target = redirect();

        assertEquals(Intent.ACTION_CALL, target.getAction());
        // The "+" is percent-encoded as %2B, and Uri equality compares the string form, so the
        // number must be encoded exactly this way.
        assertEquals(Uri.parse("tel:%2B380501112233"), target.getData());
        assertEquals("call", target.getStringExtra("contact_type"));
    }

    @Test
    public void redirectPutsPhoneAccountBackOnTarget() {
        String extraName = DualSimManager.getInstance().getPhoneAccountHandleName();
        PhoneAccountHandle sim2 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim2");
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")).putExtra("contact_type", "call");
        // The call travels as a URI string under "intent_uri", while the phone account handle
        // rides beside it as its own extra; the test checks that RedirectActivity copies the
        // handle onto the target.
        Intent tap = new Intent(app, RedirectActivity.class).putExtra("intent_uri", call.toUri(0)).putExtra(extraName, sim2);

        Activity redirect = Robolectric.buildActivity(RedirectActivity.class, tap).create().get();

        Intent target = shadowOf(redirect).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, target.getAction());
        assertEquals(sim2, target.getParcelableExtra(extraName));
        // RedirectActivity must finish itself after starting the target.
        assertTrue(redirect.isFinishing());
    }

    /** The tap started RedirectActivity; it runs as Android starts it and hands on its target. */
    private Intent redirect() {
        // Idling lets the click's pending intent start RedirectActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(RedirectActivity.class.getName(), tap.getComponent().getClassName());
        // Only onCreate runs, so the target must already be started there.
        Activity redirect = Robolectric.buildActivity(RedirectActivity.class, tap).create().get();
        assertTrue(redirect.isFinishing());
        return shadowOf(redirect).getNextStartedActivity();
    }

    /** The phone's dialer, which answers ACTION_CALL for tel: numbers. */
    private void installDialer() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.CallActivity");
        // Marked exported so that the dialer activity can be started from outside its own package.
        packages.addActivityIfNotPresent(dialer).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        // Implicit startActivity intents match only filters that declare CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        packages.addIntentFilterForActivity(dialer, filter);
    }
}
