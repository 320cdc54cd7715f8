package com.bosch.aa.markingtool.client.android;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.aa.markingtool.client.android.core.MobileTrackingApplication;
import com.bosch.aa.markingtool.client.android.frag.BaseRepairSearchFragment;
import com.bosch.aa.markingtool.client.android.frag.BaseRequestFragment;
import com.bosch.aa.markingtool.client.android.frag.HelpFragment;
import com.bosch.aa.markingtool.client.android.frag.InfoFragment;
import com.bosch.aa.markingtool.client.android.frag.LoginFragment;
import com.bosch.aa.markingtool.client.android.frag.OnLeavingTabListener;
import com.bosch.aa.markingtool.client.android.frag.RepairDetailsFragment;
import com.bosch.aa.markingtool.client.android.frag.RepairListFragment;
import com.bosch.aa.markingtool.client.android.frag.ScanCodeFragment;
import com.bosch.aa.markingtool.client.android.frag.SearchByComponentFragment;
import com.bosch.aa.markingtool.client.android.frag.SearchTabsFragment;
import com.bosch.aa.markingtool.client.android.frag.task.LoadDetailsTaskFragment;
import com.bosch.aa.markingtool.client.android.fragments.dialog.NetworkErrorDialogFragment;
import com.bosch.aa.markingtool.client.android.managers.AuthManager;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;
import com.bosch.aa.markingtool.client.android.model.to.AuthResponseTO;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsResponseTO;
import com.bosch.aa.markingtool.client.android.model.to.RepairOverviewTO;
import com.bosch.aa.markingtool.client.android.model.to.RepairSearchResponseTO;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;
import com.bosch.aa.markingtool.client.android.util.LanguageHelper;
import com.bosch.aa.markingtool.client.android.view.ReentryTabHost;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the main activity for the mobile tracking application.
 * It is composed of the tabs list as well as the language management features.
 */
