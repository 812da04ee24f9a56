/*
 * Imports a set of phone contacts into the app's user table while a non-cancelable dialog shows
 * per-contact progress. Contacts come either from a group, loaded on a background task, or from a
 * list of lookup keys. Each contact gets its own SaveAsyncTask, which reads its data, strips
 * premium fields when the build is free or unlicensed, renders and saves its photo files, and
 * hands the result to an AsyncQueryHandler insert. Only the task for the final index carries the
 * last-user flag. Its insert completion, or a null result, triggers importSuccess, which notifies
 * the listener and closes the dialog after one second.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.BytesBitmap;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.ConvertUtils;
import com.ua.selvirex.contacthdwidgets.utils.FileProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.views.ImageEditorView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.io.File;
import java.util.ArrayList;

public class ImportContactsDialog extends AlertDialog {
    private static final String TAG = ImportContactsDialog.class.getSimpleName();

    /**
     * Bundle keys shared by SaveAsyncTask, which writes the progress message, and ProgressHandler,
     * which reads it back on the handler's thread.
     */
    private String PROGRESS_TEXT = "progressText";
    private String PROGRESS_PERCENT = "progressPercent";
    private String CONTACT_NAME = "contactName";
    private Preferences preferences = Preferences.getInstance();
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    private FileProcessingManager fileProcessingManager = FileProcessingManager.getInstance();

    private OnImportContactListener onImportContactListener;
    private AsyncQueryHandler dbHandler;
    private Activity activity;
    /**
     * Created in the constructor, so it is bound to that thread's looper, and background tasks
     * send their progress messages through it.
     */
    private ProgressHandler progressHandler;

    /**
     * Each SaveAsyncTask uses this view to crop and scale contact photos; this class does not
     * attach it to the dialog's layout.
     */
    private ImageEditorView photo;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText, contactName, importResultTextView;

    public ImportContactsDialog(Activity activity, Long groupId, ArrayList<String> lookupKeyList,
                                OnImportContactListener onImportContactListener) {
        super(activity);
        this.activity = activity;
        this.onImportContactListener = onImportContactListener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            show();
            setContentView(R.layout.import_contacts_dialog);
            // Not cancelable, so the back key cannot close the dialog while inserts are still
            // pending; importSuccess or the empty-list path closes it.
            setCancelable(false);

            getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Inserts go through the content resolver asynchronously, and their completions come
            // back to DbHandler on this thread.
            dbHandler = new DbHandler(activity.getContentResolver());
            progressHandler = new ProgressHandler();

            int mainLayoutWidth = UIUtils.setMaxActivityWidth(activity, Config.MAX_ACTIVITY_WIDTH);
            photo = new ImageEditorView(activity, 0);
            // The editor is square: both sides equal the width returned by
            // UIUtils.setMaxActivityWidth minus 100 dp converted to pixels.
            photo.setViewSize(mainLayoutWidth - UIUtils.getPxFromDp(activity, 100), mainLayoutWidth - UIUtils.getPxFromDp(activity, 100));

            progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressText = (TextView) findViewById(R.id.progressText);
            contactName = (TextView) findViewById(R.id.contactName);
            importResultTextView = (TextView) findViewById(R.id.importResultTextView);

            // A group id takes priority; the lookup key list is read only when no group id is
            // given.
            if (groupId != null) {
                new LoadContactAsyncTask().execute(groupId);
            } else {
                if (lookupKeyList.size() > 0) {
                    int userCount = lookupKeyList.size();

                    if (userCount > 0) {
                        // The bar's maximum is the contact count and each task reports its 1-based
                        // index, so with 4 keys the tasks send labels 1/4 through 4/4 and progress
                        // 1 through 4.
                        progressBar.setMax(userCount);
                        for (int i = 0; i < userCount; i++) {
                            String lookupKey = lookupKeyList.get(i);
                            String progressText = (i + 1) + "/" + userCount;
                            String progressPercent = String.valueOf(i + 1);
                            new SaveAsyncTask(i, userCount).execute(lookupKey, progressText, progressPercent);
                        }
                    } else {
                        importSuccess();
                    }
                } else {
                    // An empty key list has nothing to import, so the dialog closes without
                    // notifying the listener.
                    dismiss();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called from the last user's insert completion, from insertUser when the last user is null,
     * or when a group has no contacts. The result text appears at once. The listener call and the
     * dismissal wait 1000 ms on a handler created on the UI thread, and the dismissal is skipped
     * when the activity is finishing.
     */
    public void importSuccess() {
        progressLayout.setVisibility(View.GONE);
        importResultTextView.setVisibility(View.VISIBLE);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onImportContactListener != null) {
                            onImportContactListener.onImportFinished();
                        }
                        if (activity != null && !activity.isFinishing()) {
                            dismiss();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Token 2 marks a user insert and the last-user flag travels as the cookie, so DbHandler can
     * tell which completion ends the import. A null user is not inserted; if it was the last one,
     * importSuccess runs directly because no completion will arrive for it.
     */
    public void insertUser(User user, boolean isLastUser) {
        if (user != null) {
            dbHandler.startInsert(2, isLastUser, UserDbSchema.CONTENT_URI, user.toContentValues());
        } else {
            if (isLastUser) {
                importSuccess();
            }
        }
    }

    public static interface OnImportContactListener {

        public void onImportFinished();
    }

    /**
     * Applies the progress updates that SaveAsyncTask sends from its background thread, so the
     * views are only touched on the handler's thread. PROGRESS_PERCENT carries a decimal string,
     * which Integer.valueOf turns into the bar position.
     */
    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.getData() != null) {
                Bundle bundle = msg.getData();

                progressText.setText(bundle.getString(PROGRESS_TEXT));
                contactName.setText(bundle.getString(CONTACT_NAME));
                progressBar.setProgress(Integer.valueOf(bundle.getString(PROGRESS_PERCENT)));
            }
        }
    }

    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            switch (token) {
                case 2:
                    // The cookie is the boolean passed to startInsert in insertUser.
                    boolean isLast = (boolean) cookie;
                    if (isLast) {
                        importSuccess();
                    }
                    break;
            }
        }
    }

    /**
     * Reads a group's contacts off the UI thread, then starts one SaveAsyncTask per contact from
     * onPostExecute, in the same way as the lookup-key path in the constructor.
     */
    private class LoadContactAsyncTask extends AsyncTask<Long, Integer, ArrayList<User>> {

        @Override
        protected ArrayList<User> doInBackground(Long... groupId) {
            return ContactUtils.getContactsByGroupId(activity, groupId[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<User> contactList) {
            int userCount = contactList.size();

            if (userCount > 0) {
                progressBar.setMax(userCount);
                for (int i = 0; i < userCount; i++) {
                    String lookupKey = contactList.get(i).getLookupKey();
                    String progressText = (i + 1) + "/" + userCount;
                    String progressPercent = String.valueOf(i + 1);
                    new SaveAsyncTask(i, userCount).execute(lookupKey, progressText, progressPercent);
                }
            } else {
                // An empty group still ends the import through importSuccess, unlike an empty key
                // list.
                importSuccess();
            }
        }
    }

    private class SaveAsyncTask extends AsyncTask<String, Integer, User> {
        boolean isLastUser = false;

        public SaveAsyncTask(int currentUserNumber, int selectedUserCount) {
            // Only the task whose index equals the count minus one is last; for 3 contacts that is
            // index 2.
            isLastUser = currentUserNumber == (selectedUserCount - 1);
        }

        @Override
        protected User doInBackground(String... params) {
            String lookupKey = params[0];
            String progressText = params[1];
            String progressPercent = params[2];
            String contactName = ContactUtils.getContactNameByLookupKey(activity, lookupKey);
            User user = null;

            Bundle bundle = new Bundle();
            bundle.putString(PROGRESS_TEXT, progressText);
            bundle.putString(PROGRESS_PERCENT, progressPercent);
            bundle.putString(CONTACT_NAME, contactName);
            Message msg = new Message();
            msg.setData(bundle);
            // The progress message is sent before the contact data is read, so the dialog shows
            // the contact's name while it is being processed.
            progressHandler.sendMessage(msg);

            try {
                // Any exception below is logged and the user is returned as built so far; if this
                // call throws, user stays null and insertUser treats the contact as skipped.
                user = ContactUtils.getAllContactDataByLookupKey(activity, lookupKey);
                user.setRandomUuid();
                user.setMenuStyleId(4);
                // The condition holds for a free build or for any build without a license; the
                // fields reset below hold the premium contact data, and the two button action ids
                // are reset to -1.
                if (Config.VERSION_TYPE == Config.VersionType.FREE ||
                        (Config.VERSION_TYPE != Config.VersionType.FREE && !preferences.getLicensed())) {
                    // clear all premium data for free or unlicensed version
                    user.setEmail(null);
                    user.setEmailLookupKey(null);
                    user.setEmailButtonActionId(-1);
                    user.setSkypeLogin(null);
                    user.setGooglePlusId(null);
                    user.setGooglePlusName(null);
                    user.setGooglePlusNameCode(null);
                    user.setGooglePlusImageUri(null);
                    user.setWhatsAppLookupKey(null);
                    user.setWhatsAppPhoneNumber(null);
                    user.setTelegramId(null);
                    user.setTelegramLookupKey(null);
                    user.setTelegramPhoneNumber(null);
                    user.setViberLookupKey(null);
                    user.setViberPhoneNumber(null);
                    user.setLinkedinId(null);
                    user.setLinkedinLookupKey(null);
                    user.setLinkedinName(null);
                    user.setLinkedinProfileUrl(null);
                    user.setVkontakteName(null);
                    user.setVkontakteId(null);
                    user.setVkontakteButtonActionId(-1);
                }

                // The editor's matrix and layer are cleared before the new bitmap is loaded, so
                // state left by the previous contact does not carry over; files are written only
                // when the editor holds a bitmap whose crop changed.
                if (user.isHaveImage()) {
                    // photo processing
                    Bitmap photoBitmap = BytesBitmap.getBitmap(user.getImportedPhotoByteArray());
                    photo.clearMatrix();
                    photo.clearLayer();
                    photo.setBitmap(photoBitmap);

                    if (!photo.isEmpty() && photo.isCropedBitmapChanged()) {
                        Bitmap originBitmap = photo.getSourceBitmap();
                        // Three square crops are scaled to the small, middle and large ImageType
                        // sizes, and a circle bitmap is built from the unscaled crop with 110 dp
                        // and 115 dp arguments.
                        Bitmap smallBitmap = photo.getScaledCropedBitmap(BitmapProcessingManager.ImageType.small.getSizeInPx(), BitmapProcessingManager.ImageType.small.getSizeInPx());
                        Bitmap middleBitmap = photo.getScaledCropedBitmap(BitmapProcessingManager.ImageType.middle.getSizeInPx(), BitmapProcessingManager.ImageType.middle.getSizeInPx());
                        Bitmap bigBitmap = photo.getScaledCropedBitmap(BitmapProcessingManager.ImageType.large.getSizeInPx(), BitmapProcessingManager.ImageType.large.getSizeInPx());
                        Bitmap circleBitmap = bitmapProcessingManager.getCircleBitmap(photo.getCropedBitmap(), UIUtils.getPxFromDp(activity, 110), UIUtils.getPxFromDp(activity, 115));

                        // Each bitmap is saved under the user's id and its PhotoSize, and the file
                        // paths are stored on the user.
                        File originPhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(originBitmap, user.getId(), User.PhotoSize.origin);
                        File smallPhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(smallBitmap, user.getId(), User.PhotoSize.small);
                        File middlePhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(middleBitmap, user.getId(), User.PhotoSize.middle);
                        File bigPhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(bigBitmap, user.getId(), User.PhotoSize.big);
                        File circlePhotoFile = fileProcessingManager.saveUserPhotoBitmapToFile(circleBitmap, user.getId(), User.PhotoSize.circle);

                        user.setMatrixValues(ConvertUtils.floatArrayToString(photo.getMatrixValues()));
                        user.setOriginPhotoUri(Uri.fromFile(originPhotoFile).getPath());
                        user.setSmallPhotoUri(Uri.fromFile(smallPhotoFile).getPath());
                        user.setMiddlePhotoUri(Uri.fromFile(middlePhotoFile).getPath());
                        user.setBigPhotoUri(Uri.fromFile(bigPhotoFile).getPath());
                        user.setCirclePhotoUri(Uri.fromFile(circlePhotoFile).getPath());

                        // Recycling comes after both the file writes and the path updates, because
                        // the bitmaps must stay valid until they are saved.
                        originBitmap.recycle();
                        smallBitmap.recycle();
                        middleBitmap.recycle();
                        bigBitmap.recycle();
                        circleBitmap.recycle();
                    } else if (photo.isEmpty()) {
                        user.setOriginPhotoUri(null);
                        user.setSmallPhotoUri(null);
                        user.setMiddlePhotoUri(null);
                        user.setBigPhotoUri(null);
                        user.setCirclePhotoUri(null);
                        user.setMatrixValues(null);
                    }
                }
            } catch (Exception e) {
                L.e(TAG, "SaveAsyncTask. Error import contact " + e);
            }

            return user;
        }

        @Override
        protected void onPostExecute(User user) {
            // onPostExecute runs on the UI thread, so the insert starts there and its completion
            // reaches DbHandler.
            insertUser(user, isLastUser);
        }
    }
}
