/*
 * Tests that the typed Repair ID and component searches, and the login, check their fields before
 * anything is sent. No service is started, so any request that does go out ends in the network
 * error alert. The first two tests use the Find sub-tabs, and the third uses the Login tab.
 * Refused input must leave the form error on the right field and keep the send from happening.
 */
package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The typed searches and the login send nothing until their fields pass the checks. */
@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    /**
     * Tag of the fragment that runs a search in the background; while it exists, a request is on
     * its way.
     */
    private static final String TASK = "BOSCH-MTT:BaseRequestFragment.background-search-task";

    private MainActivity activity;

    /** With no service running, a request that was sent ends in the network error. */
    private void assertNothingSent() {
        // The short pause and idle let a request that was started reach its end, so both checks
        // below can see it.
        pause(100);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TASK));
        assertNull(latestAlert());
    }

    @Test
    public void repairIdMustBeTenCharsOfItsCharsetWithAValidChecksum() {
        activity = start();
        // Sub-tab 1 holds the Repair ID form.
        View form = findSubTab(activity, 1);

        // With the field empty, the first error is the required-field error.
        click(form, R.id.performSearchByRepairIdButton);
        assertEquals(string(R.string.EDIT_CHECK_REQUIRED), errorOf(form, R.id.repairIdEditText).toString());

        // Nine and eleven characters, a digit put in for one letter, and a changed last character;
        // each must give the format error.
        String[] refused = {"AAABAAJTU", "AAABAAJTUJA", "AAABAAJ1UJ", "AAABAAJTUK"};
        for (String repairId : refused) {
            type(form, R.id.repairIdEditText, repairId);
            click(form, R.id.performSearchByRepairIdButton);
            assertEquals(repairId, string(R.string.EDIT_CHECK_FORMAT), errorOf(form, R.id.repairIdEditText).toString());
        }
        assertNothingSent();

        // typed in lower case, it is taken in upper case and passes
        type(form, R.id.repairIdEditText, "aaabaajtuj");
        click(form, R.id.performSearchByRepairIdButton);
        // The field itself is rewritten in upper case.
        assertEquals("AAABAAJTUJ", ((EditText) form.findViewById(R.id.repairIdEditText)).getText().toString());
        assertNull(errorOf(form, R.id.repairIdEditText));
        // The request goes out, and with no service it ends in the network error, which shows that
        // it was sent.
        idleUntil("the request", () -> alertShows(string(R.string.MSG_GENERIC_SERVICE_NET_ERROR_MESSAGE)));
    }

    @Test
    public void componentSearchChecksEachFieldAndMarksTheFirstWrongOne() {
        activity = start();
        // Sub-tab 2 holds the component search form.
        View form = findSubTab(activity, 2);

        click(form, R.id.performSearchByComponentCriteriaButton);
        assertEquals(string(R.string.EDIT_CHECK_REQUIRED), errorOf(form, R.id.componentNoEditText).toString());
        // Only the first failing field gets an error; the serial number field is not checked yet.
        assertNull(errorOf(form, R.id.serialNoEditText));

        String[][] refused = {
                // component no., serial no., production date, the field marked
                {"098643501", "26915", "111015", "componentNoEditText"},
                {"098643501A", "26915", "111015", "componentNoEditText"},
                {"0986435014", "26", "111015", "serialNoEditText"},
                {"0986435014", "1234567", "111015", "serialNoEditText"},
                {"0986435014", "2691A", "111015", "serialNoEditText"},
                {"0986435014", "26915", "", "productionDateEditText"},
                {"0986435014", "26915", "1110", "productionDateEditText"},
                {"0986435014", "26915", "0901a", "productionDateEditText"},
        };
        // All three fields are typed again each round, so only the field named in the row is
        // wrong.
        for (String[] fields : refused) {
            type(form, R.id.componentNoEditText, fields[0]);
            type(form, R.id.serialNoEditText, fields[1]);
            type(form, R.id.productionDateEditText, fields[2]);
            click(form, R.id.performSearchByComponentCriteriaButton);
            // Looks up the id of the field by the name given in the row.
            int marked = activity.getResources().getIdentifier(fields[3], "id", activity.getPackageName());
            assertNotNull(fields[3], errorOf(form, marked));
            // The wrong field also gets the focus.
            assertEquals(fields[3], form.findFocus().getId(), marked);
        }
        assertNothingSent();
    }

    @Test
    public void loginNeedsAUserAndAPasswordOfFourCharacters() {
        activity = start();
        selectMainTab(activity, MainActivity.TABS.LOGIN_FRAG);
        View form = fragmentOf(activity, MainActivity.TABS.LOGIN_FRAG).getView();

        click(form, R.id.sign_in_button);
        assertEquals(string(R.string.EDIT_CHECK_REQUIRED), errorOf(form, R.id.username).toString());
        assertEquals(string(R.string.EDIT_CHECK_REQUIRED), errorOf(form, R.id.password).toString());
        // Both empty fields are marked, and the focus goes to the first one.
        assertEquals(R.id.username, form.findFocus().getId());

        type(form, R.id.username, "jdoe");
        // Three characters are one fewer than the four the password needs.
        type(form, R.id.password, "abc");
        click(form, R.id.sign_in_button);
        assertNull(errorOf(form, R.id.username));
        assertEquals(string(R.string.EDIT_CHECK_FORMAT), errorOf(form, R.id.password).toString());
        // No progress dialog means the login request was never started.
        assertNull(fragmentOf(activity, MainActivity.TABS.LOGIN_FRAG).getChildFragmentManager()
                .findFragmentByTag("PROGRESS_DIALOG"));
    }
}
