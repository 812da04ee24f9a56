/*
 * Lets the user pick a social friend whose photo becomes a file for the caller. onCreate starts
 * the sign-in for the chosen network. Each network's callbacks chain sign-in, then the friend
 * list, then showFriends; Odnoklassniki fetches the current user before the list. Any failure
 * along the way ends in cancelSelection. A tap then runs LoadPhotoTask, whose result decides
 * between returning the friend and cancelling.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.ua.selvirex.contacthdwidgets.adapter.SelectFriendAdapter;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.social.odnoklassniki.OdnoklassnikiManager;
import com.ua.selvirex.contacthdwidgets.social.vkontakte.VkontakteManager;
import com.ua.selvirex.contacthdwidgets.utils.FileProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the friends of the network given in the "social_type" extra (ContactType vk or odkl),
 * signing in first. Picking one downloads its large photo to a file and returns RESULT_OK with the
 * friend in "user" and the file's path in "file_path". A failed sign-in, list or download returns
 * RESULT_CANCELED.
 */
public class SelectFriendsPhotoActivity extends Activity implements AdapterView.OnItemClickListener,
        VkontakteManager.OnVkLoginStatusListener, VkontakteManager.OnGetVkFriendsListListener,
        OdnoklassnikiManager.OnOdklLoginStatusListener, OdnoklassnikiManager.OnGetCurrentOdklUserListener {

    private static final String TAG = SelectFriendsPhotoActivity.class.getSimpleName();

    public interface OnFriendSelectedListener {
        void onFriendSelected(SocialFriend friend);
    }

    private ContactType socialType;
    private ListView list;
    private View progressBar;
    private SelectFriendAdapter friendAdapter;
    /**
     * Set by the first tap and never cleared, since the task ends the screen either way. Further
     * taps while the download runs are ignored.
     */
    private boolean isLoadingPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_friends_photo_activity);

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        progressBar = findViewById(R.id.progressBar);

        // The extra is the ContactType itself; its name is accepted as well.
        Object type = getIntent().getSerializableExtra("social_type");
        socialType = ContactType.getContactTypeByName(type != null ? type.toString() : null);

        // Any type other than vk or odkl ends the screen at once with RESULT_CANCELED.
        if (socialType == ContactType.vk) {
            VkontakteManager.getInstance().login(this, null, this);
        } else if (socialType == ContactType.odkl) {
            OdnoklassnikiManager.getInstance().login(null, this);
        } else {
            L.e(TAG, "Unsupported social_type: " + type);
            cancelSelection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The VK sign-in result comes back here.
        if (socialType == ContactType.vk) {
            VkontakteManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void cancelSelection() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showFriends(ArrayList<SocialFriend> friends) {
        // The list can arrive after a failure or Back has already finished the screen; in that
        // case it is not shown.
        if (isFinishing()) return;
        // Sorted in place by String.compareTo, which is case-sensitive: "Zoe" sorts before "anna"
        // because uppercase letters come first.
        Collections.sort(friends, new Comparator<SocialFriend>() {
            @Override
            public int compare(SocialFriend o1, SocialFriend o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        friendAdapter = new SelectFriendAdapter(this, friends);
        list.setAdapter(friendAdapter);
        // The spinner stays until the list is set, so it covers both the sign-in and the list
        // request.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isLoadingPhoto) return;
        isLoadingPhoto = true;
        progressBar.setVisibility(View.VISIBLE);
        // friendAdapter is set by now, since there are items to tap only after showFriends has
        // run.
        new LoadPhotoTask(friendAdapter.getItem(position)).execute();
    }

    @Override
    public void onVkLoginSuccess(String action) {
        // The friend list is requested only once sign-in succeeds. Its result or failure comes
        // back through the two callbacks below.
        VkontakteManager.getInstance().getFriendsList(this);
    }

    @Override
    public void onVkLoginFail(String message) {
        L.e(TAG, message);
        cancelSelection();
    }

    @Override
    public void onGetVkFriendsListSuccess(ArrayList<SocialFriend> friendsList) {
        showFriends(friendsList);
    }

    @Override
    public void onGetVkFriendsListFail(String message) {
        L.e(TAG, message);
        cancelSelection();
    }

    @Override
    public void onOdklLoginSuccess(String action) {
        // Odnoklassniki needs the current user before the friends list; the string that request
        // returns is not used here.
        OdnoklassnikiManager.getInstance().getCurrentUser(null, this);
    }

    @Override
    public void onOdklLoginFail(String message) {
        L.e(TAG, message);
        cancelSelection();
    }

    /**
     * Called on a background thread; the friends list then arrives on the UI thread.
     */
    @Override
    public void onGetOdklUserSuccess(String action, String currentUserString) {
        // Built inside the current-user callback, so the friend request is made only after the
        // user request succeeds.
        OdnoklassnikiManager.getInstance().getFriendsList(this, new OdnoklassnikiManager.OnGetOdklFriendsListListener() {
            @Override
            public void onGetOdklFriendsListSuccess(ArrayList<SocialFriend> friendsList) {
                showFriends(friendsList);
            }
        });
    }

    @Override
    public void onGetOdklUserFail(final String message) {
        // Posted to the UI thread so that the log and cancelSelection run there, whatever thread
        // reports the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.e(TAG, message);
                cancelSelection();
            }
        });
    }

    /**
     * Downloads the friend's large photo into the image folder; the result is the file's path, or
     * null when the friend has no photo or the download fails.
     */
    private class LoadPhotoTask extends AsyncTask<Void, Void, String> {

        private final SocialFriend friend;

        LoadPhotoTask(SocialFriend friend) {
            this.friend = friend;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The large photo is preferred and the small one is the fallback. With neither there
            // is nothing to load, and the result is null.
            String url = !TextUtils.isEmpty(friend.getLargePhotoUrl()) ? friend.getLargePhotoUrl() : friend.getSmallPhotoUrl();
            if (TextUtils.isEmpty(url)) return null;
            try {
                // Picasso's get loads synchronously and must not run on the main thread, which is
                // why it sits in doInBackground.
                Bitmap bitmap = Picasso.with(SelectFriendsPhotoActivity.this).load(url).get();
                if (bitmap == null) return null;
                File file = FileProcessingManager.getInstance().saveBitmapToFile(bitmap, "SocialFriendPhoto",
                        FileProcessingManager.FileType.IMAGE);
                return file.getAbsolutePath();
            } catch (Exception e) {
                // Any failure of the download or the save is logged and mapped to null, which
                // onPostExecute turns into a cancel.
                L.e(TAG, "Error loading photo " + url + ": " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (filePath != null) {
                Intent data = new Intent();
                // The friend object itself goes in the extra, so SocialFriend is Parcelable or
                // Serializable.
                data.putExtra("user", friend);
                data.putExtra("file_path", filePath);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // A failed download ends the whole screen rather than letting the user pick
                // another friend.
                cancelSelection();
            }
        }
    }
}
