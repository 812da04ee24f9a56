/*
 * Robolectric tests that place single-contact widgets, and a few other widget providers, on the
 * shadow AppWidgetManager host and then read back the views the host holds. Each test uses
 * WidgetHost to save a profile and a widget row through the content resolver and to send the
 * refresh broadcast, then checks the drawn result. The checks cover four things: every size
 * matches its richest inflated style, a missing row gives the configure view, a refresh without a
 * widget id redraws, and deleting one widget removes only its own row.
 */
package com.ua.selvirex.contacthdwidgets.widget;

import android.appwidget.*;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.*;
import android.widget.ImageView;

import com.ua.selvirex.contacthdwidgets.db.*;
import com.ua.selvirex.contacthdwidgets.db.entity.*;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetButton;
import com.ua.selvirex.contacthdwidgets.widgetfolder.FolderWidgetPrivider;
import com.ua.selvirex.contacthdwidgets.widgetgroup.*;
import com.ua.selvirex.contacthdwidgets.widgetlastcalllist.LastCallListWidgetProvider;
import com.ua.selvirex.contacthdwidgets.widgetlastsmslist.LastSmsListWidgetProvider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.*;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Single-contact widgets placed by the host: their look, the error view, refresh and removal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleWidgetTest extends WidgetHost {

    /**
     * Paired with TYPES by index, so both arrays must keep the same length and order.
     */
    private static final Class<?>[] PROVIDERS = {Widget1x1Provider.class, Widget2x1Provider.class,
            Widget2x2Provider.class, Widget4x1Provider.class, Widget4x2Provider.class, Widget4x3Provider.class,
            WidgetLockscreenProvider.class};
    private static final WidgetType[] TYPES = {WidgetType.single_1x1, WidgetType.single_2x1, WidgetType.single_2x2,
            WidgetType.single_4x1, WidgetType.single_4x2, WidgetType.single_4x3, WidgetType.single_lock};

    @Test
    public void everySizeShowsPhotoNameMessageAndButtonsInItsSavedStyle() throws Exception {
        for (int t = 0; t < PROVIDERS.length; t++) {
            // Only a strictly larger view count replaces the current pick, so among styles of
            // equal size the first one the map returns is kept.
            Widget preset = null; // of each size the preset whose style shows the most
            View style = null;
            for (Widget candidate : EditorViewUtils.getWidgetsHashMap(TYPES[t]).values()) {
                // Inflated with no parent only to learn which view ids the style contains and how
                // many views it has.
                View views = LayoutInflater.from(app).inflate(EditorViewUtils.getWidgetStyleResId(candidate.getWidgetStyleId()), null);
                if (style == null || countViews(views) > countViews(style)) {
                    style = views;
                    preset = candidate;
                }
            }
            // A new profile is saved for each size, so every placed widget points at its own row
            // and photo file.
            User user = saveProfile("Anna", Color.RED, "+380501112233", "anna");
            View shown = host.getViewFor(place(PROVIDERS[t], preset, user.getId()));
            String where = PROVIDERS[t].getSimpleName() + " style " + preset.getWidgetStyleId();

            // Every id in the inflated style must be found somewhere in the drawn widget.
            assertSameViews(where, style, shown);
            // The photo is checked only when the style has one and the preset lets it be edited;
            // the saved photo is solid red, so its centre pixel must be red.
            if (style.findViewById(R.id.photo) != null && preset.getCanEditPhoto()) {
                assertEquals(where, Color.RED, centerPixel(shown, R.id.photo));
            }
            if (style.findViewById(R.id.name) != null && preset.getCanEditNameVisibilityId()) {
                assertEquals(where, "Anna", text(shown, R.id.name));
            }
            if (style.findViewById(R.id.message) != null && preset.getCanEditMessageTypeId()) {
                assertEquals(where, "See you at 8", text(shown, R.id.message));
            }
            // A null id list checks no slots. For example, "1,0,2" expects slot 1 to be GONE and
            // slots 0 and 2 to be VISIBLE with an image.
            String[] buttons = preset.getButtonIds() == null ? new String[0] : preset.getButtonIds().split(",");
            for (int i = 0; i < buttons.length; i++) {
                View slot = shown.findViewById(WidgetButton.getButtonLayoutIdByPosition(i));
                assertEquals(where + " slot " + i, "0".equals(buttons[i]) ? View.GONE : View.VISIBLE, slot.getVisibility());
                assertTrue(where, "0".equals(buttons[i]) || ((ImageView) slot.findViewById(R.id.image)).getDrawable() != null);
            }
        }
    }

    @Test
    public void widgetWithoutSavedRowShowsErrorView() {
        Class<?>[] providers = {Widget2x2Provider.class, GroupWidgetProvider.class, GroupWidgetStackProvider.class,
                LastSmsListWidgetProvider.class, LastCallListWidgetProvider.class};
        for (Class<?> provider : providers) {
            // No row is saved, so after the looper idles the provider must have replaced this
            // starting layout with the view that has a configure button and no photo.
            int widgetId = host.createWidget(provider.asSubclass(AppWidgetProvider.class), R.layout.widget_2x2_photo_name);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = host.getViewFor(widgetId);
            assertNotNull(provider.getSimpleName(), shown.findViewById(R.id.configureButton));
            assertNull(provider.getSimpleName(), shown.findViewById(R.id.photo));
        }
    }

    @Test
    public void refreshBroadcastRedrawsWithChangedProfile() throws Exception {
        User user = saveProfile("Anna", Color.RED, "+380501112233", "anna");
        int widgetId = place(Widget2x2Provider.class, EditorViewUtils.createWidget0(WidgetType.single_2x2), user.getId());

        user.setName("Anna Petrenko");
        // The row is changed in place by its id and no widget row is touched, so the new name can
        // only come from the redraw.
        resolver.update(UserDbSchema.CONTENT_URI, user.toContentValues(), UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
        // UpdateService's refresh carries no widget id: every widget redraws.
        app.sendBroadcast(new Intent(REFRESH));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Anna Petrenko", text(host.getViewFor(widgetId), R.id.name));
    }

    @Test
    public void buttonRemovedInEditorLeavesPlacedWidget() throws Exception {
        User user = saveProfile("Anna", Color.RED, "+380501112233", "anna");
        Widget widget = EditorViewUtils.createWidget10(WidgetType.single_2x2); // photo and two buttons
        widget.setButtonIds("1,2");
        int widgetId = place(Widget2x2Provider.class, widget, user.getId());
        // With both buttons saved, the second button's layout holds one child.
        assertEquals(1, ((ViewGroup) host.getViewFor(widgetId).findViewById(R.id.button1Layout)).getChildCount());

        // The editor saves the widget without its second button; the host reapplies the new views.
        widget.setButtonIds("1");
        // The same object is saved again, so it keeps the uuid and widget id that place set on it.
        resolver.insert(WidgetDbSchema.CONTENT_URI, widget.toContentValues());
        refresh(widgetId);

        assertEquals(0, ((ViewGroup) host.getViewFor(widgetId).findViewById(R.id.button1Layout)).getChildCount());
    }

    @Test
    public void deletingWidgetDeletesItsRow() throws Exception {
        Class<?>[] providers = {Widget1x1Provider.class, GroupWidgetProvider.class, FolderWidgetPrivider.class,
                LastSmsListWidgetProvider.class, LastCallListWidgetProvider.class};
        User user = saveProfile("Anna", Color.RED, "+380501112233", "anna");
        for (Class<?> provider : providers) {
            // Every provider class gets the same group preset, and in each round a second widget
            // is placed that must survive the deletion.
            int widgetId = place(provider, EditorViewUtils.createWidget4(WidgetType.group), user.getId());
            int kept = place(Widget2x2Provider.class, EditorViewUtils.createWidget0(WidgetType.single_2x2), user.getId());

            // The host tells the widget's own provider that the widget is gone.
            host.getAppWidgetProviderFor(widgetId).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

            assertEquals(provider.getSimpleName(), 0, rows(widgetId));
            assertEquals(provider.getSimpleName(), 1, rows(kept));
        }
    }

    /**
     * Counts the saved widget rows for one widget id and closes the cursor before returning.
     */
    private int rows(int widgetId) {
        Cursor cursor = resolver.query(WidgetDbSchema.CONTENT_URI, null, WidgetDbSchema.Columns.WIDGET_ID + "=?",
                new String[]{String.valueOf(widgetId)}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts the view plus all of its descendants. A LinearLayout with two TextViews gives 3.
     */
    private static int countViews(View view) {
        int count = 1;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += countViews(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /**
     * Searches the whole drawn tree for each style id rather than matching positions. A view with
     * no id checks only that the drawn root exists, but its children are still checked.
     */
    private static void assertSameViews(String where, View style, View shown) {
        assertNotNull(where, style.getId() == View.NO_ID ? shown : shown.findViewById(style.getId()));
        for (int i = 0; style instanceof ViewGroup && i < ((ViewGroup) style).getChildCount(); i++) {
            assertSameViews(where, ((ViewGroup) style).getChildAt(i), shown);
        }
    }
}
