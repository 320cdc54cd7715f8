package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The typed searches send nothing until their fields pass the checks. */
@RunWith(RobolectricTestRunner.class)
public class SearchValidationTest {

    private static final String TASK = "BOSCH-MTT:BaseRequestFragment.background-search-task";

    private MainActivity activity;

    private boolean sent() {
        return activity.getSupportFragmentManager().findFragmentByTag(TASK) != null;
    }

    @Test
    public void repairIdMustBeTenCharsOfItsCharsetWithAValidChecksum() {
        activity = start();
        View form = findSubTab(activity, 1);

        click(form, R.id.performSearchByRepairIdButton);
        assertEquals(string(R.string.EDIT_CHECK_REQUIRED), errorOf(form, R.id.repairIdEditText).toString());

        String[] refused = {"AAABAAJTU", "AAABAAJTUJA", "AAABAAJ1UJ", "AAABAAJTUK"};
        for (String repairId : refused) {
            type(form, R.id.repairIdEditText, repairId);
            click(form, R.id.performSearchByRepairIdButton);
            assertEquals(repairId, string(R.string.EDIT_CHECK_FORMAT), errorOf(form, R.id.repairIdEditText).toString());
        }
        assertFalse(sent());

        // typed in lower case, it is taken in upper case and passes
        type(form, R.id.repairIdEditText, "aaabaajtuj");
        click(form, R.id.performSearchByRepairIdButton);
        assertEquals("AAABAAJTUJ", ((EditText) form.findViewById(R.id.repairIdEditText)).getText().toString());
        assertNull(errorOf(form, R.id.repairIdEditText));
        assertTrue(sent());
    }

    @Test
    public void componentSearchChecksEachFieldAndMarksTheFirstWrongOne() {
        activity = start();
        View form = findSubTab(activity, 2);

        click(form, R.id.performSearchByComponentCriteriaButton);
        assertEquals(string(R.string.EDIT_CHECK_REQUIRED), errorOf(form, R.id.componentNoEditText).toString());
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
        for (String[] fields : refused) {
            type(form, R.id.componentNoEditText, fields[0]);
            type(form, R.id.serialNoEditText, fields[1]);
            type(form, R.id.productionDateEditText, fields[2]);
            click(form, R.id.performSearchByComponentCriteriaButton);
            int marked = activity.getResources().getIdentifier(fields[3], "id", activity.getPackageName());
            assertNotNull(fields[3], errorOf(form, marked));
            assertEquals(fields[3], form.findFocus().getId(), marked);
        }
        assertFalse(sent());
    }
}
