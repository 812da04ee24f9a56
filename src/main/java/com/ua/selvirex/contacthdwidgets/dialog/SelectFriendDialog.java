/*
 * Shows a dialog with no title, centered and cancelable, that lists the given SocialFriend objects
 * in name order and reports the one the user taps. The constructor does all the setup. It shows
 * the dialog, sets its content and window layout, builds a sorted copy of the list and binds that
 * copy to a SelectFriendAdapter, so nothing needs to be called after construction. A tap on a
 * non-null row dismisses the dialog and then hands that friend to the
 * OnFriendsListSelectedListener.
 */
package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ua.selvirex.contacthdwidgets.adapter.SelectFriendAdapter;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SelectFriendDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Activity activity;
    private OnFriendsListSelectedListener onSelectedListener;

    private ListView list;
    private SelectFriendAdapter friendAdapter;

    public SelectFriendDialog(Activity activity, ArrayList<SocialFriend> socialFriends, OnFriendsListSelectedListener onSelectedListener) {
        super(activity);
        this.activity = activity;
        this.onSelectedListener = onSelectedListener;

        // requestWindowFeature must run before any content is added to the window, which is why it
        // comes ahead of show() and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // The dialog is shown first, so the layout, the window size, the transparent
            // background and the list are all applied to a window that is already visible.
            show();
            setContentView(R.layout.select_friend_dialog);
            setCancelable(true);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            list = (ListView) findViewById(R.id.list);
            list.setOnItemClickListener(this);
            list.setFastScrollEnabled(true);
            // The adapter gets a new sorted list, so the caller's socialFriends list keeps its own
            // order.
            friendAdapter = new SelectFriendAdapter(activity, sortFriendsList(socialFriends));
            list.setAdapter(friendAdapter);
        } catch (Exception ex) {
        }
    }



    /**
     * Copies the friends into an array, sorts it by name with String.compareTo and rebuilds a new
     * ArrayList in that order. The comparison is case-sensitive, so "Zoe" sorts before "adam".
     * Arrays.sort on objects is stable, so friends with equal names keep their input order. An
     * empty input gives an empty list.
     */
    private ArrayList<SocialFriend> sortFriendsList(ArrayList<SocialFriend> friendsList) {
        SocialFriend friendArray[] = friendsList.toArray(new SocialFriend[friendsList.size()]);
        Arrays.sort(friendArray, new Comparator<SocialFriend>() {
            @Override
            public int compare(SocialFriend o1, SocialFriend o2) {
                return  o1.getName().compareTo(o2.getName());
            }
        });
        ArrayList<SocialFriend> sortedArrayList = new ArrayList<>();
        for (SocialFriend friend : friendArray) {
            sortedArrayList.add(friend);
        }
        return sortedArrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // position indexes the adapter's sorted list, not the caller's original list.
        SocialFriend user = friendAdapter.getItem(position);
        if (user != null) {
            // The dialog is dismissed before the listener is called, so the listener runs with the
            // dialog already closing.
            dismiss();
            onSelectedListener.onFriendsSelected(user);
        }
    }

    /**
     * Receives the single friend picked by a tap on a non-null row.
     */
    public interface OnFriendsListSelectedListener {
        void onFriendsSelected(SocialFriend user);
    }
}
