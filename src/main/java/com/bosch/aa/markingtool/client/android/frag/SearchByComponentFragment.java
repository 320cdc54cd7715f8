package com.bosch.aa.markingtool.client.android.frag;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;
import com.bosch.aa.markingtool.client.android.util.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user search repairs by component number, serial number and production date, entered
 * into form fields.
 */
public class SearchByComponentFragment extends BaseRepairSearchFragment {

	private View mView;
	private OnSearchPerformed mCallback;

	// Callback interface between this fragment & its host activity
	public interface OnSearchPerformed {
		String getSearchByComponentCriteriaURL();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_search_component, container, false);
		
		View button = mView.findViewById(R.id.performSearchByComponentCriteriaButton);

		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				hideKeyboard();
				searchRequested();
			}
		});

		// Fills in example values when debug form prepopulation is enabled; the component number
		// has the required 10 digits.
		if (EnvironmentConfiguration.INSTANCE.isDebugFormPrepopulateEnabled(getActivity())) {
			// Load some test data when debug form prepopulation is enabled
	        ((EditText) mView.findViewById(R.id.componentNoEditText)).setText("0986435014");
	        ((EditText) mView.findViewById(R.id.serialNoEditText)).setText("26915");
	        ((EditText) mView.findViewById(R.id.productionDateEditText)).setText("111015");
		}
		
		return mView;
	}
	
	/**
	 * Handler method called when user push button for search with filled criteria
	 */
	private void searchRequested() {
		
		EditText componentNoEditText = (EditText) getView().findViewById(R.id.componentNoEditText);
		EditText serialNoEditText = (EditText) getView().findViewById(R.id.serialNoEditText);
		EditText productionDateEditText = (EditText) getView().findViewById(R.id.productionDateEditText);

		// Reset errors.
		componentNoEditText.setError(null);
		serialNoEditText.setError(null);
		productionDateEditText.setError(null);

		// Load details into variables
		String componentNoValue = componentNoEditText.getText().toString();
		String serialNoValue = serialNoEditText.getText().toString();
		String productionDateValue = productionDateEditText.getText().toString();

		// Validator keeps static state. validateReset must be called first so that errors from an
		// earlier validation do not cancel this one, and cancel and focusView are read after all
		// the checks below.
		Validator.validateReset(getActivity());
		Validator.validateNotEmpty(componentNoEditText); 				// componentNo cannot be empty
		Validator.validateRequiredLengthBetween(componentNoEditText, 10, 10); // componentNo required length is 10 
		Validator.validateCharset(componentNoEditText, "0123456789"); 	// componentNo can contain only 0-9
		
		Validator.validateNotEmpty(serialNoEditText); 					// serialNo cannot be empty
		Validator.validateRequiredLengthBetween(serialNoEditText, 3, 6); // serialNo required length is between 3 and 6 
		Validator.validateCharset(serialNoEditText, "0123456789"); 		// serialNo can contain only 0-9

		Validator.validateNotEmpty(productionDateEditText); 							// productionDate cannot be empty
		Validator.validateRequiredLengthBetween(productionDateEditText, 5, 6); // productionDate required length is between 5 and 6 
		Validator.validateCharset(productionDateEditText, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"); 		// productionDate can contain only alfanums

		if (Validator.cancel) {
			// There was an error; don't attempt search and focus the first form field with an error.
			Validator.focusView.requestFocus();
		} else {

			// We have valid data, send request
			hideKeyboard();
			try {

				JSONObject jBody = new JSONObject();
				jBody.put("ComponentNo", componentNoValue);
				jBody.put("SerialNo", serialNoValue);
				jBody.put("ProductionDate", productionDateValue);

				// mCallback is set in onAttach, so the endpoint URL comes from the host activity
				// rather than from the environment configuration.
				String repairUrl = mCallback.getSearchByComponentCriteriaURL();
				searchRepair(jBody, repairUrl);

			} catch (JSONException e) {
				Log.e("BOSCH-MTT", "Error while searching repairs.", e);
			}
		}
	}
	
	/**
	 * Handled when the fragment is first attached to its activity.
	 * 
	 * @param activity
	 *            the activity which the fragment is attached to
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity has to implement all fragment callbacks.
		if (!(activity instanceof OnSearchPerformed)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallback = (OnSearchPerformed) activity;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Cleared so that hideKeyboard does nothing after the view is destroyed.
		mView = null;
	}

	/**
	 * Called before the fragment is detached from its activity. Do the necessary cleanups.
	 */	
	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	public void hideKeyboard()
    {
		if (mView != null) {
			GUIHelper.hideSoftKeyboard(mView);
		}
   }
}
