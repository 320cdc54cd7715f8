/*
 * Tests the repair file on the details screen, built from the service's example answer. The first
 * two tests give it to MainActivity.displayRepairDetails as a guest and as a logged-in user. They
 * then read the groups through detailGroups, where each list starts with the group heading. The
 * other tests check the parcel copy and JSON reading of RepairDetailsResponseTO. The selection is
 * changed both from the header's date popup and from the history group's buttons, and each change
 * must reach the file and the header.
 */
package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsResponseTO;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsTO;
import com.bosch.aa.markingtool.client.android.model.to.WebServiceExampleResponses;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repair file as the details screen shows it, from the service's example answer. */
@RunWith(RobolectricTestRunner.class)
public class RepairDetailsTest {

    /**
     * The example answer is parsed again for each call, so every test gets a fresh file with the
     * first repair selected.
     */
    private static RepairDetailsResponseTO example() throws JSONException {
        return RepairDetailsResponseTO.create(new JSONObject(WebServiceExampleResponses.searchDetailsAuthorized));
    }

    /** The date button that the details screen puts into the header. */
    private static Button historyButton(MainActivity activity) {
        // The details screen puts its date button into the header placeholder as the first child.
        return (Button) ((FrameLayout) activity.findViewById(R.id.headerViewPlaceholder)).getChildAt(0);
    }

    private static List<String> headings(List<List<String>> groups) {
        List<String> headings = new ArrayList<String>();
        for (List<String> group : groups) {
            // The first entry of each group is its heading.
            headings.add(group.get(0));
        }
        return headings;
    }

    @Test
    public void guestSeesTheFileWithoutHistoryNorAuthorizedRows() throws JSONException {
        MainActivity activity = start();

        // No login was made, so the file is shown as a guest sees it.
        activity.displayRepairDetails(example());

        assertEquals(string(R.string.DLG_DETAILS_TITLE), header(activity));
        List<List<String>> groups = detailGroups(activity);
        // A guest gets no history group, so there are five headings and the contact group is at
        // index 4.
        assertEquals(Arrays.asList(string(R.string.DLG_DETAILS_GROUP_COMPONENT), string(R.string.DLG_DETAILS_GROUP_REPAIR),
                string(R.string.DLG_DETAILS_GROUP_SPARE_PARTS), string(R.string.DLG_DETAILS_GROUP_MEASUREMENTS),
                string(R.string.DLG_DETAILS_GROUP_CONTACT)), headings(groups));
        // each heading carries its own content
        assertTrue(groups.get(0).containsAll(Arrays.asList("CRI/CRIN", "AAABAAJVM5", "0986435014", "26915", "111015")));
        // The scan counter row is left out for guests.
        assertFalse(groups.get(0).contains(string(R.string.DLG_DETAILS_PROPERTY_SCAN_COUNTER)));
        assertTrue(groups.get(1).contains("81H5BT5A8"));
        // The test bench row is also kept from guests.
        assertFalse(groups.get(1).contains(string(R.string.DLG_DETAILS_PROPERTY_TEST_BENCH)));
        assertTrue(groups.get(2).contains("Ventilsatz"));
        assertTrue(groups.get(3).containsAll(Arrays.asList("VL", "EM")));
        // The contact's first line is the address.
        assertTrue(groups.get(4).get(1).startsWith("SAMPLE GARAGE"));
        // Checks that a backslash followed by n does not appear as literal text.
        assertFalse(groups.get(4).get(1).contains("\\n"));

        // the guest bar on top of the file leads to the login
        ExpandableListView list = detailsList(activity);
        // Clicking the first position of the list switches to the Login tab.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, true, null, list), 0, 0);
        idle();
        assertEquals(MainActivity.TABS.LOGIN_FRAG.ordinal(), mainTabs(activity).getCurrentTab());
    }

    @Test
    public void loggedInUserSeesHistoryAndSwitchesTheRepairThroughThePopup() throws JSONException {
        MainActivity activity = start();
        // Marks the session as logged in, so the full view is built.
        activity.getAuthManager().validate("token", "jdoe", "John Doe");
        RepairDetailsResponseTO file = example();

        activity.displayRepairDetails(file);

        List<List<String>> groups = detailGroups(activity);
        // The history group comes in before the contact group, so it takes index 4.
        assertEquals(Arrays.asList(string(R.string.DLG_DETAILS_GROUP_COMPONENT), string(R.string.DLG_DETAILS_GROUP_REPAIR),
                string(R.string.DLG_DETAILS_GROUP_SPARE_PARTS), string(R.string.DLG_DETAILS_GROUP_MEASUREMENTS),
                string(R.string.DLG_DETAILS_GROUP_HISTORY), string(R.string.DLG_DETAILS_GROUP_CONTACT)), headings(groups));
        // The example answer's scan counter is 4.
        assertTrue(groups.get(0).containsAll(Arrays.asList(string(R.string.DLG_DETAILS_PROPERTY_SCAN_COUNTER), "4")));
        assertTrue(groups.get(1).containsAll(Arrays.asList(string(R.string.DLG_DETAILS_PROPERTY_TEST_BENCH), "EPS708")));
        // One entry per repair, after the heading; the example holds three repairs.
        assertEquals(3, groups.get(4).size() - 1);

        // the date button in the header opens the history; its second entry shows the second repair
        Button history = historyButton(activity);
        // The button first shows the headline of the first repair.
        assertEquals(file.getRepairs().get(0).getContextHeadline(), history.getText().toString());
        history.performClick();
        idle();
        assertEquals(string(R.string.DLG_DETAILS_POPUP_HISTORY_TITLE), shadowOf(latestAlert()).getTitle().toString());
        // The popup lists exactly the dates from listRepairDates, in the same order as the
        // repairs.
        assertEquals(Arrays.<CharSequence>asList(file.listRepairDates()), Arrays.asList(shadowOf(latestAlert()).getItems()));
        // Item 1 is the second repair.
        shadowOf(latestAlert()).clickOnItem(1);
        idle();

        // The selection reached the file itself, not only the screen.
        assertEquals(file.getRepairs().get(1), file.repair());
        // The button is looked up again, because the header is rebuilt after the change.
        history = historyButton(activity);
        assertEquals(file.getRepairs().get(1).getContextHeadline(), history.getText().toString());
        // the second repair has no measurements
        assertFalse(headings(detailGroups(activity)).contains(string(R.string.DLG_DETAILS_GROUP_MEASUREMENTS)));

        // the history group's third button shows the third repair
        ExpandableListView list = detailsList(activity);
        // Group 4 is the history group while the file is shown to a logged-in user.
        ViewGroup historyGroup = (ViewGroup) list.getExpandableListAdapter().getChildView(4, 0, true, null, list);
        ((TableRow) ((TableLayout) historyGroup.getChildAt(0)).getChildAt(5)).getChildAt(0).performClick();
        idle();
        assertEquals(file.getRepairs().get(2), file.repair());
        history = historyButton(activity);
        assertEquals(file.getRepairs().get(2).getContextHeadline(), history.getText().toString());
    }

