/*
 * Lets the user pick a device contact and copy chosen fields of it into a User. startContactBook
 * stores the activity, target user and listener, then opens the contact picker with request code
 * 201. The host activity must pass its results to onActivityResult, which shows a dialog and
 * starts ImportAsyncTask. The task loads the picked contact off the main thread and fills the
 * dialog list with one row per non-empty field. The OK button then merges the selected rows into
 * the stored user and hands it to the listener. All this state lives in the one shared instance,
 * so a new startContactBook call replaces the activity, user and listener of any pick still in
 * progress.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.ImportedContactDataAdapter;
import com.ua.selvirex.contacthdwidgets.db.entity.ImportedContactData;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class SelectContactManager {

    public interface OnContactSelectedListener {
        void onContactSelected(User importedUser);
    }

    private static SelectContactManager instance = null;
    /**
     * Creates the instance on first call, and every caller gets the same object, so the fields
     * below carry state from startContactBook through to the OK button of the import dialog.
     */
    public static SelectContactManager getInstance() {
        if (instance == null) instance = new SelectContactManager();
        return instance;
    }

    private Preferences preferences = Preferences.getInstance();
    private Dialog selectContactDialog;
    private View selectContactDialogView;
    private Activity activity;
    /**
     * Target of mergeUserData, replaced on each startContactBook; when the caller passes a User,
     * that same object is the one that gets changed and handed back to the listener.
     */
    private User user = new User();
    private OnContactSelectedListener contactSelectedListener;

    /**
     * A null user starts from an empty User, so the listener then receives only the imported
     * fields.
     */
    public void startContactBook(Activity activity, User user, OnContactSelectedListener listener) {
        this.activity = activity;
        this.contactSelectedListener = listener;
        if (user != null) this.user = user;
        else this.user = new User();

        // If no app can handle the picker intent, or starting it throws, the user only sees a
        // not-found toast and no result will arrive.
        Intent intent = IntentUtils.getOpenContactListIntent(activity);
        if (IntentUtils.isIntentAvailable(activity, intent)) {
            try {
                // 201 must match the check in onActivityResult; any other code would make the
                // result be ignored.
                activity.startActivityForResult(intent, 201);
            } catch (Exception e) {
                UIUtils.showSimpleToast(activity, R.string.toast_application_not_found);
            }
        } else {
            UIUtils.showSimpleToast(activity, R.string.toast_application_not_found);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes do nothing, so the dialog only opens for a
        // contact that was actually returned.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            showImportDataDialog(data);
        }
    }

    /**
     * Shows the dialog at once, with the progress bar shown and OK disabled by the task's
     * onPreExecute, then fills it when loading ends. Any failure while building the dialog is only
     * printed, and no task starts.
     */
    public void showImportDataDialog(Intent data) {
        try {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.imported_contact_data_dialog, null);

            dialogView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only dismisses; nothing is merged and the listener is not called.
                    selectContactDialog.dismiss();
                }
            });

            // Stored so ImportAsyncTask can reach the list, progress bar and OK button after the
            // background load.
            this.selectContactDialogView = dialogView;

            selectContactDialog = new Dialog(activity);
            selectContactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectContactDialog.getWindow().setGravity(Gravity.CENTER);
            selectContactDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            selectContactDialog.setContentView(selectContactDialogView);
            selectContactDialog.show();

            // The intent goes to the task, which calls buildTempUserObject off the main thread.
            new ImportAsyncTask().execute(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the picked URI to a lookup key and loads that contact's data into a new User. Runs
     * on the task's background thread; any exception, such as one from a null intent, is printed
     * and gives null, which the task reports with a toast.
     */
    public User buildTempUserObject(Intent data) {

        User tempUser = null;

        try {

            Uri contactUri = data.getData();
            String importAsyncTaskLookupKey = ContactUtils.getLookupKeyByContactUri(activity, contactUri);
            tempUser = ContactUtils.getAllContactDataByLookupKey(activity, importAsyncTaskLookupKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempUser;
    }

    /**
     * Turns each non-empty field of tempUser into one dialog row with an icon and a display text,
     * in a fixed order from name, photo and phone through to the social fields. The last
     * constructor argument is true only for the name, photo and phone rows. Example: a contact
     * with just a name and a phone number gives two rows, name with the no_photo icon and phone
     * with call_4. A null tempUser gives an empty list.
     */
    public ArrayList<ImportedContactData> buildImpotedContactDataList(User tempUser) {

        ArrayList<ImportedContactData> impotedDataArray = new ArrayList<>();

        if (tempUser == null) return impotedDataArray;

        // NAME

        if (!TextUtils.isEmpty(tempUser.getName())) {
            // The name row has no picture of its own, so it shows the placeholder drawable.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_photo);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.name, bitmap, tempUser.getName(), true));
        }

        // PHOTO

        if (tempUser.isHaveImage()) {
            // The photo row's icon is the contact's own picture, decoded from the imported bytes.
            Bitmap bitmap = BytesBitmap.getBitmap(tempUser.getImportedPhotoByteArray());
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.photo, bitmap, "", true));
        }

        // PHONE

        if (!TextUtils.isEmpty(tempUser.getPhoneNumber())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.call_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.phone, bitmap, tempUser.getPhoneNumber(), true));
        }

        // EMAIL

        if (!TextUtils.isEmpty(tempUser.getEmail())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mail_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.email, bitmap, tempUser.getEmail(), false));
        }

        // SKYPE

        if (!TextUtils.isEmpty(tempUser.getSkypeLogin())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.skype_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.skype, bitmap, tempUser.getSkypeLogin(), false));
        }

        // G+

        if (!TextUtils.isEmpty(tempUser.getGooglePlusId())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.google_plus_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.gp, bitmap, tempUser.getGooglePlusId(), false));
        }

        // WHATSAPP

        if (!TextUtils.isEmpty(tempUser.getWhatsAppLookupKey())) {
            // The three messenger rows after gp are added only when the contact has a lookup key
            // for that field, but they display its phone number, not the key.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.whatsapp_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.whatsapp, bitmap, tempUser.getWhatsAppPhoneNumber(), false));
        }

        // TELEGRAM

        if (!TextUtils.isEmpty(tempUser.getTelegramLookupKey())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.telegram_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.telegram, bitmap, tempUser.getTelegramPhoneNumber(), false));
        }

        // VIBER

        if (!TextUtils.isEmpty(tempUser.getViberLookupKey())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.viber_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.viber, bitmap, tempUser.getViberPhoneNumber(), false));
        }

        // LINKEDIN

        if (!TextUtils.isEmpty(tempUser.getLinkedinId())) {
            // These last two rows are gated on an id but display the stored name.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.linkedin_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.linkedin, bitmap, tempUser.getLinkedinName(), false));
        }

        // VK

        if (!TextUtils.isEmpty(tempUser.getVkontakteId())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.vk_4);
            impotedDataArray.add(new ImportedContactData(ImportedContactData.ImportedDataType.vk, bitmap, tempUser.getVkontakteName(), false));
        }

        return impotedDataArray;
    }

    /**
     * Copies into user only the fields whose rows are selected; fields of unselected rows, and
     * every field without a row, keep their old values. One row can bring several related fields,
     * for example phone also takes the lookup key and both button action ids.
     */
    public void mergeUserData(User user, User tempUser, ArrayList<ImportedContactData> importedDataList) {

        for (ImportedContactData importedContactData : importedDataList) {
            if (!importedContactData.isSelected()) continue;

            switch (importedContactData.getDataType()) {
                case name:
                    user.setName(tempUser.getName());
                    break;

                case photo:
                    user.setHaveImage(true);
                    user.setImportedPhotoByteArray(tempUser.getImportedPhotoByteArray());
                    break;

                case phone:
                    user.setLookupKey(tempUser.getLookupKey());
                    user.setPhoneNumber(tempUser.getPhoneNumber());
                    user.setCallButtonActionId(tempUser.getCallButtonActionId());
                    user.setSmsButtonActionId(tempUser.getSmsButtonActionId());
                    break;

                case email:
                    user.setEmail(tempUser.getEmail());
                    user.setEmailLookupKey(tempUser.getEmailLookupKey());

                    // Counts all addresses under the email lookup key: two or more set the email
                    // button action to 1, otherwise 0. For example three addresses give 1 and one
                    // gives 0. This contact read runs on the main thread, inside the OK click.
                    String [] emailArray = ContactUtils.getEmailArrayByLookupKey(activity, tempUser.getEmailLookupKey());
                    user.setEmailButtonActionId(emailArray.length > 1? 1: 0);
                    break;

                case skype:
                    user.setSkypeLogin(tempUser.getSkypeLogin());
                    break;

                case gp:
                    user.setGooglePlusId(tempUser.getGooglePlusId());
                    user.setGooglePlusName(tempUser.getGooglePlusName());
                    user.setGooglePlusNameCode(tempUser.getGooglePlusNameCode());
                    user.setGooglePlusImageUri(tempUser.getGooglePlusImageUri());
                    break;

                case whatsapp:
                    user.setWhatsAppLookupKey(tempUser.getWhatsAppLookupKey());
                    user.setWhatsAppPhoneNumber(tempUser.getWhatsAppPhoneNumber());
                    break;

                case telegram:
                    user.setTelegramId(tempUser.getTelegramId());
                    user.setTelegramLookupKey(tempUser.getTelegramLookupKey());
                    user.setTelegramPhoneNumber(tempUser.getTelegramPhoneNumber());
                    break;

                case viber:
                    user.setViberLookupKey(tempUser.getViberLookupKey());
                    user.setViberPhoneNumber(tempUser.getViberPhoneNumber());
                    break;

                case linkedin:
                    user.setLinkedinId(tempUser.getLinkedinId());
                    user.setLinkedinLookupKey(tempUser.getLinkedinLookupKey());
                    user.setLinkedinName(tempUser.getLinkedinName());
                    user.setLinkedinProfileUrl(tempUser.getLinkedinProfileUrl());
                    break;

                case vk:
                    user.setVkontakteName(tempUser.getVkontakteName());
                    user.setVkontakteId(tempUser.getVkontakteId());
                    break;
            }
        }
    }

    /**
     * Loads the picked contact in the background and then wires up the dialog: list adapter, item
     * clicks and the OK button. It reads and writes the outer instance's fields, so it must run
     * after showImportDataDialog has set the dialog and its view.
     */
    private class ImportAsyncTask extends AsyncTask<Intent, Integer, User> {

        @Override
        protected void onPreExecute() {
            if (selectContactDialogView != null) {
                selectContactDialogView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                // OK stays disabled until tempUser exists, so mergeUserData cannot run before a
                // contact has loaded.
                selectContactDialogView.findViewById(R.id.okButton).setEnabled(false);
            }
        }

        @Override
        protected User doInBackground(Intent... data) {
            return buildTempUserObject(data[0]);
        }

        @Override
        protected void onPostExecute(final User tempUser) {
            // When loading fails, the progress bar stays visible and OK stays disabled, so after
            // the toast the user can only cancel.
            if (selectContactDialogView != null && tempUser != null) {
                selectContactDialogView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                selectContactDialogView.findViewById(R.id.okButton).setEnabled(true);

                ListView listView = (ListView) selectContactDialogView.findViewById(R.id.list);

                // The list and adapter belong to this one load, so a later pick builds fresh ones
                // and rows are not mixed.
                final ArrayList<ImportedContactData> contactDataList = buildImpotedContactDataList(tempUser);

                final ImportedContactDataAdapter adapter = new ImportedContactDataAdapter(activity);
                adapter.setData(contactDataList);

                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Example: in the free build a row whose free flag is false opens the
                        // paid-version dialog instead of toggling; in a paid build no row toggles
                        // until the licence flag is set.
                        ImportedContactData importedData = adapter.getItem(position);

                        // Free version: only free items; paid version: only when licensed
                        if ((importedData.isFree() || Config.VERSION_TYPE != Config.VersionType.FREE) && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                            adapter.selectData(importedData.getDataType());
                        } else new AccessInPaidVersionDialog(activity);
                    }
                });

                selectContactDialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The merge runs before dismiss and before the listener, so the listener
                        // gets the user with the selected fields already copied.
                        mergeUserData(user, tempUser, adapter.getData());
                        selectContactDialog.dismiss();
                        if (contactSelectedListener != null) contactSelectedListener.onContactSelected(user);
                    }
                });
            } else {
                UIUtils.showSimpleToast(activity, activity.getString(R.string.error_not_data_for_response));
            }
        }
    }
}
