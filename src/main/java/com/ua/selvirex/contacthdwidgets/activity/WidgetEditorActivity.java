/*
 * Lets the user edit how one home-screen widget instance looks and which saved profiles it shows,
 * then stores the result through a content provider. onCreate reads the app widget id, paints the
 * wallpaper behind the layout and either sends the user to an activation screen (request 301) or
 * builds every option gallery and starts loading. Loading runs through DbHandler in a chain: token
 * 11 reads the stored widget row, then token 1 reads the matching users, then the settings menu is
 * refreshed. Each option gallery writes its choice into the Widget that widgetPagerAdapter reports
 * as current and usually redraws the preview, while the settings gallery decides which single
 * option panel is shown. Saving inserts (token 12) or updates (token 13), and either completion
 * broadcasts a refresh for the widget id and finishes with RESULT_OK; selectedUserIdsString,
 * widgetHashMap and isEditWidget are the state these steps share.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.EditorBackgroundColorGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorBackgroundGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorClickActionGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorColorGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorCountItemsGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorFolderMaskGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorMaskGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorMessageTypeGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorPositionGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorSettingsGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorVisibilityGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.adapter.EditorWidgetPagerAdapter;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.Background;
import com.ua.selvirex.contacthdwidgets.db.entity.ClickAction;
import com.ua.selvirex.contacthdwidgets.db.entity.Color;
import com.ua.selvirex.contacthdwidgets.db.entity.ItemsCount;
import com.ua.selvirex.contacthdwidgets.db.entity.Mask;
import com.ua.selvirex.contacthdwidgets.db.entity.MessageType;
import com.ua.selvirex.contacthdwidgets.db.entity.Position;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Visibility;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.WidgetButtonsEditorDialog;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.BitmapCacheManager;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewTabPageIndicator;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * NewApi lint is silenced for this class because onCreate calls setBackground, which exists only
 * from Jelly Bean on, and guards that call with a runtime SDK check instead of a build-time one.
 */
@SuppressLint("NewApi")
public class WidgetEditorActivity extends Activity implements View.OnClickListener {

    /**
     * Shared singleton holding the licensed and use-free flags, read both by the onCreate gate and
     * by each paid-item check in the galleries and on save.
     */
    private Preferences preferences;
    /**
     * Singleton bitmap cache that is emptied whenever the selected profiles change and again in
     * onDestroy.
     */
    public BitmapCacheManager bitmapCacheManager;
    /**
     * Every database read and write goes through this handler; the integer token passed to each
     * start call (11, 1, 12, 13) is what its callbacks switch on.
     */
    private AsyncQueryHandler dbHandler;
    private ReadDataHelper readDataHelper;

    /**
     * Derived from widgetId in onCreate; it picks the default widgets, whether the pager and
     * profile picker work in single mode, and whether saving needs a profile.
     */
    private WidgetType widgetType;
    /**
     * App widget id taken from the launching intent, or INVALID_APPWIDGET_ID when the extra is
     * missing; it is the WHERE value in getWidget, is stamped on newly inserted widgets and is
     * sent in the refresh broadcast.
     */
    private int widgetId;
    /**
     * One Widget per pager page, keyed by widget number; it is rebuilt from defaults when token 11
     * completes, and a stored row replaces the default that has the same number.
     */
    private HashMap<Integer, Widget> widgetHashMap;

    /**
     * Option panels, each paired with the adapter of the same prefix; the settings listener hides
     * all of them and then shows at most one.
     */
    private CustomViewPageGallery settingsGallery, maskGallery, backgroundGallery, backgroundGroupGallery
            , nameColorGallery, phoneNumberColorGallery, messageColorGallery, dateColorGallery
            , buttonColorGallery, nameVisibilityGallery, messageTypeGallery, namePositionGallery
            , photoVisibilityGallery, clickActionGallery, lastItemsCountGallery, folderImageMaskGallery
            , folderImageColorGallery, nameBackgroundColorGallery
    ;
    /**
     * Folder name input; it is shown only for the folder-name setting and writes back through its
     * TextWatcher.
     */
    private EditText folderNameEditText;

    private EditorSettingsGalleryAdapter settingsPagerAdapter;
    private EditorMaskGalleryAdapter maskAdapter;
    /**
     * Both background galleries use the same adapter class but write different fields:
     * backgroundId and backgroundGroupId.
     */
    private EditorBackgroundGalleryAdapter backgroundAdapter, backgroundGroupAdapter;
    /**
     * Six separate color adapters, so each gallery keeps its own position even though they list
     * the same kind of item.
     */
    private EditorColorGalleryAdapter nameColorAdapter, messageColorAdapter, dateColorAdapter,
            buttonColorAdapter, phoneNumberColorAdapter, folderImageColorAdapter;
    private EditorMessageTypeGalleryAdapter messageTypeAdapter;
    private EditorClickActionGalleryAdapter clickActionAdapter;
    private EditorVisibilityGalleryAdapter nameVisibilityAdapter, photoVisibilityAdapter;
    private EditorCountItemsGalleryAdapter lastItemsCountAdapter;
    private EditorPositionGalleryAdapter namePositionAdapter;
    private EditorWidgetPagerAdapter widgetPagerAdapter;
    private EditorFolderMaskGalleryAdapter folderImageMaskAdapter;
    private EditorBackgroundColorGalleryAdapter nameBackgroundColorAdapter;

