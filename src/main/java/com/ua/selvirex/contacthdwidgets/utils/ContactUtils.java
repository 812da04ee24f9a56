/*
 * Reads contact details from the Android contacts provider, mostly keyed by a contact's lookup
 * key, and builds User and ContactGroup objects from them. The single-value readers query one or a
 * few columns and put "LIMIT 1" inside the sort order. They return an empty string, empty array or
 * null when nothing matches, and many of them also catch exceptions and return that default.
 * getAllContactDataByLookupKey calls most of the readers in turn, so building one User runs many
 * separate provider queries. getContactsGroups and getContactsByGroupId list groups and the
 * contacts of a group, of the starred set or of the whole book. The only shared state is the SDK
 * level, read once when the class loads.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.db.entity.ContactGroup;
import com.ua.selvirex.contacthdwidgets.db.entity.User;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactUtils {

    /**
     * Log tag, used by getLookupKeyByPhoneNumber.
     */
    private static final String TAG = ContactUtils.class.getSimpleName();

    /**
     * Read once at class load and compared with HONEYCOMB (API 11), the level from which the
     * PHOTO_URI and PHOTO_THUMBNAIL_URI columns are queried.
     */
    private static final int CURRENT_SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * Resolves a lookup key to a contact content URI. lookupContact returns null when no contact
     * matches, and several callers below check for that null before querying.
     */
    public static Uri getContactUriByLookupKey(Context context, String lookupKey) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        uri = ContactsContract.Contacts.lookupContact(context.getContentResolver(), uri);
        return uri;
    }

    /**
     * Reads LOOKUP_KEY from a contact URI. Returns "" when the URI is null, when no row comes
     * back, or when the query throws.
     */
    public static String getLookupKeyByContactUri(Context context, Uri contactUri) {
        String lookupKey = "";
        if (contactUri != null) {
            String[] projection = new String[]{ContactsContract.Contacts.LOOKUP_KEY};
            // The sort string goes into the ORDER BY the provider builds, so the trailing LIMIT 1
            // caps the result at one row. The same pattern recurs in the other single-value
            // readers below.
            String sortOrder = ContactsContract.Contacts._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        lookupKey = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lookupKey;
    }

    /**
     * Matches a raw phone number through the PhoneLookup filter URI and returns the lookup key of
     * the lowest-_ID match, or "" when the number is empty, unmatched or the query fails.
     */
    public static String getLookupKeyByPhoneNumber(Context context, String phoneNumber) {
        String lookupKey = "";
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Uri.encode keeps characters such as '+' or '#' from breaking the number out of its
            // single path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            // Only column 0, the lookup key, is read. _ID is listed for the sort.
            String[] projection = new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY, ContactsContract.PhoneLookup._ID};
            String sortOrder = ContactsContract.PhoneLookup._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        lookupKey = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        L.i(TAG, "lookupKey: " + lookupKey);
        return lookupKey;
    }

    /**
     * Returns the numeric contact id as a string, or "" when the key is empty or does not resolve.
     * getPhoneArrayByLookupKey and getUriByLookupKeyAndMimeType use this id for tables that are
     * filtered by CONTACT_ID.
     */
    public static String getContactIdByLookupKey(Context context, String lookupKey) {
        String contactId = "";
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = getContactUriByLookupKey(context, lookupKey);
            String[] projection = new String[]{ContactsContract.Contacts._ID};
            String sortOrder = ContactsContract.Contacts._ID + " ASC LIMIT 1";
            if (uri != null) {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    }
                    cursor.close();
                }
            }
        }
        return contactId;
    }

    /**
     * Returns the contact's display name, or "" when the key is empty, no row is found or the
     * query throws.
     */
    public static String getContactNameByLookupKey(Context context, String lookupKey) {
        String name = "";
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = getContactUriByLookupKey(context, lookupKey);
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
            String sortOrder = ContactsContract.Contacts._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getPhotoUriByLookupKey(Context context, String lookupKey) {
        String imageUri = "";
        if (CURRENT_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
            if (!TextUtils.isEmpty(lookupKey)) {
                Uri uri = getContactUriByLookupKey(context, lookupKey);
                String[] projection = new String[]{ContactsContract.Contacts.PHOTO_URI};
                String sortOrder = ContactsContract.Contacts._ID + " ASC LIMIT 1";
                if (uri != null) {
                    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // The column is null for a contact with no photo, so the result can be
                            // null as well as "". TextUtils.isEmpty in getPhotoBitmapByLookupKey
                            // treats both the same way.
                            imageUri = cursor.getString(0);
                        }
                        cursor.close();
                    }
                }
            }
        }
        return imageUri;
    }

    /**
     * Same flow as getPhotoUriByLookupKey, but reads the thumbnail-sized photo URI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getThumbnailPhotoUriByLookupKey(Context context, String lookupKey) {
        String thumbnailImageUri = "";
        if (CURRENT_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
            if (!TextUtils.isEmpty(lookupKey)) {
                Uri uri = getContactUriByLookupKey(context, lookupKey);
                String[] projection = new String[]{ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
                String sortOrder = ContactsContract.Contacts._ID + " ASC LIMIT 1";
                if (uri != null) {
                    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            thumbnailImageUri = cursor.getString(0);
                        }
                        cursor.close();
                    }
                }
            }
        }
        return thumbnailImageUri;
    }

    /**
     * Loads the full-size contact photo through MediaStore. Returns null when there is no photo
     * URI or when opening or decoding the image throws. getAllContactDataByLookupKey scales the
     * bitmap afterwards.
     */
    public static Bitmap getPhotoBitmapByLookupKey(Context context, String lookupKey) {
        String imageUri = getPhotoUriByLookupKey(context, lookupKey);
        Bitmap photoBitmap = null;
        try {
            if (!TextUtils.isEmpty(imageUri)) {
                photoBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imageUri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoBitmap;
    }

    /**
     * Collects the contact's phone numbers in _ID order, without spaces and with overlapping
     * numbers removed. Returns an empty array when the key is empty, no number is found or the
     * query fails.
     */
    public static String[] getPhoneArrayByLookupKey(Context context, String lookupKey) {
        String[] phoneArray = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            String contactId = ContactUtils.getContactIdByLookupKey(context, lookupKey);
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            // Phone rows carry CONTACT_ID, not the lookup key, so the key is first turned into an
            // id by getContactIdByLookupKey.
            String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
            String[] selectionArgs = new String[]{contactId};
            try {
                String sortOrder = ContactsContract.CommonDataKinds.Phone._ID + " ASC";
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    ArrayList<String> addedNumbers = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // Only spaces are removed. Dashes, parentheses and a leading '+' stay,
                            // so "050-123" and "050123" both survive as separate numbers.
                            phoneNumber = phoneNumber.replace(" ", "").trim();
                            // A number is kept only if no kept number contains it and it contains
                            // no kept number. For example, with "+380501234567" kept, "0501234567"
                            // is skipped because it is a substring. The loop breaks on the first
                            // overlap, so contain is true after the loop exactly when some overlap
                            // was found.
                            if (addedNumbers.size() > 0) {
                                // skip numbers that contain or are contained in an already added one
                                boolean contain = false;
                                for (String number : addedNumbers) {
                                    if (number.contains(phoneNumber) || phoneNumber.contains(number)) {
                                        contain = true;
                                    } else {
                                        contain = false;
                                    }
                                    if (contain)
                                        break;
                                }
                                if (!contain)
                                    addedNumbers.add(phoneNumber);
                            } else {
                                addedNumbers.add(phoneNumber);
                            }
                        }
                    }
                    // Order follows _ID ascending. The first kept number becomes the primary phone
                    // in getAllContactDataByLookupKey.
                    phoneArray = addedNumbers.toArray(new String[addedNumbers.size()]);
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phoneArray;
    }

    /**
     * Email rows carry LOOKUP_KEY themselves, so no id resolution is needed. DATA is the address
     * column.
     */
    public static String[] getEmailArrayByLookupKey(Context context, String lookupKey) {
        String[] values = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.DATA};
            String selection = ContactsContract.CommonDataKinds.Email.LOOKUP_KEY + "=?";
            String[] selectionArgs = new String[]{lookupKey};
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    int i = 0;
                    // The array is sized to the row count and filled one slot per row, with no
                    // deduplication. Zero rows give an empty array.
                    values = new String[cursor.getCount()];
                    while (cursor.moveToNext()) {
                        String emailAddress = cursor.getString(0);
                        values[i] = emailAddress;
                        i++;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Reads the first instant-messaging row whose protocol is Skype. PROTOCOL_SKYPE is an int, so
     * it is passed as its string form for the "=?" placeholder.
     */
    public static String getSkypeLoginByLookupKey(Context context, String lookupKey) {
        String skypeLogin = "";
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.DATA};
            String selection = ContactsContract.CommonDataKinds.Im.LOOKUP_KEY + "=? and " + ContactsContract.CommonDataKinds.Im.PROTOCOL + "=?";
            String[] selectionArgs = new String[]{lookupKey, String.valueOf(ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE)};
            // Every matched row has the same PROTOCOL value, so this sort does not choose among
            // them. LIMIT 1 alone caps the result.
            String sortOrder = ContactsContract.CommonDataKinds.Im.PROTOCOL + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column 1 is DATA, which holds the login.
                        skypeLogin = cursor.getString(1);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return skypeLogin;
    }

    /**
     * Reads rows with the WhatsApp profile MIME type from the generic Data table. The
     * StructuredName constants here only name the shared DATA1 and DATA3 columns. One entry is
     * stored per row, taken from DATA3.
     */
    public static String[] getWhatsAppPhoneNumberArrayByLookupKey(Context context, String lookupKey) {
        String[] phoneData = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName.DATA1, ContactsContract.CommonDataKinds.StructuredName.DATA3};
            String selection = ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY + "=? and " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{lookupKey, "vnd.android.cursor.item/vnd.com.whatsapp.profile"};
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    int i = 0;
                    phoneData = new String[cursor.getCount()];
                    while (cursor.moveToNext()) {
                        String phoneNumber = cursor.getString(1); // data3
                        phoneData[i] = phoneNumber;
                        i++;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phoneData;
    }

    /**
     * Returns [UIUtils.getNumbersOnly of DATA1, display name] from the first identity-MIME row, or
     * an empty array when there is none. getAllContactDataByLookupKey stores index 0 as the Google
     * Plus id and index 1 as the name.
     */
    public static String[] getGooglePlusDataByLookupKey(Context context, String lookupKey) {
        String[] googlePlusDetails = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName.DATA1, ContactsContract.Data.DISPLAY_NAME};
            String selection = ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY + "=? and " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{lookupKey, "vnd.android.cursor.item/identity"};
            String sortOrder = ContactsContract.CommonDataKinds.StructuredName._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        googlePlusDetails = new String[2];
                        String userId = cursor.getString(0);
                        String displayName = cursor.getString(1);
                        googlePlusDetails[0] = UIUtils.getNumbersOnly(userId);
                        googlePlusDetails[1] = displayName;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return googlePlusDetails;
    }

    /**
     * Returns [UIUtils.getNumbersOnly of _ID, display name, DATA4, DATA3] from the first Telegram
     * profile row, or an empty array. getAllContactDataByLookupKey uses only index 2 as the id and
     * index 3 as the phone number.
     */
    public static String[] getTelegramDataByLookupKey(Context context, String lookupKey) {
        String[] telegramDetails = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName._ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.DATA4, ContactsContract.CommonDataKinds.StructuredName.DATA3};
            String selection = ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY + "=? and " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{lookupKey, "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile"};
            String sortOrder = ContactsContract.CommonDataKinds.StructuredName._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        telegramDetails = new String[4];
                        String id, displayName, userId, phoneNumber;
                        id = cursor.getString(0);
                        displayName = cursor.getString(1);
                        userId = cursor.getString(2);
                        phoneNumber = cursor.getString(3);

                        telegramDetails[0] = UIUtils.getNumbersOnly(id);
                        telegramDetails[1] = displayName;
                        telegramDetails[2] = userId;
                        telegramDetails[3] = phoneNumber;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return telegramDetails;
    }

    /**
     * Returns [display name, DATA1] from the first Viber row, or an empty array. Index 1 is stored
     * as the Viber phone number.
     */
    public static String[] getViberDataByLookupKey(Context context, String lookupKey) {
        String[] data = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.DATA1};
            String selection = ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY + "=? and " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{lookupKey, "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message"};
            String sortOrder = ContactsContract.CommonDataKinds.StructuredName._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        data = new String[2];
                        String displayName = cursor.getString(0);
                        String phoneNumber = cursor.getString(1);

                        data[0] = displayName;
                        data[1] = phoneNumber;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Returns [display name, DATA1] from the first LinkedIn profile row, or an empty array. Index
     * 1 is stored as the LinkedIn id.
     */
    public static String[] getLinkedInDataByLookupKey(Context context, String lookupKey) {
        String[] data = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.DATA1};
            String selection = ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY + "=? and " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{lookupKey, "vnd.android.cursor.item/vnd.com.linkedin.android.profile"};
            String sortOrder = ContactsContract.CommonDataKinds.StructuredName._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        data = new String[2];
                        String displayName = cursor.getString(0);
                        String userId = cursor.getString(1);

                        data[0] = displayName;
                        data[1] = userId;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Returns [display name, DATA1] from the first row of the given VK MIME type, or an empty
     * array. Index 1 is stored as the VK id.
     */
    public static String[] getVkontakteDataByLookupKey(Context context, String lookupKey) {
        String[] data = new String[0];
        if (!TextUtils.isEmpty(lookupKey)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.DATA1};
            String selection = ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY + "=? and " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{lookupKey, "vnd.android.cursor.item/vnd.com.vkontakte.android.sendmsg"};
            String sortOrder = ContactsContract.CommonDataKinds.StructuredName._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        data = new String[2];
                        String displayName = cursor.getString(0);
                        String userId = cursor.getString(1);

                        data[0] = displayName;
                        data[1] = userId;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Resolves the key to a contact id, then looks up that contact's first Data row of the given
     * MIME type.
     */
    public static Uri getUriByLookupKeyAndMimeType(Context context, String lookupKey, String mimeTypeItem) {
        String contactId = getContactIdByLookupKey(context, lookupKey);
        return getUriByContactIdAndMimeType(context, contactId, mimeTypeItem);
    }

    /**
     * Returns the URI of the lowest-_ID Data row of the given MIME type for this contact. Returns
     * null when the id is empty, no row matches or the query throws.
     */
    public static Uri getUriByContactIdAndMimeType(Context context, String contactId, String mimeTypeItem) {
        Uri dataUri = null;
        if (!TextUtils.isEmpty(contactId)) {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName._ID};
            String selection = ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=? and " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{contactId, mimeTypeItem};
            String sortOrder = ContactsContract.CommonDataKinds.StructuredName._ID + " ASC LIMIT 1";
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Builds the row URI by joining the Data content URI and the row _ID with
                        // "/".
                        dataUri = Uri.parse(ContactsContract.Data.CONTENT_URI + "/" + cursor.getString(0));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataUri;
    }

    /**
     * Builds a User from many separate queries. The name and Skype login are always set, even when
     * empty. The photo, phones, emails and each messenger block are set only when their reader
     * finds data, so the User's defaults stand for anything not found.
     */
    public static User getAllContactDataByLookupKey(Context context, String lookupKey) {
        User user = new User();

        user.setName(getContactNameByLookupKey(context, lookupKey));

        Bitmap photoBitmap = getPhotoBitmapByLookupKey(context, lookupKey);
        if (photoBitmap != null) {
            // The photo is scaled with the large image type before its bytes are stored, and
            // setHaveImage marks that bytes exist.
            Bitmap resultBitmap = BitmapProcessingManager.getInstance().getScaledBitmapByByteSize(photoBitmap, BitmapProcessingManager.ImageType.large);
            user.setImportedPhotoByteArray(BytesBitmap.getBytes(resultBitmap));
            user.setHaveImage(true);
        }

        String[] phoneArray = getPhoneArrayByLookupKey(context, lookupKey);
        if (phoneArray.length > 0) {
            // The lookup key is stored only when the contact has at least one phone number. A
            // contact with emails but no phone gets only setEmailLookupKey.
            user.setLookupKey(lookupKey);
            user.setPhoneNumber(phoneArray[0]);
            // The call and SMS action ids change only when two or more distinct numbers survive
            // deduplication.
            if (phoneArray.length > 1) {
                user.setCallButtonActionId(3);
                user.setSmsButtonActionId(2);
            }
        }

        String[] emailArray = getEmailArrayByLookupKey(context, lookupKey);
        if (emailArray.length > 0) {
            user.setEmail(emailArray[0]);
            user.setEmailLookupKey(lookupKey);
            // 1 when there are several addresses, else 0.
            user.setEmailButtonActionId(emailArray.length > 1 ? 1 : 0);
        }

        String skypeLogin = getSkypeLoginByLookupKey(context, lookupKey);
        user.setSkypeLogin(skypeLogin);

        String[] googlePlusDataArray = getGooglePlusDataByLookupKey(context, lookupKey);
        if (googlePlusDataArray.length > 0) {
            user.setGooglePlusId(googlePlusDataArray[0]);
            user.setGooglePlusName(googlePlusDataArray[1]);
            // The same display name is stored as both the name and the name code. The image URI is
            // reset to "".
            user.setGooglePlusNameCode(googlePlusDataArray[1]);
            user.setGooglePlusImageUri("");
        }

        String[] whatsAppNubmerArray = getWhatsAppPhoneNumberArrayByLookupKey(context, lookupKey);
        if (whatsAppNubmerArray.length > 0) {
            user.setWhatsAppLookupKey(lookupKey);
            user.setWhatsAppPhoneNumber(whatsAppNubmerArray[0]);
        }

        String[] telegramDataArray = getTelegramDataByLookupKey(context, lookupKey);
        if (telegramDataArray.length > 0) {
            // Index 2 is DATA4 and index 3 is DATA3 of the Telegram row.
            user.setTelegramId(telegramDataArray[2]);
            user.setTelegramLookupKey(lookupKey);
            user.setTelegramPhoneNumber(telegramDataArray[3]);
        }

        String[] viberDataArray = getViberDataByLookupKey(context, lookupKey);
        if (viberDataArray.length > 0) {
            user.setViberLookupKey(lookupKey);
            user.setViberPhoneNumber(viberDataArray[1]);
        }

        String[] linkedinDataArray = getLinkedInDataByLookupKey(context, lookupKey);
        if (linkedinDataArray.length > 0) {
            user.setLinkedinName(linkedinDataArray[0]);
            user.setLinkedinId(linkedinDataArray[1]);
            user.setLinkedinLookupKey(lookupKey);
            // The profile URL is formed by appending the LinkedIn id (DATA1) to a fixed profile
            // address.
            user.setLinkedinProfileUrl("https://www.linkedin.com/profile/view?id=" + linkedinDataArray[1]);
            user.setLinkedinButtonActionId(0);
        }

        String[] vkontakteDataArray = getVkontakteDataByLookupKey(context, lookupKey);
        if (vkontakteDataArray.length > 0) {
            user.setVkontakteName(vkontakteDataArray[0]);
            user.setVkontakteId(vkontakteDataArray[1]);
            user.setVkontakteButtonActionId(0);
        }

        return user;
    }

    /**
     * Lists contact groups that are not flagged deleted, sorted by title in locale collation, and
     * drops any group whose title is null.
     */
    public static ArrayList<ContactGroup> getContactsGroups(Context context) {
        ArrayList<ContactGroup> groups = new ArrayList<>();

        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.ACCOUNT_TYPE, ContactsContract.Groups.TITLE};
        // DELETED is compared with the string '1', so rows with any other value, including 0,
        // pass.
        String selection = ContactsContract.Groups.DELETED + " != '1'";
        String selectionArgs[] = null;
        String groupOrder = ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC";

        Cursor cursor = null;
        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri,
                projection,
                selection,
                selectionArgs,
                groupOrder);
        try {
            // The loader is used synchronously. loadInBackground runs the query on the calling
            // thread and blocks until it returns, and the finally block stops the loader and
            // closes the cursor even if reading rows throws.
            cursorLoader.startLoading();
            cursor = cursorLoader.loadInBackground();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long groupId = cursor.getLong(0);
                    String groupAccountType = cursor.getString(1);
                    String title = cursor.getString(2);
                    if (title != null)
                        groups.add(new ContactGroup(groupId, groupAccountType, title));
                }
            }
        } finally {
            cursorLoader.stopLoading();
            if (cursor != null)
                cursor.close();
        }
        return groups;
    }

    /**
     * Returns one User per contact (lookup key) among the Data rows matched, each carrying only the
     * lookup key, the name and, from API 11, the thumbnail URI.
     */
    public static ArrayList<User> getContactsByGroupId(Context context, long groupId) {
        ArrayList<User> contacts = new ArrayList<>();

        // get lookup key, name and thumbnail
        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Before API 11 the thumbnail column is left out of the projection, and the read further
        // down is guarded by the same SDK check.
        String[] projection = new String[]{ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME};
        if (CURRENT_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
            projection = new String[]{ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_THUMBNAIL_URI};
        }
        // With groupId -1 both stay null, so every Data row of every contact is scanned and then
        // reduced to one User per lookup key.
        String selection = null;
        String[] selectionArgs = null;
        // -1 means all contacts, -2 means starred contacts
        if (groupId != -1L) {
            if (groupId == -2L) {
                selection = ContactsContract.Data.STARRED + " = 1";
            } else {
                // groupId is a long, so concatenating it into the selection cannot bring quotes or
                // other SQL into it. GROUP_ROW_ID is the generic DATA1 column, so only group
                // membership rows are taken.
                selection = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = " + groupId
                        + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
                selectionArgs = new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
            }
        }
        try {
            // Sorting by name in locale collation sets the output order. Deduplication keeps the
            // first row met for each lookup key.
            String sortOrder = ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC ";
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // For example, a contact with a name row, two phone rows and a group row yields
                // four rows but only one User, because add returns false for the repeats.
                HashSet<String> lookupKeys = new HashSet<>();
                while (cursor.moveToNext()) {
                    User user = new User();
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
                    // a contact has a Data row for each name, number, group membership and so on
                    if (!lookupKeys.add(lookupKey)) continue;
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    if (CURRENT_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
                        String importedPhotoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI));
                        user.setImportedPhotoUri(importedPhotoUri);
                    }

                    user.setLookupKey(lookupKey);
                    user.setName(name);

                    contacts.add(user);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contacts;
    }
}
