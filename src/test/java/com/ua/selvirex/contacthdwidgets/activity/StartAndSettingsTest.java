/*
 * Robolectric tests for the launcher entry, the Settings screen, the Info screen with its
 * tutorial, and the translated string resources. Each test builds its own activity and drives it
 * through clicks, spinner choices or the back key. It then checks the stored Preferences, the next
 * started service or activity, or the views shown. The translation test reads the resource XML
 * straight from src/main/res rather than through the app.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.service.GlobalService;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (launcher from the manifest), Settings, Info and the tutorial pages. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsTest {

    @Test
    public void launcherFromManifestIsSettingsAndShows() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.getInstance().getPackageName());
        List<ResolveInfo> found = App.getInstance().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher activity may exist, and it must be Settings; a second launcher
        // entry in the manifest fails this count.
        assertEquals(1, found.size());
        assertEquals(SettingsActivity.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // isShown is true only when the button and every ancestor are visible and attached to a
        // window.
        assertTrue(activity.findViewById(R.id.saveButton).isShown());
    }

    @Test
    public void saveStoresChangedSettingsAndStartsRefresh() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.useWifiCheckBox)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.languageSpinner)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.refreshWidgetsTimeSpinner)).setSelection(6);
        activity.findViewById(R.id.saveButton).performClick();

        Preferences preferences = Preferences.getInstance();
        assertTrue(preferences.getUseOnlyWiFiConnaction());
        assertEquals("uk", preferences.getLanguageCode());
        assertEquals(SettingsActivity.TIME_IN_MILLIS[6], preferences.getRefreshWidgetsMillisecond());
        // Returns the first queued service intent; the refresh is expected to be the first service
        // that save starts.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GlobalService.class.getName(), service.getComponent().getClassName());
        assertEquals("start_refresh_widgets", service.getAction());
        // Save also closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedLanguageShowsOnReopenedSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.languageSpinner)).setSelection(2);
        activity.findViewById(R.id.saveButton).performClick();

        // A second instance built after the save reads the stored language; its save button must
        // carry that language's label, "Speichern" for position 2.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Speichern", ((TextView) reopened.findViewById(R.id.saveButton)).getText().toString());
    }

    /** A translated name must exist in values/ with the same format arguments, or it silently falls back. */
    @Test
    public void translationsKeepNamesAndFormatArguments() throws Exception {
        // Group 1 is the tag kind, group 2 the name and group 3 the body; the \1 backreference
        // demands the matching closing tag, DOTALL lets a body span lines, and the lazy match
        // stops at the first closing tag.
        Pattern entry = Pattern.compile("<(string|plurals) name=\"([^\"]+)\"[^>]*>(.*?)</\\1>", Pattern.DOTALL);
        Map<String, TreeSet<String>> base = new HashMap<String, TreeSet<String>>();
        File[] folders = new File("src/main/res").listFiles();
        // Every file in values/ feeds the base map, and a name defined twice keeps the last one
        // read.
        for (File file : new File("src/main/res/values").listFiles()) {
            Matcher m = entry.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            while (m.find()) base.put(m.group(2), formatArguments(m.group(3)));
        }
        int languages = 0;
        for (File folder : folders) {
            // Every folder whose name starts with "values-" counts as a language and must contain
            // strings.xml; a qualifier folder without one makes readAllBytes throw.
            if (!folder.getName().startsWith("values-")) continue;
            languages++;
            Matcher m = entry.matcher(new String(Files.readAllBytes(new File(folder, "strings.xml").toPath()), "UTF-8"));
            while (m.find()) {
                String where = folder.getName() + "/" + m.group(2);
                // A name missing from the base map fails with the folder and name as its message.
                assertNotNull(where, base.get(m.group(2)));
                // Only <string> entries have their arguments compared; <plurals> entries are
                // checked for existence alone.
                if (m.group(1).equals("string")) assertEquals(where, base.get(m.group(2)), formatArguments(m.group(3)));
            }
        }
        // Nine translated folders are expected, so adding or removing a language means changing
        // this count.
        assertEquals(9, languages);
    }

    private static TreeSet<String> formatArguments(String text) {
        TreeSet<String> arguments = new TreeSet<String>();
        // Collects only positional specifiers; a TreeSet ignores order and repeats, so "%2$d of
        // %1$s" gives {%1$s, %2$d}, while a bare %s or %d is never collected.
        Matcher m = Pattern.compile("%\\d+\\$[a-z]").matcher(text);
        while (m.find()) arguments.add(m.group());
        return arguments;
    }

    @Test
    public void leavingWithoutSaveStoresNothing() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.useWifiCheckBox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.refreshWidgetsCheckBox)).setChecked(false);
        // Back without pressing save must leave both stored settings at their defaults.
        activity.onBackPressed();

        assertFalse(Preferences.getInstance().getUseOnlyWiFiConnaction());
        assertTrue(Preferences.getInstance().getRefreshWidgets());
        Intent started = shadowOf(activity).getNextStartedService();
        // The intent is compared as a string so that a failure message shows which service was
        // unexpectedly started.
        assertEquals(null, started == null ? null : started.toString());
    }

    @Test
    public void infoOpensTutorialWhoseLastPageShowsDone() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.instructionButton).performClick();
        // The Info button's click is expected to start the tutorial activity directly.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());

        // Reusing the captured intent starts the tutorial exactly as the Info screen asked.
        InstructionActivity tutorial = Robolectric.buildActivity(InstructionActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        // Seven pages means index 6 is the last one.
        pager.setCurrentItem(6);
        ImageView nextImage = (ImageView) tutorial.findViewById(R.id.nextButtonImage);
        // The drawable is identified by the resource it was created from, which is the "done"
        // image on the last page.
        assertEquals(R.drawable.action_bar_done, shadowOf(nextImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoShowsTheVersionTheFeedbackNames() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("v 5.1.4", ((TextView) info.findViewById(R.id.lastVersion)).getText().toString());
    }

    @Test
    public void infoOffersPromoCodeWhileUnlicensed() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // In a fresh default state the promo code entry is shown, and clicking it must open the
        // promo code activation screen.
        assertTrue(info.findViewById(R.id.enterPromoCode).isShown());
        info.findViewById(R.id.enterPromoCode).performClick();
        assertEquals(PromoCodeActivationActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
