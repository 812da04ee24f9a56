package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.ImportedContactData;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

/**
 * Rows of the "import from contact" dialog: one per piece of contact data, with its icon, its
 * text and a tick showing whether it will be imported. selectData toggles a row's tick.
 */
public class ImportedContactDataAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ImportedContactData> dataList = new ArrayList<>();

    public ImportedContactDataAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<ImportedContactData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * The list as given to setData, with the rows' current selection.
     */
    public ArrayList<ImportedContactData> getData() {
        return dataList;
    }

    /**
     * Toggles the selection of the row of this type.
     */
    public void selectData(ImportedContactData.ImportedDataType dataType) {
        for (ImportedContactData data : dataList) {
            if (data.getDataType() == dataType) {
                data.setSelected(!data.isSelected());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ImportedContactData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_imported_contact_data, parent, false);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImportedContactData data = dataList.get(position);
        holder.icon.setImageBitmap(data.getBitmap());
        holder.text.setText(data.getText());
        holder.checkBox.setChecked(data.isSelected());

        return view;
    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView text;
        CheckBox checkBox;
    }
}
