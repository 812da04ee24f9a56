/*
 * Base class for the widget tests, acting as the home screen. Before each test it registers
 * PhoneProvidersStub and takes the app, its resolver and the shadow AppWidgetManager. saveProfile
 * and place write rows through the resolver. place and refresh send the refresh broadcast and idle
 * the main looper, so the providers' work finishes before a test asserts anything.
 */
package com.ua.selvirex.contacthdwidgets.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.db.*;
import com.ua.selvirex.contacthdwidgets.db.entity.*;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.*;

import stubs.phone.PhoneProvidersStub;

import static org.robolectric.Shadows.shadowOf;

/** The home screen: the host places widgets, profiles and rows are saved as the editors save them. */
public abstract class WidgetHost {

    /**
     * The broadcast that makes providers redraw; refresh adds EXTRA_APPWIDGET_ID to aim it at one
     * widget.
     */
    static final String REFRESH = "com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH";

    protected App app;
    protected ContentResolver resolver;
    protected ShadowAppWidgetManager host;
    protected PhoneProvidersStub phone;

    @Before
    public void setUpHost() {
        phone = Robolectric.setupContentProvider(PhoneProvidersStub.class, PhoneProvidersStub.AUTHORITIES);
        app = App.getInstance();
        resolver = app.getContentResolver();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** A profile as the profile editor saves it, its photo files of one colour. */
    protected User saveProfile(String name, int photoColor, String phoneNumber, String lookupKey) throws Exception {
        User user = new User();
        user.setRandomUuid();
        user.setName(name);
        user.setPhoneNumber(phoneNumber);
        user.setLookupKey(lookupKey);
        user.setLastSmsText("See you at 8");
        user.setLastSmsTextDate(System.currentTimeMillis());
        // A colour of 0 leaves every photo field unset, so a fully transparent photo cannot be
        // requested.
        if (photoColor != 0) {
            // The file is named by the profile id, and one 120x120 image serves as all five photo
            // sizes.
            String path = new File(app.getFilesDir(), user.getId() + ".png").getPath();
            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(photoColor);
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so centerPixel can compare the exact colour. The quality argument
            // has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            user.setOriginPhotoUri(path);
            user.setSmallPhotoUri(path);
            user.setMiddlePhotoUri(path);
            user.setBigPhotoUri(path);
            user.setCirclePhotoUri(path);
        }
        resolver.insert(UserDbSchema.CONTENT_URI, user.toContentValues());
        return user;
    }

    /** The host adds the widget, then the editor saves the preset and broadcasts its refresh. */
    protected int place(Class<?> provider, Widget preset, String userIds) {
        // The widget starts on the error layout, so a widget that is never redrawn stays on it.
        int widgetId = host.createWidget(provider.asSubclass(AppWidgetProvider.class), R.layout.widget_error);
        preset.setRandomUuid();
        preset.setWidgetId(widgetId);
        preset.setUserIds(userIds);
        // The row is saved after createWidget, because the row needs the widget id that only the
        // host assigns.
        resolver.insert(WidgetDbSchema.CONTENT_URI, preset.toContentValues());
        refresh(widgetId);
        return widgetId;
    }

    protected void refresh(int widgetId) {
        app.sendBroadcast(new Intent(REFRESH).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Idling runs the delivered broadcast and any work it posts before the caller reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int centerPixel(View root, int imageViewId) {
        // Throws ClassCastException unless the image holds a BitmapDrawable. A 120x120 bitmap is
        // read at (60,60).
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.findViewById(imageViewId)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
