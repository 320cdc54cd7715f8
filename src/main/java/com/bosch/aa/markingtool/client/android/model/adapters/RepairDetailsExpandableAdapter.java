/*
 * Adapts a repair-details response to an expandable list of seven data groups behind an extra
 * header group at position 0, which holds the login view and has no children. For other positions
 * the index is shifted down by one, and that 0-6 index picks both the heading resource and the
 * content builder. Each data group has exactly one child, a view that ViewTemplateBuilder
 * assembles from the current repair and the response. Child types equal group positions, so a
 * recycled child view only returns to its own group and is reused without being rebuilt. Clicking
 * a history button selects that repair in the model and notifies its observers.
 */
package com.bosch.aa.markingtool.client.android.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.model.to.MeasurementsTO;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsResponseTO;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsTO;
import com.bosch.aa.markingtool.client.android.model.to.SparePartsTO;
import com.bosch.aa.markingtool.client.android.view.AuthView;
import com.bosch.aa.markingtool.client.android.view.builders.ViewTemplateBuilder;

import java.text.DateFormat;

public class RepairDetailsExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * One header group plus seven data groups. This is also the child type count, covering the
	 * types 0-7 that getChildType can return.
	 */
	private final int GROUP_COUNT = 8;

	// protected: so we can override methods using these fields in extending classes
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	/**
	 * Source of every displayed value; repair() reads its selected repair.
	 */
	protected RepairDetailsResponseTO mViewModel;

	/**
	 * Default-locale formats: date and time for repair dates, date only for the warranty end.
	 */
	private final DateFormat mDateTimeFormat = DateFormat.getDateTimeInstance();
	private final DateFormat mDateFormat = DateFormat.getDateInstance();

	public RepairDetailsExpandableAdapter(Activity act, RepairDetailsResponseTO viewModel) {
		this.mActivity = act;
		this.mViewModel = viewModel;
		this.mInflater = act.getLayoutInflater();
	}

	/**
	 * Selected repair of the model. It can be null, which addRepairData and
	 * addComponentIdentification check before reading it.
	 */
	private RepairDetailsTO repair() {
		return mViewModel.repair();
	}

	private int getGroupHeading(int groupPosition) {
		int headingRes;

		switch (groupPosition) {
		case 0: headingRes = R.string.DLG_DETAILS_GROUP_COMPONENT; break;
		case 1: headingRes = R.string.DLG_DETAILS_GROUP_REPAIR; break;
		case 2: headingRes = R.string.DLG_DETAILS_GROUP_SPARE_PARTS; break;
		case 3: headingRes = R.string.DLG_DETAILS_GROUP_MEASUREMENTS; break;
		case 4: headingRes = R.string.DLG_DETAILS_GROUP_HISTORY; break;
		case 5: headingRes = R.string.DLG_DETAILS_GROUP_COMMENT; break;
		case 6: headingRes = R.string.DLG_DETAILS_GROUP_CONTACT; break;
		default:
			throw new RuntimeException("unknown group "+groupPosition);
		}

		return headingRes;
	}

	private void addGroupContent(ViewTemplateBuilder viewTemplate, int groupPosition) {
		switch (groupPosition) {
		case 0: addComponentIdentification(mActivity, viewTemplate); break;
		case 1: addRepairData(mActivity, viewTemplate); break;
		case 2: addSpareParts(viewTemplate); break;
		case 3: addMeasurements(viewTemplate); break;
		case 4: addRepairHistoryNavigationButtons(viewTemplate); break;
		case 5: addComment(viewTemplate); break;
		case 6: addContactInfo(viewTemplate); break;

		default:
			throw new RuntimeException("Unknown group "+groupPosition);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Placeholder objects such as c2,0; views are built from the model, not from these.
		return "c"+groupPosition+","+childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition,
			final int childPosition,
			boolean isLastChild,
			View convertView,
			ViewGroup parent)
	{
		if (groupPosition == 0) {
			// getChildrenCount reports no children for the header, so this branch only passes the
			// view through.
			return convertView; // AuthView header
		}


		// Shifts to the 0-based data index that addGroupContent and getGroupHeading use.
		groupPosition -= 1; // skip auth header

		// A non-null convertView is returned unchanged, because child types equal group positions
		// and it already holds this group's content.
		if (convertView == null) {
			ViewTemplateBuilder viewTemplate = new ViewTemplateBuilder(mActivity, parent);

			addGroupContent(viewTemplate, groupPosition);

			convertView = viewTemplate.build();
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The header group has no children, and each data group has one child that holds its whole
		// content.
		if (groupPosition == 0) return 0;
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return "g"+groupPosition;
	}

	@Override
	public int getGroupCount() {
		return GROUP_COUNT;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition,
			boolean isExpanded,
			View convertView,
			ViewGroup parent)
	{
		if (groupPosition == 0) {
			// Group for AuthView

			if (convertView == null) {
				// The header is inflated and wired to the activity's credentials provider once;
				// the activity must be a MainActivity.
				convertView = mInflater.inflate(R.layout.auth_view, parent, false);
				AuthView authView = (AuthView)convertView.findViewById(R.id.authView);
				authView.setup(((MainActivity)mActivity).getCredentialsProvider());
			}

			return convertView;
		}

		// data group
		groupPosition -= 1; // skip auth view

		if (convertView == null) {
			// The root of the row layout must be a TextView, since both casts below depend on it.
			convertView = mInflater.inflate(R.layout.repair_details_listrow_group, null);
		}


		// Heading and icon are set on every call because a recycled heading view may come from
		// another group or expansion state.
		int groupHeaderTextResourceId = getGroupHeading(groupPosition);

		((TextView) convertView)
		.setText(mActivity.getResources().getString(groupHeaderTextResourceId));

		int iconResourceId = isExpanded ? R.drawable.ic_minus : R.drawable.ic_plus;
		((TextView) convertView)
		.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}


	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Sets the fixed top bits 0x7, puts the low 31 bits of groupId into bits 32-62 and ORs in
		// childId. With the zero ids used here, every child gets 0x7000000000000000.
		return 0x7000000000000000L | ((0x7FFFFFFFL & groupId) << 32) | (0xFFFFFFFF & childId);
	}




	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// One view type per group position, so the list recycles a child view only into the same
		// group.
		return groupPosition;
	}

	@Override
	public int getChildTypeCount() {
		return GROUP_COUNT;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Type 0 for the header and 1 for data headings keeps the inflated header out of the
		// TextView heading path.
		return (groupPosition == 0) ? 0 : 1;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}



	public void addRepairData(Context c, ViewTemplateBuilder viewTemplate) {
		// Rows after the first three need a logged-in user.
		boolean authorized = ((MainActivity)c).getAuthManager().isAuthorized();

		if (repair() != null) {
			viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_IMA_CODE), repair().getImaCode());
			viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_CLASSIFICATION), repair().getClassification());
			viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_REPAIR_DATE), mDateTimeFormat.format(repair().getRepairDate()));
			// Fields that require authorization
			if (authorized) {
				if (repair().getWarrantyEnd() != null)
					viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_WARRANTY_END), mDateFormat.format(repair().getWarrantyEnd()));

				// Position is shown for every category except CP, compared without regard to case.
				if (repair().getComponentCategory().compareToIgnoreCase("CP") != 0) {
					viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_POSITION), repair().getPosition());
				}
				viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_TEST_BENCH), repair().getTestBench());

				viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_INTERNAL_DOCUMENT_NO), repair().getInternalDocumentNo());
			}
		}
	}

	public void addSpareParts(ViewTemplateBuilder viewTemplate) {
		for (SparePartsTO part : repair().getSpareParts()) {
			viewTemplate.addCheckedRow(part.isReplaced(), part.getLabel());
		}
	}

	public void addMeasurements(ViewTemplateBuilder viewTemplate) {
		for (MeasurementsTO m : repair().getMeasurements()) {
			viewTemplate.addHeader(m.getLabel());

			// Values are matched by index with the repair's parameter names, and a null or empty
			// value skips its row. For example, values [1.2, empty, 3] with names a, b, c give
			// rows a and c.
			for (int i = 0; i < m.getValues().size(); i++) {
				String value = m.getValues().get(i);
				String name = repair().getMeasurementParameterNames().get(i);

				if (value == null)   continue;
				if (value.isEmpty()) continue;

				viewTemplate.addRow(name, value);
			}
		}
	}

	public Button addButtonTo(ViewTemplateBuilder viewTemplate, RepairDetailsTO r, boolean isSelected) {
		// The button is labeled with the repair's date and time, and it is marked when isSelected
		// is set.
		return viewTemplate.addRowWithSingleColumn(mDateTimeFormat.format(r.getRepairDate()), isSelected);
	}

	public void addComment(ViewTemplateBuilder viewTemplate) {
		viewTemplate.addText(ViewTemplateBuilder.newlines(repair().getComment()));
	}

	public void addComponentIdentification(Context c, ViewTemplateBuilder viewTemplate) {
		boolean authorized = ((MainActivity)c).getAuthManager().isAuthorized();

		if (repair() != null) {
			viewTemplate.addHeader(repair().getComponentCategory());
		}

		viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_REPAIR_ID), mViewModel.getRepairId());
		viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_COMPONENT_NO), mViewModel.getComponentNo());
		viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_SERIAL_NO), mViewModel.getSerialNo());
		viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_PRODUCTION_DATE), mViewModel.getProductionDate());

		if (authorized) {
			// The scan counter row needs a logged-in user and a value of at least 0, so -1 hides
			// it.
			if (mViewModel.getScanCounter().intValue() > -1) {
				viewTemplate.addRowOnlyIfHasValue(c.getString(R.string.DLG_DETAILS_PROPERTY_SCAN_COUNTER), Integer.toString(mViewModel.getScanCounter().intValue()));
			}
		}
	}

	public void addRepairHistoryNavigationButtons(ViewTemplateBuilder viewTemplate) {
		for (RepairDetailsTO r : mViewModel.getRepairs()) {
			// Compares by reference, so only the very object returned as the selected repair is
			// marked.
			Button b = addButtonTo(viewTemplate, r, r == repair());
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("BOSCH-MTT", "Selected repair");
					// The loop variable is captured, so each button selects its own repair.
					onRepairSelected(r);
				}
			});
		}
	}

	public void addContactInfo(ViewTemplateBuilder viewTemplate) {
		String contact = ViewTemplateBuilder.newlines(mViewModel.getContact());
		Log.d("BOSCH-MTT", "Adding contact info");
		Log.d("BOSCH-MTT", contact);
		viewTemplate.addText(contact);
	}

	protected void onRepairSelected(RepairDetailsTO r) {
		// Stores the choice, then asks the model to notify its observers.
		mViewModel.setSelectedRepair(r);

		mViewModel.notifyObservers();
		Log.d("BOSCH-MTT", "onRepairSelected, notifying observers");
	}
}
