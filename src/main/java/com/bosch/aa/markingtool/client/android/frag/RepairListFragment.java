/*
 * Shows a list of repair overviews and loads the details of the one the user taps. Items come from
 * the fragment arguments in onStart, or from saved state in onCreate, and are bound through a
 * RepairListAdapter that also receives the host's AuthManager. A tap either reuses the details the
 * activity last loaded or posts a request to the details endpoint. A successful reply is parsed
 * into a RepairDetailsResponseTO and handed to MainActivity for display. The host activity must be
 * a MainActivity that also implements OnRepairDetailsRequestHandler, because the code casts it to
 * both.
 */
package com.bosch.aa.markingtool.client.android.frag;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.managers.AuthManager;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;
import com.bosch.aa.markingtool.client.android.model.adapters.RepairListAdapter;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsResponseTO;
import com.bosch.aa.markingtool.client.android.model.to.RepairOverviewTO;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** {@link RepairListFragment} show the result list of a search. */
public class RepairListFragment extends BaseRequestFragment {

    /** The key for activity to pass repair items */
    public static final String ARG_REPAIR_ITEMS = "arg_repair_items";

    /** Repair items to look at */
    private ArrayList<RepairOverviewTO> mRepairItems;

    /**
     * Set in onAttach and cast to MainActivity wherever the activity itself is needed.
     */
    private OnRepairDetailsRequestHandler mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Store a potentially saved list view state, so that this
        // fragment/view is recreated in the correct state.
        if (savedInstanceState != null) {
            // We are being restored on pause or destroy.
            mRepairItems = savedInstanceState.getParcelableArrayList(ARG_REPAIR_ITEMS);
        }
    }

    /**
     * Items in the arguments, when present, replace any list restored in onCreate. This runs after
     * onCreateView, so getView is already available to setListAdapter.
     */
    @Override
    public void onStart() {
        super.onStart();

        Bundle args = getArguments();
        // Apply received repair items
        if (args != null) {
            mRepairItems = args.getParcelableArrayList(ARG_REPAIR_ITEMS);
            updateResultView(mRepairItems);
        }

        ((MainActivity) getActivity()).addHeaderContent(getString(R.string.DLG_FOUND_TITLE));
    }

    @Override
    public void onAttach(Activity anActivity) {
        super.onAttach(anActivity);
        // Throws ClassCastException if the host does not implement the handler interface.
        mCallback = (OnRepairDetailsRequestHandler) anActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.list_repair, container, false);
        this.installClickListener(view);

        // The empty-list view stays hidden until something shows it, so no placeholder appears
        // before results arrive.
        view.findViewById(android.R.id.empty).setVisibility(View.GONE);
        return view;
    }

    /**
     * A different item was selected when user clicked on an item. Now we will load the details for this item.
     *
     * @param anItem The item that was selected.
     */
    private void onItemSelected(Object anItem) {

        // Any other item, including null, opens the login view instead.
        if (anItem instanceof RepairOverviewTO) {
            RepairOverviewTO repairItem = (RepairOverviewTO) anItem;

            // The cache is used only when the user is not authorized, a last-loaded repair with a
            // non-null id exists, and that id equals the tapped item's id. For example,
            // unauthorized, cached id "A" and tapped id "A" display the cached details with no
            // request. Tapping id "B" instead posts a new request.
            MainActivity mainActivity = (MainActivity) mCallback;
            // if the user is not authorized and the last loaded repair has the same repair id,
            // use it without asking for it again from the server
            if (mainActivity.getAuthManager().isAuthorized() == false && mainActivity.lastLoadedRepairDetails != null && mainActivity.lastLoadedRepairDetails.getRepairId() != null
                    && mainActivity.lastLoadedRepairDetails.getRepairId().equals(repairItem.getRepairId())) {
                mainActivity.displayRepairDetails(mainActivity.lastLoadedRepairDetails);
                Log.i("MainActivity", "Repair has been loaded from cache.");
            } else {
                JSONObject searchCriteria = new JSONObject();

                try {
                    searchCriteria.put("ComponentId", repairItem.getComponentId());
                    // The request carries only the component id and the device language, e.g. "de"
                    // for a German locale.
                    searchCriteria.put("LanguageCode", Locale.getDefault().getLanguage());
                    postWithAuthorizationCredentials(searchCriteria, EnvironmentConfiguration.INSTANCE.getDetailsEndpoint(getActivity()));
                } catch (JSONException e) {
                    // If building the JSON fails, the error is logged and no request is sent.
                    Log.e("BOSCH-MTT", "Error while constructing search detail criteria", e);
                }
            }

        } else {
            ((MainActivity) getActivity()).requestLoginView();
        }

    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        Object anItemAtPosition = l.getItemAtPosition(position);
        this.onItemSelected(anItemAtPosition);
    }

    /**
     * Needs both the view and an attached callback, since it reads getView and mCallback.
     */
    public void updateResultView(ArrayList<RepairOverviewTO> repairs) {
        mRepairItems = repairs;
        RepairListAdapter adapter = new RepairListAdapter(mRepairItems);
        adapter.setAuthManager(mCallback.getCredentialsProvider());

        this.setListAdapter(adapter);
    }

    private void setListAdapter(RepairListAdapter adapter) {
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setAdapter(adapter);
    }

    private void installClickListener(View view) {
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the captured list itself rather than the parent, and then goes on to
                // onItemSelected.
                onListItemClick(listView, view, position, id);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onResponseSuccessful(JSONObject response) {
        // Without an attached callback, the reply is dropped.
        if (mCallback != null) {

            try {
                // If parsing throws IllegalArgumentException, the error is logged and a network
                // error is shown instead of details.
                final RepairDetailsResponseTO details = RepairDetailsResponseTO.create(response);
                ((MainActivity) mCallback).displayRepairDetails(details);
            } catch (IllegalArgumentException e) {
                Log.e("BOSCH-MTT", "Repair details couldn't be loaded", e);
                ((MainActivity) mCallback).showNetworkError();
            }
        }
    }

    // Callback
    public interface OnRepairDetailsRequestHandler {

        public void onRepairDetailsRequest(RepairOverviewTO repairOverview);

        /**
         * Supplies the AuthManager that updateResultView hands to each new adapter.
         */
        public AuthManager getCredentialsProvider();
    }
}
