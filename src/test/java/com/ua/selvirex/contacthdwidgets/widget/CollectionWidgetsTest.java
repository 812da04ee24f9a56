/*
 * Robolectric tests place group, stack, folder, last-SMS and last-call widgets through the
 * WidgetHost helpers and read what the host renders. List rows are read through the collection's
 * adapter, folder images through the photo ImageView's bitmap. NATIVE graphics mode makes bitmaps
 * hold real pixels, so colour checks on photos and collages work. The list tests fill the phone's
 * contacts, SMS and call log instead of saving profiles.
 */
package com.ua.selvirex.contacthdwidgets.widget;

import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.provider.*;
import android.view.*;
import android.widget.*;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetColor;
import com.ua.selvirex.contacthdwidgets.widgetfolder.FolderWidgetPrivider;
import com.ua.selvirex.contacthdwidgets.widgetgroup.*;
import com.ua.selvirex.contacthdwidgets.widgetlastcalllist.LastCallListWidgetProvider;
import com.ua.selvirex.contacthdwidgets.widgetlastsmslist.LastSmsListWidgetProvider;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;

import static org.junit.Assert.*;

/** Group, stack, folder and the last-SMS / last-call list widgets; list rows come from the app's factories. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionWidgetsTest extends WidgetHost {

    @Test
    public void groupAndStackListTheirProfilesInSavedOrder() throws Exception {
        // Each profile is saved with its own colour, which the tests later read back from its
        // photo pixels.
        User anna = saveProfile("Anna", Color.RED, "+380501112233", "anna");
        User bohdan = saveProfile("Bohdan", Color.BLUE, "+380671234567", "bohdan");
        // Ids are joined with "_", Bohdan first. The rows follow this order, not alphabetical
        // order.
        String ids = bohdan.getId() + "_" + anna.getId();
        // Both widget kinds get the same id string and must give the same two rows.
        for (int widgetId : new int[]{place(GroupWidgetProvider.class, EditorViewUtils.createWidget4(WidgetType.group), ids),
                place(GroupWidgetStackProvider.class, EditorViewUtils.createWidget5(WidgetType.stack), ids)}) {
            assertEquals(2, list(widgetId).getCount());
            assertEquals("Bohdan", text(row(widgetId, 0), R.id.name));
            assertEquals(Color.BLUE, centerPixel(row(widgetId, 0), R.id.photo));
            assertEquals("Anna", text(row(widgetId, 1), R.id.name));
            assertEquals(Color.RED, centerPixel(row(widgetId, 1), R.id.photo));
        }
    }

    @Test
    public void folderShowsCollageOrColouredMaskAndName() throws Exception {
        User anna = saveProfile("Anna", Color.RED, "+380501112233", "anna");
        User bohdan = saveProfile("Bohdan", Color.BLUE, "+380671234567", "bohdan");
        Widget collage = EditorViewUtils.createWidget8(WidgetType.folder);
        collage.setFolderName("Family");
        // The default folder preset shows a collage of the profiles' photos plus the folder name.
        View shown = host.getViewFor(place(FolderWidgetPrivider.class, collage, anna.getId() + "_" + bohdan.getId()));
        assertEquals("Family", text(shown, R.id.name));
        // Both colours appear, so both photos are in the collage.
        assertTrue(colours(shown).contains(Color.RED) && colours(shown).contains(Color.BLUE));

        Widget mask = EditorViewUtils.createWidget8(WidgetType.folder);
        mask.setFolderName("Work");
        mask.setFolderImageMaskId(1);
        // Mask id 1 with colour id 3 replaces the collage: the photo's centre takes WidgetColor
        // entry 3's colour resource.
        mask.setFolderImageColorId(3);
        shown = host.getViewFor(place(FolderWidgetPrivider.class, mask, anna.getId()));
        assertEquals("Work", text(shown, R.id.name));
        int colour = app.getResources().getColor(WidgetColor.getColorHashMap().get(3).getResId());
        assertEquals(colour, centerPixel(shown, R.id.photo));
    }

    @Test
    public void folderCollageTilesReachItsEdges() throws Exception {
        User anna = saveProfile("Anna", Color.RED, "+380501112233", "anna");
        User bohdan = saveProfile("Bohdan", Color.BLUE, "+380671234567", "bohdan");
        User chrystia = saveProfile("Chrystia", Color.GREEN, "+380931234567", "chrystia");
        User dmytro = saveProfile("Dmytro", Color.YELLOW, "+380661234567", "dmytro");
        String three = anna.getId() + "_" + bohdan.getId() + "_" + chrystia.getId();
        Bitmap collage = collage(three);
        // Edge pixels show whether tiles reach the bitmap's borders.
        int right = collage.getWidth() - 1, bottom = collage.getHeight() - 1;
        // With three photos, bottom-left is Anna (red) and bottom-right is Chrystia (green).
        assertEquals(Color.RED, collage.getPixel(0, bottom));
        assertEquals(Color.GREEN, collage.getPixel(right, bottom));

        collage = collage(three + "_" + dmytro.getId());
        // With four photos, top-right is Bohdan (blue) and bottom-right is Dmytro (yellow).
        assertEquals(Color.BLUE, collage.getPixel(right, 0));
        assertEquals(Color.YELLOW, collage.getPixel(right, bottom));

        // A photo relatively taller than its half-width tile is cropped, not shrunk inside it.
        Bitmap tall = Bitmap.createBitmap(100, 210, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        // Saved as "<id>.png" in the files dir, which this test expects to be Anna's photo file.
        java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(app.getFilesDir(), anna.getId() + ".png"));
        tall.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        collage = collage(anna.getId() + "_" + bohdan.getId());
        // A left-edge pixel at mid-height is still red, so the tall photo fills its tile.
        assertEquals(Color.RED, collage.getPixel(0, bottom / 2));
    }

    private Bitmap collage(String userIds) {
        // Places a default folder widget for the given ids and returns the bitmap shown in its
        // photo view.
        View shown = host.getViewFor(place(FolderWidgetPrivider.class, EditorViewUtils.createWidget8(WidgetType.folder), userIds));
        return ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    @Test
    public void lastSmsListShowsNewestReceivedMessagesUpToItsCount() {
        long contact = phone.addContact("anna", "Anna", false);
        phone.addPhone(contact, "+380501112233");
        phone.addSms("+380501112233", "oldest", 1000, Telephony.Sms.MESSAGE_TYPE_INBOX, true);
        phone.addSms("+380679999999", "middle", 2000, Telephony.Sms.MESSAGE_TYPE_INBOX, true);
        phone.addSms("+380501112233", "newest", 3000, Telephony.Sms.MESSAGE_TYPE_INBOX, false);
        // The sent reply is the newest SMS of all, but the list shows only received messages.
        phone.addSms("+380501112233", "my reply", 4000, Telephony.Sms.MESSAGE_TYPE_SENT, true);
        Widget preset = EditorViewUtils.createWidget44(WidgetType.last_sms_list);
        preset.setLastItemsCountId(0); // 2 items
        // The empty id string places the widget without profiles; its rows come from the phone's
        // SMS data.
        int widgetId = place(LastSmsListWidgetProvider.class, preset, "");

        assertEquals(2, list(widgetId).getCount());
        // "newest" (3000) comes first though unread, then "middle" (2000); "oldest" is beyond the
        // two-item limit.
        assertEquals("newest", text(row(widgetId, 0), R.id.message));
        assertEquals("Anna", text(row(widgetId, 0), R.id.name));
        assertEquals("middle", text(row(widgetId, 1), R.id.message));
        // A number with no matching contact shows as the raw number.
        assertEquals("+380679999999", text(row(widgetId, 1), R.id.name));
    }

    @Test
    public void lastCallListShowsNewestCallsUpToItsCount() {
        long contact = phone.addContact("anna", "Anna", false);
        phone.addPhone(contact, "+380501112233");
        phone.addCall("+380501112233", CallLog.Calls.INCOMING_TYPE, 1000, false, null);
        phone.addCall("+380679999999", CallLog.Calls.OUTGOING_TYPE, 2000, false, null);
        // Missed at 3000 and outgoing at 2000 are the two newest; the incoming call at 1000 falls
        // past the limit.
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 3000, true, null);
        Widget preset = EditorViewUtils.createWidget48(WidgetType.last_call_list);
        preset.setLastItemsCountId(0); // 2 items
        int widgetId = place(LastCallListWidgetProvider.class, preset, "");

        assertEquals(2, list(widgetId).getCount());
        assertEquals("Anna", text(row(widgetId, 0), R.id.name));
        // Unlike sent SMS, the outgoing call is listed.
        assertEquals("+380679999999", text(row(widgetId, 1), R.id.name));
    }

    private android.widget.Adapter list(int widgetId) {
        return ((AdapterView<?>) host.getViewFor(widgetId).findViewById(R.id.list)).getAdapter();
    }

    private View row(int widgetId, int position) {
        AdapterView<?> list = (AdapterView<?>) host.getViewFor(widgetId).findViewById(R.id.list);
        // Builds the row through the adapter's getView, with no view to reuse, so rows are checked
        // as the widget's factory makes them.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static Set<Integer> colours(View shown) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.photo)).getDrawable()).getBitmap();
        Set<Integer> result = new HashSet<>();
        // Samples every 7th pixel in row-major order: index i maps to x = i % width, y = i /
        // width.
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i += 7) {
            result.add(bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth()));
        }
        return result;
    }
}