public class MainActivity extends FragmentActivity
implements SearchByComponentFragment.OnSearchPerformed, RepairListFragment.OnRepairDetailsRequestHandler, LoginFragment.Callbacks, TabHost.OnTabChangeListener, BaseRepairSearchFragment.SearchRepairCallbacks, FragmentManager.OnBackStackChangedListener, BaseRequestFragment.SearchCallbacks, LoadDetailsTaskFragment.LoadDetailsCallbacks, ReentryTabHost.OnTabReentryListener {

    /**
     * Tags for tabs in application
     */
    public enum TABS {
        /**
         * The declaration order must match the order in which initializeUI adds the tabs, because
         * ordinal() is used as the tab index and toString() as the tab tag.
         */
        FIND_FRAG_TAG,
        LOGIN_FRAG,
        INFO_FRAG,
        HELP_FRAG
    }

    /**
     * Internal tag to mark restorable objects
     */
    public static final String LOAD_DETAILS_TASK_FRAGMENT_TAG = "BOSH-MTT:MainActivity.LoadDetailsBgTask";

    /**
     * Tag to save overlay state
     */
    private static final String BUNDLE_TAG_OVERLAY = "BOSCH-MTT:overlay";

    /** Background task reference (keeps on during interface rotations) */
    private LoadDetailsTaskFragment mLoadDetailsFrag;

    private ReentryTabHost mTabHost;

    /**
     * The repair details most recently displayed; reused when a guest requests the same repair again.
     */
    public RepairDetailsResponseTO lastLoadedRepairDetails;

    /**
     * Profile manager instance (created during onCreate)
     */
    private AuthManager authorizationManager;

    /**
     * State to be saved between orientation changes
     */
    private boolean mIsOverlayVisible;

    /**
     * Activity creation callback
     * @param savedInstanceState The saved state for this activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageHelper.updateWithinContext(this);
        setContentView(R.layout.activity_main);
        // activate environment configuration
        MobileTrackingApplication.environmentConfiguration.switchToProfile(EnvironmentConfiguration.getDefaultProfile(this));

        FragmentManager fm = getSupportFragmentManager();

        // Load ID fragment
        mLoadDetailsFrag = (LoadDetailsTaskFragment) fm.findFragmentByTag(LOAD_DETAILS_TASK_FRAGMENT_TAG);

        if (mLoadDetailsFrag == null) {
            // no restored data; add a new fragment to manage the background task
            mLoadDetailsFrag = new LoadDetailsTaskFragment();
            // State loss is allowed because this headless task fragment holds no UI state. If it
            // is found by tag it was retained across the configuration change, so its running task
            // is kept.
            fm.beginTransaction().add(mLoadDetailsFrag, LOAD_DETAILS_TASK_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        // The UI is built with the overlay dismissed first. Saved overlay visibility is then
        // applied, and the guest AuthManager is replaced by the saved authorization state.
        initializeUI();
        dismissOverlay();

        authorizationManager = new AuthManager(getString(R.string.LBL_GUEST_ACCOUNT));

        if (savedInstanceState != null) {
            restoreOverlayStateFrom(savedInstanceState);
            restoreAuthManagerFrom(savedInstanceState);
        }
    }

    private void restoreAuthManagerFrom(final Bundle savedInstanceState) {
        authorizationManager.onRestoreInstance(savedInstanceState);
    }

    private void initializeUI() {
        mTabHost = (ReentryTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        GUIHelper.setBackgroundDrawableCompat(
                getResources().getDrawable(R.drawable.tabwidget_background),
                mTabHost.getTabWidget());

        // hide the tab dividers on devices with API >= 13
        ensureThatDividerIsHiddenOnNewDevices(mTabHost);

        // apply Tab design
        TabWidget widget = mTabHost.getTabWidget();
        // Tabs are added in enum order, so each TABS ordinal equals its tab index;
        // requestLoginView, onTabReentered and onTabWillBeChanged compare and set tabs by ordinal,
        // and reordering either the enum or these addTab calls breaks them.
        TabHost.TabSpec spec = mTabHost.newTabSpec(TABS.FIND_FRAG_TAG.toString()).setIndicator(
                getTabIndicator(R.string.DLG_FIND_MAIN_TAB, R.drawable.tab_bg_find, widget));
        mTabHost.addTab(spec, SearchTabsFragment.class, null);
        spec = mTabHost.newTabSpec(TABS.LOGIN_FRAG.toString()).setIndicator(
                getTabIndicator(R.string.DLG_LOGIN_MAIN_TAB, R.drawable.tab_bg_login, widget));
        mTabHost.addTab(spec, LoginFragment.class, null);
        spec = mTabHost.newTabSpec(TABS.INFO_FRAG.toString()).setIndicator(
                getTabIndicator(R.string.DLG_INFO_MAIN_TAB, R.drawable.tab_bg_info, widget));
        mTabHost.addTab(spec, InfoFragment.class, null);
        spec = mTabHost.newTabSpec(TABS.HELP_FRAG.toString()).setIndicator(
                getTabIndicator(R.string.DLG_HELP_MAIN_TAB, R.drawable.tab_bg_help, widget));
        mTabHost.addTab(spec, HelpFragment.class, null);

        mTabHost.setOnTabChangedListener(this);
        mTabHost.setOnReentryListener(this);

        // add listener when entering/leaving overlays
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Prevents the tab host from taking focus away from views inside the tabs.
        GUIHelper.forceDontStealFocus(mTabHost);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void ensureThatDividerIsHiddenOnNewDevices(final FragmentTabHost tabHost) {
        // setShowDividers only exists from API 11 onward, and this guard limits the call to API 13
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            // remove divider (API >= 13)
            TabWidget tabWidget = tabHost.getTabWidget();
            tabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
    }

    /**
     * Returns the inflated tab indicator view for the given strings IDs.
     * 
     * @param labelResID
     *            The resource ID of the string representing the tab label.
     * @param tabBgResId
     *            The resource ID of the drawable representing the tab image icon.
     * @param parent
     *            The tab widget the indicator is inflated for.
     * @return The inflated tab indicator view corresponding to the given strings IDs.
     */
    private View getTabIndicator(final int labelResID, final int tabBgResId, final TabWidget parent) {

        // Inflate other tabs
        View view = getLayoutInflater().inflate(R.layout.tab_layout, parent, false);

        TextView tv = (TextView) view.findViewById(R.id.textView);
        ImageView iv = (ImageView) view.findViewById(R.id.icon);

        iv.setImageDrawable(getResources().getDrawable(tabBgResId));
        tv.setText(labelResID);

        return view;
    }

    /**
     * Guests repeatedly opening the repair that was shown last are served lastLoadedRepairDetails
     * instead of a new request; authorized users always go through the endpoint, and a cached
     * entry without a repair id never matches.
     */
    @Override
    public void onRepairDetailsRequest(final RepairOverviewTO selectedItem) {
        // shortcut...
        // if the current repair has been requested previously and cached, skip the call to remote endpoint.
        // this enhances the behavior when user "clicks" again on the same selected repair instance
        // after modifying the displayed repair overview.
        if (!getAuthManager().isAuthorized() && lastLoadedRepairDetails != null
                && lastLoadedRepairDetails.getRepairId() != null
                && lastLoadedRepairDetails.getRepairId().equals(selectedItem.getRepairId())) {

            // Displays the repair details available as the last loaded cache
            displayRepairDetails(lastLoadedRepairDetails);
            Log.i("MainActivity", "Repair has been loaded from cache.");

        } else
        {
            try {
                JSONObject searchCriteria = new JSONObject();
                // The request is keyed by component id, not repair id, and carries the device's
                // current language code.
                searchCriteria.put("ComponentId", selectedItem.getComponentId());
                searchCriteria.put("LanguageCode", Locale.getDefault().getLanguage());

                mLoadDetailsFrag.loadDetails(searchCriteria,
                        EnvironmentConfiguration.INSTANCE.getDetailsEndpoint(this));

            } catch (JSONException e) {
                // Should never occur. The error is only logged.
                Log.e("MainActivity", "Fatal error while building onRepairDetailsRequest JSON request: " + e.getMessage());
            }
        }
    }

    @Override
    public void displayRepairDetails(final RepairDetailsResponseTO repairDetails) {

        // This is the default display blueprint otherwise.
        this.displayRepairDetails(repairDetails, true);
    }

    public void displayRepairDetails(final RepairDetailsResponseTO repairDetails, final boolean addToBackStack) {

        // This is cached before the scan counter checks, so a repair that is blocked by the limit
        // still becomes the cache entry for the next guest request.
        lastLoadedRepairDetails = repairDetails;

        // scan counter warning 2: scan limit reached
        if (!getAuthManager().isAuthorized()
                && repairDetails.getScanCounterWarning().intValue() == 2) {
            showAlertMessage(getString(R.string.POPUP_TRACKING_ERROR),
                    new GUIHelper.OnDialogClosedListener() {

                        @Override
                        public void dialogClosed() {
                            getScanCodeFragment().allowToContinueScanning();
                        }
                    });
        } else {

            // scan counter warning 1: scan limit about to be reached
            if (!getAuthManager().isAuthorized()
                    && repairDetails.getScanCounterWarning().intValue() == 1) {
                showAlertMessage(getString(R.string.POPUP_TRACKING_WARNING));
            }

            RepairDetailsFragment fragment = RepairDetailsFragment.newInstance(repairDetails);

            // Display repair details overview fragment
            displayOnOverlay(fragment, addToBackStack);
            // Runs the queued overlay transactions right away, so the details fragment exists
            // before control returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void notifyScanCodeFragmentToStopCamera() {
        ScanCodeFragment scanFragment = getScanCodeFragment();
        if (scanFragment != null) {
            scanFragment.onViewGoingToBackground();
        }
    }

    private ScanCodeFragment getScanCodeFragment() {
        return ScanCodeFragment.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Makes the overlay grid be dismissed/ not visible anymore
     */
    public void dismissOverlay() {
        // hide overlay
        findViewById(R.id.overlay).setVisibility(View.INVISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        // Any fragment left on the overlay is removed, so the overlay is empty after dismissal.
        Fragment overlayFrag = fm.findFragmentById(R.id.overlay);
        if (overlayFrag != null) {
            fm
                    .beginTransaction()
                    .remove(overlayFrag)
                    .commit(); // cleanup overlaid fragment
        }
        // Detaching and reattaching the tab fragment recreates its view, which undoes the hide and
        // detach done when the overlay was opened.
        detachAndAttachFragOn(R.id.realtabcontent);

        // show previously hidden tabs
        findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
        mIsOverlayVisible = false;
    }

    private void detachAndAttachFragOn(final int fragId) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(fragId);
        if (fragment != null && fragment.isAdded()) {
            fm
                    .beginTransaction()
                    .detach(fragment)
                    .attach(fragment)
                    .show(fragment)
                    .commit();
        }
    }

    /**
     * Makes the overlay grid (i.e. the top fragment hosted by R.id.overlay) visible. The method guesses that overlay
     * already contains fragment to show.
     */
    public void displayOverlay() {
        // hide tabs
        FragmentManager fm = getSupportFragmentManager();
        // The tab fragment is hidden and detached while the overlay is shown, and dismissOverlay
        // reattaches it later.
        Fragment tabFrag = fm.findFragmentById(R.id.realtabcontent);
        if (tabFrag != null) {
            fm
                    .beginTransaction()
                    .hide(tabFrag)
                    .detach(tabFrag)
                    .commit(); // cleanup currently disposed fragment
        }
        findViewById(R.id.realtabcontent).setVisibility(View.INVISIBLE);

        // show overlay
        Fragment overlayFrag = fm.findFragmentById(R.id.overlay);
        // Re-adds whatever fragment is currently found in the overlay container.
        fm
                .beginTransaction()
                .add(R.id.overlay, overlayFrag)
                .commit();
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
    }

    private void displayOnOverlay(final Fragment fragment, final boolean addToBackStack) {

        // The camera is told to stop before anything covers the scan view.
        notifyScanCodeFragmentToStopCamera();

        FragmentManager fm = getSupportFragmentManager();
        Fragment overlayFrag = fm.findFragmentById(R.id.overlay);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            // Pops any back stack entry named after this fragment's class, together with
            // everything above it, so the stack holds at most one entry per class; for example
            // list, details, details leaves list, details.
            // retain only one fragment instance of this type in stack
            fm.popBackStackImmediate(fragment.getClass().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(fragment.getClass().toString());
        }
        if (overlayFrag != null) {
            // The fragment is tagged with its class name, the same string used as the back stack
            // entry name.
            // hide/remove all fragments added to overlay; tag fragment with class name
            transaction.replace(R.id.overlay, fragment, fragment.getClass().toString());
        } else {
            // An empty overlay gets a plain add without a tag, so only a replace tags the
            // fragment.
            transaction.add(R.id.overlay, fragment);
        }

        transaction.commit();

        // hide tabs
        Fragment tabFrag = fm.findFragmentById(R.id.realtabcontent);
        if (tabFrag != null) {
            // The search tabs get the leaving notification here as well, because covering them
            // with the overlay is not a tab change.
            if (tabFrag instanceof SearchTabsFragment) {
                ((SearchTabsFragment) tabFrag).onLeavingTab();
            }
            fm
                    .beginTransaction()
                    .hide(tabFrag)
                    .commit(); // cleanup currently disposed fragment
        }
        findViewById(R.id.realtabcontent).setVisibility(View.INVISIBLE);

        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRepairSearchResponseArrived(final RepairSearchResponseTO result) {
        // A null response and a response without a repair list are both handled as network errors,
        // and scanning is re-enabled once the error dialog is dismissed.
        if (result == null) {
            Log.e("BOSCH-MTT", "NULL search repair response");
            showNetworkError(new NetworkErrorDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScanCodeFragment scanFrag = getScanCodeFragment();
                    if (scanFrag != null) {
                        scanFrag.allowToContinueScanning();
                    }
                }
            });
        } else if (result.getRepairs() == null) {
            Log.e("BOSCH-MTT", "search repair response doesn't contain result list");
            showNetworkError(new NetworkErrorDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScanCodeFragment scanFrag = getScanCodeFragment();
                    if (scanFrag != null) {
                        scanFrag.allowToContinueScanning();
                    }
                }
            });
        } else if (result.getTotalCount() == 0) {
            // The zero-count check runs only after the list was found to be non-null, and an empty
            // result lets scanning continue once the alert closes.
            showAlertMessage(getString(R.string.MSG_NO_RESULTS_FOR_SEARCH), new GUIHelper.OnDialogClosedListener() {

                @Override
                public void dialogClosed() {
                    getScanCodeFragment().allowToContinueScanning();
                }
            });
        } else if (result.getRepairs().size() == 1) {
            onRepairDetailsRequest(result.getRepairs().get(0));
        } else {

            // The server may report more total hits than it returned, and in that case the user is
            // told the result limit was reached.
            if (result.getTotalCount() > result.getRepairs().size()) {
                notifyUserAbout("Max no. of results limit reached. Consider refining the search criteria.");
            }

            displayRepairsOverview(result.getRepairs());
        }
    }

    public void showNetworkError(final NetworkErrorDialogFragment.OnDismissListener onDismissListener) {
        NetworkErrorDialogFragment errorDlg = new NetworkErrorDialogFragment();
        errorDlg.setOnDismissListener(onDismissListener);
        errorDlg.show(getSupportFragmentManager(), "BOSCH-MTT:BaseRequestFragment.NETWORK-ERROR-MESSAGE");
    }

    public void showNetworkError() {
        NetworkErrorDialogFragment errorDlg = new NetworkErrorDialogFragment();
        errorDlg.show(getSupportFragmentManager(), "BOSCH-MTT:BaseRequestFragment.NETWORK-ERROR-MESSAGE");
    }

    private void notifyUserAbout(final String message) {

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows an alert message to the user.
     * 
     * @param msg
     *            The message to be displayed.
     */
    public void showAlertMessage(final String msg) {
        GUIHelper.showAlertMessage(this, msg);
    }

    public void showAlertMessage(final String msg, final String title) {
        GUIHelper.showAlertMessage(this, msg, title);
    }

    public void showAlertMessage(String msg, GUIHelper.OnDialogClosedListener onDlgClosedListener) {
        GUIHelper
                .showAlertMessage(this, msg, onDlgClosedListener);
    }

    public void showAlertMessage(String msg, String title, GUIHelper.OnDialogClosedListener onDlgClosedListener) {
        GUIHelper
                .showAlertMessage(this, msg, title, onDlgClosedListener);
    }

    private void displayRepairsOverview(final ArrayList<RepairOverviewTO> repairs) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment displayedFragment = fragmentManager.findFragmentById(R.id.overlay);
        // When a list is already on the overlay it is reattached if needed and refreshed in place,
        // so no second list entry is pushed onto the back stack.
        if (displayedFragment != null && displayedFragment instanceof RepairListFragment) {
            RepairListFragment repairListFragment = (RepairListFragment) displayedFragment;

            if (repairListFragment.isDetached()) {
                getSupportFragmentManager().beginTransaction().attach(repairListFragment).commit();
            }

            repairListFragment.updateResultView(repairs);
        } else {

            RepairListFragment newFragment = new RepairListFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList(RepairListFragment.ARG_REPAIR_ITEMS, repairs);
            newFragment.setArguments(args);

            displayOnOverlay(newFragment, true);
        }
    }

    @Override
    public void onSuccessfulLoginResponse(AuthResponseTO auth) {
        // After login the token, user id and name are stored, and the app returns to the first
        // tab, which is the search tab.
        authorizationManager.validate(auth.getToken(), auth.getUserId(), auth.getName());

        // now return to first tab
        mTabHost.setCurrentTab(TABS.FIND_FRAG_TAG.ordinal());
    }

    public void switchToLoginDialog() {
        mTabHost.setCurrentTabByTag(TABS.LOGIN_FRAG.toString());
    }

    private void clearBackStack() {
        getSupportFragmentManager()
                .popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onTabChanged(final String tabId) {
        // upon tab change, overlay is always dismissed
        clearBackStack();
        dismissOverlay();
    }

    @Override
    public void onBackStackChanged() {

        // Popping the last entry, for example with the back key, closes the overlay.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            dismissOverlay();
        }

        debugBackStack();
    }

    private void debugBackStack() {
        FragmentManager fm = getSupportFragmentManager();

        int count = fm.getBackStackEntryCount();
        Log.d("Backstack log", "There are " + count + " entries");
        for (int i = 0; i < count; i++) {
            String name = fm.getBackStackEntryAt(i).getName();
            Log.d("BOSCH-MTT", "entry " + i + ": " + name);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(
                "BOSCH-MTT",
                new StringBuilder()
                        .append("onPause overlay state ")
                        .append(findViewById(R.id.overlay).isShown() ? "VISIBLE" : "INVISIBLE")
                        .toString());

        // Overlay visibility is captured here because by the time onSaveInstanceState runs,
        // isShown may no longer reflect it.
        mIsOverlayVisible = findViewById(R.id.overlay).isShown();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(
                "BOSCH-MTT",
                new StringBuilder()
                        .append("Saving overlay state ")
                        .append(mIsOverlayVisible ? "VISIBLE" : "INVISIBLE")
                        .toString());

        outState.putBoolean(BUNDLE_TAG_OVERLAY, mIsOverlayVisible);

        authorizationManager.onSaveInstanceState(outState);
    }

    private void restoreOverlayStateFrom(final Bundle savedInstanceState) {

        Log.d(
                "BOSCH-MTT",
                new StringBuilder()
                        .append("Restoring overlay state ")
                        .append(savedInstanceState.getBoolean(BUNDLE_TAG_OVERLAY) ? "VISIBLE" : "INVISIBLE")
                        .toString());

        boolean overlayIsVisible = savedInstanceState.getBoolean(BUNDLE_TAG_OVERLAY);

        Log.d("BOSCH-MTT", new StringBuilder().append("Loading overlay state ")
                .append(overlayIsVisible ? "VISIBLE" : "INVISIBLE").toString());

        if (overlayIsVisible) {
            displayOverlay();
        } else {
            dismissOverlay();
        }
    }

    /**
     * Getter for the authorizationManager.
     * 
     * @return The authorizationManager.
     */
    public AuthManager getAuthManager() {
        return authorizationManager;
    }

    /**
     * This method needs to be implemented by every activity using {@link SearchByComponentFragment}. It is used to
     * retrieve the user's profile information required to perform repairs search.
     * 
     * @return The user's profile information required to perform repairs search.
     */
    @Override
    public AuthManager getCredentialsProvider() {
        return authorizationManager;
    }

    /**
     * This method needs to be implemented by every activity using {@link SearchByComponentFragment}. It is used to
     * retrieve the REST URL for searching component URL.
     * 
     * @return The REST URL.
     */
    @Override
    public String getSearchByComponentCriteriaURL() {
        return MobileTrackingApplication.environmentConfiguration.getSearchByCriteriaEndpoint(this);
    }

    @Override
    public void invalidateAuthorization() {
        authorizationManager.invalidate();

        // After authorization is invalidated the user is sent to the Login tab.
        requestLoginView();
    }

    public void addHeaderContent(final String headerText) {
        ((TextView) findViewById(R.id.headerTextView)).setText(headerText);
        // Without toolbar content the header placeholder is hidden completely.
        findViewById(R.id.headerViewPlaceholder).setVisibility(View.GONE);
    }

    public void addHeaderContent(final String headerText, final View toolbarContent) {

        ((TextView) findViewById(R.id.headerTextView)).setText(headerText);
        FrameLayout phdr = (FrameLayout) findViewById(R.id.headerViewPlaceholder);

        // Any earlier toolbar view is removed so that only one is ever present in the placeholder.
        phdr.removeAllViews();
        phdr.addView(toolbarContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        phdr.setVisibility(View.VISIBLE);
    }

    public void requestLoginView() {
        // Uses the ordinal as the tab index, so this relies on the enum order matching the order
        // in which the tabs were added.
        mTabHost.setCurrentTab(TABS.LOGIN_FRAG.ordinal());
    }

    @Override
    public void onTabReentered(int tabIndex) {
        // Re-selecting the Info tab reloads its content. The fragment is looked up by the tab tag
        // that FragmentTabHost assigns.
        if (tabIndex == TABS.INFO_FRAG.ordinal()) {
            FragmentManager fm = getSupportFragmentManager();
            InfoFragment infoView = (InfoFragment) fm.findFragmentByTag(TABS.INFO_FRAG.toString());
            infoView.reloadInfo();
        }
    }

    @Override
    public void onTabHasChanged(int oldTab, int newTab) {
        // nothing to do
    }

    @Override
    public void onTabWillBeChanged(int oldTab, int newTab) {
        if (oldTab == TABS.FIND_FRAG_TAG.ordinal()) {
            FragmentManager fm = getSupportFragmentManager();
            // The Find tab fragment has to implement OnLeavingTabListener, or the cast fails.
            OnLeavingTabListener searchTabFragment = (OnLeavingTabListener) fm.findFragmentByTag(TABS.FIND_FRAG_TAG.toString());
            searchTabFragment.onLeavingTab();
        }
    }
}
