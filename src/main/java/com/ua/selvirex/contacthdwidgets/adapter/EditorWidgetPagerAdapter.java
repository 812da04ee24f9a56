/*
 * Feeds a ViewPager of editor previews, one page per widget, each with a tab view in a custom tab
 * indicator. setWidgetHashMap turns a widget map into three parallel lists (tab views, widgets and
 * page views) that share positions. Page views are built lazily in instantiateItem and cached, so
 * later refreshes repaint them in place. A refresh binds the widget's style settings and the users
 * looked up by id in userHashMap, and may add an overlay for unlicensed builds. setIndicator must
 * be called before setWidgetHashMap or moveToPage, and pageId, stored by setCurrentPage, picks the
 * page that getCurrentWidget and refreshCurrentWidgetView use.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.StackView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.Button;
import com.ua.selvirex.contacthdwidgets.db.entity.Color;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.BytesBitmap;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewTabPageIndicator;
import com.ua.selvirex.contacthdwidgets.viewpager.TabView;
import com.ua.selvirex.contacthdwidgets.widgetdata.CallType;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetButton;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetColor;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetName;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetSize;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetTypeText;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class EditorWidgetPagerAdapter extends PagerAdapter implements CustomViewPagerAdapter {

    /**
     * Read here only for the license flag in refreshPageSystemView.
     */
    private static Preferences preferences = Preferences.getInstance();
    /**
     * Static, yet each constructor assigns it, so every instance sees the type passed to the most
     * recently constructed adapter. refreshGroupWidget switches on this field, not on each
     * widget's own type id.
     */
    private static WidgetType widgetType;

    private BitmapProcessingManager bitmapProcessingManager;
    private ReadDataHelper readDataHelper;

    private Activity activity;
    private LayoutInflater inflater;

    private CustomViewTabPageIndicator indicator;

    /**
     * 20dp converted to pixels by the constructor, and static like widgetType. It is added to the
     * widget height when sizing the paid overlay.
     */
    private static int pxPadding;

    /**
     * Keys are the user id strings found in widget.getUserIds(). The map is swapped whole by
     * setUserHashMap.
     */
    private HashMap<String, User> userHashMap;

    /**
     * The three lists are parallel: index i in each refers to the same widget, and getCount reads
     * this one.
     */
    private ArrayList<TabView> indicatorViewList;
    private ArrayList<Widget> widgetList;
    /**
     * A slot holds null until that page is first instantiated.
     */
    private ArrayList<View> pageViewList;

    /**
     * Picks the single or group style layout in createPageView and the single or group branch in
     * refreshWidget.
     */
    private boolean isSingleWidget;

    /**
     * Not range-checked when set; getCurrentWidget checks it, refreshCurrentWidgetView does not.
     */
    private int pageId;


    public EditorWidgetPagerAdapter(Activity activity, boolean isSingleWidget, WidgetType widgetType) {
        this.bitmapProcessingManager = BitmapProcessingManager.getInstance();
        this.readDataHelper = ReadDataHelper.getInstance();

        this.indicatorViewList = new ArrayList<>();
        this.widgetList = new ArrayList<>();
        this.pageViewList = new ArrayList<>();
        this.userHashMap = new HashMap<>();

        this.pageId = 0;

        this.activity = activity;
        this.isSingleWidget = isSingleWidget;
        this.widgetType = widgetType;
        // Assigns the static fields through this, so the values are shared by all instances.
        this.pxPadding = UIUtils.getPxFromDp(activity, 20);

        this.inflater = LayoutInflater.from(activity);
    }

    public void setIndicator(CustomViewTabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // A null slot means the page was never built. It is built once and cached, so
        // instantiating the page again re-adds the same view along with any refreshes done while
        // it was off screen.
        if (pageViewList.get(position) == null) {
            pageViewList.set(position, createPageView(position));
        }
        View v = pageViewList.get(position);

        ((ViewPager) collection).addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-instantiate every page on
        // notifyDataSetChanged. Because instantiateItem serves cached views, the same view objects
        // come back.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return indicatorViewList.size();
    }



    public Widget getItem(int position){
        // Out-of-range positions give null rather than throwing.
        if (position >= 0 && position < getCount())
            return widgetList.get(position);
        else
            return null;
    }

    @Override
    public TabView getTabView(int index) {
        return indicatorViewList.get(index);
    }

    public void setCurrentPage(int pageId){
        this.pageId = pageId;
    }

    public void moveToPage(int pageId){
        // Passes the page change to the indicator set by setIndicator. This method does not update
        // pageId itself.
        indicator.setCurrentItem(pageId);
    }


    public Widget getCurrentWidget(){
        if (pageId >= 0 && pageId < getCount())
            return widgetList.get(pageId);
        else
            return null;
    }

    public void refreshCurrentWidgetView(){
        // Uses the cached page view for pageId directly.
        Widget widget = widgetList.get(pageId);
        View pageView = pageViewList.get(pageId);
        refreshWidget(widget, pageView);
    }

    public void refreshAllWidgetsView(){
        for (int i = 0; i < pageViewList.size(); i++){
            Widget widget = widgetList.get(i);
            View pageView = pageViewList.get(i);
            // Pages never shown are still null and are skipped; createPageView binds them with
            // current data when they are first built.
            if (widget != null && pageView != null)
                refreshWidget(widget, pageView);
        }
    }



    public void setUserHashMap(HashMap<String, User> userHashMap) {
        this.userHashMap = userHashMap;
        // The new map takes effect on every page that is already built.
        refreshAllWidgetsView();
    }


    public void setWidgetHashMap(HashMap<Integer, Widget> widgetHashMap){
        // The lists are appended to, then the pager and the indicator are told, so the new tabs
        // and pages appear. indicator must already be set.
        createLists(widgetHashMap);
        notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }


    public void createLists(HashMap<Integer, Widget> widgetHashMap){
        // Order follows the HashMap's iteration order, not key order. Nothing is cleared first, so
        // a second call adds further pages after the existing ones.
        for (Widget widget : widgetHashMap.values()){
            indicatorViewList.add(createIndicatorView(widget));
            widgetList.add(widget);
        }

        // Only page 0 is built eagerly, and only when no pages exist yet. Every other new slot gets
        // a null placeholder that instantiateItem fills on first display. For three widgets on a
        // fresh adapter this gives [view, null, null]. Slots start after the existing pages, so
        // pageViewList grows in step with widgetList.
        for (int i = pageViewList.size(); i < widgetList.size(); i++){
            if (i == 0 && pageViewList.size() == 0)
                pageViewList.add(0, createPageView(0));
            else
                pageViewList.add(null);
        }
    }


    public TabView createIndicatorView(Widget widget){
        // The tab shows the widget's name string and the text for its size type.
        WidgetType widgetType = WidgetType.getWidgetType(widget.getTypeId());

        TabView tabView = (TabView) inflater.inflate(R.layout.editor_widget_indicator_view, null);
        ((TextView) tabView.findViewById(R.id.name)).setText(WidgetName.getWidgetNameResId(widget.getNameId()));
        ((TextView) tabView.findViewById(R.id.size)).setText(WidgetTypeText.getWidgetTypeTextResId(widgetType));

        return tabView;
    }

    public View createPageView(int pageId){
        // Reads widgetList, so pageId must already be in range after createLists.
        Widget widget = getItem(pageId);
        final WidgetType widgetType = WidgetType.getWidgetType(widget.getTypeId());

        View pageView = inflater.inflate(R.layout.editor_widget_preview, null);
        View widgetView = null;
        // Single widgets use their style id; group widgets use their group style id.
        if (isSingleWidget)
            widgetView = inflater.inflate(EditorViewUtils.getWidgetStyleResId(widget.getWidgetStyleId()), null);
        else
            widgetView = inflater.inflate(EditorViewUtils.getGroupWidgetStyleResId(widget.getWidgetGroupStyleId()), null);

        LinearLayout widgetLayout = (LinearLayout) pageView.findViewById(R.id.widgetLayout);
        // The cast requires widgetLayout's parent in editor_widget_preview to be a FrameLayout.
        // The preview is sized from this widget's own type and centered.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) widgetLayout.getLayoutParams();
        layoutParams.width = WidgetSize.getWidgetWidth(widgetType);
        layoutParams.height = WidgetSize.getWidgetHeight(widgetType);
        layoutParams.gravity = Gravity.CENTER;

        widgetLayout.addView(widgetView);

        // The page is bound with current data before it is returned and cached.
        refreshWidget(widget, pageView);

        return pageView;
    }


    public void refreshWidget(Widget widget, View pageView){
        // Both the single and the group style layouts must contain a view with id widget.
        View widgetView = pageView.findViewById(R.id.widget);
        if (isSingleWidget)
            refreshSingleWidget(widget, widgetView);
        else
            refreshGroupWidget(widget, widgetView);

        // The paid overlay is applied after the widget content.
        refreshPageSystemView(widget, pageView);
    }



    public void refreshSingleWidget(Widget widget, View widgetView){
        User user = null;
        String userIds = widget.getUserIds();
        if (!TextUtils.isEmpty(userIds)){
            // Ids are joined by underscores, and only the first is used: "7_15_3" gives user "7".
            // No ids, or an id missing from the map, leaves user null, and the view shows
            // placeholders.
            String[] userIdArray = userIds.split("_");
            user = userHashMap.get(userIdArray[0]);
        }

        refreshSingleOrItemWidgetView(activity, widget, user, widgetView);
    }


    @SuppressLint("NewApi")
    public void refreshGroupWidget(Widget widget, View widgetView){
        ArrayList<User> users = new ArrayList<>();
        String userIds = widget.getUserIds();
        if (!TextUtils.isEmpty(userIds)){
            // Every id is looked up, and ids missing from the map add null. For "3_9" with only
            // "3" known, users is [user 3, null].
            String[] userIdArray = userIds.split("_");
            for (String userId : userIdArray)
                users.add(userHashMap.get(userId));
        }
        // With no ids at all, four null users are added, so the preview shows four empty slots.
        if (users.size() == 0){
            for (int i = 0; i < 4; i++)
                users.add(null);
        }

        // The choice comes from the static widgetType, the one passed to the constructor.
        switch (widgetType) {
            case group: {
                GridView gridView = (GridView) widgetView.findViewById(R.id.list);

                if (gridView != null){
                    // An adapter is created once per grid. Later refreshes keep it and only
                    // replace its data.
                    if (gridView.getAdapter() == null){
                        EditorGroupWidgetAdapter groupAdapter = new EditorGroupWidgetAdapter(activity, widget);
                        groupAdapter.setData(users);
                        gridView.setAdapter(groupAdapter);
                    }
                    else{
                        ((EditorGroupWidgetAdapter) gridView.getAdapter()).setData(users);
                    }
                }
                refreshGroupWidgetView(activity, widget, widgetView);
                break;
            }
            case stack: {
                StackView stackView = (StackView) widgetView.findViewById(R.id.list);

                if (stackView != null){
                    // As with the grid, the stack's adapter is created once and then only given
                    // new data.
                    if (stackView.getAdapter() == null){
                        EditorStackWidgetAdapter stackAdapter = new EditorStackWidgetAdapter(activity, widget);
                        stackAdapter.setData(users);
                        stackView.setAdapter(stackAdapter);
                    }
                    else{
                        ((EditorStackWidgetAdapter) stackView.getAdapter()).setData(users);
                    }
                }
                refreshGroupWidgetView(activity, widget, widgetView);
                break;
            }
            case folder: {
                Bitmap bitmap = null;
                // Mask id 0 composes the folder image from the users; any other id uses that
                // mask's bitmap. The result is written into the widget as bytes before
                // refreshFolderWidgetView runs.
                if (widget.getFolderImageMaskId() == 0) {
                    bitmap = WidgetDataUtils.getPrepareFolderBitmap(activity, widget, users, true);
                } else {
                    bitmap = WidgetDataUtils.getFolderMaskBitmap(activity, widget);
                }
                widget.setFolderPhotoByteArray(BytesBitmap.getBytes(bitmap));
                refreshFolderWidgetView(activity, widget, widgetView);
                break;
            }
            case shortcut_folder:{
                Bitmap bitmap = null;
                if (widget.getFolderImageMaskId() == 0) {
                    bitmap = WidgetDataUtils.getPrepareFolderBitmap(activity, widget, users, true);
                } else {
                    bitmap = WidgetDataUtils.getFolderMaskBitmap(activity, widget);
                }
                // The shortcut variant is also cropped to 128 by 128 before being stored.
                bitmap = bitmapProcessingManager.getCroppedBitmap(bitmap, 128d, 128d);
                widget.setFolderPhotoByteArray(BytesBitmap.getBytes(bitmap));
                refreshFolderWidgetView(activity, widget, widgetView);
                break;
            }
            case last_sms_list:
            case last_call_list:{
                ListView listView = (ListView) widgetView.findViewById(R.id.list);
                // The row count comes from the count entry that matches the widget's last-items
                // setting.
                int itemsCount = EditorViewUtils.getItemsCountHashMap().get(widget.getLastItemsCountId()).getCount();

                ArrayList<User> listItems;
                // readDataHelper is asked for itemsCount SMS or call entries, depending on the
                // list type.
                if (widgetType == WidgetType.last_sms_list)
                    listItems = readDataHelper.getUserSmsList(activity, itemsCount);
                else
                    listItems = readDataHelper.getUserCallList(activity, itemsCount);

                // The adapter is created on the first refresh and reused afterwards, as for the
                // grid and the stack.
                EditorListWidgetAdapter listAdapter = (EditorListWidgetAdapter) listView.getAdapter();
                if (listAdapter == null){
                    EditorListWidgetAdapter editorListWidgetAdapter = new EditorListWidgetAdapter(activity, widget);
                    editorListWidgetAdapter.setData(listItems);
                    listView.setAdapter(editorListWidgetAdapter);
                }
                else{
                    listAdapter.setData(listItems);
                }
                refreshGroupWidgetView(activity, widget, widgetView);

                break;
            }
            default:
                break;
        }
    }


    /**
     * Static and given a Context, so it uses no adapter state. Each block applies one property
     * when the widget allows editing it or already stores a value for it.
     */
    public static void refreshSingleOrItemWidgetView(Context context, Widget widget, User user, View widgetView){
        if (widget.getCanEditPhotoVisibilityId() || widget.getPhotoVisibilityId() != null) {
            int visibility = WidgetDataUtils.getPhotoVisibilityState(context, widget);
            widgetView.findViewById(R.id.photo).setVisibility(visibility);
        }

        if (widget.getCanEditPhoto()) {
            Bitmap photo = WidgetDataUtils.getUserPhotoBitmap(context, widget, user, true);
            ((ImageView) widgetView.findViewById(R.id.photo)).setImageBitmap(photo);
        }

        if (widget.getCanEditBackgroundId() || widget.getBackgroundId() != null){
            int backgroundResId = WidgetDataUtils.getBackgroundResId(context, widget);
            ((ImageView) widgetView.findViewById(R.id.background)).setBackgroundResource(backgroundResId);
        }

        if (widget.getCanEditNamePositionId() || widget.getNamePositionId() != null){
            int gravity = WidgetDataUtils.getNamePositionState(context, widget);
            ((LinearLayout) widgetView.findViewById(R.id.nameLayout)).setGravity(gravity);
        }

        if (widget.getCanEditNameColorId() || widget.getNameColorId() != null){
            int nameColor = WidgetDataUtils.getNameColor(context, widget);
            ((TextView) widgetView.findViewById(R.id.name)).setTextColor(nameColor);
        }

        // Unlike the other properties, the name background needs both the edit flag and a stored
        // value.
        if (widget.getCanEditNameBackgroundColorId() && widget.getNameBackgroundColorId() != null){
            int backgroundResId = WidgetDataUtils.getNameBackgroundColorResId(context, widget);
            ((TextView) widgetView.findViewById(R.id.name)).setBackgroundResource(backgroundResId);
        }

        if (widget.getCanEditNameVisibilityId() || widget.getNameVisibilityId() != null) {
            // With no user, hasName stays true, so the placeholder name can still be shown.
            boolean hasName = true;
            if (user != null)
                hasName = !TextUtils.isEmpty(user.getName());
            int visibility = WidgetDataUtils.getNameVisibilityState(context, widget, hasName);
            ((TextView) widgetView.findViewById(R.id.name)).setVisibility(visibility);
        }

        if (user != null){
            // The name text is replaced only when a user exists; otherwise the layout's own text
            // stays.
            if (widget.getCanEditNameColorId() || widget.getCanEditNameVisibilityId()) {
                ((TextView) widgetView.findViewById(R.id.name)).setText(user.getName());
            }
        }

        if (widget.getCanEditDateColorId() || widget.getDateColorId() != null){
            int dateColor = WidgetDataUtils.getDateColor(context, widget);
            ((TextView) widgetView.findViewById(R.id.date)).setTextColor(dateColor);
        }

        if (user != null){
            if (widget.getCanEditDateColorId()) {
                // The text is relative to the user's last SMS time at one-second resolution. Past
                // one week, DateUtils shows an absolute date instead.
                CharSequence relativeDate = DateUtils.getRelativeDateTimeString(context, user.getLastSmsTextDate(),
                        DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
                String date = relativeDate.toString();
                ((TextView) widgetView.findViewById(R.id.date)).setText(date);
            }
        }

        if (widget.getCanEditPhoneNumberColorId() || widget.getPhoneNumberColorId() != null) {
            int phoneNumberColor = WidgetDataUtils.getPhoneNumberColor(context, widget);
            ((TextView) widgetView.findViewById(R.id.phoneNumber)).setTextColor(phoneNumberColor);
        }

        if (user != null){
            if (widget.getCanEditPhoneNumberColorId()) {
                ((TextView) widgetView.findViewById(R.id.phoneNumber)).setText(String.valueOf(user.getPhoneNumber()));
            }
        }

        if (widget.getCanEditMessageTypeId() || widget.getMessageTypeId() != null){
            // "-" stays when there is no user and the message type id is outside 0 to 3.
            String message = "-";
            if (user != null) {
                message = WidgetDataUtils.getMessageText(context, widget, user);
            }
            else{
                // With no user, a label for the chosen message source is shown in place of real
                // message text.
                switch (widget.getMessageTypeId()){
                    case 0: message = context.getString(R.string.last_message_text); break;
                    case 1: message = context.getString(R.string.last_sms_text); break;
                    case 2: message = context.getString(R.string.last_facebook_text); break;
                    case 3: message = context.getString(R.string.last_vkontakte_text); break;
                    default: break;
                }
            }
            ((TextView) widgetView.findViewById(R.id.message)).setText(message);
        }

        if (widget.getCanEditMessageColorId() || widget.getMessageColorId() != null){
            int messageColor = WidgetDataUtils.getMessageColor(context, widget);
            ((TextView) widgetView.findViewById(R.id.message)).setTextColor(messageColor);
        }

        if (user != null) {
            // The call type icon is set only for a user that has a call type; otherwise the
            // layout's icon stays.
            if (user.getCallType() != null) {
                int drawableResId = CallType.getCallTypeResId(user.getCallType());
                ((ImageView) widgetView.findViewById(R.id.callType)).setImageResource(drawableResId);
            }
        }

        if (widget.getCanEditButtons() || widget.getButtonIds() != null){
            // One color, chosen by the widget's button color id, is used for every button icon.
            Color buttonColor = WidgetColor.getColorHashMap().get(widget.getButtonColorId());
            LinkedHashMap<Integer, Button> buttonHashMap = WidgetButton.getButtonHashMap();

            // Button ids are comma-separated, and position n maps to the n-th button layout slot.
            // For "3,0,5", slots 0 and 2 show buttons and slot 1 is hidden. Each entry must parse
            // as an integer, or Integer.valueOf throws. No list yet means no slot is filled.
            String[] buttonIdArray = widget.getButtonIds() != null ? widget.getButtonIds().split(",") : new String[0];

            // Button ids are comma-separated, and position n maps to the n-th button layout slot.
            // For "3,0,5", slots 0 and 2 show buttons and slot 1 is hidden. Each entry must parse
            // as an integer, or Integer.valueOf throws. With no list yet, no slot is filled.
            for (int n = 0; n < buttonIdArray.length; n++){
                LinearLayout buttonLayout = (LinearLayout) widgetView.findViewById(WidgetButton.getButtonLayoutIdByPosition(n));

                int buttonId = Integer.valueOf(buttonIdArray[n]);
                // Id 0 hides its slot.
                if (buttonId != 0){
                    Button button = buttonHashMap.get(buttonId);

                    // The button's view layout comes from the contact type that has the button's
                    // id.
                    int buttonViewResId = ContactType.getContactTypeById(button.getId()).getButtonViewResId();
                    FrameLayout buttonView = (FrameLayout) LayoutInflater.from(context).inflate(buttonViewResId, null);
                    ImageView imageView = (ImageView) buttonView.findViewById(R.id.image);
                    Bitmap buttonIconBitmap = WidgetDataUtils.getButtonBitmap(context, widget, user, button, buttonColor);
                    imageView.setImageBitmap(buttonIconBitmap);

                    // The old content is removed first, so a refresh replaces the button rather
                    // than stacking a second one.
                    buttonLayout.removeAllViews();
                    buttonLayout.addView(buttonView);

                    buttonLayout.setVisibility(View.VISIBLE);
                }
                else{
                    buttonLayout.setVisibility(View.GONE);
                }
            }
            // Slots past the last id are emptied, so a removed button does not stay in the preview.
            for (int n = buttonIdArray.length; widgetView.findViewById(WidgetButton.getButtonLayoutIdByPosition(n)) != null; n++){
                ((LinearLayout) widgetView.findViewById(WidgetButton.getButtonLayoutIdByPosition(n))).removeAllViews();
            }
        }
    }


    /**
     * Group, stack and list previews take only the group background from the widget's settings.
     */
    public static void refreshGroupWidgetView(Context context, Widget widget, View widgetView){
        if (widget.getCanEditBackgroundGroupId()){
            int backgroundResId = WidgetDataUtils.getBackgroundGroupResId(context, widget);
            ((ImageView) widgetView.findViewById(R.id.background)).setBackgroundResource(backgroundResId);
        }
    }


    /**
     * Folder previews take their photo from the widget through getFolderPhotoBitmap;
     * refreshGroupWidget writes new folder image bytes just before calling this. The name shown is
     * the folder name.
     */
    public static void refreshFolderWidgetView(Context context, Widget widget, View widgetView){
        if (widget.getCanEditPhoto()) {
            Bitmap photo = WidgetDataUtils.getFolderPhotoBitmap(context, widget);
            ((ImageView) widgetView.findViewById(R.id.photo)).setImageBitmap(photo);
        }

        if (widget.getCanEditNamePositionId()){
            int gravity = WidgetDataUtils.getNamePositionState(context, widget);
            ((LinearLayout) widgetView.findViewById(R.id.nameLayout)).setGravity(gravity);
        }

        if (widget.getCanEditNameColorId()){
            int nameColor = WidgetDataUtils.getNameColor(context, widget);
            ((TextView) widgetView.findViewById(R.id.name)).setTextColor(nameColor);
        }

        if (widget.getCanEditNameVisibilityId()) {
            // Name visibility depends on whether the folder name is empty.
            boolean hasName = !TextUtils.isEmpty(widget.getFolderName());
            int visibility = WidgetDataUtils.getNameVisibilityState(context, widget, hasName);
            ((TextView) widgetView.findViewById(R.id.name)).setVisibility(visibility);
        }

        if (widget.getCanEditFolderName()){
            String name = widget.getFolderName();
            ((TextView) widgetView.findViewById(R.id.name)).setText(name);
        }
    }


    public void refreshPageSystemView(Widget widget, View pageView){
        // Only pages of widgets with use type 2 get the overlay, and only when the preferences
        // report no license.
        if (pageView != null && widget.getUseTypeId() == 2) {
            if (!preferences.getLicensed()) {
                WidgetType widgetType = WidgetType.getWidgetType(widget.getTypeId());

                TextView isPaidLayout = (TextView) pageView.findViewById(R.id.isPaidText);
                ViewGroup.LayoutParams layoutParams = isPaidLayout.getLayoutParams();
                // The overlay is made pxPadding taller than the widget preview for this type.
                layoutParams.height = WidgetSize.getWidgetHeight(widgetType) + pxPadding;
                isPaidLayout.setVisibility(View.VISIBLE);
                isPaidLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the overlay builds an AccessInPaidVersionDialog for the
                        // activity.
                        new AccessInPaidVersionDialog(activity);
                    }
                });
            }
        }
    }


}
