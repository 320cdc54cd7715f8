package com.bosch.aa.markingtool.client.android.frag;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.core.MobileTrackingApplication;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;
import com.bosch.aa.markingtool.client.android.util.Validator;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user search by a typed 10-character Repair ID, sending the same request body as a
 * scanned Data Matrix code.
 */
public class SearchByRepairFragment extends BaseRepairSearchFragment {

	private View mView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_search_repair, container, false);

		View button = mView.findViewById(R.id.performSearchByRepairIdButton);

		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				searchRequested();
			}
		});

		if (EnvironmentConfiguration.INSTANCE.isDebugFormPrepopulateEnabled(getActivity())) {
			// Load some test data when debug form prepopulation is enabled
			((EditText) mView.findViewById(R.id.repairIdEditText)).setText("AAXXYYAABB");
		}
		
		return mView;
	}

	/**
	 * Handler method called when user push button for search with filled repair id
	 */
	private void searchRequested() {
		
		EditText repairIdEditText = (EditText) getView().findViewById(R.id.repairIdEditText);

		// Reset errors.
		repairIdEditText.setError(null);

		// Load details into variables
		String repairIdValue = repairIdEditText.getText().toString();

		// Uppercased before validation because the allowed charset contains only capitals. For
		// example, "aaxxyyaabb" becomes "AAXXYYAABB" both in the field and in the request.
		if (!repairIdValue.equals(repairIdValue.toUpperCase(Locale.US))) {
			// Force uppercase repairId
			repairIdEditText.setText(repairIdValue.toUpperCase(Locale.US));
			repairIdValue = repairIdValue.toUpperCase(Locale.US);
		}
		
		Validator.validateReset(getActivity());
		Validator.validateNotEmpty(repairIdEditText); 							// repairId cannot be empty
		Validator.validateRequiredLengthBetween(repairIdEditText, 10, 10); 	// repairId required length is 10
		
		Validator.validateCharset(repairIdEditText, "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");	// repairId can contain only A-Z and 2-7
		// Runs after the charset check; the search is sent only if Validator.cancel is still false
		// after all the checks.
		Validator.validateRepairIdChecksum(repairIdEditText); 									// repairId checksum must be valid
		
		if (Validator.cancel) {
			// There was an error; don't attempt search and focus the first form field with an error.
			Validator.focusView.requestFocus();
		} else {
			// We have valid data, send request
			try {

				JSONObject jBody = new JSONObject();
				jBody.put("RepairId", repairIdValue);

				String repairUrl = MobileTrackingApplication.environmentConfiguration.getSearchByRepairIdEndpoint(getActivity());
				searchRepair(jBody, repairUrl);

			} catch (JSONException e) {
				Log.e("BOSCH-MTT", "Error while searching repairs.", e);
			}
		}
	}
}
