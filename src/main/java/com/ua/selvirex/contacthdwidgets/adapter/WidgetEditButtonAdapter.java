/*
 * Lists a widget's buttons, one spinner row each, where the spinner's selected index is the
 * button's id. Picking an entry writes that index back into the Button object and asks the
 * listener to refresh the preview. getResultIdsString then reads the edited ids back out as one
 * comma-joined string.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ua.selvirex.contacthdwidgets.db.entity.Button;
import com.ua.selvirex.contacthdwidgets.interfaces.OnPreviewRefreshListener;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.List;

public class WidgetEditButtonAdapter extends ArrayAdapter<Button> {
    private Activity activity;
    private LayoutInflater inflater;

    private OnPreviewRefreshListener previewRefreshListener;
    /**
     * Same list handed to the ArrayAdapter superclass; spinner picks change its Button objects in
     * place.
     */
    private List<Button> buttonList;

    public WidgetEditButtonAdapter(Activity activity, List<Button> list, OnPreviewRefreshListener previewRefreshListener) {
        super(activity, R.layout.list_item_edit_button, list);
        this.activity = activity;
        this.buttonList = list;
        this.previewRefreshListener = previewRefreshListener;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return buttonList.size();
    }

    @Override
    public Button getItem(int position) {
        return buttonList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // Comma-separated ids of all buttons in list order
    public String getResultIdsString() {
        String buttonIds = "";
        for (Button button : buttonList) {
            int buttonId = button.getId();
            // An int always prints as a non-empty string, so only the first pass takes the
            // no-comma branch: ids 3, 0, 5 give "3,0,5", and an empty list gives "".
            if (TextUtils.isEmpty(buttonIds)) buttonIds = String.valueOf(buttonId);
            else buttonIds += "," + String.valueOf(buttonId);
        }
        return buttonIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_edit_button, container, false);
            convertView.setTag(holder = new ViewHolder());
            holder.spinner = (Spinner) convertView.findViewById(R.id.spinner);
            // Each new row gets its own spinner adapter; recycled rows keep the one made here.
            EditButtonsSpinnerAdapter adapter = new EditButtonsSpinnerAdapter(activity);
            holder.spinner.setAdapter(adapter);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Button button = buttonList.get(position);
        // Spinner index and button id are used interchangeably, so every button id must be a valid
        // position in the spinner's adapter.
        holder.spinner.setSelection(button.getId());
        holder.spinner.setTag(position);

        // Replaced on every bind so that a recycled spinner updates the button now at this row,
        // not the one the row showed before.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                button.setId(i);
                previewRefreshListener.onPreviewRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return convertView;
    }

    static class ViewHolder {
        Spinner spinner;
    }
}
