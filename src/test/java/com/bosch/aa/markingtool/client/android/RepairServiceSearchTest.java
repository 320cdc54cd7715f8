/*
 * Drives the main activity under Robolectric through searches by typed repair id, by a scanned
 * Data Matrix code and by component criteria, and checks what each search ends in: the repair
 * file, the list of matches, a toast or an alert. Before each test the service is started and then
 * the activity, and after each test the service is stopped. searchRepairId and awaitRepairFile are
 * package-visible static helpers that take the activity as a parameter. The component test stops
 * the service midway and checks that the last file it loaded still opens.
 */
package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bosch.aa.markingtool.client.android.frag.RepairDetailsFragment;
import com.bosch.aa.markingtool.client.android.frag.RepairListFragment;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searches answered by the repair service stand-in, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class RepairServiceSearchTest {

    private MainActivity activity;

    /**
     * Runs before each test, so each test gets a fresh activity, started after the service is
     * already up.
     */
    @Before
    public void startServiceAndApp() throws IOException {
        startService();
        activity = start();
    }

    /**
     * Also runs after the component test, which has already stopped the service itself.
     */
    @After
    public void stop() {
        stopService();
    }

    /**
     * Sub-tab 1 of the Find screen holds the repair id form. This helper only presses search and
     * does not wait; callers follow it with awaitRepairFile or idleUntil.
     */
    static void searchRepairId(MainActivity activity, String repairId) {
        View form = findSubTab(activity, 1);
        type(form, R.id.repairIdEditText, repairId);
        click(form, R.id.performSearchByRepairIdButton);
    }

    /**
     * Waits until the overlay is a RepairDetailsFragment, then checks that the loaded details
     * carry the given id and that the header shows the details title.
     */
    static void awaitRepairFile(MainActivity activity, String repairId) {
        idleUntil("the repair file", () -> overlay(activity) instanceof RepairDetailsFragment);
        assertEquals(repairId, activity.lastLoadedRepairDetails.getRepairId());
        assertEquals(string(R.string.DLG_DETAILS_TITLE), header(activity));
    }

    /**
     * The wait checks the fragment, then its view, then the list adapter, because each check
     * dereferences the one before. Returning before the adapter is set would hand callers a list
     * with nothing to count or click.
     */
    private ListView awaitList() {
        idleUntil("the list of repairs", () -> overlay(activity) instanceof RepairListFragment
                && overlay(activity).getView() != null
                && ((ListView) overlay(activity).getView().findViewById(android.R.id.list)).getAdapter() != null);
        return (ListView) overlay(activity).getView().findViewById(android.R.id.list);
    }

    /**
     * Sub-tab 2 holds the component form. All three fields are filled before the search button is
     * pressed.
     */
    private void searchComponent(String componentNo, String serialNo, String productionDate) {
        View form = findSubTab(activity, 2);
        type(form, R.id.componentNoEditText, componentNo);
        type(form, R.id.serialNoEditText, serialNo);
        type(form, R.id.productionDateEditText, productionDate);
        click(form, R.id.performSearchByComponentCriteriaButton);
    }

    /**
     * Builds the row view from the adapter and passes the position as both the position and the
     * row id. idle() then lets the click's queued work run.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * This id loads a file for component 0986435014 that holds three repairs.
     */
    @Test
    public void typedRepairIdOpensTheRepairFile() {
        searchRepairId(activity, "AAABAAJTUJ");

        awaitRepairFile(activity, "AAABAAJTUJ");
        assertEquals("0986435014", activity.lastLoadedRepairDetails.getComponentNo());
        assertEquals(3, activity.lastLoadedRepairDetails.getRepairs().size());
    }

    @Test
    public void scannedDataMatrixRepairIdOpensTheRepairFile() {
        // The scanner has to be started before a code is shown. The decoded text is taken as the
        // repair id.
        startScanning();

        showCode(BarcodeFormat.DATA_MATRIX, "AAABAAKB4U");

        awaitRepairFile(activity, "AAABAAKB4U");
    }

    @Test
    public void componentSearchListsThePartsAndAGuestGetsTheLastFileAgainWithoutAsking() {
        searchComponent("0986435014", "26915", "111015");

        ListView list = awaitList();
        assertEquals(string(R.string.DLG_FOUND_TITLE), header(activity));
        // The adapter holds one row more than the two matching parts, so the count is 1 + 2. Row 2
        // holds the wanted repair id.
        assertEquals(1 + 2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("AAABAAKB4U"));

        clickItem(list, 2);
        awaitRepairFile(activity, "AAABAAKB4U");

        // Back returns to the list. The service is stopped before the second click, so the file
        // shown afterwards came without any service answer.
        activity.onBackPressed();
        idle();
        list = awaitList();
        stopService();
        clickItem(list, 2);
        // There is no idleUntil here: the file must already show after the idle() inside
        // clickItem.
        assertTrue(overlay(activity) instanceof RepairDetailsFragment);
        assertEquals("AAABAAKB4U", activity.lastLoadedRepairDetails.getRepairId());
    }

    @Test
    public void moreMatchesThanOnePageAreToldAndTheFirstPageListed() {
        // These criteria match more than one page: the list holds 1 + 3 rows, and a toast says
        // that the limit was reached.
        searchComponent("0445110001", "12345", "0901A");

        ListView list = awaitList();
        assertEquals(1 + 3, list.getAdapter().getCount());
        assertEquals("Max no. of results limit reached. Consider refining the search criteria.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchThatFindsNothingSaysSo() {
        // This id finds nothing, so the search ends in an alert with the no-results message rather
        // than a fragment.
        searchRepairId(activity, "AAABAARXDA");

        idleUntil("the alert", () -> alertShows(string(R.string.MSG_NO_RESULTS_FOR_SEARCH)));
    }
}
