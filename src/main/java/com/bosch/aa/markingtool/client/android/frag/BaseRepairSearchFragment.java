package com.bosch.aa.markingtool.client.android.frag;

import android.app.Activity;

import com.bosch.aa.markingtool.client.android.model.to.RepairSearchResponseTO;

import org.json.JSONObject;

/**
 * <h2>Usage</h2>
 * <p> 
 * This class is intended to be used as a base class for any fragment that wants to perform a AUTHORIZED repair 
 * search.
 * </p>
 * <p>
 * Execution of the search is
 * initiated by calling {@link #searchRepair(JSONObject, String)} with a proper request JSON and URL.<br/>
 * The request is authorised by providing credentials obtained via 
 * {@link BaseRequestFragment.SearchCallbacks#getCredentialsProvider()}<br/>
 * The attached activity will receive a response in the form of {@link RepairSearchResponseTO} when it is obtained.
 * </p>
 */

public abstract class BaseRepairSearchFragment extends BaseRequestFragment {

	private SearchRepairCallbacks mCallback;

	public static interface SearchRepairCallbacks {
		public void onRepairSearchResponseArrived(RepairSearchResponseTO response);
	}
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement SearchRepairCallbacks, otherwise attaching throws
		// ClassCastException.
		mCallback = (SearchRepairCallbacks) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public void onResponseSuccessful(final JSONObject response) {
		// Expects the fragment to be attached when the response is delivered, since mCallback is
		// null after onDetach.
		mCallback.onRepairSearchResponseArrived(new RepairSearchResponseTO(response));
	}
	
	/**
	 * Executes the search 
	 * @param searchCriteria
	 * @param searchEndpoint
	 */
    protected void searchRepair(final JSONObject searchCriteria, final String searchEndpoint) {
    	// Always authorized. The parsed result arrives through onResponseSuccessful above.
    	postWithAuthorizationCredentials(searchCriteria, searchEndpoint);
	}

}
