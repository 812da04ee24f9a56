/*
 * Edits one stored profile record through the content provider at UserDbSchema.CONTENT_URI and
 * closes with RESULT_OK once the record is saved or deleted. onCreate either queries an existing
 * record by the "user_id" extra, or builds a new User, inserts it and reads it back. Both paths
 * end in DbHandler.onQueryComplete, which fills the shared user field and redraws the screen. The
 * provider calls run through one AsyncQueryHandler, and each callback tells the calls apart by
 * token: 1 query, 2 insert, 3 update, 4 delete. Saving renders the cropped photo to files on a
 * background task and then issues the token 3 update, which finishes the screen. Contact type
 * screens open with request code 1, and each successful return reloads the record.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.MenuButtonsListDialog;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.service.GlobalService;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.BytesBitmap;
import com.ua.selvirex.contacthdwidgets.utils.ConvertUtils;
import com.ua.selvirex.contacthdwidgets.utils.FileProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.GoogleAnalyticsUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.SelectContactManager;
import com.ua.selvirex.contacthdwidgets.utils.SelectImageManager;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.views.ImageEditorView;
import com.ua.selvirex.contacthdwidgets.views.LockableScrollView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.io.File;

/**
 * Most handlers read or change the user field in place, so it must be loaded before the screen's
 * buttons do anything useful. Changes stay in memory until onPause or a save writes them.
 */
public class EditProfileActivity extends Activity implements View.OnClickListener, MenuButtonsListDialog.OnMenuButtonsListSelectedListener, ImageEditorView.OnImageChangeListener {

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    /**
     * Shared singletons, fetched once when the activity is constructed.
     */
    private Preferences preferences = Preferences.getInstance();
    private SelectImageManager selectImageManager = SelectImageManager.getInstance();
    private SelectContactManager selectContactManager = SelectContactManager.getInstance();
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    private FileProcessingManager fileProcessingManager = FileProcessingManager.getInstance();

    /**
     * Created in onCreate before the first load or insert, because every asynchronous provider
     * call goes through it. Results come back on the main thread in DbHandler.
     */
    private AsyncQueryHandler dbHandler;
    /**
     * Null until the first token 1 query completes. It is replaced by each later query and by a
     * contact import.
     */
    private User user;
    /**
     * Comes from the intent extra, or from createNewUser for a new profile. It is the key for the
     * load query and the key under which SaveAsyncTask writes the photo files.
     */
    private String userId;

    private ProgressBar progressBar;
    private ImageView saveButton;
    private LockableScrollView scrollView;
    private ImageEditorView photo;
    private EditText nameEditText;

    private TextView callAndSmsButton;
    private TextView emailButton;
    private TextView skypeButton;
    private TextView facebookButton;
    private TextView vkontakteButton;
    private TextView whatsappButton;
    private TextView viberButton;
    private TextView googlePlusButton;
    private TextView coupleButton;
    private TextView odnoklassnikiButton;
    private TextView twitterButton;
    private TextView linkedinButton;
    private TextView instagramButton;
    private TextView telegramButton;

    /**
     * Drawable id of the selected menu style's preview image. It keeps its previous value, at
     * first 0, when findMenuButtonsResId finds no matching style id.
     */
    private int currentMenuButtonsResId;
    private ImageView menuButtonsPreviewImage;

