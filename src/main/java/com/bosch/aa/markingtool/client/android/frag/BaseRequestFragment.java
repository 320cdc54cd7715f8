package com.bosch.aa.markingtool.client.android.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.bosch.aa.markingtool.client.android.exp.JSONEndpointPostTask;
import com.bosch.aa.markingtool.client.android.frag.task.TaskWithProgressDialogFragment;
import com.bosch.aa.markingtool.client.android.fragments.dialog.BusinessErrorDialogFragment;
import com.bosch.aa.markingtool.client.android.fragments.dialog.NetworkErrorDialogFragment;
import com.bosch.aa.markingtool.client.android.managers.AuthManager;
import com.bosch.aa.markingtool.client.android.ws.JSONEndpointCallbacks;
import com.bosch.aa.markingtool.client.android.ws.SimpleJSONEndpointClient;

import org.json.JSONObject;

/**
 * <h2>Usage</h2>
 * <p> 
 * This class is intended to be used as a base class for any fragment that wants to perform a REST request,
 * optionally an AUTHORIZED one.
 * </p>
 * <p>
 * Execution of the service request/response I/O in a background task is
 * initiated by calling {@link #postWithAuthorizationCredentials(JSONObject, String)} or {@link #post(JSONObject, String)}.
 * An authorized request is supplemented with credentials obtained via 
 * {@link SearchCallbacks#getCredentialsProvider()}<br/>
 * </p>
 * <h2>Usage notes</h2>
 * <p>
 * This component does nothing with the result data.
 * Extending fragments deliver it by implementing {@link #onResponseSuccessful(JSONObject)}.
 * </p>
 */
public abstract class BaseRequestFragment extends Fragment implements JSONEndpointCallbacks {

	private SearchCallbacks mCallback;
	
	public static interface SearchCallbacks {
		public void invalidateAuthorization();
		public AuthManager getCredentialsProvider();
	}
	
	/**
	 * Every request uses this same tag, so onCreate reattaches to whichever task fragment the
	 * manager finds under it.
	 */
	static final String TASK_FRAGMENT_TAG = "BOSCH-MTT:BaseRequestFragment.background-search-task";
	
	private FragmentManager mFM;
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// The hosting activity must implement SearchCallbacks, otherwise attaching throws
		// ClassCastException.
		mCallback = (SearchCallbacks) activity;
		// The activity's manager is used, not the child manager, so the task fragment is not tied
		// to this fragment's own lifecycle.
		mFM = getActivity().getSupportFragmentManager();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFM = getActivity().getSupportFragmentManager();
		// Reattach to a task that may still be running, e.g. after this fragment was recreated.
		TaskWithProgressDialogFragment taskFragment = (TaskWithProgressDialogFragment)mFM
				.findFragmentByTag(TASK_FRAGMENT_TAG);		
		if (taskFragment != null) {
			taskFragment.callWhenFinished(this, 0);
		}
	}
	
	/**
	 * This implementation displays an error message to the user, extending the callback notion to handle the 
	 * technical error.
	 */
	@Override 
	public void onResponseError(final SimpleJSONEndpointClient.TechnicalException e) {
		final NetworkErrorDialogFragment dialog = new NetworkErrorDialogFragment();
		// Needs the fragment to be attached when the error is delivered, because getActivity() is
		// null otherwise.
		dialog.show(getActivity().getSupportFragmentManager(), "BOSCH-MTT:BaseRequestFragment.NETWORK-ERROR-MESSAGE");
	}

	/**
	 * This implementation displays an error message to the user, extending the callback notion to handle the business error.
	 */
	@Override
	public void onResponseBusinessError(SimpleJSONEndpointClient.BusinessException e) {
		final BusinessErrorDialogFragment errorFrag = new BusinessErrorDialogFragment();
		errorFrag.setReason(e.getMessage());
		errorFrag.show(getActivity().getSupportFragmentManager(), "BOSCH-MTT:BaseRequestFragment.BUSINESS-ERROR-MESSAGE");
	}

	/**
	 * This implementation invalidates current authorization. 
	 */
	@Override
	public void onResponseUnauthorized() {
		// mCallback is null after onDetach, so this expects to be called while the fragment is
		// attached.
		mCallback.invalidateAuthorization();
	}

	/**
	 * Spawns a background task with execution of the POST request, with Authorization Credentials supplied. 
	 * After the request is finished, this component's implementation of {@link JSONEndpointCallbacks} is 
	 * being called.
	 * <p>
	 * Kick-in of the callbacks is guaranteed to happen on the main thread.
	 * </p> 
	 */
	protected void postWithAuthorizationCredentials(final JSONObject searchCriteria, final String searchEndpoint) {
		// Logged before the credentials are added, so this log line contains none of the
		// credential fields.
		Log.d("BOSCH-MTT", "BaseRequestFragment request: " + searchCriteria.toString());
		mCallback.getCredentialsProvider().addCredentialsFieldsTo(searchCriteria);
		Log.d("BOSCH-MTT", "[AUTH] The request was supplemented with Authorization Credentials");
		// The request was already logged above, without credentials, so the logging variant is
		// bypassed here.
		postWithoutLogging(searchCriteria, searchEndpoint);
	}

	/**
	 * Spawns a background task with execution of the POST request, without authorization credentials supplied. 
	 * After the request is finished, this component's implementation of {@link JSONEndpointCallbacks} is 
	 * being called.
	 * <p>
	 * Kick-in of the callbacks is guaranteed to happen on the main thread.
	 * </p> 
	 */
	protected void post(final JSONObject searchCriteria, final String searchEndpoint) {
		Log.d("BOSCH-MTT", "BaseRequestFragment request: " + searchCriteria.toString());
		postWithoutLogging(searchCriteria, searchEndpoint);
	}

	private void postWithoutLogging(final JSONObject searchCriteria,
			final String searchEndpoint) {
		final TaskWithProgressDialogFragment taskFragment = new TaskWithProgressDialogFragment();
		taskFragment.setTask(new JSONEndpointPostTask(searchEndpoint, searchCriteria));
		taskFragment.callWhenFinished(this, 0);
		// commit() throws IllegalStateException once the activity state has been saved, so
		// requests must start before that point.
		mFM.beginTransaction().add(taskFragment, TASK_FRAGMENT_TAG).commit();
	}
}
