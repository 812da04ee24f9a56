/*
 * Creates and opens home-screen shortcuts for contact folders. Launched without a widget id, it
 * picks a random id and opens the widget editor. When the editor returns OK, it queries the
 * folder's users that have a photo and renders the folder widget view into a bitmap. It then
 * returns the shortcut name, icon and launch intent as its result. The launch intent points back
 * here with the widget id, so tapping the shortcut opens the folder's photo list. widgetId is
 * shared by onCreate, onActivityResult and the query callback.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.BytesBitmap;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;
import com.ua.selvirex.contacthdwidgets.utils.SortUtils;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShortcutFolderActivity extends Activity {

    private AsyncQueryHandler dbHandler;
    private boolean isEdit;
    private int widgetId;
    private ReadDataHelper readDataHelper = ReadDataHelper.getInstance();
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result stays cancelled unless the query callback replaces it, so any other exit
        // yields no shortcut.
        setResult(RESULT_CANCELED);
        dbHandler = new DbHandler(getContentResolver());

        if (getIntent() != null) {
            widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            isEdit = getIntent().getBooleanExtra("is_edit", false);
        }

        /*
        1) no widget id: create a new folder in the editor
        2) widget id & isEdit: edit the existing folder
        3) widget id & not isEdit: open the folder's contact list
        */

        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {   //1)
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // A new folder gets a random id from getRandomInt. widgetId holds it for the
                // editor result and the shortcut intent.
                widgetId = UIUtils.getRandomInt(10000, 100000);
            }
            // Request code 301 is the one onActivityResult checks before continuing.
            startActivityForResult(IntentUtils.getWidgetEditorIntent(this, widgetId), 301);
        } else if(isEdit) {   //2)
            startActivityForResult(IntentUtils.getWidgetEditorIntent(this, widgetId), 301);
        } else {   //3)
            // Opens the folder's list and finishes at once, leaving the cancelled result.
            startActivity(IntentUtils.getUsersPhotoListIntent(this, widgetId));
            finish();
        }
    }

    public void getUsers(int widgetId) {
        Widget widget = readDataHelper.getWidget(this, widgetId);
        // Limits the query to the folder's user ids and to rows with a photo URI. The widget is
        // passed as the query cookie, so the callback has it without reading it again.
        String where = "(" + readDataHelper.getWhereUserIdList(widget.getUserIds()) + ") and "
                + UserDbSchema.Columns.ORIGIN_PHOTO_URI + " IS NOT NULL";

        dbHandler.startQuery(1, widget,
                UserDbSchema.CONTENT_URI,
                UserDbSchema.Query.PROJECTION,
                where,
                null,
                UserDbSchema.SORT_ORDER_ASC_LIMIT_8);
    }

    public Bitmap getBitmap(Widget widget, ArrayList<User> users) {
        Bitmap resultBitmap;

        // Mask id 0 means the icon is composed from the users' photos; any other id uses the mask
        // image.
        if (widget.getFolderImageMaskId() == 0) {
            resultBitmap = WidgetDataUtils.getPrepareFolderBitmap(this, widget, users, false);
        } else {
            resultBitmap = WidgetDataUtils.getFolderMaskBitmap(this, widget);
        }

        // The image is cropped to 128 by 128 and stored as bytes on the widget, where the folder
        // view builder reads it. The built RemoteViews are then inflated off-screen and drawn to a
        // bitmap, which becomes the shortcut icon.
        resultBitmap = bitmapProcessingManager.getCroppedBitmap(resultBitmap, 128.0, 128.0);
        widget.setFolderPhotoByteArray(BytesBitmap.getBytes(resultBitmap));

        RemoteViews views = RemoteViewBuilder.buildFolderWidgetView(this, widget);
        View v = views.apply(this, null);
        return UIUtils.getBitmapByView(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 301 goes on to the query; anything else closes with the
        // cancelled result.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            getUsers(widgetId);
        } else {
            finish();
        }
    }

    class DbHandler extends AsyncQueryHandler {
        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The callback runs on the thread that created the handler, here the UI thread, so the
            // icon view can be built and the activity finished directly. The users are passed with
            // the widget's user id list to SortUtils before the icon is drawn.
            switch (token) {
                case (1): {
                    Widget widget = (Widget) cookie;
                    HashMap<String, User> usersHm = User.cursorToUserHashMap(cursor);
                    ArrayList<User> usersList = SortUtils.getSortedUserList(widget.getUserIds(), usersHm);

                    Intent shortcutIntent = new Intent(ShortcutFolderActivity.this, ShortcutFolderActivity.class);
                    // The shortcut relaunches this activity with the id and without is_edit, which
                    // takes the open-folder path in onCreate.
                    shortcutIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, widget.getFolderName());
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, getBitmap(widget, usersList));

                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
            }
        }
    }
}