    /**
     * Set to true by refreshUI when the record already had a Facebook or VKontakte id, and never
     * reset. Save compares these flags with the ids present at that time for analytics.
     */
    private boolean hadFacebook = false;
    private boolean hadVkontakte = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_general_activity);

        // The width returned here sizes the square photo editor below.
        final int DISPLAY_WITH = UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        // Without the extra, userId stays null and onCreate takes the new-profile branch.
        if (getIntent() != null)
            userId = getIntent().getStringExtra("user_id");

        dbHandler = new DbHandler(getContentResolver());

        ((TextView) findViewById(R.id.actionBarTitle)).setText(R.string.general_title);

        findViewById(R.id.importFromContactButton).setOnClickListener(this);
        findViewById(R.id.editPhotoButton).setOnClickListener(this);
        findViewById(R.id.photoHelpButton).setOnClickListener(this);

        // This screen always edits a record that exists in the provider, whether loaded or just
        // inserted, so delete is offered.
        findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
        findViewById(R.id.deleteButton).setOnClickListener(this);

        scrollView = (LockableScrollView) findViewById(R.id.lockableScrollView);

        photo = (ImageEditorView) findViewById(R.id.imageEditorView);
        nameEditText = (EditText) findViewById(R.id.nameEditText);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        saveButton = (ImageView) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        callAndSmsButton = (TextView) findViewById(R.id.callAndSmsButton);
        emailButton = (TextView) findViewById(R.id.emailButton);
        skypeButton = (TextView) findViewById(R.id.skypeButton);
        facebookButton = (TextView) findViewById(R.id.facebookButton);
        vkontakteButton = (TextView) findViewById(R.id.vkontakteButton);
        whatsappButton = (TextView) findViewById(R.id.whatsappButton);
        viberButton = (TextView) findViewById(R.id.viberButton);
        googlePlusButton = (TextView) findViewById(R.id.googlePlusButton);
        coupleButton = (TextView) findViewById(R.id.coupleButton);
        odnoklassnikiButton = (TextView) findViewById(R.id.odnoklassnikiButton);
        twitterButton = (TextView) findViewById(R.id.twitterButton);
        linkedinButton = (TextView) findViewById(R.id.linkedinButton);
        instagramButton = (TextView) findViewById(R.id.instagramButton);
        telegramButton = (TextView) findViewById(R.id.telegramButton);

        callAndSmsButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        skypeButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        vkontakteButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        viberButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        coupleButton.setOnClickListener(this);
        odnoklassnikiButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        linkedinButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);

        menuButtonsPreviewImage = (ImageView) findViewById(R.id.menuButtonsPreviewImage);
        menuButtonsPreviewImage.setOnClickListener(this);

        // The editor is a square 100 dp narrower than the returned width. For example, a width of
        // 1080 px at a density of 3 gives 1080 - 300 = 780, so 780 x 780 px.
        photo.setViewSize(DISPLAY_WITH - UIUtils.getPxFromDp(this, 100), DISPLAY_WITH - UIUtils.getPxFromDp(this, 100));
        photo.setScrollView(scrollView);
        photo.setOnImageChangeListener(this);

        // A new profile is inserted first, and onInsertComplete then queries it back. The screen
        // therefore always works from the stored row, never from the object built here.
        if (!TextUtils.isEmpty(userId))
            loadUser();
        else
            insertUser(createNewUser());
    }

    @Override
    protected void onPause() {
        // This update blocks on the main thread and has no token, so it does not finish the
        // activity the way the token 3 update does. It also runs when a contact type screen opens,
        // so the reload after that screen returns still sees in-memory edits such as the menu
        // style. The name is copied from the text field only by SaveAsyncTask. Nothing is written
        // while user is still null.
        updateUserAndWait(user);
        super.onPause();
    }

    /**
     * Setting userId here is what lets the loadUser call after the insert find the new row.
     */
    public User createNewUser() {
        final User user = new User();
        user.setRandomUuid();
        // New profiles start with menu style 4. findMenuButtonsResId() looks this id up in
        // R.array.menuButtonIds.
        user.setMenuStyleId(4);
        userId = user.getId();
        return user;
    }

    public void loadUser() {
        // Matches the single row whose ID column equals userId. The result arrives in
        // onQueryComplete with token 1.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION, UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
    }

    public void updateUser(User user) {
        // Its completion with token 3 starts GlobalService and finishes the activity, so this
        // method is only for the final save.
        if (user != null)
            dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValues(), UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    /**
     * Uses the synchronous ContentResolver update, so the row is written before this method
     * returns.
     */
    public void updateUserAndWait(User user) {
        if (user != null)
            getContentResolver().update(UserDbSchema.CONTENT_URI, user.toContentValues(), UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    public void insertUser(User user) {
        // Completes in onInsertComplete with token 2, which loads the row back.
        if (user != null)
            dbHandler.startInsert(2, null, UserDbSchema.CONTENT_URI, user.toContentValues());
    }

    public void deleteUser() {
        // Completes in onDeleteComplete with token 4, which closes the screen with RESULT_OK.
        if (user != null)
            dbHandler.startDelete(4, null, UserDbSchema.CONTENT_URI, UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    /**
     * Copies the record into every view and then hides the spinner. The name is only written when
     * it is non-empty, so an empty stored name leaves the field's current text as it is.
     */
    public void refreshUI() {
        if (!TextUtils.isEmpty(user.getName()))
            nameEditText.setText(user.getName());

        if (!TextUtils.isEmpty(user.getFacebookId()))
            hadFacebook = true;
        if (!TextUtils.isEmpty(user.getVkontakteId()))
            hadVkontakte = true;

        if (user.isHaveImage()) {
            // The matrix string uses the same format that SaveAsyncTask writes with
            // ConvertUtils.floatArrayToString.
            photo.setMatrixValues(ConvertUtils.stringToFloatArray(user.getMatrixValues()));
            // Imported photo bytes take priority over the saved origin file.
            if (user.getImportedPhotoByteArray() != null) {
                photo.setBitmap(BytesBitmap.getBitmap(user.getImportedPhotoByteArray()));
            } else if (!TextUtils.isEmpty(user.getOriginPhotoUri())) {
                Uri imageUri = Uri.parse(user.getOriginPhotoUri());
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded. The flag is then cleared only in memory, until the next update writes
                // it.
                Bitmap originBitmap = BitmapFactory.decodeFile(imageUri.getPath());
                if (originBitmap != null)
                    photo.setOldBitmap(originBitmap);
                else
                    user.setHaveImage(false);
            } else {
                user.setHaveImage(false);
            }
        }

        refreshContactTypeButtons();
        findMenuButtonsResId();
        menuButtonsPreviewImage.setImageResource(currentMenuButtonsResId);

        stopProgress();
    }

    /**
     * Each row gets the added marker on its left only when its field is set. A drawable id of 0
     * means no drawable there, and the right-hand arrow is always shown. The couple row tests a
     * flag through UIUtils.isTrue instead of a non-empty string.
     */
    public void refreshContactTypeButtons() {

        final int ARROW_DRAWABLE_ID = R.drawable.list_item_arrow;
        final int ADD_DRAWABLE_ID = R.drawable.list_item_added;

        callAndSmsButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getLookupKey())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        emailButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getEmail())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        skypeButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getSkypeLogin())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getFacebookId())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        vkontakteButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getVkontakteId())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        whatsappButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getWhatsAppLookupKey())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        viberButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getViberLookupKey())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        googlePlusButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getGooglePlusId())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        coupleButton.setCompoundDrawablesWithIntrinsicBounds(UIUtils.isTrue(user.isCoupleAdded()) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        odnoklassnikiButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getOdnoklassnikiId())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        twitterButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getTwitterId())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        linkedinButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getLinkedinId())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        instagramButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getInstagramNameCode())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
        telegramButton.setCompoundDrawablesWithIntrinsicBounds((!TextUtils.isEmpty(user.getTelegramLookupKey())) ? ADD_DRAWABLE_ID : 0, 0, ARROW_DRAWABLE_ID, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.deleteButton:
                deleteUser();
                break;
            case R.id.saveButton:
                // A fresh task is created for each click because an AsyncTask instance can execute
                // only once.
                new SaveAsyncTask().execute();
                break;

            case R.id.importFromContactButton:
                // The selected contact comes back as a whole User that replaces the field, so the
                // full UI is redrawn rather than just the buttons.
                selectContactManager.startContactBook(this, user, new SelectContactManager.OnContactSelectedListener() {
                    @Override
                    public void onContactSelected(User user) {
                        EditProfileActivity.this.user = user;
                        refreshUI();
                    }
                });
                break;
            case R.id.photoHelpButton:
                UIUtils.showSimpleToast(this, R.string.photo_will_use_in_group_widgets, Toast.LENGTH_LONG);
                break;
            case R.id.editPhotoButton:

                boolean needAutoImport = false;
                // Automatic import is requested only for a non-free build with the licensed
                // preference set.
                if (Config.VERSION_TYPE != Config.VersionType.FREE && preferences.getLicensed())
                    needAutoImport = true;

                selectImageManager.showSelectImageDialog(this, true, needAutoImport,
                        new SelectImageManager.OnImageCompleteListener() {
                            @Override
                            public void onStartPrepareImage() {
                                startProgress();
                            }

                            @Override
                            public void onImageComplete(Bitmap bitmap) {
                                // Clearing the matrix first means the previous image's crop
                                // transform is not applied to the new bitmap. A null bitmap
                                // empties the editor instead.
                                photo.clearMatrix();

                                if (bitmap != null)
                                    photo.setBitmap(bitmap);
                                else
                                    photo.clearLayer();

                                stopProgress();
                            }

                            @Override
                            public void onImageFailed() {
                                // A pick that could not be read leaves the photo as it was.
                                stopProgress();
                            }
                        }, new SelectFriendsPhotoActivity.OnFriendSelectedListener() {
                            @Override
                            public void onFriendSelected(SocialFriend selectedUser) {

                                // A picked friend fills the name only if it is still empty. At
                                // most one network branch runs, and only when that network is not
                                // yet linked, so an existing link is never overwritten. The
                                // Instagram check tests the name code, not the id.
                                if (TextUtils.isEmpty(user.getName())) {
                                    user.setName(selectedUser.getName());
                                    nameEditText.setText(user.getName());
                                }

                                if (ContactType.fb.toString().equals(selectedUser.getType())
                                        && TextUtils.isEmpty(user.getFacebookId())) {
                                    user.setFacebookId(selectedUser.getId());
                                    user.setFacebookName(selectedUser.getName());
                                    user.setFacebookNameCode(selectedUser.getNickname());
                                    user.setFacebookButtonActionId(0);

                                } else if (ContactType.vk.toString().equals(selectedUser.getType())
                                        && TextUtils.isEmpty(user.getVkontakteId())) {
                                    user.setVkontakteId(selectedUser.getId());
                                    user.setVkontakteName(selectedUser.getName());
                                    user.setVkontakteNameCode(selectedUser.getNickname());
                                    user.setVkontakteButtonActionId(0);

                                } else if (ContactType.odkl.toString().equals(selectedUser.getType())
                                        && TextUtils.isEmpty(user.getOdnoklassnikiId())) {
                                    user.setOdnoklassnikiId(selectedUser.getId());
                                    user.setOdnoklassnikiName(selectedUser.getName());
                                    user.setOdnoklassnikiNameCode(selectedUser.getNickname());
                                    user.setOdnoklassnikiButtonActionId(0);

                                } else if (ContactType.instagram.toString().equals(selectedUser.getType())
                                        && TextUtils.isEmpty(user.getInstagramNameCode())) {
                                    user.setInstagramId(selectedUser.getId());
                                    user.setInstagramName(selectedUser.getName());
                                    user.setInstagramNameCode(selectedUser.getNickname());
                                    user.setInstagramProfileUrl(selectedUser.getProfileUrl());
                                    user.setInstagramButtonActionId(0);
                                }

                                // Only the row markers change here. The new fields reach the
                                // provider on save or pause.
                                refreshContactTypeButtons();
                            }
                        });
                break;
            case R.id.callAndSmsButton:
                // Each contact type screen gets only the record id and request code 1. A RESULT_OK
                // return makes onActivityResult reload the record.
                startActivityForResult(IntentUtils.getContactActivityIntent(this, user.getId(), ContactType.call), 1);
                break;
            case R.id.emailButton:
                startActivityForResult(IntentUtils.getEmailActivityIntent(this, user.getId()), 1);
                break;
            case R.id.skypeButton:
                startActivityForResult(IntentUtils.getSkypeActivityIntent(this, user.getId()), 1);
                break;
            case R.id.facebookButton:
                startActivityForResult(IntentUtils.getFacebookActivityIntent(this, user.getId()), 1);
                break;
            case R.id.vkontakteButton:
                startActivityForResult(IntentUtils.getVkontakteActivityIntent(this, user.getId()), 1);
                break;
            case R.id.odnoklassnikiButton:
                startActivityForResult(IntentUtils.getOdnoklassnikiActivityIntent(this, user.getId()), 1);
                break;
            case R.id.twitterButton:
                startActivityForResult(IntentUtils.getTwitterActivityIntent(this, user.getId()), 1);
                break;
            case R.id.whatsappButton:
                startActivityForResult(IntentUtils.getWhatsAppActivityIntent(this, user.getId()), 1);
                break;
            case R.id.viberButton:
                startActivityForResult(IntentUtils.getViberActivityIntent(this, user.getId()), 1);
                break;
            case R.id.telegramButton:
                startActivityForResult(IntentUtils.getTelegramActivityIntent(this, user.getId()), 1);
                break;
            case R.id.googlePlusButton:
                startActivityForResult(IntentUtils.getGooglePlusActivityIntent(this, user.getId()), 1);
                break;
            case R.id.instagramButton:
                startActivityForResult(IntentUtils.getInstagramActivityIntent(this, user.getId()), 1);
                break;
            case R.id.linkedinButton:
                startActivityForResult(IntentUtils.getLinkedinActivityIntent(this, user.getId()), 1);
                break;
            case R.id.coupleButton:
                startActivityForResult(IntentUtils.getCoupleActivityIntent(this, user.getId()), 1);
                break;
            case R.id.menuButtonsPreviewImage:
                // The dialog reports the chosen style through onMenuButtonsSelected.
                new MenuButtonsListDialog(this, this);
                break;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * Any exception in the background is kept as text in saveError for onPostExecute.
     */
    private class SaveAsyncTask extends AsyncTask<Void, Integer, Void> {
        private String saveError;

        @Override
        protected void onPreExecute() {
            startProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The text field is read from the worker thread.
                user.setName(nameEditText.getText().toString().trim());

                // Files are rendered only when the editor has an image and its crop changed. An
                // empty editor clears every photo path and the matrix. An unchanged image keeps
                // the stored paths.
                if (!photo.isEmpty() && photo.isCropedBitmapChanged()) {

                    Bitmap originBitmap = photo.getSourceBitmap();
                    // Three square renders at the small, middle and large ImageType sizes, plus a
                    // circle version of the crop built with 110 dp and 115 dp arguments.
                    Bitmap smallRectParamBitmap = photo.getScaledCropedBitmap(BitmapProcessingManager.ImageType.small.getSizeInPx(), BitmapProcessingManager.ImageType.small.getSizeInPx());
                    Bitmap middleRectParamBitmap = photo.getScaledCropedBitmap(BitmapProcessingManager.ImageType.middle.getSizeInPx(), BitmapProcessingManager.ImageType.middle.getSizeInPx());
                    Bitmap bigRectParamBitmap = photo.getScaledCropedBitmap(BitmapProcessingManager.ImageType.large.getSizeInPx(), BitmapProcessingManager.ImageType.large.getSizeInPx());
                    Bitmap circleBitmap = bitmapProcessingManager.getCircleBitmap(photo.getCropedBitmap(),
                            UIUtils.getPxFromDp(EditProfileActivity.this, 110),
                            UIUtils.getPxFromDp(EditProfileActivity.this, 115));

                    // Every file is keyed by userId and its PhotoSize, so each save overwrites
                    // that size's file for this profile.
                    File originPhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(originBitmap, userId, User.PhotoSize.origin);
                    File smallPhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(smallRectParamBitmap, userId, User.PhotoSize.small);
                    File middlePhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(middleRectParamBitmap, userId, User.PhotoSize.middle);
                    File bigPhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(bigRectParamBitmap, userId, User.PhotoSize.big);
                    File circlePhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(circleBitmap, userId, User.PhotoSize.circle);

                    user.setMatrixValues(ConvertUtils.floatArrayToString(photo.getMatrixValues()));
                    // Path strings are stored here, and refreshUI reads the origin one back with
                    // Uri.parse(...).getPath().
                    user.setOriginPhotoUri(Uri.fromFile(originPhotoFile).getPath());
                    user.setSmallPhotoUri(Uri.fromFile(smallPhotoFile).getPath());
                    user.setMiddlePhotoUri(Uri.fromFile(middlePhotoFile).getPath());
                    user.setBigPhotoUri(Uri.fromFile(bigPhotoFile).getPath());
                    user.setCirclePhotoUri(Uri.fromFile(circlePhotoFile).getPath());

                } else if (photo.isEmpty()) {
                    user.setOriginPhotoUri(null);
                    user.setSmallPhotoUri(null);
                    user.setMiddlePhotoUri(null);
                    user.setBigPhotoUri(null);
                    user.setCirclePhotoUri(null);
                    user.setMatrixValues(null);
                }

                GoogleAnalyticsUtils.trackSaveProfileEvent(TAG);
                // Each event records whether the network id existed when the UI was loaded and
                // whether it exists now.
                trackSaveDataEvent("FacebookOnProfile", hadFacebook, !TextUtils.isEmpty(user.getFacebookId()));
                trackSaveDataEvent("VkontakteOnProfile", hadVkontakte, !TextUtils.isEmpty(user.getVkontakteId()));

            } catch (Exception e) {
                L.e(TAG, "Error update user");
                saveError = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed save writes nothing and keeps the screen open, so the user can save again.
            if (saveError != null) {
                stopProgress();
                UIUtils.showSimpleToast(EditProfileActivity.this, getString(R.string.application_error, saveError));
                return;
            }
            // The update completes with token 3. onUpdateComplete then starts GlobalService and
            // finishes with RESULT_OK.
            updateUser(user);
        }
    }

    /**
     * Forwards to GoogleAnalyticsUtils unchanged.
     */
    public void trackSaveDataEvent(String tag, boolean hasDataOnStart, boolean hasDataOnEnd) {
        GoogleAnalyticsUtils.trackSaveDataEvent(tag, hasDataOnStart, hasDataOnEnd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reloads. Every other result, including code 1 without
        // RESULT_OK, goes to both managers, which handle the image-pick and contact-pick results
        // themselves.
        if (requestCode == 1 && resultCode == RESULT_OK)
            loadUser();
        else {
            selectImageManager.onActivityResult(requestCode, resultCode, data);
            selectContactManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created on the main thread, so AsyncQueryHandler delivers these callbacks on the main
     * thread, where they can touch views. Tokens not listed in a switch are ignored.
     */
    class DbHandler extends AsyncQueryHandler {
        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1:
                    // A user already loaded means we are returning from a contact type screen
                    boolean refreshButtonsOnly = false;
                    if (user != null)
                        refreshButtonsOnly = true;

                    // A null result is treated as the record no longer existing, and the screen
                    // closes with RESULT_OK.
                    user = User.cursorToUser(cursor);
                    if (user != null) {
                        if (refreshButtonsOnly)
                            refreshContactTypeButtons();
                        else
                            refreshUI();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            switch (token) {
                case 2:
                    // Reads the newly inserted row back so refreshUI runs on stored values.
                    loadUser();
                    break;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3:
                    // The service starts only after the update has completed.
                    GlobalService.startService(EditProfileActivity.this);
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            switch (token) {
                case 4:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onImageChange() {

    }

    /**
     * The spinner replaces the save button, so save cannot be tapped while a save or image
     * preparation is running.
     */
    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }

    public void stopProgress() {
        progressBar.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuButtonsSelected(int menuId) {
        // The change is stored only in memory here. It reaches the provider on save or on onPause.
        user.setMenuStyleId(menuId);
        refreshMenuButtonsPreview();
    }

    public void refreshMenuButtonsPreview() {
        findMenuButtonsResId();
        menuButtonsPreviewImage.setImageResource(currentMenuButtonsResId);
    }

    /**
     * menuButtonIds and menuButtonPreviews are parallel arrays, and the first index whose id
     * equals the user's style id selects the preview at that same index. For example, if style 4
     * sits at index 2, the preview at index 2 is used. Both TypedArrays must be recycled after
     * use.
     */
    public void findMenuButtonsResId() {
        TypedArray menuButtonPreviews = getResources().obtainTypedArray(R.array.menuButtonPreviews);
        TypedArray menuButtonIds = getResources().obtainTypedArray(R.array.menuButtonIds);

        for (int i = 0; i < menuButtonPreviews.length(); i++) {
            // An index past the end of menuButtonIds reads the default 0, so it matches only a
            // style id of 0.
            if (menuButtonIds.getInt(i, 0) == user.getMenuStyleId()) {
                currentMenuButtonsResId = menuButtonPreviews.getResourceId(i, 0);
                break;
            }
        }

        menuButtonPreviews.recycle();
        menuButtonIds.recycle();
    }
}
