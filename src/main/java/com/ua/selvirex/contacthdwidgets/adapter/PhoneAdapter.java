/*
 * Shows a contact's phone numbers as list rows and turns taps on them into call, SMS or messenger
 * intents. The PhoneListActivity.Type given at construction picks which parts of each row are
 * shown and which listeners are attached, so one adapter serves every mode of the list screen.
 * Every tap goes through the private startActivity helper. It launches the intent only when
 * something can handle it and then closes the hosting activity. Row views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.activity.PhoneListActivity;
import com.ua.selvirex.contacthdwidgets.db.entity.CallSmsPhone;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class PhoneAdapter extends BaseAdapter implements ListAdapter {

    private Activity activity;
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    private ArrayList<CallSmsPhone> phoneNumbersList;
    /**
     * Fixed for the adapter's lifetime, so every row is bound through the same branch of the
     * switch in getView.
     */
    private PhoneListActivity.Type type;
    /**
     * One contact key shared by all rows; each intent built here pairs it with the row's number or
     * uses it to find the contact's data row.
     */
    private String lookupKey;
    private LayoutInflater inflater;

    public PhoneAdapter(Activity context, PhoneListActivity.Type type, String lookupKey,
                        ArrayList<CallSmsPhone> dataList) {
        activity = context;
        this.type = type;
        this.lookupKey = lookupKey;
        this.phoneNumbersList = dataList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return phoneNumbersList.size();
    }

    @Override
    public CallSmsPhone getItem(int position) {
        return phoneNumbersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and caches child views only for a new row; a recycled row reuses the ViewHolder
     * from its tag, so only the binding below runs for it.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_phone, parent, false);
            holder.buttonLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
            holder.phone = (TextView) view.findViewById(R.id.phone);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.callFreeButton = (Button) view.findViewById(R.id.callFreeButton);
            holder.callPaidButton = (Button) view.findViewById(R.id.callPaidButton);
            holder.showChatButton = (Button) view.findViewById(R.id.showChatButton);
            holder.smsButtonLayout = (LinearLayout) view.findViewById(R.id.smsButtonLayout);
            holder.smsButton = (ImageView) view.findViewById(R.id.smsButton);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so the anonymous listeners capture this row's entry. Listeners are set again on
        // every bind, so a recycled row dials its current number and not the one it showed before.
        final CallSmsPhone phone = phoneNumbersList.get(position);
        holder.phone.setText(phone.getPhone());

        int count = phone.getCount();

        switch (type) {
            case CALL:
            case SMS:
                // Visibility is set in both branches because a recycled row may still show the
                // badge from an earlier entry; a count of 0 or below hides it.
                if (count > 0) {
                    holder.count.setText(String.valueOf(count));
                    holder.count.setVisibility(View.VISIBLE);
                } else {
                    holder.count.setVisibility(View.GONE);
                }
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case CALL_SMS:
                holder.smsButtonLayout.setVisibility(View.VISIBLE);

                // The icon is decoded and tinted again on each bind of a CALL_SMS row rather than
                // cached.
                Bitmap smsSource = BitmapFactory.decodeResource(activity.getResources(), R.drawable.button_editor_sms_icon);
                Bitmap smsResult = bitmapProcessingManager.getFillinColorBitmap(smsSource, activity.getResources().getColor(R.color.black_transparence));
                holder.smsButton.setImageBitmap(smsResult);

                // The whole SMS area takes the tap, not only the icon; tapping the number text
                // itself starts a call instead.
                holder.smsButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(IntentUtils.getDualSmsIntent(activity, lookupKey, phone.getPhone()));
                    }
                });
                holder.phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(IntentUtils.getDualCallIntent(activity, lookupKey, phone.getPhone()));
                    }
                });
                break;
            case WHATS_APP:
                holder.count.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            // Count is hidden and the three-button bar shown; each button resolves the contact's
            // data row when tapped, by lookup key and mime type, so nothing is queried while
            // binding.
            case VIBER:
                holder.count.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);

                holder.callFreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mimeType = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call";
                        Uri dataUri = ContactUtils.getUriByLookupKeyAndMimeType(activity, lookupKey, mimeType);
                        startActivity(IntentUtils.getViberFreeCallIntent(activity, dataUri));
                    }
                });

                // Same call mime type as the free-call button; only the intent builder differs.
                holder.callPaidButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mimeType = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call";
                        Uri dataUri = ContactUtils.getUriByLookupKeyAndMimeType(activity, lookupKey, mimeType);
                        startActivity(IntentUtils.getViberPaidCallIntent(activity, dataUri));
                    }
                });

                // Uses the message mime type, so a different data row of the same contact is
                // resolved.
                holder.showChatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mimeType = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message";
                        Uri dataUri = ContactUtils.getUriByLookupKeyAndMimeType(activity, lookupKey, mimeType);
                        startActivity(IntentUtils.getViberMessageIntent(activity, dataUri));
                    }
                });
                break;
            // Covers any other type: shows the count badge the same way as CALL and SMS, but
            // leaves buttonLayout visibility as it already is.
            default:
                if (count > 0) {
                    holder.count.setText(String.valueOf(count));
                    holder.count.setVisibility(View.VISIBLE);
                } else {
                    holder.count.setVisibility(View.GONE);
                }
                break;
        }

        return view;
    }

    /**
     * Checks first that some app can handle the intent, so an uninstalled target gives a toast
     * instead of a failed launch. After a successful launch the hosting activity is finished, so
     * going back does not return to this list.
     */
    private void startActivity(Intent intent) {
        if (IntentUtils.isIntentAvailable(activity, intent)) {
            this.activity.startActivity(intent);
            activity.finish();
        } else {
            UIUtils.showSimpleToast(activity, activity.getString(R.string.toast_application_not_found));
        }
    }

    /**
     * Holds the looked-up child views of one row so rebinding a recycled row needs no findViewById
     * calls.
     */
    public static class ViewHolder {
        TextView phone;
        TextView count;
        LinearLayout buttonLayout;
        Button showChatButton;
        Button callFreeButton;
        Button callPaidButton;
        LinearLayout smsButtonLayout;
        ImageView smsButton;
    }

}
