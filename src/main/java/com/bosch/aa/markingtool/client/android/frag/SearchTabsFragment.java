/*
 * Builds a three-tab search screen on a FragmentTabHost whose tab fragments live in this
 * fragment's child fragment manager: scan code, search by repair ID and search by component.
 * onCreateView wires the host, the tab indicators and an authentication view whose clicks ask the
 * hosting activity for the login view. onDestroyView drops the host reference, and onResume puts
 * the search title in the activity header. onLeavingTab tells a scan fragment found under the scan
 * tag that its view is going to the background. The hosting activity is assumed to be a
 * MainActivity.
 */
package com.bosch.aa.markingtool.client.android.frag;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.managers.AuthManager;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;
import com.bosch.aa.markingtool.client.android.view.AuthView;

/**
 * Displays the tabs allowing user to search repairs.
 * It is organized using support fragments.
 */
public class SearchTabsFragment extends Fragment implements TabHost.OnTabChangeListener, OnLeavingTabListener{

    public static final String TAG = SearchTabsFragment.class.getSimpleName();

    private FragmentTabHost mTabHost;
    /**
     * Tab tags: addTab registers each tab fragment under its tag, and onLeavingTab looks the scan
     * fragment up by TAB_SCAN_CODE.
     */
    private static final String TAB_SCAN_CODE = "scanCode";
    private static final String TAB_BY_REPAIR_ID = "byRepairId";
    private static final String TAB_BY_COMPONENT = "byComponent";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        mTabHost = (FragmentTabHost) view.findViewById(R.id.tabhost3);
        // setup must run before any addTab call. The child fragment manager keeps the tab
        // fragments nested under this fragment, inside the R.id.realtabcontent container.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        ((AuthView)view.findViewById(R.id.authView)).setup(getAuthManager());
        // Any click on the auth view asks the activity to show the login view.
        view.findViewById(R.id.authView).setClickable(true);
        view.findViewById(R.id.authView).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                requestLogin();
            }
        });

        GUIHelper.setBackgroundDrawableCompat(getResources().getDrawable(R.drawable.tabwidget_background), mTabHost.getTabWidget());

        // The order of the addTab calls is the display order of the tabs. The null arguments mean
        // each tab fragment is created without a Bundle.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SCAN_CODE).setIndicator(getTabIndicator(inflater, mTabHost.getTabWidget(), R.string.DLG_FIND_TAB_SCANER)), ScanCodeFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_BY_REPAIR_ID).setIndicator(getTabIndicator(inflater, mTabHost.getTabWidget(), R.string.DLG_FIND_TAB_BY_REPAIR)), SearchByRepairFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_BY_COMPONENT).setIndicator(getTabIndicator(inflater, mTabHost.getTabWidget(), R.string.DLG_FIND_TAB_BY_COMPONENT)), SearchByComponentFragment.class, null);
        // Runs after the tabs exist, so the dividers are drawn between the three indicators.
        styleDivider();

        // The registered listener does nothing in onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        // Keep the tabs from taking the focus on first display.
        GUIHelper.forceDontStealFocus(mTabHost);

        return mTabHost;
    }

    protected void requestLogin(){
        ((MainActivity)getActivity()).requestLoginView();
    }

    private AuthManager getAuthManager(){
        return ((MainActivity)getActivity()).getCredentialsProvider();
    }

    private View getTabIndicator(LayoutInflater inflater, ViewGroup parent, int titleResId){
        View view = inflater.inflate(R.layout.tab_layout_up, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(getResources().getString(titleResId));
        return view;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void styleDivider(){
        // setShowDividers is only called from Honeycomb on, so older devices keep the default
        // widget look.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears the reference so the fragment keeps no pointer to a destroyed view hierarchy. The
        // next onCreateView sets it again.
        mTabHost = null;
    }

    @Override
    public void onTabChanged(String tabId){
        // Nothing
    }

    @Override
    public void onResume(){
        // Runs on every resume, so the header title is set again when the user returns to this
        // screen.
        super.onResume();
        ((MainActivity)getActivity()).addHeaderContent(getString(R.string.DLG_FIND_TITLE));
    }

    @Override
    public void onLeavingTab() {
        Fragment tabFragment = getFragmentManager().findFragmentById(R.id.realtabcontent);
        Fragment innerContent = tabFragment.getChildFragmentManager().findFragmentByTag(TAB_SCAN_CODE);
        // Only a ScanCodeFragment is notified. Any other fragment found under that tag is ignored.
        if(innerContent != null && innerContent instanceof ScanCodeFragment){
            ((ScanCodeFragment) innerContent).onViewGoingToBackground();
        }
    }
}
