package com.bosch.aa.markingtool.client.android.frag.task;

import android.app.Activity;
import android.util.Log;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.frag.BaseRequestFragment;
import com.bosch.aa.markingtool.client.android.model.to.RepairDetailsResponseTO;

import org.json.JSONObject;

/**
 * Handle details loading.
 */
public class LoadDetailsTaskFragment extends BaseRequestFragment {


    /**
     * Null while detached; responses arriving then are dropped.
     */
    private LoadDetailsCallbacks mCallback;

    public interface LoadDetailsCallbacks {
        /**
         * This method will be called when the task has finished
         *
         * @param info
         *            Details of the repair
         */
        void displayRepairDetails(RepairDetailsResponseTO info);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check if the activity implements the listener.
        mCallback = (LoadDetailsCallbacks) activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the listener to null
        mCallback = null;
    }

    @Override
    public void onResponseSuccessful(JSONObject response) {
        // Return details
        if (mCallback != null) {
            try {
                // An IllegalArgumentException from parsing is reported as a network error instead
                // of crashing.
                RepairDetailsResponseTO details = RepairDetailsResponseTO.create(response);
                mCallback.displayRepairDetails(details);
            } catch (IllegalArgumentException e) {
                Log.e("BOSCH-MTT", "Repair details couldn't be loaded", e);
                ((MainActivity)mCallback).showNetworkError();
            }
        }
    }

    /**
     * Retrieve the details of the given repair
     *
     * @param inData
     *            Data with the repair ID
     * @param urlString
     *            URL of the service to call
     */
    public void loadDetails(JSONObject inData, String urlString) {
        // Sends the request with the stored credentials; the result arrives in
        // onResponseSuccessful.
        postWithAuthorizationCredentials(inData, urlString);
    }
}
