/*
 * Shows the device's SIM cards as list rows with operator name, number and a slot picture. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.SimCardPhone;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class SimCardAdapter extends BaseAdapter implements ListAdapter {

    private static final String TAG = SimCardAdapter.class.getSimpleName();

    private Activity activity;
    private ArrayList<SimCardPhone> simCardList;
    private LayoutInflater inflater;

    public SimCardAdapter(Activity activity, ArrayList<SimCardPhone> dataList) {
        this.activity = activity;
        this.simCardList = dataList;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return simCardList.size();
    }

    @Override
    public SimCardPhone getItem(int position) {
        return simCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row has its child views looked up once and cached; a recycled row reuses them, so each
     * text field's visibility must be set on every bind.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_sim_card, parent, false);
            holder.operatorName = (TextView) view.findViewById(R.id.operatorName);
            holder.simNumber = (TextView) view.findViewById(R.id.simNumber);
            holder.simCardImageView = (ImageView) view.findViewById(R.id.simCardImageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SimCardPhone simCardPhone = simCardList.get(position);

        // Operator name
        if (!TextUtils.isEmpty(simCardPhone.getOperatorName())) {
            holder.operatorName.setText(simCardPhone.getOperatorName());
            holder.operatorName.setVisibility(View.VISIBLE);
        } else {
            holder.operatorName.setVisibility(View.GONE);
        }

        // Sim card number
        if (!TextUtils.isEmpty(simCardPhone.getSimNumber())) {
            holder.simNumber.setText(simCardPhone.getSimNumber());
            holder.simNumber.setVisibility(View.VISIBLE);
        } else {
            holder.simNumber.setVisibility(View.GONE);
        }

        // Image
        if (simCardPhone.getSlotId() == 0) {
            holder.simCardImageView.setImageResource(R.drawable.sim_card_1);
        } else {
            holder.simCardImageView.setImageResource(R.drawable.sim_card_2);
        }

        return view;
    }

    /**
     * Holds the looked-up child views so rebinding a recycled row needs no findViewById calls.
     */
    public static class ViewHolder {
        ImageView simCardImageView;
        TextView operatorName;
        TextView simNumber;
    }

}
