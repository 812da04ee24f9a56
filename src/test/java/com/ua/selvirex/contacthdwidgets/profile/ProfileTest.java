/*
 * Robolectric tests that drive the profile editor, its per-channel link screens and the phone,
 * e-mail and SIM chooser lists against a stub contacts provider, with the licence off so paid
 * saves are refused. Before each test the static singletons are reset, a contact with two numbers
 * is added to the stub, and a profile row is inserted and read back into user. Helpers build an
 * activity, click its views, and answer each activity it starts for a result through
 * receiveResult. They then poll the main looper with waitFor until background loading or saving
 * shows in the UI. Results are checked by reading the profile row back or by inspecting the next
 * started activity or service.
 */
package com.ua.selvirex.contacthdwidgets.profile;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.*;
import android.telecom.*;
import android.telephony.*;
import android.view.*;
import android.widget.*;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.activity.*;
import com.ua.selvirex.contacthdwidgets.activity.PhoneListActivity.Type;
import com.ua.selvirex.contacthdwidgets.db.*;
import com.ua.selvirex.contacthdwidgets.db.entity.*;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.service.*;
import com.ua.selvirex.contacthdwidgets.utils.*;
import com.ua.selvirex.contacthdwidgets.views.ImageEditorView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.concurrent.Callable;

