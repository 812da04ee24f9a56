/*
 * Shows one contact profile and runs the actions its menu offers. onCreate reads the widget id and
 * the profile id from the launch intent and counts the start. Each onResume registers the
 * broadcast receiver and queries the profile row through DbHandler, whose result sets user and
 * calls refreshUI to fill in the name, photo and menu. A menu tap becomes an intent from
 * IntentUtils, a dialog, or refreshUser, which hands the work to UpdateService; the service's
 * broadcast then brings the screen back through the receiver. user stays null until the first
 * query returns, so clicks and reloads check it first.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.BuyPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.ShareDialog;
import com.ua.selvirex.contacthdwidgets.dialog.VoteInMarketDialog;
import com.ua.selvirex.contacthdwidgets.enums.MainMenuButton;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.service.UpdateService;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

/**
 * The contact menu a widget tap opens: the profile's name and photo and one button per
 * MainMenuButton that showButton allows for this profile and widget.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private Preferences preferences = Preferences.getInstance();
    private AsyncQueryHandler dbHandler;
    /**
     * Stays 0 when the intent carries no appWidgetId, and is passed on as is to the WidgetType
     * lookup, IntentUtils and UpdateService.
     */
    private int widgetId;
    /**
     * Null when the launch intent lacks user_id; loadUser then queries nothing and the screen
     * keeps its layout defaults.
     */
    private String userId;
    /**
     * Set only by a query result that cursorToUser turns into a User; a result it rejects leaves
     * the previous value in place.
     */
    private User user;

    private BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload action redraws from the User already held, with no query. The other
            // registered action, refresh, comes after UpdateService has changed the data, so it
            // reads the row again.
            if ("reload_main_activity_content".equals(intent.getAction())) {
                if (user != null) refreshUI();
            } else {
                loadUser();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        if (getIntent() != null) {
            widgetId = getIntent().getIntExtra("appWidgetId", 0);
            userId = getIntent().getStringExtra("user_id");
        }
        // Counted on every onCreate, including when the activity is recreated. This count is what
        // the rating, share and buy start counts in Config are compared against.
        preferences.setNamberStartMainActivity(preferences.getNamberStartMainActivity() + 1);

        findViewById(R.id.photo).setOnClickListener(this);
        // Created on the UI thread, so onQueryComplete runs there too and may touch the views
        // directly.
        dbHandler = new DbHandler(getContentResolver());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so broadcasts sent while paused are lost. That is why
        // onResume also queries the profile again instead of relying on them.
        IntentFilter filter = new IntentFilter("reload_main_activity_content");
        filter.addAction("refresh_main_activity_content");
        registerReceiver(contentReceiver, filter);
        loadUser();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(contentReceiver);
        super.onPause();
    }

    public void loadUser() {
        if (!TextUtils.isEmpty(userId)) {
            // onQueryComplete reads neither token 1 nor the null cookie. The row is matched on the
            // ID column, with userId as the bound argument.
            dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                    UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
        }
    }

    public void refreshUI() {
        ((TextView) findViewById(R.id.name)).setText(user.getName());
        if (user.isHaveImage()) {
            // The photo is stored as a URI string, and only its path part reaches decodeFile. A
            // file that cannot be decoded leaves whatever image the view already shows.
            Bitmap originBitmap = BitmapFactory.decodeFile((Uri.parse(user.getOriginPhotoUri())).getPath());
            if (originBitmap != null) {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(originBitmap);
            }
        }

        // The widget type, found from the widget id, is part of what showButton checks for each
        // button.
        WidgetType widgetType = WidgetType.getWidgetTypeByWidgetId(this, widgetId);
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        // The menu is rebuilt from nothing on every call, so repeated reloads do not pile up
        // buttons. The buttons follow the MainMenuButton declaration order.
        menuLayout.removeAllViews();
        for (MainMenuButton menuButton : MainMenuButton.values()) {
            if (MainMenuButton.showButton(menuButton, user, widgetType)) {
                Button button = new Button(this);
                // The background depends on the profile's menu style as well as on the button.
                button.setBackgroundResource(MainMenuButton.getImageResIdByMenuId(menuButton, user.getMenuStyleId()));
                button.setText(menuButton.toString());
                // The tag carries the enum to onClick, which switches on it.
                button.setTag(menuButton);
                button.setOnClickListener(this);
                menuLayout.addView(button);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The photo is handled before the tag cast because it carries no MainMenuButton tag, and
        // it needs no loaded user.
        if (v.getId() == R.id.photo) {
            startActivity(new Intent(this, ProfileActivity.class).putExtra("user_id", userId));
            return;
        }
        // Until the first query returns there is no profile to act on, so menu taps are ignored.
        if (user == null) return;
        Intent intent = null;
        switch ((MainMenuButton) v.getTag()) {
            case settings:
                intent = IntentUtils.getWidgetEditorIntent(this, widgetId);
                break;
            case rating:
                // Dialogs and the refresh start no activity, so intent stays null for them and
                // nothing is started below.
                new VoteInMarketDialog(this);
                break;
            case share:
                new ShareDialog(this);
                break;
            case buy:
                new BuyPaidVersionDialog(this);
                break;
            case refresh:
                refreshUser();
                break;
            case call:
                intent = IntentUtils.getCallButtonActionIntent(this, user, widgetId, false);
                break;
            case sms:
                intent = IntentUtils.getSmsButtonActionIntent(this, user, widgetId, false);
                break;
            case email:
                intent = IntentUtils.getEmailButtonActionIntent(this, user, widgetId, false);
                break;
            case skype:
                intent = IntentUtils.getSkypeButtonActionIntent(this, user, widgetId, false);
                break;
            case fb:
                intent = IntentUtils.getFacebookButtonActionIntent(this, user, widgetId, false);
                break;
            case vk:
                intent = IntentUtils.getVkontakteButtonActionIntent(this, user, widgetId, false);
                break;
            case odkl:
                intent = IntentUtils.getOdnoklassnikiButtonActionIntent(this, user, widgetId, false);
                break;
            case twitter:
                intent = IntentUtils.getTwitterButtonActionIntent(this, user, widgetId, false);
                break;
            case whatsapp:
                intent = IntentUtils.getWhatsAppButtonActionIntent(this, user, widgetId, false);
                break;
            case viber:
                intent = IntentUtils.getViberButtonActionIntent(this, user, widgetId, false);
                break;
            case google_plus:
                intent = IntentUtils.getGooglePlusButtonActionIntent(this, user, widgetId, false);
                break;
            case couple:
                intent = IntentUtils.getCoupleButtonActionIntent(this, user, widgetId, false);
                break;
            case instagram:
                intent = IntentUtils.getInstagramButtonActionIntent(this, user, widgetId, false);
                break;
            case telegram:
                intent = IntentUtils.getTelegramButtonActionIntent(this, user, widgetId, false);
                break;
            case linkedin:
                intent = IntentUtils.getLinkedinButtonActionIntent(this, user, widgetId, false);
                break;
        }
        // A null intent, whether it comes from the cases above or from IntentUtils, starts
        // nothing.
        if (intent != null) startActivity(intent);
    }

    /**
     * Asks UpdateService for this profile's calls and SMS (15), VK (13) and Odnoklassniki (18)
     * data; each case refreshes the widget and sends refresh_main_activity_content when done.
     */
    public void refreshUser() {
        // Each source is asked only when the profile has its id. The phone request carries no
        // user_id, only the number and the widget.
        if (!TextUtils.isEmpty(user.getPhoneNumber())) {
            Bundle bundle = new Bundle();
            bundle.putString("phone_number", user.getPhoneNumber());
            bundle.putInt("appWidgetId", widgetId);
            UpdateService.startAction(this, null, 15, bundle);
        }
        if (!TextUtils.isEmpty(user.getVkontakteId())) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("vkontakte_id", user.getVkontakteId());
            bundle.putInt("appWidgetId", widgetId);
            UpdateService.startAction(this, null, 13, bundle);
        }
        if (!TextUtils.isEmpty(user.getOdnoklassnikiId())) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("odnoklassniki_id", user.getOdnoklassnikiId());
            bundle.putInt("appWidgetId", widgetId);
            UpdateService.startAction(this, null, 18, bundle);
        }
    }

    /**
     * An inner class rather than a static one, so it can set the activity's user and call
     * refreshUI.
     */
    class DbHandler extends AsyncQueryHandler {
        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            User loadedUser = User.cursorToUser(cursor);
            if (loadedUser != null) {
                user = loadedUser;
                refreshUI();
            }
        }
    }
}
