package com.bosch.aa.markingtool.client.android.frag;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.fragments.dialog.PopupMenuDialogFragment;
import com.bosch.aa.markingtool.client.android.model.adapters.GroupHidingDelegateExpandableListAdapter;
import com.bosch.aa.markingtool.client.android.model.adapters.RepairDetailsExpandableAdapter;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsResponseTO;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the details of one repair as an expandable list and follows changes to its view model as
 * an Observer. A popup of repair dates lets the user switch the shown repair. A click on the first
 * group asks for the login view.
 */
public class RepairDetailsFragment extends Fragment implements Observer, PopupMenuDialogFragment.DialogResultCallbacks {

    /**
     * Public key for a selected item index. Nothing in this class reads it.
     */
    public static final String SELECTED_ITEM_INDEX = "BOSCH-MTT:selected_item_index";

    private static final String VIEW_MODEL = "REPAIR_DETAILS_VIEW_MODEL";

    private static final String LIST_STATE = "LIST_STATE";

    MainActivity mMainActivity;

    private Parcelable mListState;

    private Button mHistoryButton;

    /**
     * Set only from the fragment arguments. onPause and onStart dereference it without a null
     * check, so the fragment must be created through newInstance.
     */
    RepairDetailsResponseTO viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Store a potentially saved list view state, so that the correct
            // item is shown when the fragment/view is recreated.
            mListState = savedInstanceState.getParcelable(LIST_STATE);
        }

        if (getArguments() != null) {
            viewModel = getArguments().getParcelable(VIEW_MODEL);
        }
    }

    /**
     * Inflates the details layout and the history button that is later placed into the header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_repair_details, container, false);

        // Inflated once per view creation and reused by every onStart. The main activity places it
        // into its header, so it is not part of this fragment's own layout.
        mHistoryButton = (Button) inflater.inflate(R.layout.button_history, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause without a stop skips onStart, so the observer is registered again here; the
        // model holds each observer once.
        viewModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters here and registers again in onStart and onResume, so the model notifies the
        // fragment only between resume and pause.
        viewModel.deleteObserver(this);

        // Save ListView state @ onPause()
        ExpandableListView listView = (ExpandableListView) getView().findViewById(android.R.id.list);
        // Keeps the list state in memory so that onStart after a resume or a model change can
        // restore the scroll and expansion position.
        mListState = listView.onSaveInstanceState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity anActivity) {
        super.onAttach(anActivity);
        // The hosting activity must be a MainActivity, otherwise this cast throws
        // ClassCastException at attach time.
        mMainActivity = (MainActivity) anActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainActivity = null;
    }

    /**
     * Binds the view model to the list, restores a saved list state and places the history button into the header.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.d("BOSCH-MTT", "RepairDetailsFragment start");

        // Bind the view displaying repair details
        ExpandableListView listView = (ExpandableListView) getView().findViewById(android.R.id.list);

        // A new adapter is built on every start, so the list always reflects the current context
        // of the view model.
        RepairDetailsExpandableAdapter adapter = new GroupHidingDelegateExpandableListAdapter(getActivity(), viewModel);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean handled = false;
                // Group 0 is treated as the login entry. Returning true consumes the click, so
                // that group never expands or collapses by tapping.
                if (groupPosition == 0) {
                    loginRequested();
                    handled = true;
                }
                return handled;
            }
        });

        // Registered after the adapter is set. update removes this observer again before calling
        // onStart, so the registration is not duplicated.
        viewModel.addObserver(this);

        // Every group starts expanded. A saved state restored next may override this.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        if (mListState != null) {
            listView.onRestoreInstanceState(mListState);
            // Cleared after use so a later start without a fresh save does not restore an old
            // position.
            mListState = null;
        }

        mHistoryButton.setText(viewModel.getCurrentContextHeadline());
        mHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayPopupDialog();
            }
        });

        // Requires onAttach to have run. mMainActivity is null after detach.
        mMainActivity.addHeaderContent(getString(R.string.DLG_DETAILS_TITLE), mHistoryButton);

    }

    protected void loginRequested() {
        ((MainActivity) getActivity()).requestLoginView();
    }

    private void displayPopupDialog() {
        // Display the option menu
        final Bundle args = new Bundle();
        final PopupMenuDialogFragment popup = new PopupMenuDialogFragment();

        // The popup offers the repair dates. The index chosen there comes back through onResult.
        args.putStringArray(PopupMenuDialogFragment.OPTIONS, viewModel.listRepairDates());
        popup.setTargetFragment(this, 0);

        popup.setArguments(args);

        // Runs as a child fragment with this one as target, so onResult gets the selection.
        popup.show(getChildFragmentManager(), "LOGIN_FAILED_DIALOG");
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only written when a state was captured. Before the first pause there is nothing to save.
        if (mListState != null) {
            outState.putParcelable(LIST_STATE, mListState);
        }
    }

    /**
     * Static factory method that creates an instance of this fragment and passes the given view model as argument to
     * it.
     */
    public static RepairDetailsFragment newInstance(RepairDetailsResponseTO repairDetailsResponseTO) {

        final RepairDetailsFragment fragment = new RepairDetailsFragment();

        final Bundle args = new Bundle();
        args.putParcelable(VIEW_MODEL, repairDetailsResponseTO);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Update the list that holds all the repair steps in case the repair details change, e.g. through changing the
     * observed repair.
     *
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        update();
    }

    /**
     * Rebinds by calling onStart again. The current list state is saved first so the position
     * survives the rebuild, and the observer is removed to avoid a double registration.
     */
    private void update() {
        ExpandableListView listView = (ExpandableListView) getView().findViewById(android.R.id.list);
        mListState = listView.onSaveInstanceState();
        viewModel.deleteObserver(this);

        this.onStart();
    }

    /** {@inheritDoc} */
    @Override
    public void onResult(int selectedItemIndex) {
        // Changes the model context to the chosen repair. update then rebuilds the list and the
        // header button text.
        viewModel.switchContextToRepairNo(selectedItemIndex);
        this.update();
    }
}