import stubs.phone.PhoneProvidersStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7's jobs: profiles, their contact and messenger links, the phone, e-mail and SIM choosers. Licence off. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The stub contact's two numbers, added in this order, so chooser rows 0 and 1 hold ONE and
     * TWO and tests that pick row 1 expect TWO.
     */
    static final String ONE = "+380501110001", TWO = "+380501110002";
    /**
     * Static so the static helpers can reach it; setUpPhone reassigns it before every test.
     */
    static App app;
    /**
     * The stub provider registered for the current test; tests add e-mails, data rows, calls and
     * messages to it.
     */
    PhoneProvidersStub phone;
    /**
     * The profile as read back from the database, not as built, so refused() can compare every
     * stored column with what is stored after a refused save.
     */
    User user;
    /**
     * Row id of the stub contact; contactUri() and the data rows the tests add are keyed on it.
     */
    long contactId;

    @Before
    public void setUpPhone() {
        // singletons that keep the previous test's Application
        ReflectionHelpers.setStaticField(DualSimManager.class, "instance", null);
        // IntentUtils keeps its own static reference to the manager, so after the singleton is
        // cleared it must be pointed at the fresh instance from getInstance, or it would keep the
        // one from the earlier test.
        ReflectionHelpers.setStaticField(IntentUtils.class, "dualSimManager", DualSimManager.getInstance());
        ReflectionHelpers.setStaticField(SelectImageManager.class, "instance", null);
        app = App.getInstance();
        // Registers the stub under its authorities for this test's resolver, so contact, call log
        // and message queries made by the app reach it.
        phone = Robolectric.setupContentProvider(PhoneProvidersStub.class, PhoneProvidersStub.AUTHORITIES);
        // The lookup key "fay-key" is what link saves store and what the phone and e-mail list
        // intents are built with.
        contactId = phone.addContact("fay-key", "Fay Phone", false);
        phone.addPhone(contactId, ONE);
        phone.addPhone(contactId, TWO);
        User u = new User();
        u.setRandomUuid();
        u.setName("Fay");
        u.setMenuStyleId(4);
        // The profile goes straight through the content provider rather than the editor, so every
        // test starts from an existing profile without going through a save.
        app.getContentResolver().insert(UserDbSchema.CONTENT_URI, u.toContentValues());
        user = readUser(u.getId());
    }

    /** An outside app (picker, dialer, ...) answering the filter. */
    static void installApp(String action, String type, String scheme, String host) throws Exception {
        // The fake package is built from the action, so calls with the same action reuse one
        // component and only add another filter to it; installContactPicker relies on this for its
        // three ACTION_PICK filters.
        installApp(new ComponentName("com.example." + action, "Main"), action, type, scheme, host);
    }

    static void installApp(ComponentName component, String action, String type, String scheme, String host) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Marked exported so intent resolution returns the fake activity to the app under test.
        pm.addActivityIfNotPresent(component).exported = true;
        IntentFilter f = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, and a filter without
        // that category would not match them.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the non-null parts go into the filter; a filter with a scheme but no type matches
        // only intents that carry no MIME type.
        if (type != null) f.addDataType(type);
        if (scheme != null) f.addDataScheme(scheme);
        // A null port lets the authority match any port.
        if (host != null) f.addDataAuthority(host, null);
        pm.addIntentFilterForActivity(component, f);
    }

    static void installContactPicker() throws Exception {
        // Two data types are answered: the whole-contact list and the e-mail list, so both kinds
        // of picker intent resolve.
        installApp(Intent.ACTION_PICK, "vnd.android.cursor.dir/contact", null, null);
        installApp(Intent.ACTION_PICK, "vnd.android.cursor.dir/email_v2", null, null);
        // Robolectric asks no provider for a content: URI's type, so the URI itself is answered too
        installApp(Intent.ACTION_PICK, null, "content", ContactsContract.AUTHORITY);
    }

    /**
     * Gives content URI of the contacts table plus the stub row id, as a contact picker would
     * return.
     */
    Uri contactUri() {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    /** Two ready SIMs "Alpha", "Beta" with phone accounts sim0, sim1. */
    static void dualSim() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        SubscriptionInfo[] infos = new SubscriptionInfo[2];
        // Slots 0 and 1 get subscription ids 1 and 2 and display names "Alpha" and "Beta"; the SIM
        // spinner and chooser tests look for "Beta" to find slot 1.
        for (int i = 0; i < 2; i++) {
            shadowOf(telephony).setSimState(i, TelephonyManager.SIM_STATE_READY);
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i).setDisplayName(i == 0 ? "Alpha" : "Beta").buildSubscriptionInfo();
            // Each account is enabled and able to place calls, so the telecom service lists it as
            // a usable calling account.
            telecom.registerPhoneAccount(PhoneAccount.builder(simAccount(i), "SIM").setIsEnabled(true)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        }
        // Both subscriptions are set in one call after the loop, so the app sees two active SIMs
        // together.
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(infos);
        Preferences.getInstance().setSimCardGeneralSettingsId(3);   // ABLE_TO_SET
    }

    static PhoneAccountHandle simAccount(int slot) {
        // Handles compare by component and id, so simAccount(1) built here equals the handle the
        // app attaches to a call through slot 1.
        return new PhoneAccountHandle(new ComponentName("com.android.phone", "Sim"), "sim" + slot);
    }

    /**
     * Polls the condition until it holds, failing after ten seconds; each round runs the main
     * looper's queued tasks and yields so background threads can post their results. Any exception
     * thrown by the condition ends the wait and fails the test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 10_000_000_000 ns is ten seconds; nanoTime is monotonic, so wall-clock changes cannot
        // stretch or cut the deadline.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * isFinishing turns true once the activity has called finish(), which save, delete and the
     * choosers do when done.
     */
    static void waitForFinish(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return a.isFinishing(); } });
    }

    /**
     * The delete test expects null here once the row is gone, so callers must handle an empty
     * result.
     */
    static User readUser(String id) {
        return User.cursorToUser(app.getContentResolver().query(UserDbSchema.CONTENT_URI,
                UserDbSchema.Query.PROJECTION, UserDbSchema.Columns.ID + "=?", new String[]{id}, null));
    }

    static ListView list(Window screen) {
        return (ListView) screen.findViewById(R.id.list);
    }

    /**
     * Asks the adapter for a new view of the row with no view to recycle, so a row's texts and
     * buttons can be read and clicked even before the list has laid out its children.
     */
    static View row(Activity a, int position) {
        return list(a.getWindow()).getAdapter().getView(position, null, list(a.getWindow()));
    }

    /**
     * A null userId opens the editor for a new profile; otherwise the given profile is loaded in
     * the background.
     */
    static EditProfileActivity open(String userId) throws Exception {
        final EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class,
                IntentUtils.getEditProfileIntent(app, userId)).setup().get();
        waitFor(new Callable<Boolean>() {   // loaded: refreshUI shows the menu style
            public Boolean call() { return ((ImageView) a.findViewById(R.id.menuButtonsPreviewImage)).getDrawable() != null; }
        });
        return a;
    }

    /**
     * Succeeds only if the editor both finishes and sets RESULT_OK; a refused or failed save would
     * time out in waitForFinish.
     */
    static void save(Activity a) throws Exception {
        a.findViewById(R.id.saveButton).performClick();
        waitForFinish(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** A photo from the gallery (data) or the camera (data null). */
    static ImageEditorView photo(EditProfileActivity a, int source, int width, Uri data) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        a.findViewById(R.id.editPhotoButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // The started request is kept because receiveResult needs that intent to route the answer
        // to the same request code.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // A gallery pick is served by registering the PNG as the stream for its URI.
        if (data != null) shadowOf(a.getContentResolver()).registerInputStream(data, new ByteArrayInputStream(png.toByteArray()));
        else {   // the camera writes to EXTRA_OUTPUT: files/images/ by file_paths.xml
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera request must point at the FileProvider path that maps to
            // files/images/TempImage, where the next line writes the picture.
            assertEquals("com.ua.selvirex.contacthdwidgetspromo.provider/images/TempImage", output.getAuthority() + output.getPath());
            png.writeTo(new FileOutputStream(new File(a.getFilesDir(), "images/TempImage")));
        }
        // For the camera the result carries no data, so the editor has to read the file it named
        // in EXTRA_OUTPUT.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(data));
        final ImageEditorView photo = (ImageEditorView) a.findViewById(R.id.imageEditorView);
        // Decoding runs in the background, so the editor is polled until it holds a bitmap.
        waitFor(new Callable<Boolean>() { public Boolean call() { return !photo.isEmpty(); } });
        return photo;
    }

    @Test
    public void createNameSave() throws Exception {
        EditProfileActivity a = open(null);
        ((EditText) a.findViewById(R.id.nameEditText)).setText("  Ann ");
        save(a);
        User ann = User.cursorToUser(a.getContentResolver().query(UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                UserDbSchema.Columns.NAME + "=?", new String[]{"Ann"}, null));
        assertEquals(4, (int) ann.getMenuStyleId());
        // A successful save of a new profile also starts GlobalService.
        assertEquals(GlobalService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void delete() throws Exception {
        EditProfileActivity a = open(user.getId());
        // Seeing the stored name proves the profile was loaded before delete is pressed.
        assertEquals("Fay", ((EditText) a.findViewById(R.id.nameEditText)).getText().toString());
        a.findViewById(R.id.deleteButton).performClick();
        waitForFinish(a);
        assertNull(readUser(user.getId()));
    }

    @Test
    public void galleryPhotoCroppedSavedShownAgain() throws Exception {
        // A picker that answers content URIs with the "media" authority, so the gallery request
        // resolves.
        installApp(Intent.ACTION_PICK, null, "content", "media");
        EditProfileActivity a = open(user.getId());
        // 300 by 200 is not square, so the saved small photo being square shows that it was
        // cropped and scaled.
        photo(a, R.id.gallery, 300, Uri.parse("content://gallery/7"));
        save(a);
        User saved = readUser(user.getId());
        // Both sides are compared as one "WxH" string, so a failure shows width and height
        // together.
        int small = BitmapProcessingManager.ImageType.small.getSizeInPx();
        Bitmap smallPhoto = BitmapFactory.decodeFile(saved.getSmallPhotoUri());
        assertEquals(small + "x" + small, smallPhoto.getWidth() + "x" + smallPhoto.getHeight());
        assertTrue(new File(saved.getCirclePhotoUri()).length() > 0);

        // Reopening checks that the crop matrix stored as text is restored exactly, and that a
        // restored photo is neither empty nor marked as changed.
        ImageEditorView again = (ImageEditorView) open(user.getId()).findViewById(R.id.imageEditorView);
        assertEquals(saved.getMatrixValues(), ConvertUtils.floatArrayToString(again.getMatrixValues()));
        assertFalse(again.isEmpty() || again.isCropedBitmapChanged());
    }

    @Test
    public void cameraPhotoViaFileProvider() throws Exception {
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null, null, null);
        // The width 120 can only come from the PNG written to TempImage.
        assertEquals(120, photo(open(null), R.id.camera, 120, null).getSourceBitmap().getWidth());
    }

    @Test
    public void galleryPathRowPickedFailedPickBringsNoStalePhoto() throws Exception {
        installApp(Intent.ACTION_PICK, null, "content", "media");
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // The file is written and closed before any pick, so its path row points at a complete
        // PNG.
        Bitmap.createBitmap(140, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // a URI without authority is resolved through its row's file path
        EditProfileActivity a = open(user.getId());
        Uri row = Uri.parse("file:///gallery/7");
        // Without an authority the editor looks up the URI's row and reads the file path from its
        // DATA column; this cursor serves that lookup.
        shadowOf(a.getContentResolver()).setCursor(row, pathRow(picked.getPath()));
        assertEquals(140, photo(a, R.id.gallery, 140, row).getSourceBitmap().getWidth());

        // a pick whose file is gone fails: the new profile gets no photo, not the previous pick
        EditProfileActivity b = open(null);
        Uri gone = Uri.parse("file:///gallery/8");
        // gone.png is never written, so reading the picked path must fail.
        shadowOf(b.getContentResolver()).setCursor(gone, pathRow(new File(app.getCacheDir(), "gone.png").getPath()));
        b.findViewById(R.id.editPhotoButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gone));
        final View saveButton = b.findViewById(R.id.saveButton);
        // No photo will appear, so the visible save button is the sign that the failed load is
        // over.
        waitFor(new Callable<Boolean>() { public Boolean call() { return saveButton.getVisibility() == View.VISIBLE; } });
        // An empty editor shows that the earlier pick's bitmap does not leak into the new profile.
        assertTrue(((ImageEditorView) b.findViewById(R.id.imageEditorView)).isEmpty());
    }

    /**
     * A one-row cursor with only the DATA column, which is all the path lookup needs.
     */
    static RoboCursor pathRow(String path) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Collections.singletonList(MediaStore.MediaColumns.DATA));
        cursor.setResults(new Object[][]{{path}});
        return cursor;
    }

    @Test
    public void importContactDataChoiceNeedsLicence() throws Exception {
        installContactPicker();
        // The extra e-mail makes three importable rows: name, phone and e-mail.
        phone.addEmail(contactId, "fay@example.com");
        EditProfileActivity a = open(null);
        a.findViewById(R.id.importFromContactButton).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contactUri()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ListView rows = list(dialog.getWindow());
        // The import list is filled in the background, so the dialog's list is polled until it has
        // an adapter.
        waitFor(new Callable<Boolean>() { public Boolean call() { return rows.getAdapter() != null; } });
        assertEquals(3, rows.getCount());   // name, phone, e-mail
        assertEquals("fay@example.com", ((ImportedContactData) rows.getItemAtPosition(2)).getText());
        // Choosing a row without the licence opens the paid-version dialog and leaves that row
        // unselected.
        rows.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccessInPaidVersionDialog);
        assertFalse(((ImportedContactData) rows.getItemAtPosition(0)).isSelected());
        // Confirming with nothing selected must leave the new profile's name empty.
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.nameEditText)).getText().toString());
    }

    @Test
    public void menuStyle() throws Exception {
        EditProfileActivity a = open(user.getId());
        a.findViewById(R.id.menuButtonsPreviewImage).performClick();
        ListView styles = list(ShadowDialog.getLatestDialog().getWindow());
        styles.performItemClick(null, 2, 2);   // style 2 is paid: the store opens
        assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
        styles.performItemClick(null, 1, 1);   // style 1 is free
        ImageView preview = (ImageView) a.findViewById(R.id.menuButtonsPreviewImage);
        // The preview must now come from style 1's resource, showing the free choice took effect.
        assertEquals(R.drawable.menu_buttons_preview_1, shadowOf(preview.getDrawable()).getCreatedFromResId());
        save(a);
        assertEquals(1, (int) readUser(user.getId()).getMenuStyleId());
    }

    /**
     * Set by open(int): profile is the editor behind the link screen and intent the request it
     * started, so a test can later answer that request.
     */
    EditProfileActivity profile;
    Intent intent;

    /**
     * Clicks a channel button on the loaded profile, builds whatever activity class the started
     * intent names, and waits until that screen has loaded the same user. Each call installs the
     * contact picker again, which only adds filters to the existing fake components.
     */
    BaseEditUserInfoActivity open(int profileButton) throws Exception {
        installContactPicker();
        profile = open(user.getId());
        profile.findViewById(profileButton).performClick();
        intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        final BaseEditUserInfoActivity a = (BaseEditUserInfoActivity) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // The link screen loads its user in the background, so its id is polled until it matches.
        waitFor(new Callable<Boolean>() { public Boolean call() { return user.getId().equals(a.user.getId()); } });
        return a;
    }

    /** Opens a link screen and answers its contact picker. */
    BaseEditUserInfoActivity pick(int profileButton, int selectButton, Uri picked) throws Exception {
        BaseEditUserInfoActivity a = open(profileButton);
        a.findViewById(selectButton).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Every link screen's select button is expected to start a plain ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Unlicensed, save offers the paid version and writes nothing. */
    void refused(Activity a) {
        a.findViewById(R.id.saveButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccessInPaidVersionDialog);
        assertFalse(a.isFinishing());
        // Comparing every stored column with the row read in setUp catches any write, not only the
        // edited fields.
        assertEquals(user.toContentValues(), readUser(user.getId()).toContentValues());
    }

    /**
     * The link screen hands its save to UpdateService by starting it; a started service is only
     * recorded here, so the test builds the service and calls its protected onHandleIntent
     * directly, on this thread, with the same intent.
     */
    void saveThroughUpdateService(Activity a) throws Exception {
        a.findViewById(R.id.saveButton).performClick();
        final ShadowActivity shadow = shadowOf(a);
        // The service may be started after a background step, so the recorded starts are polled
        // first.
        waitFor(new Callable<Boolean>() { public Boolean call() { return shadow.peekNextStartedService() != null; } });
        Intent work = shadow.getNextStartedService();
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(UpdateService.class, work).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, work));
        // The screen finishes only after the save is handled, so this wait also checks the
        // service's work reached it.
        waitForFinish(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void linkPhoneContactCallSmsActions() throws Exception {
        Activity a = pick(R.id.callAndSmsButton, R.id.selectContactButton, contactUri());
        assertEquals("Fay Phone", text(a, R.id.currentContactName));
        ((Spinner) a.findViewById(R.id.phoneNumbersSpinner)).setSelection(1);
        ((RadioGroup) a.findViewById(R.id.callRadioGroup)).check(R.id.callRadio2);
        ((RadioGroup) a.findViewById(R.id.smsRadioGroup)).check(R.id.smsRadio1);
        saveThroughUpdateService(a);
        User saved = readUser(user.getId());
        // One string joins lookup key, number and both action ids, so call radio 2 must store
        // action 2, SMS radio 1 must store action 1, and spinner position 1 must store TWO.
        assertEquals("fay-key " + TWO + " 2 1", saved.getLookupKey() + " " + saved.getPhoneNumber() + " "
                + saved.getCallButtonActionId() + " " + saved.getSmsButtonActionId());

        final TextView button = (TextView) profile.findViewById(R.id.callAndSmsButton);
        // The profile button has no left drawable until the profile hears back from the link
        // screen.
        assertNull(button.getCompoundDrawables()[0]);
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, null);   // the profile marks the link
        waitFor(new Callable<Boolean>() { public Boolean call() { return button.getCompoundDrawables()[0] != null; } });
    }

    @Test
    public void linkDualSimPerNumber() throws Exception {
        dualSim();
        Activity a = pick(R.id.callAndSmsButton, R.id.selectContactButton, contactUri());
        // Child 1 of the SIM layout is the row for the second number.
        View second = ((LinearLayout) a.findViewById(R.id.simCardPhoneLayout)).getChildAt(1);
        assertEquals(TWO, ((TextView) second.findViewById(R.id.phoneNumber)).getText().toString());
        Spinner sims = (Spinner) second.findViewById(R.id.simCardsSpinner);
        // Slot 1's "Beta" sits at position 2, one entry after position 1, so the spinner has an
        // entry ahead of the two SIMs.
        assertEquals("Beta", sims.getItemAtPosition(2));
        sims.setSelection(2);
        saveThroughUpdateService(a);
        Cursor c = a.getContentResolver().query(SimCardPhoneDbSchema.CONTENT_URI, SimCardPhoneDbSchema.Query.PROJECTION, null, null, null);
        assertTrue(c.moveToFirst());
        // Two columns are read by projection index, and the count checks that exactly one
        // SIM-to-number row was stored.
        assertEquals("1 " + TWO + " 1", c.getInt(2) + " " + c.getString(7) + " " + c.getCount());
    }

    @Test
    public void linkEmailPaidSaveRefused() throws Exception {
        phone.addEmail(contactId, "fay@home.example");
        long work = phone.addEmail(contactId, "fay@work.example");
        // The picked URI is the data row of one address, yet the spinner still lists both of the
        // contact's addresses.
        Activity a = pick(R.id.emailButton, R.id.selectContactButton, ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, work));
        assertEquals(2, ((Spinner) a.findViewById(R.id.emailsSpinner)).getCount());
        refused(a);
    }

    @Test
    public void linkSkypePaidSaveRefused() throws Exception {
        // This screen needs no picker; the login is typed in before the refused save.
        Activity a = open(R.id.skypeButton);
        ((EditText) a.findViewById(R.id.skypeLoginEditText)).setText("fay.s");
        refused(a);
    }

    @Test
    public void linkInstagramPaidSaveRefused() throws Exception {
        Activity a = open(R.id.instagramButton);
        ((EditText) a.findViewById(R.id.nicknameEditText)).setText("fay_pics");
        refused(a);
    }

    @Test
    public void linkLinkedinNeedsItsDataPaidSaveRefused() throws Exception {
        BaseEditUserInfoActivity a = pick(R.id.linkedinButton, R.id.selectButton, contactUri());
        // The first pick finds no profile row for this channel, so the screen shows a toast saying
        // the contact lacks the data.
        assertEquals(a.getString(R.string.contact_doesnt_have_needed_data), ShadowToast.getTextOfLatestToast());
        ContentValues linkedin = new ContentValues();
        linkedin.put("data1", "li-42");
        // The channel's own MIME type with its id in data1 is what the screen looks for on the
        // next pick.
        phone.addData(contactId, "vnd.android.cursor.item/vnd.com.linkedin.android.profile", linkedin);
        a.findViewById(R.id.selectButton).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(contactUri()));
        assertEquals("Fay Phone", text(a, R.id.currentName));
        // The stored profile address is built from the data1 value.
        assertEquals("https://www.linkedin.com/profile/view?id=li-42", a.user.getLinkedinProfileUrl());
        refused(a);
    }

    @Test
    public void linkWhatsAppPaidSaveRefused() throws Exception {
        BaseEditUserInfoActivity a = pick(R.id.whatsappButton, R.id.selectContactButton, contactUri());
        // Both stub numbers are offered for this channel.
        assertEquals(2, ((Spinner) a.findViewById(R.id.phoneNumbersSpinner)).getCount());
        refused(a);
    }

    @Test
    public void linkViberPaidSaveRefused() throws Exception {
        Activity a = pick(R.id.viberButton, R.id.selectContactButton, contactUri());
        assertEquals("Fay Phone", text(a, R.id.currentContactName));
        refused(a);
    }

    @Test
    public void linkTelegramPaidSaveRefused() throws Exception {
        ContentValues telegram = new ContentValues();
        // The id is read from data4 of the channel's data row; with it present the action radio is
        // shown.
        telegram.put("data4", "tg-7");
        phone.addData(contactId, "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile", telegram);
        BaseEditUserInfoActivity a = pick(R.id.telegramButton, R.id.selectContactButton, contactUri());
        assertEquals(View.VISIBLE, a.findViewById(R.id.actionButtonRadio1).getVisibility());
        assertEquals("tg-7", a.user.getTelegramId());
        refused(a);
    }

    @Test
    public void linkCouplePaidSaveRefusedBuyOpensStore() throws Exception {
        Activity a = open(R.id.coupleButton);
        refused(a);
        // The paid-version dialog's buy button opens the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn).performClick();
        assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
    }

    /**
     * Builds a number chooser for the setUp profile and lookup key "fay-key"; type picks whether a
     * row calls, texts or opens a messenger.
     */
    Activity phoneList(Type type) {
        return Robolectric.buildActivity(PhoneListActivity.class, IntentUtils.getContactPhoneListIntent(
                app, user.getId(), "fay-key", null, type)).setup().get();
    }

    static Intent choose(Activity a, int position, boolean remember) {
        ((CheckBox) a.findViewById(R.id.saveSelectionCheckBox)).setChecked(remember);
        // Passing the row view matches what a real click supplies to the item listener.
        list(a.getWindow()).performItemClick(row(a, position), position, position);
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    static String count(Activity a, int position) {
        // The count label of a row, as the chooser fills it from the call log or messages.
        return ((TextView) row(a, position).findViewById(R.id.count)).getText().toString();
    }

    @Test
    public void callListMissedCountRemembered() throws Exception {
        installApp(Intent.ACTION_CALL, null, "tel", null);
        // One missed call on TWO, so row 1 must show a count of 1.
        phone.addCall(TWO, CallLog.Calls.MISSED_TYPE, 1000L, true, "Fay");
        Activity a = phoneList(Type.CALL);
        assertEquals("1", count(a, 1));
        Intent call = choose(a, 1, true);
        // The plus sign of the number is percent-encoded as %2B in the tel: URI.
        assertEquals(Uri.parse("tel:%2B380501110002"), call.getData());
        User saved = readUser(user.getId());
        // Remembering stores the chosen number with call action 0.
        assertEquals(TWO + " 0", saved.getPhoneNumber() + " " + saved.getCallButtonActionId());
    }

    @Test
    public void smsListUnreadCountNotRemembered() throws Exception {
        installApp(Intent.ACTION_SENDTO, null, "smsto", null);
        // An unread incoming message from ONE, so row 0 must show 1.
        phone.addSms(ONE, "hi", 1000L, Telephony.Sms.MESSAGE_TYPE_INBOX, false);
        Activity a = phoneList(Type.SMS);
        assertEquals("1", count(a, 0));
        assertEquals(ONE, choose(a, 0, false).getData().getSchemeSpecificPart());
        // With remember off nothing is written, and the profile's number stays null.
        assertNull(readUser(user.getId()).getPhoneNumber());
    }

    @Test
    public void whatsAppListAppMissing() throws Exception {
        // No app is installed for this channel, so choosing a row starts ToastActivity with the
        // not-found text instead.
        Activity a = phoneList(Type.WHATS_APP);
        Intent next = choose(a, 0, false);
        assertEquals(ToastActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.getString(R.string.toast_application_not_found), next.getStringExtra("toast_text"));
    }

    @Test
    public void viberListFreeCall() throws Exception {
        String mime = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call";
        ComponentName viber = new ComponentName("com.viber.voip", "com.viber.voip.WelcomeShareActivity");
        installApp(viber, Intent.ACTION_VIEW, mime, null, null);
        ContentValues values = new ContentValues();
        values.put("data1", ONE);
        // The data row's id is what the started intent must end with.
        long dataId = phone.addData(contactId, mime, values);
        Activity a = phoneList(Type.VIBER);
        // The free-call button on a row starts the messenger at its data row and closes the
        // chooser.
        row(a, 0).findViewById(R.id.callFreeButton).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(viber, call.getComponent());
        assertEquals(String.valueOf(dataId), call.getData().getLastPathSegment());
        assertTrue(a.isFinishing());
    }

    @Test
    public void callOrSmsListSmsButton() throws Exception {
        installApp(Intent.ACTION_SENDTO, null, "smsto", null);
        Activity a = phoneList(Type.CALL_SMS);
        // The SMS part of row 1 sends to TWO even in the call-or-SMS list.
        row(a, 1).findViewById(R.id.smsButtonLayout).performClick();
        assertEquals(TWO, shadowOf(a).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void viberAndCallOrSmsListRowPicked() throws Exception {
        // The messenger component answers tel: URIs, so its chooser starts it with the picked
        // number.
        installApp(new ComponentName("com.viber.voip", "com.viber.voip.WelcomeActivity"), Intent.ACTION_VIEW, null, "tel", null);
        installApp(Intent.ACTION_CALL, null, "tel", null);
        Intent viber = choose(phoneList(Type.VIBER), 1, false);
        assertEquals("com.viber.voip.WelcomeActivity", viber.getComponent().getClassName());
        assertEquals(TWO, viber.getData().getSchemeSpecificPart());
        assertEquals(Uri.parse("tel:%2B380501110002"), choose(phoneList(Type.CALL_SMS), 1, false).getData());
    }

    @Test
    public void playSoundThatIsGone() throws Exception {
        // All four ringtone columns point at a media row that does not exist; the test passes if
        // pressing each play button does not throw.
        ContentValues gone = new ContentValues();
        gone.put(UserDbSchema.Columns.SMS_RINGTONE_URI.getName(), "content://media/internal/audio/media/404");
        gone.put(UserDbSchema.Columns.VKONTAKTE_RINGTONE_URI.getName(), "content://media/internal/audio/media/404");
        gone.put(UserDbSchema.Columns.FACEBOOK_RINGTONE_URI.getName(), "content://media/internal/audio/media/404");
        gone.put(UserDbSchema.Columns.ODNOKLASSNIKI_RINGTONE_URI.getName(), "content://media/internal/audio/media/404");
        app.getContentResolver().update(UserDbSchema.CONTENT_URI, gone, UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
        open(R.id.callAndSmsButton).findViewById(R.id.playSmsRingtonButton).performClick();
        open(R.id.vkontakteButton).findViewById(R.id.playVkontakteRingtonButton).performClick();
        open(R.id.facebookButton).findViewById(R.id.playFacebookRingtonButton).performClick();
        open(R.id.odnoklassnikiButton).findViewById(R.id.playRingtonButton).performClick();
    }

    @Test
    public void emailListRemembered() throws Exception {
        installApp(Intent.ACTION_SENDTO, null, "mailto", null);
        phone.addEmail(contactId, "fay@home.example");
        phone.addEmail(contactId, "fay@work.example");
        Activity a = Robolectric.buildActivity(EmailListActivity.class, IntentUtils.getContactEmailListIntent(
                app, user.getId(), "fay-key", null)).setup().get();
        // Row 1 is the second e-mail added, opened as a mailto: URI.
        assertEquals("mailto:fay@work.example", choose(a, 1, true).getDataString());
        User saved = readUser(user.getId());
        // Remembering stores the chosen address with e-mail action 0.
        assertEquals("fay@work.example 0", saved.getEmail() + " " + saved.getEmailButtonActionId());
    }

    @Test
    public void simChooserRemembersSimAndAccount() throws Exception {
        installApp(Intent.ACTION_CALL, null, "tel", null);
        dualSim();
        // With two SIMs and the choice enabled, the call chooser starts the SIM chooser instead of
        // calling; its intent is used to build that activity.
        Intent chooser = choose(phoneList(Type.CALL), 1, false);
        Activity sims = Robolectric.buildActivity(SimCardSelectActivity.class, chooser).setup().get();
        // Row 1 of the SIM chooser is slot 1, named "Beta".
        assertEquals("Beta", ((TextView) row(sims, 1).findViewById(R.id.operatorName)).getText().toString());
        Intent call = choose(sims, 1, true);
        assertEquals(Uri.parse("tel:%2B380501110002"), call.getData());
        // The call carries the phone account of slot 1.
        assertEquals(simAccount(1), call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        Intent direct = choose(phoneList(Type.CALL), 1, false);   // remembered: straight through SIM 2
        // After remembering, the number chooser passes the stored slot as "simSlot" without
        // showing the SIM chooser.
        assertEquals(1, direct.getIntExtra("simSlot", -1));
    }
}
