package com.bosch.aa.markingtool.client.android.frag.task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.bosch.aa.markingtool.client.android.exp.JSONEndpointPostTask;
import com.bosch.aa.markingtool.client.android.fragments.dialog.TransparentProgressDialog;
import com.bosch.aa.markingtool.client.android.ws.JSONEndpointCallbacks;
import com.bosch.aa.markingtool.client.android.ws.SimpleJSONEndpointClient;

import org.json.JSONObject;

/**
 * A wrapper fragment that displays a progress dialog for the specified task. The fragment
 * given to callWhenFinished() receives the response.
 */
public class TaskWithProgressDialogFragment extends DialogFragment implements JSONEndpointCallbacks{
    /**
     * Runs the wrapped task while showing a full-window progress dialog and forwards every result
     * to the target fragment.
     */
    Dialog alertDialog;
    ProgressBar mProgressBar;
    JSONEndpointPostTask mTask;

    public void setTask(JSONEndpointPostTask task){
        this.mTask = task;
        // The task must be set before the fragment is created, because onCreate starts it.
        this.mTask.setCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keep this fragment and its running task across configuration changes.
        setRetainInstance(true);
        if(mTask != null){
            mTask.execute();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        return new TransparentProgressDialog(getActivity());
    }

    @Override
    public void onDestroyView(){
        if (getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message stops a retained dialog from being dismissed when its
            // view is destroyed, which would cancel the task.
            getDialog().setDismissMessage(null);
        }
        if (alertDialog != null && getRetainInstance()) {
            alertDialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Overridden to cancel the task when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // Dismissing, by the user or after a result, aborts the task; after a result mTask is
        // already null so nothing is aborted.
        cancelTask();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        cancelTask();
    }

    @Override
    public void onResume(){
        super.onResume();
        // A result may have arrived while paused, leaving nothing to wait for, so the dialog
        // closes on return.
        if(mTask == null){
            // We are not requesting anything, we can close.
            dismiss();
        }
        if(getDialog().isShowing()){
            updateSizeToFitWindow();
        }
    }

    private void updateSizeToFitWindow(){
        // Fills the whole window so the transparent dialog covers the screen.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * It makes no sense to call this method as we are interested in forwarding
     * the result of the wrapped task, so it is simply not allowed here.
     */
    @Override
    public void setTargetFragment(Fragment fragment, int requestCode){
        // The target is used as the result callback, so it must also implement
        // JSONEndpointCallbacks.
        throw new RuntimeException("This class requires the use of callWhenFinished() instead.");
    }

    /**
     * Set the callback that will be called when the task has executed.
     *
     * @param callback      Callback for the task
     * @param requestCode   Request code to identify the task
     */
    public <T extends Fragment & JSONEndpointCallbacks> void callWhenFinished(T callback, int requestCode){
        // The bounds on T guarantee the target fragment can receive the results.
        super.setTargetFragment(callback, requestCode);
    }

    // Success or failure, when the task ends, remove the progress dialog.
    @Override
    public void onResponseSuccessful(JSONObject response){
        safelyDismissProgressDialog();

        JSONEndpointCallbacks callback = callback();
        if(callback != null){
            callback.onResponseSuccessful(response);
        }
    }

    private JSONEndpointCallbacks callback(){
        Fragment targetFragment = getTargetFragment();
        JSONEndpointCallbacks callback = null;
        if (targetFragment instanceof JSONEndpointCallbacks) {
            callback = (JSONEndpointCallbacks) targetFragment;
        }
        return callback;
    }

    @Override
    public void onResponseError(SimpleJSONEndpointClient.TechnicalException e){
        safelyDismissProgressDialog();
        JSONEndpointCallbacks callback = callback();
        if(callback != null){
            callback.onResponseError(e);
        }
    }

    @Override
    public void onResponseBusinessError(SimpleJSONEndpointClient.BusinessException e){
        safelyDismissProgressDialog();
        JSONEndpointCallbacks callback = callback();
        if(callback != null){
            callback.onResponseBusinessError(e);
        }
    }

    @Override
    public void onResponseUnauthorized(){
        safelyDismissProgressDialog();
        JSONEndpointCallbacks callback = callback();
        if(callback != null){
            callback.onResponseUnauthorized();
        }
    }

    private void safelyDismissProgressDialog(){
        // dismiss is only called while resumed to avoid state-loss errors; otherwise onResume
        // closes it once mTask is null.
        if(isResumed()){
            dismiss();
        }
        mTask = null;
    }

    /**
     * Stop waiting for a result and finish this transaction.
     */
    private void cancelTask() {
        if(mTask != null){
            mTask.abortTask();
        }
    }
}