    @Test
    public void repairFileKeepsItsDataAndSelectionThroughAParcel() throws JSONException {
        RepairDetailsResponseTO file = example();
        // Index 2 selects the third repair before parcelling, so the copy must keep the selection.
        file.switchContextToRepairNo(2);

        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        // The position is reset so the copy reads the parcel from its start.
        parcel.setDataPosition(0);
        RepairDetailsResponseTO copy = RepairDetailsResponseTO.CREATOR.createFromParcel(parcel);

        assertEquals(file.getRepairId(), copy.getRepairId());
        assertEquals(file.getContact(), copy.getContact());
        // The counter comes through the parcel as 4. The warning is 0 because the example gives
        // none, or gives it as 0.
        assertEquals(4, copy.getScanCounter().intValue());
        assertEquals(0, copy.getScanCounterWarning().intValue());
        assertEquals(Arrays.asList(file.listRepairDates()), Arrays.asList(copy.listRepairDates()));
        // The copy gives the same headline as the original, because the selection index came
        // through the parcel.
        assertEquals(file.getCurrentContextHeadline(), copy.getCurrentContextHeadline());
        assertEquals("CRI/CRIN", copy.repair().getComponentCategory());
        // The third repair's six spare parts come through the parcel.
        assertEquals(6, copy.repair().getSpareParts().size());
    }

    @Test
    public void repairFileNeedsItsIdentificationAndRepairsAndDefaultsTheRest() throws JSONException {
        // Only the mandatory keys, with an empty repair list.
        JSONObject minimal = new JSONObject().put("RepairId", "AAABAAJTUJ").put("ComponentNo", "0986435014")
                .put("SerialNo", "26915").put("ProductionDate", "111015").put("Repairs", new JSONArray());

        RepairDetailsResponseTO file = RepairDetailsResponseTO.create(minimal);
        // The counters fall back to -1 and 0.
        assertEquals(-1, file.getScanCounter().intValue());
        assertEquals(0, file.getScanCounterWarning().intValue());
        // With no repairs every check that depends on the repair is false, while identification
        // alone is still true.
        assertNull(file.repair());
        assertFalse(file.hasRepairData() || file.hasSpareParts() || file.hasContactInfo()
                || file.hasRepairHistoryNavigationButtons());
        assertTrue(file.hasComponentIdentification());

        minimal.put("Repairs", new JSONArray().put(new JSONObject().put("RepairDate", "20131106100100")));
        // Without ComponentCategory the repair gets an empty category from the file.
        assertEquals("", RepairDetailsResponseTO.create(minimal).repair().getComponentCategory());

        for (String mandatory : new String[] {"RepairId", "ComponentNo", "SerialNo", "ProductionDate", "Repairs"}) {
            // Works on a copy made through its JSON text, so minimal keeps all its keys for the
            // next round.
            JSONObject incomplete = new JSONObject(minimal.toString());
            incomplete.remove(mandatory);
            try {
                RepairDetailsResponseTO.create(incomplete);
                fail("accepted without " + mandatory);
            } catch (IllegalArgumentException expected) {
                // The error message names the missing key.
                assertTrue(expected.getMessage().contains(mandatory));
            }
        }

        // a dotted date at noon, and lists sent as null
        minimal.put("Repairs", new JSONArray().put(new JSONObject().put("RepairDate", "06.11.2013 12:30:00")
                .put("SpareParts", JSONObject.NULL).put("Measurements", JSONObject.NULL)));
        RepairDetailsTO repair = RepairDetailsResponseTO.create(minimal).repair();
        // The repair date is also read from the dotted form, including the time of day.
        assertEquals("06.11.2013 12:30:00", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(repair.getRepairDate()));
        // Lists sent as JSON null give empty lists, not null.
        assertTrue(repair.getSpareParts().isEmpty() && repair.getMeasurements().isEmpty());
    }
}
