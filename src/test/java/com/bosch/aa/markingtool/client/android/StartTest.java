/*
 * Checks the main activity right after it starts. The Find tab is selected with the scanner
 * sub-tab resumed, the four main tabs and the three Find sub-tabs carry their labels, and the auth
 * bar shows the guest account in red. Another test switches through every main tab and checks its
 * fragment type and header title. A third checks that tapping the guest auth bar leads to the
 * Login tab. No service is started in this class.
 */
package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TabHost;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.frag.HelpFragment;
import com.bosch.aa.markingtool.client.android.frag.InfoFragment;
import com.bosch.aa.markingtool.client.android.frag.LoginFragment;
import com.bosch.aa.markingtool.client.android.frag.ScanCodeFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnFindWithItsThreeSubTabsAsGuest() {
        MainActivity activity = start();

        TabHost tabs = mainTabs(activity);
        assertEquals(MainActivity.TABS.FIND_FRAG_TAG.toString(), tabs.getCurrentTabTag());
        assertEquals(string(R.string.DLG_FIND_TITLE), header(activity));
        // The scanner sub-tab is tagged scanCode and is the sub-tab shown first.
        assertEquals("scanCode", findTabs(activity).getCurrentTabTag());
        assertTrue(ScanCodeFragment.getInstance().isResumed());
        assertTrue(texts(tabs).containsAll(Arrays.asList(string(R.string.DLG_FIND_MAIN_TAB),
                string(R.string.DLG_LOGIN_MAIN_TAB), string(R.string.DLG_INFO_MAIN_TAB), string(R.string.DLG_HELP_MAIN_TAB))));
        assertTrue(texts(findTabs(activity)).containsAll(Arrays.asList(string(R.string.DLG_FIND_TAB_SCANER),
                string(R.string.DLG_FIND_TAB_BY_REPAIR), string(R.string.DLG_FIND_TAB_BY_COMPONENT))));
        assertEquals(string(R.string.LBL_GUEST_ACCOUNT), authBar(activity));
        // For a guest, the auth bar text is red.
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.authView)).getCurrentTextColor());
    }

    @Test
    public void eachTabOpensItsScreen() {
        MainActivity activity = start();

        selectMainTab(activity, MainActivity.TABS.LOGIN_FRAG);
        assertTrue(fragmentOf(activity, MainActivity.TABS.LOGIN_FRAG) instanceof LoginFragment);
        assertEquals(string(R.string.DLG_LOGIN_TITLE), header(activity));
        selectMainTab(activity, MainActivity.TABS.INFO_FRAG);
        assertTrue(fragmentOf(activity, MainActivity.TABS.INFO_FRAG) instanceof InfoFragment);
        assertEquals(string(R.string.DLG_INFO_TITLE), header(activity));
        selectMainTab(activity, MainActivity.TABS.HELP_FRAG);
        assertTrue(fragmentOf(activity, MainActivity.TABS.HELP_FRAG) instanceof HelpFragment);
        assertEquals(string(R.string.DLG_HELP_TITLE), header(activity));
        // Back on Find, the test checks that sub-tabs 1 and 2 hold the repair id and component
        // forms that the search tests type into.
        selectMainTab(activity, MainActivity.TABS.FIND_FRAG_TAG);
        assertEquals(string(R.string.DLG_FIND_TITLE), header(activity));
        assertNotNull(findSubTab(activity, 1).findViewById(R.id.repairIdEditText));
        assertNotNull(findSubTab(activity, 2).findViewById(R.id.componentNoEditText));
    }

    @Test
    public void guestAuthBarLeadsToLogin() {
        MainActivity activity = start();

        // The click is looked up from the window's decor view, which contains the auth bar.
        click(activity.getWindow().getDecorView(), R.id.authView);

        assertEquals(MainActivity.TABS.LOGIN_FRAG.ordinal(), mainTabs(activity).getCurrentTab());
    }
}
