/*
 * Tests login, the guest scan limit and the service's errors against the repair service started by
 * Screens. Each test starts the service before it runs and stops it afterwards. The tests drive
 * the Login tab and the Repair ID search, and wait with idleUntil because the requests run in the
 * background. The search and wait helpers are shared with RepairServiceSearchTest.
 */
package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.RepairServiceSearchTest.awaitRepairFile;
import static com.bosch.aa.markingtool.client.android.RepairServiceSearchTest.searchRepairId;
import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.model.to.RepairOverviewTO;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Login, the guests' scan limit and the service's errors, with the repair service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepairServiceAccountTest {

    @Before
    public void start() throws IOException {
        // Started again for every test, so no test finds the counts or tokens that an earlier test
        // left in the service.
        startService();
    }

    @After
    public void stop() {
        stopService();
    }

    private static void logIn(MainActivity activity, String userId, String password) {
        // The login form exists only after its tab has been selected.
        selectMainTab(activity, MainActivity.TABS.LOGIN_FRAG);
        View form = fragmentOf(activity, MainActivity.TABS.LOGIN_FRAG).getView();
        type(form, R.id.username, userId);
        type(form, R.id.password, password);
        click(form, R.id.sign_in_button);
    }

    @Test
    public void loginNamesTheUserAndLaterRequestsShowTheAuthorizedData() {
        MainActivity activity = Screens.start();

        logIn(activity, "jdoe", "garage42");
        // After a successful login the app switches to the Find tab and shows the user bar; both
        // must be there before the checks.
        idleUntil("the Find tab", () -> mainTabs(activity).getCurrentTab() == MainActivity.TABS.FIND_FRAG_TAG.ordinal()
                && activity.findViewById(R.id.authView) != null);

        assertEquals("John Doe", authBar(activity));
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.authView)).getCurrentTextColor());
        searchRepairId(activity, "AAABAAJTUJ");
        awaitRepairFile(activity, "AAABAAJTUJ");
        // the service counts guests' scans for logged-in users only
        assertEquals(0, activity.lastLoadedRepairDetails.getScanCounter().intValue());
        List<List<String>> groups = detailGroups(activity);
        assertTrue(groups.get(0).contains(string(R.string.DLG_DETAILS_PROPERTY_SCAN_COUNTER)));
        assertTrue(groups.get(1).contains(string(R.string.DLG_DETAILS_PROPERTY_TEST_BENCH)));
        // Index 4 is the history group, which only logged-in users get.
        assertEquals(string(R.string.DLG_DETAILS_GROUP_HISTORY), groups.get(4).get(0));
    }

    @Test
    public void wrongPasswordShowsTheFailedDialog() {
        MainActivity activity = Screens.start();

        // The service refuses this password.
        logIn(activity, "jdoe", "garage43");

        idleUntil("the failed dialog", () -> alertShows(string(R.string.MSG_LOGIN_SERVICE_AUTH_FAILED_MESSAGE)));
        assertEquals(string(R.string.MSG_LOGIN_SERVICE_AUTH_FAILED_TITLE), shadowOf(latestAlert()).getTitle().toString());
        assertFalse(activity.getAuthManager().isAuthorized());
        // The app stays on the Login tab, and the user stays a guest.
        assertEquals(MainActivity.TABS.LOGIN_FRAG.ordinal(), mainTabs(activity).getCurrentTab());
    }

    @Test
    public void loginThatFailsAfterTheScreenTurnedLeavesTheNewScreenAsGuest() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        logIn(controller.get(), "jdoe", "garage43");
        // The pause lets the login request reach the service before the activity is rebuilt, so
        // the answer arrives after the old screen is gone.
        pause(1000);
        controller.recreate();
        idle();

        // The new activity must neither be logged in nor leave the Login tab.
        assertFalse(controller.get().getAuthManager().isAuthorized());
        assertEquals(MainActivity.TABS.LOGIN_FRAG.ordinal(), mainTabs(controller.get()).getCurrentTab());
    }

    @Test
    public void staleTokenLogsOutAndOpensLogin() {
        MainActivity activity = Screens.start();
        // The service refuses this token, so the next search logs the user out.
        activity.getAuthManager().validate("token-of-an-earlier-service", "jdoe", "John Doe");

        searchRepairId(activity, "AAABAAJTUJ");

        idleUntil("the Login tab", () -> mainTabs(activity).getCurrentTab() == MainActivity.TABS.LOGIN_FRAG.ordinal());
        assertFalse(activity.getAuthManager().isAuthorized());
        // After the logout the user bar shows the guest account text.
        assertEquals(string(R.string.LBL_GUEST_ACCOUNT), activity.getAuthManager().getDisplayText());
    }

    @Test
    public void guestIsWarnedAtTheScanLimitAndBlockedPastIt() {
        MainActivity activity = Screens.start();
        // Each new activity is a new guest scan of the same Repair ID, and the service counts
        // them.
        searchRepairId(activity, "AAABAAMAOI");
        awaitRepairFile(activity, "AAABAAMAOI");
        assertNull(latestAlert());

        MainActivity second = Screens.start();
        searchRepairId(second, "AAABAAMAOI");
        awaitRepairFile(second, "AAABAAMAOI");
        // The second scan still opens the file, but with the warning alert.
        assertTrue(alertShows(string(R.string.POPUP_TRACKING_WARNING)));

        MainActivity third = Screens.start();
        searchRepairId(third, "AAABAAMAOI");
        // The third scan gets the error alert instead of the file.
        idleUntil("the limit alert", () -> alertShows(string(R.string.POPUP_TRACKING_ERROR)));
        // No overlay is shown, so the details screen never opened.
        assertNull(overlay(third));
    }

    @Test
    public void businessErrorShowsTheServicesMessage() throws JSONException {
        MainActivity activity = Screens.start();
        JSONObject unknown = new JSONObject().put("RepairId", "AAABAAJTUJ").put("ComponentNo", "0986435014")
                .put("SerialNo", "26915").put("ProductionDate", "111015").put("ComponentCategory", "CRI")
                .put("ComponentId", "CMP-404");

        // The service has no repair file for this component id and answers with an error message
        // of its own.
        activity.onRepairDetailsRequest(new RepairOverviewTO(unknown));

        idleUntil("the error dialog", () -> alertShows("No repair file is held for component CMP-404"));
        // The service's message is shown under the generic error title.
        assertEquals(string(R.string.MSG_GENERIC_SERVICE_NET_ERROR_TITLE), shadowOf(latestAlert()).getTitle().toString());

        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Closing the dialog removes its fragment, so it does not come back.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BOSCH-MTT:BaseRequestFragment.BUSINESS-ERROR-MESSAGE"));

        // the request reaches the service as UTF-8, which it quotes back
        activity.onRepairDetailsRequest(new RepairOverviewTO(unknown.put("ComponentId", "CMP-D\u00fcse")));
        idleUntil("the error dialog", () -> alertShows("No repair file is held for component CMP-D\u00fcse"));
    }

    @Test
    public void networkErrorIsShownWhenNothingListens() {
        // Stopped before the activity starts, so the search meets no listener. The stop after the
        // test then runs on a service already stopped.
        stopService();
        MainActivity activity = Screens.start();

        searchRepairId(activity, "AAABAAJTUJ");

        idleUntil("the network error", () -> alertShows(string(R.string.MSG_GENERIC_SERVICE_NET_ERROR_MESSAGE)));
        // The search overlay is gone once the error is shown.
        assertNull(overlay(activity));
    }
}
