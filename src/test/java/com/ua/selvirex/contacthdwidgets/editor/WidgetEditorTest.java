/*
 * Robolectric tests of the widget editor before and after the promo gate. They cover the gate
 * itself, free mode refusing paid items, the settings galleries and their effect on the live
 * preview, pages added to the editor's pager, and saving a lockscreen widget. The class extends
 * WidgetHost for the host, saveProfile and centerPixel used by the lockscreen test and takes every
 * other step from EditorSteps. setUp installs the inline AsyncTask executor before any activity
 * starts.
 */
package com.ua.selvirex.contacthdwidgets.editor;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.activity.PromoCodeActivationActivity;
import com.ua.selvirex.contacthdwidgets.activity.WidgetEditorActivity;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget1x1Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget2x1Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.WidgetLockscreenProvider;
import com.ua.selvirex.contacthdwidgets.widget.WidgetHost;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.ua.selvirex.contacthdwidgets.editor.EditorSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget editor behind the licence gate: gate, free path, settings with preview, random, save. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEditorTest extends WidgetHost {

    /** The page of the preview pager now in view. */
    static View preview(Activity editor) {
        // ViewPager also keeps off-screen pages as children; the page in view is the one whose
        // left edge equals the scroll offset. With 500 px pages, page 1 sits at left 500 and is in
        // view once scrollX is 500. In the middle of a smooth scroll no page matches and the
        // assertion fails.
        ViewPager pager = (ViewPager) editor.findViewById(R.id.widgetPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page in view");
    }

    @Before
    public void setUp() {
        EditorSteps.setUp();
    }

    @Test
    public void gateRefusesEmptyAndAnyPromoCodeAndEditorWaits() {
        int id = placeWidget(Widget2x1Provider.class, R.layout.widget_2x1_background_photo_button);
        // Built directly rather than through openEditorFree, so the gate stays unanswered.
        WidgetEditorActivity editor = Robolectric.buildActivity(WidgetEditorActivity.class,
                IntentUtils.getWidgetEditorIntent(app(), id)).setup().get();
        ShadowActivity.IntentForResult gate = shadowOf(editor).getNextStartedActivityForResult();
        // The gate is started with request code 301, and while it is pending the settings menu has
        // no tabs: the editor waits.
        assertEquals(301, gate.requestCode);
        assertEquals(0, items(editor, R.id.settingsMenu).getChildCount());

        PromoCodeActivationActivity promo = Robolectric.buildActivity(PromoCodeActivationActivity.class, gate.intent).setup().get();
        TextView status = (TextView) promo.findViewById(R.id.statusText);
        // An empty code gets the enter-a-code prompt, and a filled-in code gets the refusal; the
        // promo screen stays open and neither the licensed nor the free flag is set.
        promo.findViewById(R.id.activateButton).performClick();
        assertEquals(promo.getString(R.string.toast_enter_promo_code), status.getText().toString());
        ((EditText) promo.findViewById(R.id.promoCode)).setText("SPRING-2016");
        promo.findViewById(R.id.activateButton).performClick();
        assertEquals(promo.getString(R.string.promo_code_refused), status.getText().toString());
        assertFalse(promo.isFinishing());
        assertFalse(Preferences.getInstance().getLicensed());
        assertFalse(Preferences.getInstance().getUseFree());
    }

    @Test
    public void continueFreeOpensEditorWhosePaidItemsAskToBuy() {
        int id = placeWidget(Widget1x1Provider.class, R.layout.widget_1x1_photo_name);
        WidgetEditorActivity editor = openEditorFree(id, addUser("Ann", 0));
        // Passing the gate with the free button stores the free choice but no licence.
        assertTrue(Preferences.getInstance().getUseFree());
        assertFalse(Preferences.getInstance().getLicensed());

        tapSetting(editor, R.id.settings_mask);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.maskGallery).getVisibility());
        // Mask item 11 is a paid one: tapping it opens the buy dialog and the mask stays 0,
        // whereas item 3 is applied.
        tap(editor, R.id.maskGallery, 11);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccessInPaidVersionDialog);
        assertEquals(0, (int) current(editor).getMaskId());
        tap(editor, R.id.maskGallery, 3);
        assertEquals(3, (int) current(editor).getMaskId());
    }

    @Test
    public void settingsChangeWidgetAndPreviewFollows() {
        int id = placeWidget(Widget1x1Provider.class, R.layout.widget_1x1_photo_name);
        WidgetEditorActivity editor = openEditorFree(id, addUser("Ann", 0));

        tapSetting(editor, R.id.settings_name_visibility);
        tap(editor, R.id.nameVisibilityGallery, 1);
        assertEquals(1, (int) current(editor).getNameVisibilityId());
        // Visibility item 1 hides the name in the preview page now in view.
        assertTrue(preview(editor).findViewById(R.id.name).getVisibility() != View.VISIBLE);

        tapSetting(editor, R.id.settings_name_position);
        tap(editor, R.id.namePositionGallery, 2);
        assertEquals(2, (int) current(editor).getNamePositionId());

        tapSetting(editor, R.id.settings_name_background_color);
        tap(editor, R.id.nameBackgroundColorGallery, 2);
        tapSetting(editor, R.id.settings_click_action);
        tap(editor, R.id.clickActionGallery, 1);
        Widget w = current(editor);
        assertEquals(2, (int) w.getNameBackgroundColorId());
        assertEquals(1, (int) w.getClickActionId());
        // The tapped gallery item is marked selected.
        assertTrue(items(editor, R.id.clickActionGallery).getChildAt(1).isSelected());

        // another template: a 2x1 with name and message
        int id2 = placeWidget(Widget2x1Provider.class, R.layout.widget_2x1_background_name_message);
        // An empty id string answers the picker with no profile; the preview still shows the
        // template's sample message text.
        WidgetEditorActivity editor2 = openEditorFree(id2, "");
        // The message view is fetched before the tap, so the later check proves the preview
        // updates this view in place: message type 1 switches it to the SMS sample text.
        TextView message = (TextView) preview(editor2).findViewById(R.id.message);
        assertEquals(editor2.getString(R.string.last_message_text), message.getText().toString());
        tapSetting(editor2, R.id.settings_message_type);
        tap(editor2, R.id.messageTypeGallery, 1);
        assertEquals(1, (int) current(editor2).getMessageTypeId());
        assertEquals(editor2.getString(R.string.last_sms_text), message.getText().toString());
        tapSetting(editor2, R.id.settings_background);
        tap(editor2, R.id.backgroundGallery, 5);
        assertEquals(5, (int) current(editor2).getBackgroundId());
    }

    @Test
    public void widgetsAddedToPagerKeepPagesInStep() {
        WidgetEditorActivity editor = openEditorFree(placeWidget(Widget1x1Provider.class, R.layout.widget_1x1_photo_name), addUser("Ann", 0));
        com.ua.selvirex.contacthdwidgets.adapter.EditorWidgetPagerAdapter pager =
                (com.ua.selvirex.contacthdwidgets.adapter.EditorWidgetPagerAdapter) ((ViewPager) editor.findViewById(R.id.widgetPager)).getAdapter();
        int count = pager.getCount();
        java.util.HashMap<Integer, Widget> more = new java.util.HashMap<>();
        more.put(1, current(editor));
        // One entry keyed 1 adds one page: with count 1 the pager grows to 2 pages, and page 1, at
        // index count, is the new one that moveToPage shows.
        pager.setWidgetHashMap(more);
        pager.setUserHashMap(new java.util.HashMap<String, com.ua.selvirex.contacthdwidgets.db.entity.User>());
        assertEquals(count + 1, pager.getCount());
        pager.moveToPage(count);
        idle();
        assertEquals(more.get(1), current(editor));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockscreenWidgetIsSetUpWithFourByThreeTemplates() throws Exception {
        // Native graphics mode draws real pixels, so centerPixel can read the photo's colour in
        // the hosted widget view.
        int id = placeWidget(WidgetLockscreenProvider.class, R.layout.widget_4x3_photo_buttons_name_message);
        // The profile is saved with a red colour; after the save, the centre pixel of the widget's
        // photo view is red, so the lockscreen widget drew this profile.
        String ann = saveProfile("Ann", Color.RED, "+380501112233", "ann").getId();
        WidgetEditorActivity editor = openEditorFree(id, ann);
        // The lockscreen provider gets the 4x3 size label, and the saved row carries the
        // single_lock type id.
        assertEquals(editor.getString(R.string.size_4x3), ((TextView) editor.findViewById(R.id.size)).getText().toString());
        editor.findViewById(R.id.saveButton).performClick();
        idle();

        Widget stored = storedWidget(id);
        assertEquals(ann, stored.getUserIds());
        assertEquals(WidgetType.single_lock.getTypeId(), (int) stored.getTypeId());
        assertEquals(Color.RED, centerPixel(host.getViewFor(id), R.id.photo));
    }
}
