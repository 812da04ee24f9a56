/*
 * Starts the app under Robolectric the way the launcher and the home screen would, and prints and
 * renders what appears. The single test resolves the launcher activity through the package
 * manager, shows it, and passes its decor view to printTexts and writePng. It then saves a profile
 * and a widget row through the content resolver, places the widget with the shadow
 * AppWidgetManager and sends the refresh broadcast. Next it idles the main looper so the refresh
 * takes effect, and renders the resulting widget view inside a bare activity.
 */
package com.ua.selvirex.contacthdwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget2x2Provider;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.phone.PhoneProvidersStub;

/**
 * Starts the app here as Android would: the launcher activity is resolved from the manifest
 * through the package manager, started, its texts printed and its screen written to
 * target/start-launcher.png; then one 2x2 contact widget is added as the home screen adds it and
 * written to target/start-widget.png. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = App.getInstance();
        // Only activities of this package that declare MAIN with LAUNCHER can match, so other
        // apps' launchers never appear.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first match is taken; if the manifest declares no launcher, get(0) throws and the
        // test fails here.
        String name = found.get(0).activityInfo.name;
        launch.setClassName(app, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() runs create, start and resume; visible() attaches the window, without which the
        // decor view has nothing laid out to draw.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
        System.out.println("Launcher activity: " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        writePng(root, "target/start-launcher.png");

        // One widget as the home screen adds it: a saved profile, a 2x2 single widget placed by
        // AppWidgetManager, its row saved as the editor saves it and the editor's refresh sent.
        Robolectric.setupContentProvider(PhoneProvidersStub.class, PhoneProvidersStub.AUTHORITIES);
        // The profile is stored before the widget row because the row refers to it by the id that
        // setRandomUuid gives it.
        User user = new User();
        user.setRandomUuid();
        user.setName("Anna");
        user.setPhoneNumber("+380501112233");
        app.getContentResolver().insert(UserDbSchema.CONTENT_URI, user.toContentValues());
        // The shadow AppWidgetManager acts as the home screen host, both placing the widget and
        // later handing back its view.
        ShadowAppWidgetManager host = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is the one every later step must use: the saved row, the broadcast extra
        // and getViewFor.
        int widgetId = host.createWidget(Widget2x2Provider.class, R.layout.widget_2x2_photo_name);
        // Whichever 2x2 template the map's iteration yields first is used; only its type matters
        // for this run.
        Widget widget = EditorViewUtils.getWidgetsHashMap(WidgetType.single_2x2).values().iterator().next();
        widget.setRandomUuid();
        widget.setWidgetId(widgetId);
        widget.setUserIds(user.getId());
        app.getContentResolver().insert(WidgetDbSchema.CONTENT_URI, widget.toContentValues());
        // The widget id travels in the standard AppWidgetManager extra, so the receiver can tell
        // which widget to refresh.
        app.sendBroadcast(new Intent("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Idling runs the broadcast and any work it posts on the main looper; without it
        // getViewFor would still show the layout from before the refresh.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View widgetView = host.getViewFor(widgetId);
        System.out.println("Widget " + widgetId + " (" + Widget2x2Provider.class.getSimpleName() + "):");
        printTexts(widgetView);
        // Shown in a window, as a home screen hosts it (text is drawn only for attached views).
        Activity home = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // The 320 by 320 layout size matches the size writePng is given below, so the window and
        // the bitmap agree.
        home.setContentView(widgetView, new ViewGroup.LayoutParams(320, 320));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        writePng(widgetView, "target/start-widget.png", 320, 320);
    }

    /**
     * Walks the tree depth first and prints each non-empty TextView, buttons included since they
     * extend TextView; a view that is not VISIBLE is skipped with its whole subtree, even if its
     * children are visible.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    /**
     * Renders with a default 480 by 800 canvas.
     */
    static void writePng(View view, String path) throws Exception {
        writePng(view, path, 480, 800);
    }

    static void writePng(View view, String path, int width, int height) throws Exception {
        // EXACTLY specs force the given size whatever the view's own layout params ask, and layout
        // at the origin fills the bitmap exactly.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        // Creates the target folder when it is missing, so the first run on a clean checkout still
        // writes the file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + file.getPath());
    }
}
