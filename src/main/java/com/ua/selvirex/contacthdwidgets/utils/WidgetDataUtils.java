package com.ua.selvirex.contacthdwidgets.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.db.entity.Background;
import com.ua.selvirex.contacthdwidgets.db.entity.Button;
import com.ua.selvirex.contacthdwidgets.db.entity.Color;
import com.ua.selvirex.contacthdwidgets.db.entity.Mask;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.widgetdata.PreviewPhoto;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetColor;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns a Widget's stored ids (colours, backgrounds, masks, positions, visibilities, message type)
 * into the values views and RemoteViews take, and builds the widget bitmaps. A null or unknown id
 * falls back to the entry with key 0 of its map.
 */
public class WidgetDataUtils {

    private static final String TAG = WidgetDataUtils.class.getSimpleName();

    // Ids of EditorViewUtils.getVisibilityHashMap
    private static final int VISIBILITY_HIDE = 1;

    // Ids of EditorViewUtils.getPositionHashMap
    private static final int POSITION_CENTER = 1;
    private static final int POSITION_TOP = 2;

    // Ids of EditorViewUtils.getMessageTypeHashMap
    private static final int MESSAGE_TYPE_SMS = 1;
    private static final int MESSAGE_TYPE_FACEBOOK = 2;
    private static final int MESSAGE_TYPE_VKONTAKTE = 3;

    /**
     * The collage draws at most 8 photos inside its canvas.
     */
    private static final int MAX_FOLDER_PHOTOS = 8;

    private static BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();

    private static <T> T getById(HashMap<Integer, T> map, Integer id) {
        T result = id == null ? null : map.get(id);
        return result == null ? map.get(0) : result;
    }

    // Widget ids

    /**
     * Every widget id AppWidgetManager holds for the given provider classes, in class order.
     */
    public static ArrayList<Integer> getWidgetIds(Class<?>[] widgetClassArray) {
        App app = App.getInstance();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(app);
        ArrayList<Integer> result = new ArrayList<>();

        for (Class<?> widgetClass : widgetClassArray) {
            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(app, widgetClass));
            if (ids != null) {
                for (int id : ids) {
                    result.add(id);
                }
            }
        }

