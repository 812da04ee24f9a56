/*
 * Robolectric tests that drive the widget editor and the screens around it end to end through
 * their views, then read back what they stored, drew or returned. Most tests reach the editor
 * through the EditorSteps helpers, which pass the promo gate in free mode and answer the profile
 * picker. They then act by tapping gallery items, settings tabs and buttons and idling the main
 * looper. Results are checked in the content provider, the shadow AppWidgetManager's widget views
 * and the activities' result codes and intents. The stub phone provider supplies contacts, groups
 * and phone rows for the picker and import tests. setUp must call EditorSteps.setUp before any
 * activity starts, so that AsyncTasks finish inline.
 */
package com.ua.selvirex.contacthdwidgets.editor;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.ua.selvirex.contacthdwidgets.activity.GroupImportContactActivity;
import com.ua.selvirex.contacthdwidgets.activity.LicensingActivity;
import com.ua.selvirex.contacthdwidgets.activity.SelectWidgetProfilesActivity;
import com.ua.selvirex.contacthdwidgets.activity.ShortcutFolderActivity;
import com.ua.selvirex.contacthdwidgets.activity.UsersPhotoListActivity;
import com.ua.selvirex.contacthdwidgets.activity.WidgetEditorActivity;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.WidgetButtonsEditorDialog;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget1x1Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget2x1Provider;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.phone.PhoneProvidersStub;

