package com.ua.selvirex.contacthdwidgets.utils;

import android.graphics.Bitmap;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.db.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's own internal storage (Context.getFilesDir()):
 * - temporary files of a type in files/&lt;type folder&gt;/, e.g. files/images/TempImage. The camera
 *   writes the temporary image through the FileProvider, whose paths xml names this folder:
 *   &lt;files-path name="images" path="images/" /&gt;.
 * - user photos in files/photos/&lt;userId&gt;_&lt;size&gt;.png, one file per user and size.
 */
public class FileProcessingManager {

    private static final String TAG = FileProcessingManager.class.getSimpleName();

    private static final String USER_PHOTO_FOLDER = "photos";

    public enum FileType {
        IMAGE("images");

        private final String folderName;

        FileType(String folderName) {
            this.folderName = folderName;
        }

        public String getFolderName() {
            return folderName;
        }
    }

    private static FileProcessingManager instance = null;

    public static FileProcessingManager getInstance() {
        if (instance == null) {
            instance = new FileProcessingManager();
        }
        return instance;
    }

    private File getFolder(String folderName) {
        File folder = new File(App.getInstance().getFilesDir(), folderName);
        if (!folder.exists() && !folder.mkdirs()) {
            L.e(TAG, "Error create folder " + folder.getAbsolutePath());
        }
        return folder;
    }

    /**
     * The file named name in the type's folder. The folder is created if missing; with
     * createFile the (empty) file itself is created too when it does not exist yet.
     */
    public File getTempFile(FileType fileType, String name, boolean createFile) {
        File file = new File(getFolder(fileType.getFolderName()), name);
        if (createFile && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                L.e(TAG, "getTempFile. Error create file " + e);
            }
        }
        return file;
    }

    /**
     * Writes the bitmap as PNG to the file getTempFile(fileType, fileName, ...) points to,
     * replacing its content, and returns that file. A failed write is only logged.
     */
    public File saveBitmapToFile(Bitmap bitmap, String fileName, FileType fileType) {
        File file = getTempFile(fileType, fileName, false);
        writeBitmap(bitmap, file);
        return file;
    }

    /**
     * Writes the user's photo of this size to its own file, overwriting the previous one.
     * Returns the file; a failed write is only logged.
     */
    public File saveUserPhotoBitmapToFile(Bitmap bitmap, String userId, User.PhotoSize photoSize) {
        File file = new File(getFolder(USER_PHOTO_FOLDER), userId + "_" + photoSize.toString() + ".png");
        writeBitmap(bitmap, file);
        return file;
    }

    /**
     * Copies source over destination.
     */
    public void copyFile(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void writeBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            L.e(TAG, "Error save bitmap to " + file.getAbsolutePath() + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e(TAG, "Error close " + file.getAbsolutePath());
                }
            }
        }
    }
}