    /**
     * Comma-style id list of the chosen profiles as stored on the widget; it starts as "" so
     * isEmpty checks work before any data arrives. It is reset to "" when the user query returns
     * no rows; while empty, saving is refused for most widget types and refreshSettingsMenu clicks
     * item 1 instead of 2.
     */
    private String selectedUserIdsString;
    /**
     * Linked map so users keep the order of the cursor, which is sorted by
     * UserDbSchema.SORT_ORDER_NUMBER; keyed by user id and handed to the pager adapter.
     */
    private LinkedHashMap<String, User> userHashMap;
    /**
     * Becomes true only when token 11 finds an existing row for widgetId; it decides between
     * updateWidget and insertWidget on save.
     */
    private boolean isEditWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_editor_activity);

        preferences = Preferences.getInstance();
        bitmapCacheManager = BitmapCacheManager.getInstance();
        readDataHelper = ReadDataHelper.getInstance();
        // AsyncQueryHandler runs the provider calls off the main thread and delivers the
        // on*Complete callbacks back on the thread that created it, here the UI thread, so the
        // callbacks may touch views.
        dbHandler = new DbHandler(getContentResolver());
        userHashMap = new LinkedHashMap<>();
        widgetHashMap = new HashMap<>();
        // Start empty rather than null, because the save check, refreshSettingsMenu and getUsers
        // all use this string before any profile is known.
        selectedUserIdsString = "";
        isEditWidget = false;

        if (getIntent() != null) {
            // Falls back to INVALID_APPWIDGET_ID when no id extra is present; if getIntent() were
            // null the field would keep the int default 0.
            widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        ((TextView) findViewById(R.id.actionBarTitle)).setText(R.string.editor);
        // Both buttons are handled in onClick, which switches on the view id.
        findViewById(R.id.infoButton).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);

        // The wallpaper is set as the layout background so the preview appears over it; any
        // failure is only printed and the layout keeps its own background.
        try {
            Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
            // Below Jelly Bean only setBackgroundDrawable exists; from Jelly Bean on,
            // setBackground is used.
            if (UIUtils.getSdkVersion() < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                findViewById(R.id.mainLayout).setBackgroundDrawable(wallpaper);
            } else {
                findViewById(R.id.mainLayout).setBackground(wallpaper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before addViews, because the pager adapter and profile picker read widgetType.
        widgetType = WidgetType.getWidgetTypeByWidgetId(this, widgetId);

        // A non-free build that is neither licensed nor marked use-free defers everything to the
        // activation screen; onActivityResult with request 301 then runs addViews and getWidget.
        if (Config.VERSION_TYPE != Config.VersionType.FREE
                && !preferences.getLicensed()
                && !preferences.getUseFree()) {
            if (Config.USE_PROMO_CODE) {
                startActivityForResult(IntentUtils.getPromoCodeActivationIntent(this), 301);
            } else {
                startActivityForResult(IntentUtils.getLicensingIntent(this), 301);
            }
        } else {
            // addViews must come before getWidget, since the DbHandler callbacks use
            // widgetPagerAdapter and every gallery without null checks.
            addViews();
            getWidget();
        }

        // Stays the result unless a save completes and replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /**
     * Creates each adapter and gallery pair and wires its listener. All of them must exist before
     * the settings listener or refreshSettingsMenu runs, because those dereference every gallery
     * and adapter field directly.
     */
    public void addViews() {
        addSettingsMenu();
        addMaskGallary();
        addBackgroundGallary();
        addBackgroundGroupGallary();
        addNameColorGallary();
        addMessageColorGallary();
        addButtonColorGallary();
        addClickActionGallary();
        addNameVisibilityGallary();
        addMessageTypeGallary();
        addNamePositionGallary();
        addPhotoVisibilityGallary();
        addWidgetPagerAndIndicator();
        addDateColorGallary();
        addPhoneNumberColorGallary();
        addLastItemsCountGallary();
        addNameBackgroundColorGallary();
        addFolderNameField();
        addFolderImageMaskGallary();
        addFolderImageColorGallary();
    }

    public void addWidgetPagerAndIndicator() {
        // The single flag from widgetType tells the adapter whether it works with one widget or
        // several.
        widgetPagerAdapter = new EditorWidgetPagerAdapter(this, widgetType.isSingle(), widgetType);
        ViewPager widgetPager = (ViewPager) findViewById(R.id.widgetPager);
        widgetPager.setAdapter(widgetPagerAdapter);
        CustomViewTabPageIndicator widgetIndicator =
                (CustomViewTabPageIndicator) findViewById(R.id.widgetIndicator);

        widgetIndicator.setViewPager(widgetPager);
        // Changing page must re-sync the option galleries, because each gallery shows the value of
        // whichever widget is current.
        widgetIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageId) {
                // The current page is updated first so that getCurrentWidget, used inside
                // refreshSettingsMenu, returns the newly selected page's widget.
                widgetPagerAdapter.setCurrentPage(pageId);
                // Position 1 here becomes a click on item 2 once profiles are selected (see
                // refreshSettingsMenu).
                refreshSettingsMenu(true, 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        widgetPagerAdapter.setIndicator(widgetIndicator);
    }

    /**
     * The settings gallery is the menu that picks which option panel is visible; some entries act
     * at once instead (profiles, random, buttons).
     */
    public void addSettingsMenu() {
        settingsPagerAdapter = new EditorSettingsGalleryAdapter(this);
        settingsGallery = ((CustomViewPageGallery) findViewById(R.id.settingsMenu));
        settingsGallery.setAdapter(settingsPagerAdapter);
        settingsGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {

                // Read once per selection; every case that moves a gallery moves it to this
                // widget's stored value.
                Widget widget = widgetPagerAdapter.getCurrentWidget();

                // Maps the menu position to an R.id.settings_* id, so the switch does not depend
                // on the order of menu entries.
                int settingsType = settingsPagerAdapter.getSettingsTypeId(position);

                // Every panel is hidden first so at most one is visible afterwards; the profile,
                // random and buttons cases leave all of them hidden.
                maskGallery.setVisibility(View.GONE);
                backgroundGallery.setVisibility(View.GONE);
                backgroundGroupGallery.setVisibility(View.GONE);
                nameColorGallery.setVisibility(View.GONE);
                messageColorGallery.setVisibility(View.GONE);
                buttonColorGallery.setVisibility(View.GONE);
                clickActionGallery.setVisibility(View.GONE);
                nameVisibilityGallery.setVisibility(View.GONE);
                messageTypeGallery.setVisibility(View.GONE);
                namePositionGallery.setVisibility(View.GONE);
                photoVisibilityGallery.setVisibility(View.GONE);
                dateColorGallery.setVisibility(View.GONE);
                phoneNumberColorGallery.setVisibility(View.GONE);
                lastItemsCountGallery.setVisibility(View.GONE);
                folderNameEditText.setVisibility(View.GONE);
                folderImageMaskGallery.setVisibility(View.GONE);
                folderImageColorGallery.setVisibility(View.GONE);
                nameBackgroundColorGallery.setVisibility(View.GONE);

                switch (settingsType) {

                    case R.id.settings_mask:
                        // The gallery is moved to the stored value before it is shown, so it opens
                        // on the widget's current choice and not on its last position.
                        maskAdapter.moveToItem(widget.getMaskId());
                        maskGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_background:
                        backgroundAdapter.moveToItem(widget.getBackgroundId());
                        backgroundGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_background_group:
                        backgroundGroupAdapter.moveToItem(widget.getBackgroundGroupId());
                        backgroundGroupGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_name_color:
                        nameColorAdapter.moveToItem(widget.getNameColorId());
                        nameColorGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_message_color:
                        messageColorAdapter.moveToItem(widget.getMessageColorId());
                        messageColorGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_button_color:
                        buttonColorAdapter.moveToItem(widget.getButtonColorId());
                        buttonColorGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_click_action:
                        clickActionAdapter.moveToItem(widget.getClickActionId());
                        clickActionGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_name_visibility:
                        nameVisibilityAdapter.moveToItem(widget.getNameVisibilityId());
                        nameVisibilityGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_name_position:
                        namePositionAdapter.moveToItem(widget.getNamePositionId());
                        namePositionGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_message_type:
                        messageTypeAdapter.moveToItem(widget.getMessageTypeId());
                        messageTypeGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_photo_visibility:
                        photoVisibilityAdapter.moveToItem(widget.getPhotoVisibilityId());
                        photoVisibilityGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_date_color:
                        dateColorAdapter.moveToItem(widget.getDateColorId());
                        dateColorGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_phone_number_color:
                        phoneNumberColorAdapter.moveToItem(widget.getPhoneNumberColorId());
                        phoneNumberColorGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_last_items_count:
                        lastItemsCountAdapter.moveToItem(widget.getLastItemsCountId());
                        lastItemsCountGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_profile:
                        // Opens the profile picker; its answer comes back in onActivityResult
                        // under request 302.
                        startSelectWidgetProfilesActivity();
                        break;

                    case R.id.settings_folder_name:
                        // No moveToItem is needed here, because refreshSettingsMenu already put
                        // the widget's folder name into the field.
                        folderNameEditText.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_folder_image:
                        folderImageMaskAdapter.moveToItem(widget.getFolderImageMaskId());
                        folderImageMaskGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_folder_image_color:
                        folderImageColorAdapter.moveToItem(widget.getFolderImageColorId());
                        folderImageColorGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_name_background_color:
                        nameBackgroundColorAdapter.moveToItem(widget.getNameBackgroundColorId());
                        nameBackgroundColorGallery.setVisibility(View.VISIBLE);
                        break;

                    case R.id.settings_random:
                        // Random values are written into the current widget, the preview is
                        // redrawn, and the menu is refreshed so each gallery moves to the new
                        // values and the default item is clicked again.
                        EditorViewUtils.generateRandomWidgetView(widget);
                        widgetPagerAdapter.refreshCurrentWidgetView();
                        refreshSettingsMenu(true, 1);
                        break;

                    case R.id.settings_buttons:
                        // The dialog edits the current widget directly; the callback only redraws,
                        // because the change is already in that object.
                        new WidgetButtonsEditorDialog(WidgetEditorActivity.this,
                                widgetPagerAdapter.getCurrentWidget(), new WidgetButtonsEditorDialog.OnWidgetEditedListener() {
                            @Override
                            public void onWidgetEdited(Widget widget) {
                                widgetPagerAdapter.refreshCurrentWidgetView();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        });

        settingsPagerAdapter.setIndicator(settingsGallery);
    }

    /**
     * Re-syncs the menu and all galleries with the current widget and, when move is true, clicks a
     * menu item. Position 1 is clicked as given only while no profile is selected; otherwise item
     * 2 is clicked, so (true, 1) with ids "" clicks 1 and with stored ids clicks 2. Any other
     * position is clicked as given.
     */
    public void refreshSettingsMenu(boolean move, int position) {
        Widget widget = widgetPagerAdapter.getCurrentWidget();

        // The current widget is handed to the menu adapter before any click, so the click works on
        // the menu as set up for this widget.
        settingsPagerAdapter.setData(widget);

        if (move) {
            if (position == 1 && selectedUserIdsString.isEmpty()) {
                settingsGallery.clickByItem(position);
            } else if(position != 1) {
                settingsGallery.clickByItem(position);
            }else{
                settingsGallery.clickByItem(2);
            }
        }

        // Each gallery is moved only when the widget allows that option; galleries for options it
        // does not allow keep their previous position.
        if (widget.getCanEditMaskId()) {
            maskAdapter.moveToItem(widget.getMaskId());
        }

        if (widget.getCanEditBackgroundId()) {
            backgroundAdapter.moveToItem(widget.getBackgroundId());
        }

        if (widget.getCanEditBackgroundGroupId()) {
            backgroundGroupAdapter.moveToItem(widget.getBackgroundGroupId());
        }

        if (widget.getCanEditNameColorId()) {
            nameColorAdapter.moveToItem(widget.getNameColorId());
        }

        if (widget.getCanEditMessageTypeId()) {
            messageTypeAdapter.moveToItem(widget.getMessageTypeId());
        }

        if (widget.getCanEditMessageColorId()) {
            messageColorAdapter.moveToItem(widget.getMessageColorId());
        }

        if (widget.getCanEditDateColorId()) {
            dateColorAdapter.moveToItem(widget.getDateColorId());
        }

        if (widget.getCanEditPhoneNumberColorId()) {
            phoneNumberColorAdapter.moveToItem(widget.getPhoneNumberColorId());
        }

        if (widget.getCanEditButtonColorId()) {
            buttonColorAdapter.moveToItem(widget.getButtonColorId());
        }

        if (widget.getCanEditClickAction()) {
            clickActionAdapter.moveToItem(widget.getClickActionId());
        }

        if (widget.getCanEditNameVisibilityId()) {
            nameVisibilityAdapter.moveToItem(widget.getNameVisibilityId());
        }

        if (widget.getCanEditNamePositionId()) {
            namePositionAdapter.moveToItem(widget.getNamePositionId());
        }

        if (widget.getCanEditFolderName()) {
            // setText fires the folder name TextWatcher, which writes the trimmed text back into
            // the widget and redraws the preview.
            folderNameEditText.setText(widget.getFolderName());
        }

        if (widget.getCanEditPhotoVisibilityId()) {
            photoVisibilityAdapter.moveToItem(widget.getPhotoVisibilityId());
        }

        if (widget.getCanEditLastItemsCountId()) {
            lastItemsCountAdapter.moveToItem(widget.getLastItemsCountId());
        }

        if (widget.getCanEditFolderImageMaskId()) {
            folderImageMaskAdapter.moveToItem(widget.getFolderImageMaskId());
        }

        if (widget.getCanEditFolderImageColorId()) {
            folderImageColorAdapter.moveToItem(widget.getFolderImageColorId());
        }

        if (widget.getCanEditNameBackgroundColorId()) {
            nameBackgroundColorAdapter.moveToItem(widget.getNameBackgroundColorId());
        }
    }

    /**
     * Sets the widget mask from the mask gallery; masks of type 2 need a license.
     */
    public void addMaskGallary() {
        maskAdapter = new EditorMaskGalleryAdapter(this);
        maskGallery = ((CustomViewPageGallery) findViewById(R.id.maskGallery));
        maskGallery.setAdapter(maskAdapter);
        maskGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {

                Mask mask = maskAdapter.getMask(position);
                // For an unlicensed user a type 2 mask only opens the paid-version dialog, and the
                // widget keeps its previous mask id.
                if (mask.getType() == 2 && !preferences.getLicensed()) {
                    new AccessInPaidVersionDialog(WidgetEditorActivity.this);
                } else {
                    Widget widget = widgetPagerAdapter.getCurrentWidget();
                    widget.setMaskId(mask.getId());
                    // Redraw after each change so the preview matches the chosen value.
                    widgetPagerAdapter.refreshCurrentWidgetView();
                }
            }
        });

        maskAdapter.setIndicator(maskGallery);
    }

    /**
     * Sets backgroundId on the current widget from the chosen background and redraws the preview.
     */
    public void addBackgroundGallary() {
        backgroundAdapter = new EditorBackgroundGalleryAdapter(this);
        backgroundGallery = ((CustomViewPageGallery) findViewById(R.id.backgroundGallery));
        backgroundGallery.setAdapter(backgroundAdapter);
        backgroundGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Background background = backgroundAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setBackgroundId(background.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        backgroundAdapter.setIndicator(backgroundGallery);
    }

    /**
     * Same adapter class as the background gallery, but the choice is written to
     * backgroundGroupId.
     */
    public void addBackgroundGroupGallary() {
        backgroundGroupAdapter = new EditorBackgroundGalleryAdapter(this);
        backgroundGroupGallery = ((CustomViewPageGallery) findViewById(R.id.backgroundGroupGallery));
        backgroundGroupGallery.setAdapter(backgroundGroupAdapter);
        backgroundGroupGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Background background = backgroundGroupAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setBackgroundGroupId(background.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        backgroundGroupAdapter.setIndicator(backgroundGroupGallery);
    }

    public void addNameColorGallary() {
        nameColorAdapter = new EditorColorGalleryAdapter(this);
        nameColorGallery = ((CustomViewPageGallery) findViewById(R.id.nameColorGallery));
        nameColorGallery.setAdapter(nameColorAdapter);
        nameColorGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Color color = nameColorAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setNameColorId(color.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        nameColorAdapter.setIndicator(nameColorGallery);
    }

    public void addMessageColorGallary() {
        messageColorAdapter = new EditorColorGalleryAdapter(this);
        messageColorGallery = ((CustomViewPageGallery) findViewById(R.id.messageColorGallery));
        messageColorGallery.setAdapter(messageColorAdapter);
        messageColorGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Color color = messageColorAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setMessageColorId(color.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        messageColorAdapter.setIndicator(messageColorGallery);
    }

    public void addButtonColorGallary() {
        buttonColorAdapter = new EditorColorGalleryAdapter(this);
        buttonColorGallery = ((CustomViewPageGallery) findViewById(R.id.buttonColorGallery));
        buttonColorGallery.setAdapter(buttonColorAdapter);
        buttonColorGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Color color = buttonColorAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setButtonColorId(color.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        buttonColorAdapter.setIndicator(buttonColorGallery);
    }

    /**
     * Stores the chosen click action id only; unlike the other galleries it does not redraw the
     * preview.
     */
    public void addClickActionGallary() {
        clickActionAdapter = new EditorClickActionGalleryAdapter(this);
        clickActionGallery = ((CustomViewPageGallery) findViewById(R.id.clickActionGallery));
        clickActionGallery.setAdapter(clickActionAdapter);
        clickActionGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                ClickAction clickAction = clickActionAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setClickActionId(clickAction.getId());
            }
        });

        clickActionAdapter.setIndicator(clickActionGallery);
    }

    public void addNameVisibilityGallary() {
        nameVisibilityAdapter = new EditorVisibilityGalleryAdapter(this);
        nameVisibilityGallery = ((CustomViewPageGallery) findViewById(R.id.nameVisibilityGallery));
        nameVisibilityGallery.setAdapter(nameVisibilityAdapter);
        nameVisibilityGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Visibility visibility = nameVisibilityAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setNameVisibilityId(visibility.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        nameVisibilityAdapter.setIndicator(nameVisibilityGallery);
    }

    /**
     * Listens to the folder name field and copies each edit into the current widget.
     */
    public void addFolderNameField() {
        folderNameEditText = (EditText) findViewById(R.id.folderNameEditText);
        folderNameEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                // The current widget can be null, and then the edit is not stored.
                if (widget != null) {
                    // Stored trimmed, so "  Work " is saved as "Work".
                    widget.setFolderName(folderNameEditText.getText().toString().trim());
                    widgetPagerAdapter.refreshCurrentWidgetView();
                }
            }
        });
    }

    public void addMessageTypeGallary() {
        messageTypeAdapter = new EditorMessageTypeGalleryAdapter(this);
        messageTypeGallery = ((CustomViewPageGallery) findViewById(R.id.messageTypeGallery));
        messageTypeGallery.setAdapter(messageTypeAdapter);
        messageTypeGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                MessageType messageType = messageTypeAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setMessageTypeId(messageType.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        messageTypeAdapter.setIndicator(messageTypeGallery);
    }

    public void addNamePositionGallary() {
        namePositionAdapter = new EditorPositionGalleryAdapter(this);
        namePositionGallery = ((CustomViewPageGallery) findViewById(R.id.namePositionGallery));
        namePositionGallery.setAdapter(namePositionAdapter);
        namePositionGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Position namePosition = namePositionAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setNamePositionId(namePosition.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        namePositionAdapter.setIndicator(namePositionGallery);
    }

    public void addPhotoVisibilityGallary() {
        photoVisibilityAdapter = new EditorVisibilityGalleryAdapter(this);
        photoVisibilityGallery = ((CustomViewPageGallery) findViewById(R.id.photoVisibilityGallery));
        photoVisibilityGallery.setAdapter(photoVisibilityAdapter);
        photoVisibilityGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Visibility visibility = photoVisibilityAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setPhotoVisibilityId(visibility.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        photoVisibilityAdapter.setIndicator(photoVisibilityGallery);
    }

    public void addDateColorGallary() {
        dateColorAdapter = new EditorColorGalleryAdapter(this);
        dateColorGallery = ((CustomViewPageGallery) findViewById(R.id.dateColorGallery));
        dateColorGallery.setAdapter(dateColorAdapter);
        dateColorGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Color color = dateColorAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setDateColorId(color.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        dateColorAdapter.setIndicator(dateColorGallery);
    }

    public void addPhoneNumberColorGallary() {
        phoneNumberColorAdapter = new EditorColorGalleryAdapter(this);
        phoneNumberColorGallery = ((CustomViewPageGallery) findViewById(R.id.phoneNumberColorGallery));
        phoneNumberColorGallery.setAdapter(phoneNumberColorAdapter);
        phoneNumberColorGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Color color = phoneNumberColorAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setPhoneNumberColorId(color.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        phoneNumberColorAdapter.setIndicator(phoneNumberColorGallery);
    }

    public void addLastItemsCountGallary() {
        lastItemsCountAdapter = new EditorCountItemsGalleryAdapter(this);
        lastItemsCountGallery = (CustomViewPageGallery) findViewById(R.id.lastItemsCountGallery);
        lastItemsCountGallery.setAdapter(lastItemsCountAdapter);
        lastItemsCountGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                ItemsCount itemsCount = lastItemsCountAdapter.getItem(position);
                // Same paid gate as the masks: a type 2 count chosen without a license shows the
                // dialog and leaves the widget's count unchanged.
                if (itemsCount.getType() == 2 && !preferences.getLicensed()) {
                    new AccessInPaidVersionDialog(WidgetEditorActivity.this);
                } else {
                    Widget widget = widgetPagerAdapter.getCurrentWidget();
                    widget.setLastItemsCountId(itemsCount.getId());
                    widgetPagerAdapter.refreshCurrentWidgetView();
                }
            }
        });

        lastItemsCountAdapter.setIndicator(lastItemsCountGallery);
    }

    /**
     * Sets the folder image mask; type 2 masks need a license, as in the main mask gallery.
     */
    public void addFolderImageMaskGallary() {
        folderImageMaskAdapter = new EditorFolderMaskGalleryAdapter(this);
        folderImageMaskGallery = (CustomViewPageGallery) findViewById(R.id.folderImageMaskGallery);
        folderImageMaskGallery.setAdapter(folderImageMaskAdapter);
        folderImageMaskGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Mask mask = folderImageMaskAdapter.getMask(position);
                if (mask.getType() == 2 && !preferences.getLicensed()) {
                    new AccessInPaidVersionDialog(WidgetEditorActivity.this);
                } else {
                    Widget widget = widgetPagerAdapter.getCurrentWidget();
                    widget.setFolderImageMaskId(mask.getId());
                    widgetPagerAdapter.refreshCurrentWidgetView();
                    // After a change the menu is rebuilt for the widget and then item 2 is clicked
                    // when a non-zero mask id is set, or item 3 when the id is 0.
                    if (widget.getFolderImageMaskId() != 0) {
                        refreshSettingsMenu(true, 2);
                    } else {
                        refreshSettingsMenu(true, 3);
                    }
                }
            }
        });

        folderImageMaskAdapter.setIndicator(folderImageMaskGallery);
    }

    public void addFolderImageColorGallary() {
        folderImageColorAdapter = new EditorColorGalleryAdapter(this);
        folderImageColorGallery = (CustomViewPageGallery) findViewById(R.id.folderImageColorGallery);
        folderImageColorGallery.setAdapter(folderImageColorAdapter);
        folderImageColorGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Color color = folderImageColorAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setFolderImageColorId(color.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        folderImageColorAdapter.setIndicator(folderImageColorGallery);
    }

    /**
     * Name background choices come from background items, so the stored id is a Background id and
     * not a Color id.
     */
    public void addNameBackgroundColorGallary() {
        nameBackgroundColorAdapter = new EditorBackgroundColorGalleryAdapter(this);
        nameBackgroundColorGallery = (CustomViewPageGallery) findViewById(R.id.nameBackgroundColorGallery);
        nameBackgroundColorGallery.setAdapter(nameBackgroundColorAdapter);
        nameBackgroundColorGallery.setOnItemSelectedListener(new CustomViewPageGallery.OnItemSelectedListener() {

            public void onItemSelected(int position) {
                Background background = nameBackgroundColorAdapter.getItem(position);
                Widget widget = widgetPagerAdapter.getCurrentWidget();
                widget.setNameBackgroundColorId(background.getId());
                widgetPagerAdapter.refreshCurrentWidgetView();
            }
        });

        nameBackgroundColorAdapter.setIndicator(nameBackgroundColorGallery);
    }

    /**
     * Passes the current id list and the single flag, so the picker opens with the existing
     * selection and knows whether it works in single mode.
     */
    public void startSelectWidgetProfilesActivity() {
        Intent intent = IntentUtils.getSelectWidgetProfilesIntent(this, selectedUserIdsString,
                widgetType.isSingle());
        startActivityForResult(intent, 302);
    }

    /**
     * Looks up the stored row for this app widget id under token 11; the DbHandler callback then
     * builds the pages and chains into getUsers.
     */
    public void getWidget() {
        dbHandler.startQuery(11, null, WidgetDbSchema.CONTENT_URI,
                WidgetDbSchema.Query.PROJECTION,
                WidgetDbSchema.Columns.WIDGET_ID + "=?",
                new String[]{String.valueOf(widgetId)}, null);
    }

    public void getUsers(String selectedUserIdsString) {
        // The helper builds the whole WHERE clause from the id list, which is why no selection
        // args are passed.
        String where = readDataHelper.getWhereUserIdList(selectedUserIdsString);
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI,
                UserDbSchema.Query.PROJECTION, where, null, UserDbSchema.SORT_ORDER_NUMBER);
    }

    /**
     * Matches on the row ID column taken from widget.getId(), which token 11 copied onto every
     * page, not on the app widget id; completes under token 13.
     */
    public void updateWidget(Widget widget) {
        dbHandler.startUpdate(13, null,
                WidgetDbSchema.CONTENT_URI, widget.toContentValues(),
                WidgetDbSchema.Columns.ID + "=?",
                new String[]{widget.getId()});
    }

    /**
     * Completes under token 12; onClick has already given the widget a random uuid and the
     * widgetId before this call.
     */
    public void insertWidget(Widget widget) {
        dbHandler.startInsert(12, null,
                WidgetDbSchema.CONTENT_URI, widget.toContentValues());
    }

    /**
     * Inner class so the callbacks can read and write the activity's fields; each callback
     * switches on the token given when the operation started.
     */
    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 11:
                    // Default widgets for this type are rebuilt on every load, so unsaved page
                    // edits are discarded before the stored row is applied.
                    widgetHashMap = EditorViewUtils.getWidgetsHashMap(widgetType);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int currentWidgetPageId = 0;
                            Widget widget = Widget.fromCursor(cursor);
                            // The stored profile ids become the activity's selection, and they are
                            // passed to getUsers below.
                            selectedUserIdsString = widget.getUserIds();
                            // The stored widget replaces the default that has the same widget
                            // number.
                            widgetHashMap.put(widget.getWidgetNumber(), widget);

                            int i = 0;
                            // Copies the row id, app widget id and user ids to every page, so
                            // whichever page is current at save time updates the same row.
                            // currentWidgetPageId is the index of the stored widget in the
                            // values() iteration order; if it is the third value visited, the
                            // pager moves to page 2.
                            for (Widget defaultWidget : widgetHashMap.values()) {
                                if (defaultWidget.getWidgetNumber() == widget.getWidgetNumber()) {
                                    currentWidgetPageId = i;
                                }
                                defaultWidget.setId(widget.getId());
                                defaultWidget.setWidgetId(widget.getWidgetId());
                                defaultWidget.setUserIds(widget.getUserIds());
                                i++;
                            }

                            widgetPagerAdapter.setWidgetHashMap(widgetHashMap);
                            widgetPagerAdapter.moveToPage(currentWidgetPageId);
                            // Marks this as an edit so that save updates the existing row instead
                            // of inserting a new one.
                            isEditWidget = true;
                        } else {
                            // No stored row was found: the pager shows the defaults and
                            // isEditWidget stays false, so save will insert.
                            widgetPagerAdapter.setWidgetHashMap(widgetHashMap);
                        }
                        cursor.close();
                    } else {
                        widgetPagerAdapter.setWidgetHashMap(widgetHashMap);
                    }

                    // Always chained, even with an empty id list, so the user map and menu refresh
                    // happen on both new and edited widgets.
                    getUsers(selectedUserIdsString);
                    break;

                case 1:
                    if (cursor != null) {
                        // Cleared first so that a reload after the profile picker replaces the
                        // users instead of adding to them.
                        userHashMap.clear();
                        while (cursor.moveToNext()) {
                            User user = User.fromCursor(cursor);
                            userHashMap.put(user.getId(), user);
                        }
                        cursor.close();

                        // If none of the stored ids match a user, the selection is reset so that
                        // save asks for a profile again.
                        if (userHashMap.isEmpty()) {
                            selectedUserIdsString = "";
                        }
                    }

                    widgetPagerAdapter.setUserHashMap(userHashMap);
                    // Final step of the load chain: the menu and galleries are synced to the
                    // current widget and the default item is clicked.
                    refreshSettingsMenu(true, 1);
                    break;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 13:
                    Intent intent = new Intent();
                    // The broadcast carries the widget id so the receiver can redraw just this
                    // widget with the saved values.
                    intent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    sendBroadcast(intent);

                    // The same intent, which holds EXTRA_APPWIDGET_ID, is returned as the OK
                    // result, replacing the RESULT_CANCELED set in onCreate.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            switch (token) {
                case 12:
                    // Same refresh broadcast and OK result as after an update, here for a newly
                    // inserted row.
                    Intent intent = new Intent();
                    intent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    sendBroadcast(intent);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.saveButton:
                // A profile is required for every widget type except the last SMS list and last
                // call list types.
                if (selectedUserIdsString.isEmpty() && widgetType != WidgetType.last_sms_list
                        && widgetType != WidgetType.last_call_list) {
                    UIUtils.showSimpleToast(this, R.string.please_select_profile);
                } else {
                    Widget widget = widgetPagerAdapter.getCurrentWidget();
                    if (widget != null) {

                        // Use type 2 is allowed only in a non-free, licensed build; the condition
                        // comes down to "free build or not licensed". The break leaves the switch
                        // without saving.
                        if (widget.getUseTypeId() == 2 &&
                                (Config.VERSION_TYPE == Config.VersionType.FREE
                                        || (Config.VERSION_TYPE != Config.VersionType.FREE
                                        && !preferences.getLicensed()))) {
                            new AccessInPaidVersionDialog(this);
                            break;
                        }

                        if (isEditWidget) {
                            updateWidget(widget);
                        } else {
                            // A new row gets a random uuid and is tied to this app widget id; on
                            // edits both were already copied from the stored row.
                            widget.setRandomUuid();
                            widget.setWidgetId(widgetId);
                            insertWidget(widget);
                        }
                    } else {
                        // No current widget means nothing can be saved, so only a toast is shown.
                        UIUtils.showSimpleToast(this, R.string.error_not_data_for_response);
                    }
                }
                break;

            case R.id.infoButton:
                startActivity(new Intent(this, InfoActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Runs the deferred setup after the activation screen returns; resultCode is not checked,
        // so the editor is built whatever the outcome.
        if (requestCode == 301) {
            addViews();
            getWidget();
        } else if (requestCode== 302) {
            if (intent != null) {
                // The picker returns the new selection under the "selected_user_ids" extra.
                selectedUserIdsString = intent.getStringExtra("selected_user_ids");

                if (!TextUtils.isEmpty(selectedUserIdsString)) {
                    // Every page gets the new ids, so the choice holds whichever page is current
                    // at save time.
                    for (Widget widget : widgetHashMap.values()) {
                        widget.setUserIds(selectedUserIdsString);
                    }

                    // Cached bitmaps are dropped before the users are reloaded, so the preview is
                    // rebuilt for the new profiles.
                    bitmapCacheManager.clearAllCache();
                    getUsers(selectedUserIdsString);
                } else {
                    // An empty selection closes the editor with whatever result is currently set,
                    // normally RESULT_CANCELED.
                    finish();
                }
            } else {
                // A picker that returns no intent also closes the editor.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared cache before the activity is torn down.
        bitmapCacheManager.clearAllCache();
        super.onDestroy();
    }
}