        return result;
    }

    // Colours: resolved ARGB values of WidgetColor's map

    private static int getColor(Context context, Integer colorId) {
        Color color = getById(WidgetColor.getColorHashMap(), colorId);
        return context.getResources().getColor(color.getResId());
    }

    public static int getNameColor(Context context, Widget widget) {
        return getColor(context, widget.getNameColorId());
    }

    public static int getMessageColor(Context context, Widget widget) {
        return getColor(context, widget.getMessageColorId());
    }

    public static int getDateColor(Context context, Widget widget) {
        return getColor(context, widget.getDateColorId());
    }

    public static int getPhoneNumberColor(Context context, Widget widget) {
        return getColor(context, widget.getPhoneNumberColorId());
    }

    // Backgrounds: drawable resource ids

    public static int getBackgroundResId(Context context, Widget widget) {
        Background background = getById(EditorViewUtils.getBackgroundHashMap(), widget.getBackgroundId());
        return background.getResId();
    }

    /**
     * The group background uses the same map as the single background.
     */
    public static int getBackgroundGroupResId(Context context, Widget widget) {
        Background background = getById(EditorViewUtils.getBackgroundHashMap(), widget.getBackgroundGroupId());
        return background.getResId();
    }

    /**
     * The name background comes from the colour-background map, whose ids differ from the
     * background map's.
     */
    public static int getNameBackgroundColorResId(Context context, Widget widget) {
        Background background = getById(EditorViewUtils.getBackgroundColorHashMap(), widget.getNameBackgroundColorId());
        return background.getResId();
    }

    // Visibility and position

    public static int getPhotoVisibilityState(Context context, Widget widget) {
        Integer id = widget.getPhotoVisibilityId();
        return id != null && id == VISIBILITY_HIDE ? View.GONE : View.VISIBLE;
    }

    /**
     * Visible only when the visibility id is not "hide" and there is a name to show.
     */
    public static int getNameVisibilityState(Context context, Widget widget, boolean hasName) {
        Integer id = widget.getNameVisibilityId();
        boolean hidden = id != null && id == VISIBILITY_HIDE;
        return !hidden && hasName ? View.VISIBLE : View.GONE;
    }

    /**
     * The gravity for the name layout: bottom (0), centre (1) or top (2), centred horizontally.
     */
    public static int getNamePositionState(Context context, Widget widget) {
        Integer id = widget.getNamePositionId();
        if (id != null && id == POSITION_CENTER) {
            return Gravity.CENTER;
        } else if (id != null && id == POSITION_TOP) {
            return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    // Message text

    /**
     * Type 0: the newest of the SMS, Facebook and Vkontakte texts (SMS on a tie); 1: SMS;
     * 2: Facebook; 3: Vkontakte.
     */
    public static String getMessageText(Context context, Widget widget, User user) {
        Integer typeId = widget.getMessageTypeId();
        int type = typeId == null ? 0 : typeId;

        switch (type) {
            case MESSAGE_TYPE_SMS:
                return user.getLastSmsText();
            case MESSAGE_TYPE_FACEBOOK:
                return user.getLastFacebookText();
            case MESSAGE_TYPE_VKONTAKTE:
                return user.getLastVkontakteText();
            default:
                String text = user.getLastSmsText();
                long date = user.getLastSmsTextDate();
                if (user.getLastFacebookTextDate() > date) {
                    text = user.getLastFacebookText();
                    date = user.getLastFacebookTextDate();
                }
                if (user.getLastVkontakteTextDate() > date) {
                    text = user.getLastVkontakteText();
                }
                return text;
        }
    }

    // Count badges of the button views (R.id.count)

    private static void setCountData(int count, RemoteViews buttonRViews) {
        if (count > 0) {
            buttonRViews.setTextViewText(R.id.count, String.valueOf(count));
            buttonRViews.setViewVisibility(R.id.count, View.VISIBLE);
        } else {
            buttonRViews.setViewVisibility(R.id.count, View.GONE);
        }
    }

    public static void setMissedCallData(User user, RemoteViews buttonRViews) {
        setCountData(user == null ? 0 : user.getMissedCallCount(), buttonRViews);
    }

    public static void setUnreadSmsCountData(User user, RemoteViews buttonRViews) {
        setCountData(user == null ? 0 : user.getUnreadSmsCount(), buttonRViews);
    }

    public static void setUnreadFbCountData(User user, RemoteViews buttonRViews) {
        setCountData(user == null ? 0 : user.getUnreadFacebookCount(), buttonRViews);
    }

    public static void setUnreadVkCountData(User user, RemoteViews buttonRViews) {
        setCountData(user == null ? 0 : user.getUnreadVkontakteCount(), buttonRViews);
    }

    // Bitmaps

    /**
     * The button's icon with its shape filled in the given colour; without a colour the icon as
     * it is.
     */
    public static Bitmap getButtonBitmap(Context context, Widget widget, User user, Button button, Color color) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), button.getImageResId());
        if (icon == null || color == null) {
            return icon;
        }
        return bitmapProcessingManager.getFillinColorBitmap(icon, context.getResources().getColor(color.getResId()));
    }

    /**
     * The stored uri of the user's photo of the named size (see User.PhotoSize), or null. With
     * useAnyIfMissing, a size with no stored photo falls back to the first stored one of middle,
     * small, big, origin and circle.
     */
    public static Uri getPhotoUriBySizeType(User user, String sizeType, boolean useAnyIfMissing) {
        String path = getPhotoPath(user, User.PhotoSize.getPhotoSizeByName(sizeType));

        if (TextUtils.isEmpty(path) && useAnyIfMissing) {
            User.PhotoSize[] order = {User.PhotoSize.middle, User.PhotoSize.small, User.PhotoSize.big,
                    User.PhotoSize.origin, User.PhotoSize.circle};
            for (User.PhotoSize photoSize : order) {
                path = getPhotoPath(user, photoSize);
                if (!TextUtils.isEmpty(path)) {
                    break;
                }
            }
        }

        return TextUtils.isEmpty(path) ? null : Uri.parse(path);
    }

    private static String getPhotoPath(User user, User.PhotoSize photoSize) {
        switch (photoSize) {
            case small:
                return user.getSmallPhotoUri();
            case big:
                return user.getBigPhotoUri();
            case circle:
                return user.getCirclePhotoUri();
            case origin:
                return user.getOriginPhotoUri();
            default:
                return user.getMiddlePhotoUri();
        }
    }

    /**
     * Decodes a stored photo: a content uri (a contact's photo) through the ContentResolver, a
     * file path as a file stream. Null when missing or undecodable.
     */
    private static Bitmap decodePhoto(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                    ? context.getContentResolver().openInputStream(uri)
                    : new FileInputStream(uri.getPath());
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            L.e(TAG, "Error decode photo " + uri + ": " + e);
            return null;
        }
    }

    private static BitmapProcessingManager.ImageType getImageType(String photoSize) {
        switch (User.PhotoSize.getPhotoSizeByName(photoSize)) {
            case small:
                return BitmapProcessingManager.ImageType.small;
            case big:
            case origin:
                return BitmapProcessingManager.ImageType.large;
            default:
                return BitmapProcessingManager.ImageType.middle;
        }
    }

    /**
     * The user's photo of the widget's photo size, masked with the Mask of the widget's maskId and
     * framed with the mask's frame when it has one. A user without a photo gets no_photo; in the
     * editor preview (isPreview) a missing user gets the preview image of the photo size.
     */
    public static Bitmap getUserPhotoBitmap(Context context, Widget widget, User user, boolean isPreview) {
        Bitmap source = null;

        if (user != null) {
            source = decodePhoto(context, getPhotoUriBySizeType(user, widget.getPhotoSize(), true));
        } else if (isPreview) {
            source = BitmapFactory.decodeResource(context.getResources(), PreviewPhoto.getResIdBySizeType(widget.getPhotoSize()));
        }

        if (source == null) {
            source = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_photo);
        }
        if (source == null) {
            return null;
        }

        int size = getImageType(widget.getPhotoSize()).getSizeInPx();
        Mask mask = getById(EditorViewUtils.getMaskHashMap(), widget.getMaskId());
        return getMaskedBitmap(context, source, mask, size);
    }

    private static Bitmap getMaskedBitmap(Context context, Bitmap source, Mask mask, int size) {
        Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), mask.getResId());
        if (maskBitmap == null) {
            return bitmapProcessingManager.getCroppedBitmap(source, size, size);
        }

        Bitmap result = bitmapProcessingManager.getBitmapByMask(source, maskBitmap, size, size);

        if (mask.getFrameResId() != 0) {
            Bitmap frame = BitmapFactory.decodeResource(context.getResources(), mask.getFrameResId());
            if (frame != null) {
                // getPhotoWithFrame draws the frame at its own size, so it is scaled to the photo.
                frame = Bitmap.createScaledBitmap(frame, result.getWidth(), result.getHeight(), true);
                result = bitmapProcessingManager.getPhotoWithFrame(result, frame);
            }
        }

        return result;
    }

    /**
     * The folder image stored on the widget (getFolderPhotoByteArray), or null when there is none.
     */
    public static Bitmap getFolderPhotoBitmap(Context context, Widget widget) {
        return BytesBitmap.getBitmap(widget.getFolderPhotoByteArray());
    }

    /**
     * The folder collage of the users' photos (at most 8); a user without a photo, or an empty
     * folder, shows no_photo. The collage is 4 x 4 tiles of the tile size: little tiles for the
     * editor preview (isPreview), small ones for the widget, which keeps it within what
     * RemoteViews carries.
     */
    public static Bitmap getPrepareFolderBitmap(Context context, Widget widget, ArrayList<User> users, boolean isPreview) {
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        Bitmap noPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_photo);

        if (users != null) {
            for (User user : users) {
                if (bitmapList.size() == MAX_FOLDER_PHOTOS) {
                    break;
                }
                Bitmap photo = user == null ? null : decodePhoto(context, getPhotoUriBySizeType(user, User.PhotoSize.middle.toString(), true));
                bitmapList.add(photo != null ? photo : noPhoto);
            }
        }

        if (bitmapList.isEmpty()) {
            bitmapList.add(noPhoto);
        }

        BitmapProcessingManager.ImageType tileType = isPreview
                ? BitmapProcessingManager.ImageType.little
                : BitmapProcessingManager.ImageType.small;
        return bitmapProcessingManager.getCollageBitmap(bitmapList, tileType, UIUtils.getPxFromDp(context, 2));
    }

    /**
     * The folder image mask of folderImageMaskId filled with the colour of folderImageColorId.
     */
    public static Bitmap getFolderMaskBitmap(Context context, Widget widget) {
        Mask mask = getById(EditorViewUtils.getFolderImageMaskHashMap(), widget.getFolderImageMaskId());
        Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), mask.getResId());
        return bitmapProcessingManager.getFillinColorBitmap(maskBitmap, getColor(context, widget.getFolderImageColorId()));
    }
}
