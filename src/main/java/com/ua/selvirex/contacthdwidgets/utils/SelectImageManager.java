/*
 * Gets a bitmap from the gallery, the camera or a friend-photo screen and reports it to a
 * listener. showSelectImageDialog stores the activity and both listeners and offers the sources.
 * Each source starts an activity for result (101 gallery, 102 camera, 105 and 106 friend photos),
 * and the host activity must forward results to onActivityResult. PrepareImageAsyncTask then
 * decodes the image off the main thread and calls onImageComplete or onImageFailed. Gallery and
 * camera picks pass through the single shared tempFile, while friend photos are read from a file
 * path sent back in the result.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.squareup.picasso.Picasso;
import com.ua.selvirex.contacthdwidgets.activity.SelectFriendsPhotoActivity;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SelectImageManager {

    public interface OnImageCompleteListener {
        void onStartPrepareImage();
        void onImageComplete(Bitmap image);
        // The picked image could not be read; the current image stays.
        void onImageFailed();
    }

    private static SelectImageManager instance = null;
    /**
     * One shared instance keeps the activity, listeners and tempFile between starting a pick and
     * handling its result, so both calls must go through getInstance.
     */
    public static SelectImageManager getInstance() {
        if (instance == null) instance = new SelectImageManager();
        return instance;
    }

    private Dialog selectImageDialog;
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    private FileProcessingManager fileProcessingManager = FileProcessingManager.getInstance();

    /**
     * Created once with the instance and reused for every gallery and camera pick; each pick
     * overwrites it before it is decoded.
     */
    private File tempFile = fileProcessingManager.getTempFile(FileProcessingManager.FileType.IMAGE, "TempImage", true);
    private OnImageCompleteListener imageCompliteListener;
    /**
     * Told which friend was chosen on codes 105 and 106, before the image listener runs.
     */
    private SelectFriendsPhotoActivity.OnFriendSelectedListener onFriendSelectedListener;
    /**
     * Set by showSelectImageDialog, startGallery and startCamera; startVkontakte and
     * startOdnoklasniki only read it, so one of those must have run first.
     */
    private Activity activity;

    public void startGallery(Activity activity) {
        this.activity = activity;

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // When no app handles a pick from the media store, any app that returns image content is
        // asked instead.
        if (!IntentUtils.isIntentAvailable(activity, intent)) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, 101);
    }

    public void startCamera(Activity activity) {
        this.activity = activity;

        Uri photoURI;
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.N) photoURI = FileProvider.getUriForFile(activity, "com.ua.selvirex.contacthdwidgetspromo.provider", tempFile);
        else photoURI = Uri.fromFile(tempFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo straight into tempFile, which is why getBitmapFromCamera
        // ignores the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        activity.startActivityForResult(intent, 102);
    }

    public void startVkontakte() {
        Intent intent = new Intent(activity, SelectFriendsPhotoActivity.class);
        // The result for this code is read back through the "user" and "file_path" extras in
        // PrepareImageAsyncTask and getBitmapFromSocial.
        intent.putExtra("social_type", ContactType.vk);
        activity.startActivityForResult(intent, 105);
    }

    public void startOdnoklasniki() {
        Intent intent = new Intent(activity, SelectFriendsPhotoActivity.class);
        intent.putExtra("social_type", ContactType.odkl);
        activity.startActivityForResult(intent, 106);
    }

    /**
     * Builds and shows the source dialog: isShowRemove controls the remove button and showVk
     * controls both friend-photo buttons. Each button dismisses the dialog before starting its
     * source, so the dialog is gone when the picker returns.
     */
    public void showSelectImageDialog(final Activity activity, boolean isShowRemove, boolean showVk, final OnImageCompleteListener imageCompliteListener, SelectFriendsPhotoActivity.OnFriendSelectedListener friendSelectedListener) {
        this.activity = activity;
        this.imageCompliteListener = imageCompliteListener;
        this.onFriendSelectedListener = friendSelectedListener;

        View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_image_dialog, null);

        dialogView.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.dismiss();
                startGallery(activity);
            }
        });

        dialogView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.dismiss();
                startCamera(activity);
            }
        });

        dialogView.findViewById(R.id.vkontakteButton).setVisibility(showVk? View.VISIBLE: View.GONE);
        dialogView.findViewById(R.id.vkontakteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.dismiss();
                startVkontakte();
            }
        });

        dialogView.findViewById(R.id.odnoklassnikiButton).setVisibility(showVk? View.VISIBLE: View.GONE);
        dialogView.findViewById(R.id.odnoklassnikiButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.dismiss();
                startOdnoklasniki();
            }
        });

        dialogView.findViewById(R.id.remove).setVisibility(isShowRemove? View.VISIBLE: View.GONE);
        dialogView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.dismiss();
                // Removal is sent as onImageComplete with null, which is how the listener tells it
                // apart from a failed pick.
                imageCompliteListener.onImageComplete(null);
            }
        });

        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageDialog.dismiss();
            }
        });

        selectImageDialog = new Dialog(activity);
        selectImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectImageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        selectImageDialog.setContentView(dialogView);

        try {
            // Any exception from show is swallowed, leaving the dialog unshown and no pick
            // started.
            selectImageDialog.show();
        } catch (Exception e) {}
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 103 passes this check but matches no branch in doInBackground, so it is reported
        // as a failed pick.
        if ((requestCode == 101 || requestCode == 102 || requestCode == 103 || requestCode == 105 || requestCode == 106) && resultCode == Activity.RESULT_OK) {
            // Each result gets its own task holding its request code and intent, and the task
            // picks the decoding branch from that code.
            new PrepareImageAsyncTask(requestCode, data).execute();
        }
    }

    private class PrepareImageAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

        final int requestCode;
        final Intent intent;

        public PrepareImageAsyncTask(int requestCode, Intent intent) {
            this.requestCode = requestCode;
            this.intent = intent;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before decoding starts, so the listener can show progress.
            if (imageCompliteListener != null) imageCompliteListener.onStartPrepareImage();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap image = null;

            if (requestCode == 101) {
                image = getBitmapFromGallery(intent);
            } else if (requestCode == 102) {
                image = getBitmapFromCamera(intent);
            } else if (requestCode == 105 || requestCode == 106) {
                image = getBitmapFromSocial(intent);
            }

            return image;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            if (requestCode == 105 || requestCode == 106) {
                if (onFriendSelectedListener != null) {
                    // The friend listener is told of the chosen friend even when the image could
                    // not be decoded.
                    SocialFriend socialFriend = (SocialFriend) intent.getExtras().get("user");
                    onFriendSelectedListener.onFriendSelected(socialFriend);
                }
            }

            // A null image here is a failed pick, not a removal, so the listener keeps its image.
            if (imageCompliteListener != null) {
                if (image != null) imageCompliteListener.onImageComplete(image);
                else imageCompliteListener.onImageFailed();
            }
        }
    }

    /**
     * Normalises any gallery result into tempFile and then decodes tempFile. If resolving,
     * downloading or copying fails, null is returned, so an earlier pick left in tempFile is not
     * taken for this one.
     */
    public Bitmap getBitmapFromGallery(Intent data) {

        if (activity != null && data != null) {
            try {
                Uri selectedImage = data.getData();
                String imagePath;

                // A URI with no authority is resolved to a path through the DATA column; if that
                // column is absent or the cursor is empty, the URI's last path segment is used.
                if (TextUtils.isEmpty(selectedImage.getAuthority())) {
                    Cursor cursor = activity.getContentResolver().query(selectedImage, null, null, null, null);
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            if (columnIndex != -1 && cursor.moveToFirst()) {
                                imagePath = cursor.getString(columnIndex);
                            } else {
                                imagePath = data.getData().getLastPathSegment();
                            }
                        } finally {
                            // The finally block closes the cursor even if reading the path throws.
                            cursor.close();
                        }
                        if (imagePath.startsWith("http")) {
                            // Picasso's get() blocks until the image is downloaded, which this
                            // background call allows; the result is then saved over tempFile.
                            Bitmap bitmap = Picasso.with(activity).load(imagePath).get();
                            fileProcessingManager.saveBitmapToFile(bitmap, tempFile.getName(), FileProcessingManager.FileType.IMAGE);
                        } else {
                            // Any other path is treated as a local file and copied over tempFile.
                            fileProcessingManager.copyFile(new File(imagePath), tempFile);
                        }
                    } else {
                        return null;
                    }
                } else {
                    InputStream inStream = null;
                    try {
                        // URIs with an authority are read through the content resolver and
                        // re-encoded into tempFile, whatever app supplied them.
                        inStream = activity.getContentResolver().openInputStream(selectedImage);
                        Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                        fileProcessingManager.saveBitmapToFile(bitmap, tempFile.getName(), FileProcessingManager.FileType.IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (inStream != null) {
                            try {
                                inStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Both branches end here, so every gallery source is decoded the same way from tempFile at
        // the large size.
        return bitmapProcessingManager.prepareBitmap(tempFile, BitmapProcessingManager.ImageType.large, true);
    }

    /**
     * The camera already wrote to tempFile through EXTRA_OUTPUT, so the intent is not read. Only
     * Errors such as out-of-memory are caught, giving null, which is reported as a failed pick.
     */
    public Bitmap getBitmapFromCamera(Intent data) {
        Bitmap image = null;
        try {
            image = bitmapProcessingManager.prepareBitmap(tempFile, BitmapProcessingManager.ImageType.large, true);
        } catch (Error e) {}
        return image;
    }

    public Bitmap getBitmapFromSocial(Intent data) {
        Bitmap image = null;
        try {
            // The path comes from the "file_path" extra of the friend screen's result. Only Errors
            // are caught, so running out of memory while decoding gives null and is reported as a
            // failed pick.
            String fileUri = data.getStringExtra("file_path");
            image = bitmapProcessingManager.prepareBitmap(new File(fileUri), BitmapProcessingManager.ImageType.large, true);
        } catch (Error e) {}
        return image;
    }
}
