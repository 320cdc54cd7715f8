package com.bosch.aa.markingtool.client.android.model.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsResponseTO;

/**
 * Hides data groups that have no content by mapping visible positions onto the full group list of
 * the parent adapter. Position 0, the auth header, is always shown.
 */
public class GroupHidingDelegateExpandableListAdapter extends RepairDetailsExpandableAdapter {

    public GroupHidingDelegateExpandableListAdapter(Activity act,
					    RepairDetailsResponseTO viewModel)
    {
        super(act, viewModel);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return super.getGroupView(integrateVisible(groupPosition), isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return super.getChildView(integrateVisible(groupPosition), childPosition, isLastChild, convertView, parent);
    }

    /**
     * Converts group position on hidden group to actual group position.
     * For example, groups A, B, C, D are covered by this adapter,
     * but B and C are hidden. Then:
     * - integrateVisible(0) => 0 (A)
     * - integrateVisible(1) => 3 (D)
     */
    private int integrateVisible(int groupPosition) {
        // The auth header is always visible and keeps position 0.
        if (groupPosition == 0)
            return 0;

        // We have "gaps" in visible groups, adjust parent
        int visibleCount = 0;
        // Seven data groups, with isVisible indices 0 to 6; parent positions are one higher
        // because of the auth header.
        for (int i = 0; i < 7; i++) {
            if (isVisible(i))
                visibleCount += 1;

            // hack!
            if (visibleCount == groupPosition) {
                // Returns the data index plus one to skip the auth header; for example, with data
                // groups 0 and 1 visible, position 2 maps to parent position 2.
                return i + 1;
            }
        }

        // Reached when the requested position is larger than the number of visible groups.
        throw new RuntimeException("Couldn't translate unhidden groupPosition = "+groupPosition+" to unhidden one.");

    }

    /**
     * Returns number of "visible" (non-empty) groups
     */
    @Override
    public int getGroupCount() {
        // Starts at 1 so the auth header is always counted.
        int count = 1;
        for (int i = 1; i < super.getGroupCount(); i++) {
	    // hide empty groups, remember that i == 0 corresponds
	    // to "component group", so we call isVisible(i-1)
	    if (isVisible(i-1)) {
		count += 1;
	    }
        }
        return count;
    }

    /** Determines if given group (on original 0-based index) is visible. */
    private boolean isVisible(int groupPosition) {
        // History and comment groups also depend on login state, so the count changes on login or
        // logout.
        boolean authorized = ((MainActivity) this.mActivity).getAuthManager().isAuthorized();

	boolean visible;
        switch(groupPosition) {
        case 0: visible = mViewModel.hasComponentIdentification(); break;
        case 1: visible = mViewModel.hasRepairData(); break;
        case 2: visible = mViewModel.hasSpareParts(); break;
        case 3: visible = mViewModel.hasMeasurements(); break;

            // show history headings only if logged in,
            // and most of the time - only if data is in proper state
            // (so that "History" button is visible)
        case 4: visible = authorized && mViewModel.hasRepairHistoryNavigationButtons();
            break;

            // Show comment header only if not empty and logged in
        case 5: visible = authorized && mViewModel.hasComment();
            break;

            // Show contact header only if not empty
        case 6: visible = mViewModel.hasContactInfo();
            break;

        default:
            throw new RuntimeException();
        }

	return visible;
    }
}
