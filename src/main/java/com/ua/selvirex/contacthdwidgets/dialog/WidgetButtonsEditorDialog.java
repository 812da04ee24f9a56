/*
 * Lets the user reorder and remove a widget's buttons in a drag-sort list while a row of button
 * views previews the result. The widget's comma-separated button id string is the shared state.
 * The constructor splits it into Button objects for WidgetEditButtonAdapter, and each drop or
 * removal writes the adapter's new id string back into the widget before the preview is rebuilt
 * from that string. The dialog is not cancelable. The save button and the back key both hand the
 * same widget, already edited in place, to the OnWidgetEditedListener and then dismiss.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.ua.selvirex.contacthdwidgets.adapter.WidgetEditButtonAdapter;
import com.ua.selvirex.contacthdwidgets.db.entity.Button;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.interfaces.OnPreviewRefreshListener;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetButton;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WidgetButtonsEditorDialog extends Dialog implements View.OnClickListener, DragSortListView.DropListener, DragSortListView.RemoveListener, OnPreviewRefreshListener {

    private Activity activity;
    private OnWidgetEditedListener onWidgetEditedListener;
    private WidgetEditButtonAdapter adapter;

    private LayoutInflater inflater;
    private LinearLayout previewLayout;
    /**
     * The widget being edited; its button id string is rewritten after each change in the list.
     */
    private Widget widget;

    public WidgetButtonsEditorDialog(Activity activity, Widget widget, OnWidgetEditedListener onWidgetEditedListener) {
        super(activity);
        this.activity = activity;
        this.onWidgetEditedListener = onWidgetEditedListener;
        this.widget = widget;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            show();
            setContentView(R.layout.widget_buttons_editor_dialog);
            // Outside touches do not close the dialog. The back key is handled by onBackPressed,
            // which reports the widget the same way the save button does.
            setCancelable(false);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            inflater = LayoutInflater.from(activity);
            ((TextView) findViewById(R.id.actionBarTitle)).setText(R.string.button_settings_dialog_title);
            findViewById(R.id.saveButton).setOnClickListener(this);
            previewLayout = (LinearLayout) findViewById(R.id.previewLayout);

            DragSortListView list = (DragSortListView) findViewById(R.id.list);
            list.setDropListener(this);
            list.setRemoveListener(this);

            // Ids are read as decimal integers separated by commas, e.g. "3,0,7" gives Button
            // objects with ids 3, 0 and 7. Zero ids stay in the list, although the preview skips
            // them.
            String buttonArray[] = widget.getButtonIds().split(",");
            ArrayList<Button> buttonList = new ArrayList<>();
            for (String buttonId : buttonArray) {
                buttonList.add(new Button(Integer.valueOf(buttonId)));
            }

            // The dialog passes itself as the OnPreviewRefreshListener, so the adapter can trigger
            // onPreviewRefresh as well.
            adapter = new WidgetEditButtonAdapter(activity, buttonList, this);
            list.setAdapter(adapter);

            refreshPreviewLayout();

        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the preview from scratch. It clears the layout, then for each non-zero id in the
     * widget's current string it looks up the Button in WidgetButton's map, inflates the view
     * layout of that button's type, sets its image and hides its count view. Every view gets
     * weight 1 with MATCH_PARENT sizes, so the shown buttons split the row evenly, e.g. three
     * non-zero ids give each view a third.
     */
    public void refreshPreviewLayout() {
        previewLayout.removeAllViews();
        LinkedHashMap<Integer, Button> allButtonsHashMap = WidgetButton.getButtonHashMap();
        String[] buttonArray = widget.getButtonIds().split(",");

        for (String stringButtonId : buttonArray) {
            int buttonId = Integer.valueOf(stringButtonId);
            if (buttonId != 0) {//for zero button type (new button)
                Button button = allButtonsHashMap.get(buttonId);
                int buttonViewResId = button.getType().getButtonViewResId();

                FrameLayout view = (FrameLayout) inflater.inflate(buttonViewResId, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1);
                view.setLayoutParams(params);

                ImageView buttonIcon = (ImageView) view.findViewById(R.id.image);
                buttonIcon.setImageResource(button.getImageResId());

                view.findViewById(R.id.count).setVisibility(View.GONE);

                previewLayout.addView(view);
            }
        }
    }

    @Override
    public void onPreviewRefresh() {
        // The adapter's current order is written back first, because refreshPreviewLayout reads
        // only the widget's id string.
        widget.setButtonIds(adapter.getResultIdsString());
        refreshPreviewLayout();
    }

    @Override
    public void drop(int from, int to) {
        // A drop onto its own position changes nothing, so the adapter and the preview are left as
        // they are.
        if (from != to) {
            Button item = adapter.getItem(from);
            // Removing the item and inserting it at to moves it, e.g. moving from 0 to 2 turns
            // [A,B,C] into [B,C,A].
            adapter.remove(item);
            adapter.insert(item, to);
            onPreviewRefresh();
        }
    }

    @Override
    public void remove(int which) {
        // which is a position in the adapter. The removed id leaves the widget's string once
        // onPreviewRefresh writes the adapter's ids back.
        adapter.remove(adapter.getItem(which));
        onPreviewRefresh();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like save: the listener receives the edited widget, not the state it had
        // when the dialog opened.
        onWidgetEditedListener.onWidgetEdited(widget);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                onWidgetEditedListener.onWidgetEdited(widget);
                dismiss();
                break;
        }
    }

    public interface OnWidgetEditedListener {
        void onWidgetEdited(Widget widget);
    }
}
