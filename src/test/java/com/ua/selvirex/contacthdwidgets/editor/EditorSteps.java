/*
 * Static helpers shared by the editor tests, all working on the application singleton and the main
 * looper. Tests call setUp first so AsyncTasks finish inline, then prepare data with placeWidget
 * and addUser. openEditorFree, together with answerProfiles, passes the promo gate and the profile
 * picker. The tap, drag and fling helpers act on views, and each action helper idles the looper
 * before returning, so the work it posted is done. storedWidget and current read back the saved
 * widget and the one being edited.
 */
package com.ua.selvirex.contacthdwidgets.editor;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.activity.PromoCodeActivationActivity;
import com.ua.selvirex.contacthdwidgets.activity.SelectWidgetProfilesActivity;
import com.ua.selvirex.contacthdwidgets.activity.WidgetEditorActivity;
import com.ua.selvirex.contacthdwidgets.adapter.EditorWidgetPagerAdapter;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the editor tests: place a widget, open its editor behind the gate, tap galleries. */
class EditorSteps {

    static App app() {
        return App.getInstance();
    }

    /** AsyncTasks run at once on the posting thread; their results arrive when the main looper idles. */
    static void setUp() {
        // The override is static on the shadow, so it has to be in place before an activity starts
        // its first task; doInBackground then runs inside execute() and only the result delivery
        // waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    static void idle() {
        // Five idle passes in a row, so work posted while an earlier pass ran, such as a result
        // posted by an inline AsyncTask, also runs; this is a fixed count, not a wait until the
        // queue is empty.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(long ms) {
        // Moves the paused looper's clock forward by ms and runs the messages due by then, such as
        // delayed posts; idle() then runs whatever those posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    /** A widget of the provider on the home screen, as the launcher binds it. */
    static int placeWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // createWidget binds a new id with the given layout; the info stored next lets the manager
        // report this provider's component for that id.
        int id = shadowOf(manager).createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app(), provider);
        shadowOf(manager).putWidgetInfo(id, info);
        return id;
    }

    static String addUser(String name, int order) {
        User user = new User();
        // A random id is set before the insert and returned, so callers can hand it to the picker
        // as the profile id; order becomes the stored order number.
        user.setRandomUuid();
        user.setName(name);
        user.setOrderNumber(order);
        app().getContentResolver().insert(UserDbSchema.CONTENT_URI, user.toContentValues());
        return user.getId();
    }

    static Widget current(Activity editor) {
        return ((EditorWidgetPagerAdapter) ((ViewPager) editor.findViewById(R.id.widgetPager)).getAdapter()).getCurrentWidget();
    }

    /** The editor's first step asks for profiles; the picker answers with these ids. */
    static WidgetEditorActivity answerProfiles(WidgetEditorActivity editor, String ids) {
        // This takes the next start-for-result entry, so it has to follow any gate handling; the
        // picker request is pinned at code 302, and several ids go in one string joined by an
        // underscore, as the folder test does.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectWidgetProfilesActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(302, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selected_user_ids", ids));
        idle();
        return editor;
    }

    static WidgetEditorActivity openEditorFree(int widgetId, String userIds) {
        return answerProfiles(openEditorFree(widgetId), userIds);
    }

    static WidgetEditorActivity openEditorFree(int widgetId) {
        return openEditorFree(IntentUtils.getWidgetEditorIntent(app(), widgetId));
    }

    /** Opens the editor with the caller's intent; at the promo-code gate (once a run) the user chooses "continue free". */
    static WidgetEditorActivity openEditorFree(Intent intent) {
        WidgetEditorActivity editor = Robolectric.buildActivity(WidgetEditorActivity.class, intent).setup().get();
        // Once Preferences holds the free choice, this branch is skipped and no gate entry is
        // looked for.
        if (!Preferences.getInstance().getUseFree()) {
            ShadowActivity.IntentForResult gate = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(PromoCodeActivationActivity.class.getName(), gate.intent.getComponent().getClassName());
            PromoCodeActivationActivity promo = Robolectric.buildActivity(PromoCodeActivationActivity.class,
                    gate.intent).setup().get();
            promo.findViewById(R.id.useFreeButton).performClick();
            // The promo activity's result code and intent are delivered to the editor under the
            // gate's intent, as the system would do when the promo screen finishes.
            shadowOf(editor).receiveResult(gate.intent, shadowOf(promo).getResultCode(), shadowOf(promo).getResultIntent());
        }
        idle();
        return editor;
    }

    static ViewGroup items(Activity a, int galleryId) {
        // The gallery's first child holds the item views in order, so a gallery position indexes
        // straight into it.
        return (ViewGroup) ((CustomViewPageGallery) a.findViewById(galleryId)).getChildAt(0);
    }

    static void tap(Activity a, int galleryId, int position) {
        items(a, galleryId).getChildAt(position).performClick();
        idle();
    }

    /** Taps the settings tab whose tag is the setting's id. */
    static void tapSetting(Activity a, int settingId) {
        ViewGroup tabs = items(a, R.id.settingsMenu);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Integer.valueOf(...).equals compares by value and gives false for tabs that have no
            // tag or a tag that is not an Integer.
            if (Integer.valueOf(settingId).equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // The failure names the setting by its resource entry name, not by its integer id.
        throw new AssertionError("no settings tab " + a.getResources().getResourceEntryName(settingId));
    }

    static Widget storedWidget(int widgetId) {
        Cursor c = app().getContentResolver().query(WidgetDbSchema.CONTENT_URI, WidgetDbSchema.Query.PROJECTION,
                WidgetDbSchema.Columns.WIDGET_ID + "=?", new String[]{String.valueOf(widgetId)}, null);
        try {
            // Returns null when no row has this widget id, as after a refused save; the cursor is
            // closed even if Widget.fromCursor throws.
            return c.moveToFirst() ? Widget.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    /** A finger pressed on one row of the list, moved over another row and lifted. */
    static void drag(ListView list, int from, int to) {
        // Rows are taken by child index, which equals the adapter position only while the list's
        // first row is at the top.
        View a = list.getChildAt(from), b = list.getChildAt(to);
        // The points are row centres on the list's middle column: with rows spanning 0–100 and
        // 200–300, y0 is 50, y1 is 250 and the midway move goes to 150.
        float x = list.getWidth() / 2f, y0 = (a.getTop() + a.getBottom()) / 2f, y1 = (b.getTop() + b.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        touch(list, t, t, MotionEvent.ACTION_DOWN, x, y0);
        // The two moves, 100 ms apart and sharing the down time, show the list a gradual drag
        // before the lift.
        touch(list, t, t + 100, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2);
        touch(list, t, t + 200, MotionEvent.ACTION_MOVE, x, y1);
        touch(list, t, t + 300, MotionEvent.ACTION_UP, x, y1);
        idle();
    }

    /** A quick sideways fling over a row. */
    static void fling(ListView list, int row) {
        View a = list.getChildAt(row);
        float y = (a.getTop() + a.getBottom()) / 2f, w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        // The finger crosses 10%, 50% and 90% of the width within 20 ms; on a list 1000 px wide
        // that is 800 px in 20 ms, far faster than drag().
        touch(list, t, t, MotionEvent.ACTION_DOWN, w * 0.1f, y);
        touch(list, t, t + 10, MotionEvent.ACTION_MOVE, w * 0.5f, y);
        touch(list, t, t + 20, MotionEvent.ACTION_UP, w * 0.9f, y);
        idle();
    }

    private static void touch(ListView list, long down, long at, int action, float x, float y) {
        // Meta state is 0; the event goes back to the pool after dispatch and must not be kept.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }
}