import static com.ua.selvirex.contacthdwidgets.editor.EditorSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buttons, save, random design, profiles, group import, folder shortcut and popup, licence check. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /**
     * Set to true before each test and cleared after it, so the real spinner selection behaviour
     * does not carry over to test classes that later run in the same JVM.
     */
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";
    private PhoneProvidersStub phone;

    @Before
    public void setUp() {
        EditorSteps.setUp();
        // As on Android, a row spinner's setSelection takes effect at layout, through the listener set by then
        // (Robolectric's default calls the recycled row's old listener at once).
        System.setProperty(REAL_SPINNER, "true");
        // Registers the stub under the authorities it declares; tests fill it through phone with
        // contacts, phone rows and groups before opening the picker or the importer.
        phone = Robolectric.setupContentProvider(PhoneProvidersStub.class, PhoneProvidersStub.AUTHORITIES);
    }

    @After
    public void tearDown() {
        System.clearProperty(REAL_SPINNER);
    }

    /**
     * Counts every row of the user table (no projection, selection or sort order), so the count
     * covers profiles made by addUser as well as those imported by the activity under test.
     */
    private int userCount() {
        android.database.Cursor c = app().getContentResolver().query(UserDbSchema.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void saveStoresWidgetAndRedrawsIt_thenEditingUpdatesSameRow() {
        int id = placeWidget(Widget1x1Provider.class, R.layout.widget_1x1_photo_name);
        String ann = addUser("Ann", 0);
        // The editor is opened past the gate and answered with Ann's id; the name colour gallery
        // is then opened and its item 4 tapped.
        WidgetEditorActivity editor = openEditorFree(id, ann);
        tapSetting(editor, R.id.settings_name_color);
        tap(editor, R.id.nameColorGallery, 4);
        editor.findViewById(R.id.saveButton).performClick();
        // Save writes the widget row, sets the result and finishes the editor; idling lets the
        // queued database and redraw work run before the checks.
        idle();

        Widget stored = storedWidget(id);
        assertEquals(ann, stored.getUserIds());
        assertEquals(4, (int) stored.getNameColorId());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(id, shadowOf(editor).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(editor.isFinishing());
        // The shadow manager's view for this id is the widget as redrawn, so its name text shows
        // that save also rendered the chosen profile.
        TextView name = (TextView) shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id).findViewById(R.id.name);
        assertEquals("Ann", name.getText().toString());

        // Opened without answering the picker: the editor starts from the stored row, which
        // current() shows by still holding colour 4.
        WidgetEditorActivity again = openEditorFree(id);
        assertEquals(4, (int) current(again).getNameColorId());
        tapSetting(again, R.id.settings_name_color);
        tap(again, R.id.nameColorGallery, 6);
        again.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(6, (int) storedWidget(id).getNameColorId());
        // The row id is the same before and after the second save, so editing updated the stored
        // widget instead of inserting a second one.
        assertEquals(stored.getId(), storedWidget(id).getId());
    }

    @Test
    public void randomDesignKeepsToFreeMasks() {
        WidgetEditorActivity editor = openEditorFree(placeWidget(Widget1x1Provider.class, R.layout.widget_1x1_photo_name), addUser("Ann", 0));
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Twelve taps on the random tab; after each, the design must keep a mask id of 10 or below
        // (WidgetEditorTest shows mask item 11 asking to buy).
        for (int i = 0; i < 12; i++) {
            tapSetting(editor, R.id.settings_random);
            Widget w = current(editor);
            assertTrue(w.getMaskId() <= 10);
            seen.add(w.getMaskId() + "/" + w.getNameColorId() + "/" + w.getNamePositionId());
        }
        // Each design is keyed as mask/name colour/name position, so two or more distinct keys
        // show that the random tab really changes the widget.
        assertTrue(seen.size() > 1);
    }

    @Test
    public void buttonsDialogReordersAndRemoves_paidTemplateSaveAsksToBuy() {
        int id = placeWidget(Widget2x1Provider.class, R.layout.widget_2x1_background_photo_button);
        WidgetEditorActivity editor = openEditorFree(id, addUser("Ann", 0));
        ((ViewPager) editor.findViewById(R.id.widgetPager)).setCurrentItem(1);
        idle();
        Widget w = current(editor);
        assertEquals(15, (int) w.getWidgetNumber());
        // The button list is set on the current widget before the dialog opens, so the dialog
        // starts from 1,2,5.
        w.setButtonIds("1,2,5");
        tapSetting(editor, R.id.settings_buttons);
        WidgetButtonsEditorDialog dialog = (WidgetButtonsEditorDialog) ShadowDialog.getLatestDialog();
        DragSortListView list = (DragSortListView) dialog.findViewById(R.id.list);
        assertEquals("1,2,5", w.getButtonIds());
        // Dragging row 0 over row 2 moves the first button to the end, so 1,2,5 becomes 2,5,1;
        // flinging row 1 then drops 5, leaving 2,1 and two buttons in the dialog's preview.
        drag(list, 0, 2);
        assertEquals("2,5,1", w.getButtonIds());
        fling(list, 1);
        assertEquals("2,1", w.getButtonIds());
        assertEquals(2, ((android.view.ViewGroup) dialog.findViewById(R.id.previewLayout)).getChildCount());
        dialog.findViewById(R.id.saveButton).performClick();

        // Saving a paid template in free mode shows the buy dialog and stores nothing, so
        // storedWidget finds no row.
        editor.findViewById(R.id.saveButton).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccessInPaidVersionDialog);
        assertNull(storedWidget(id));
    }

    @Test
    public void removedButtonLeavesEditorPreview() {
        WidgetEditorActivity editor = openEditorFree(placeWidget(Widget2x1Provider.class, R.layout.widget_2x1_background_photo_button), addUser("Ann", 0));
        ((ViewPager) editor.findViewById(R.id.widgetPager)).setCurrentItem(1, false);
        idle();
        current(editor).setButtonIds("1,2");
        tapSetting(editor, R.id.settings_buttons);
        ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();
        // The slot is kept as a reference and read again at the end, so the count falling from 1
        // to 0 shows the editor preview updates this same ViewGroup in place.
        android.view.ViewGroup secondSlot = (android.view.ViewGroup) WidgetEditorTest.preview(editor).findViewById(R.id.button1Layout);
        assertEquals(1, secondSlot.getChildCount());

        tapSetting(editor, R.id.settings_buttons);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Flinging row 1 removes the second of the buttons 1,2, which leaves 1.
        fling((ListView) dialog.findViewById(R.id.list), 1);
        dialog.findViewById(R.id.saveButton).performClick();
        assertEquals("1", current(editor).getButtonIds());
        assertEquals(0, secondSlot.getChildCount());
    }

    @Test
    public void profilePickerImportsFavouritesFirstThenPicksReordersDeletes() {
        phone.addPhone(phone.addContact("lk-ann", "Ann", true), "+380501110001");
        phone.addPhone(phone.addContact("lk-bob", "Bob", true), "+380501110002");
        phone.addPhone(phone.addContact("lk-cid", "Cid", false), "+380501110003");
        // The picker imports on open: only the two contacts added with the flag set (Ann and Bob)
        // become list rows and users, while Cid stays out; idleFor lets two seconds of delayed
        // loading run.
        Activity picker = Robolectric.buildActivity(SelectWidgetProfilesActivity.class,
                IntentUtils.getSelectWidgetProfilesIntent(app(), "", false)).setup().get();
        idleFor(2000);
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, userCount());

        // Dragging row 0 onto row 1 swaps the two rows; both are then clicked to select them, and
        // first keeps the id that now sits at position 0.
        drag(list, 0, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        String first = ((com.ua.selvirex.contacthdwidgets.db.entity.User) list.getAdapter().getItem(0)).getId();
        // Deleting row 1 removes that profile from the user table, dropping the count to 1, so the
        // saved result carries only the first id.
        list.getChildAt(1).findViewById(R.id.deleteButton).performClick();
        idle();
        assertEquals(1, userCount());
        picker.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(first, shadowOf(picker).getResultIntent().getStringExtra("selected_user_ids"));
    }

    @Test
    public void groupImportSavesChosenContacts() {
        // Ann is the only group member and has two phone rows, while Bob and Cid are outside the
        // group, yet the importer lists three rows, one per contact.
        long g = phone.addGroup("Work", "com.google");
        long ann = phone.addContact("lk-ann", "Ann", false);
        phone.addGroupMembership(ann, g);
        phone.addPhone(ann, "+380501112200"); // a second Data row of Ann: still one list row
        phone.addPhone(phone.addContact("lk-bob", "Bob", false), "+380501112233");
        phone.addPhone(phone.addContact("lk-cid", "Cid", false), "+380501112244");
        Activity importer = Robolectric.buildActivity(GroupImportContactActivity.class,
                IntentUtils.getGroupImportIntent(app())).setup().get();
        idle();
        ListView list = (ListView) importer.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Rows 1 and 2 are selected; saving imports just those two, so the user table ends with
        // two rows and the importer finishes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        importer.findViewById(R.id.saveButton).performClick();
        idleFor(2000);
        assertEquals(2, userCount());
        assertTrue(importer.isFinishing());
    }

    @Test
    public void folderShortcutIsMadeThroughEditorAndOpensPopup() {
        String ann = addUser("Ann", 0);
        String bob = addUser("Bob", 1);
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(app().getPackageName());
        // Resolving ACTION_CREATE_SHORTCUT within the app's own package finds the shortcut entries
        // its manifest declares; the first match must be the folder shortcut activity.
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(create, 0);
        assertEquals(ShortcutFolderActivity.class.getName(), found.get(0).activityInfo.name);
        create.setClassName(app(), found.get(0).activityInfo.name);
        ShortcutFolderActivity shortcut = Robolectric.buildActivity(ShortcutFolderActivity.class, create).setup().get();
        // The shortcut activity starts the editor for a result, with an appWidgetId extra in the
        // intent.
        ShadowActivity.IntentForResult toEditor = shadowOf(shortcut).getNextStartedActivityForResult();
        int folderId = toEditor.intent.getIntExtra("appWidgetId", 0);

        // The picker answers Bob then Ann, joined by an underscore; the popup later lists Bob
        // first although addUser gave Ann order 0 and Bob order 1.
        WidgetEditorActivity editor = answerProfiles(openEditorFree(toEditor.intent), bob + "_" + ann);
        tapSetting(editor, R.id.settings_folder_name);
        ((EditText) editor.findViewById(R.id.folderNameEditText)).setText("Family");
        editor.findViewById(R.id.saveButton).performClick();
        idle();
        // The editor's result code and intent are handed back to the shortcut activity, as the
        // system would do when the editor finishes; the shortcut then sets its own result with
        // name, icon and relaunch intent.
        shadowOf(shortcut).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();

        Intent result = shadowOf(shortcut).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
        assertEquals("Family", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull((Bitmap) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent relaunch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // Starting the shortcut activity with its relaunch intent stands for a tap on the home
        // screen icon; it then starts the users popup activity.
        ShortcutFolderActivity tapped = Robolectric.buildActivity(ShortcutFolderActivity.class, relaunch).setup().get();
        Intent popupIntent = shadowOf(tapped).getNextStartedActivity();
        assertEquals(UsersPhotoListActivity.class.getName(), popupIntent.getComponent().getClassName());
        UsersPhotoListActivity popup = Robolectric.buildActivity(UsersPhotoListActivity.class, popupIntent).setup().get();
        // Fifty milliseconds of looper time let the popup window show before its content is read.
        idleFor(50);
        android.widget.PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        android.widget.Adapter grid = ((GridView) window.getContentView().findViewById(R.id.gridView)).getAdapter();
        assertEquals(2, grid.getCount());
        assertEquals("Bob", ((com.ua.selvirex.contacthdwidgets.db.entity.User) grid.getItem(0)).getName()); // the folder's order
        assertEquals("Family", ((TextView) window.getContentView().findViewById(R.id.actionBarTitle)).getText().toString());
        // Dismissing the window also finishes the popup activity.
        window.dismiss();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void licenceCheckAlwaysRefuses() {
        // Once the check has settled, the app is not licensed and the screen shows the buy button
        // but not the OK button.
        Activity licensing = Robolectric.buildActivity(LicensingActivity.class, IntentUtils.getLicensingIntent(app())).setup().get();
        idle();
        assertFalse(Preferences.getInstance().getLicensed());
        assertTrue(licensing.findViewById(R.id.buyButton).isShown());
        assertFalse(licensing.findViewById(R.id.okButton).isShown());
    }
}
