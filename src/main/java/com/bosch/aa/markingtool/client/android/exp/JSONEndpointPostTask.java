package com.bosch.aa.markingtool.client.android.exp;

import android.os.AsyncTask;
import android.util.Log;

import com.bosch.aa.markingtool.client.android.ws.JSONEndpointCallbacks;
import com.bosch.aa.markingtool.client.android.ws.SimpleJSONEndpointClient;

import org.json.JSONObject;

/**
 * <h2>Purpose</h2>
 * <p>
 * This component executes a JSON POST request in a background thread and delivers the result to a
 * {@link JSONEndpointCallbacks} implementation.
 * </p>
 * <p>
 * The callback to invoke is prepared in the background and run from {@link AsyncTask#onPostExecute(Object)},
 * i.e. on the same thread as that method, only if a callback was supplied and the task was not cancelled.
 * </p>
 */
public class JSONEndpointPostTask extends AsyncTask<Void, Void, Runnable> {
	
	JSONEndpointCallbacks mCallback;
	String mUrl;
	JSONObject mJsonObject;
	
	/**
	 * Static, so one lock is shared by all task instances. It guards mClient and mCancelRequested
	 * between abortTask and doInBackground.
	 */
	private static final Object LOCK = new Object[0];

	private SimpleJSONEndpointClient mClient;
	private boolean mCancelRequested = false;
	
	public JSONEndpointPostTask(final String url, final JSONObject jsonObject) {
		super();
		mUrl = url;
		mJsonObject = jsonObject;
	}
	
	public void setCallback(final JSONEndpointCallbacks callback) {
		mCallback = callback;
	}
	
	/**
	 * Triggers the request to cancel the task execution.<br/>
	 * If the underlying client was not created yet, the request is never invoked.
	 */
	public void abortTask() {
		// Checking the client and setting the flag under the lock that also guards client creation
		// means either an existing client gets cancelled or the flag stops a new one from being
		// created.
		synchronized (LOCK) {
			if (mClient != null) {
				mClient.cancel();
			}
			mCancelRequested = true;
		}
	}
	
	@Override
	protected void onCancelled() {
		Log.d("BOSCH-MTT", "JSONEndpointPostTask.onCancelled() called.");
		abortTask();
		Log.d("BOSCH-MTT", "JSONEndpointPostTask.onCancelled() cancelled underlying HTTPClient.");
		super.onCancelled();
	}
	
	@Override
	protected Runnable doInBackground(final Void... params) {
		synchronized (LOCK) {
			// A no-op runnable is returned instead of null. onPostExecute skips it anyway because
			// the flag is set.
			if (mCancelRequested) {
				Log.d("BOSCH-MTT", "Task cancelled before the request was invoked.");
				return new Runnable() {
					@Override public void run() { }
				};
			}
			mClient = new SimpleJSONEndpointClient();
		}

		Runnable runnable = null;
		
		try {
			// Runs outside the lock, so abortTask can still reach and cancel the client while this
			// request blocks.
			final JSONObject response = mClient.requestPost(mUrl, mJsonObject);
			// The runnables read mCallback when they run, so a callback set after execute() still
			// receives the result.
			runnable = new Runnable() {
					@Override 
					public void run() { 
						mCallback.onResponseSuccessful(response);	
					}
				};
		} catch (final SimpleJSONEndpointClient.UnauthorizedException e) { 
			runnable = new Runnable() {
				@Override public void run() { mCallback.onResponseUnauthorized(); }
			};
		} catch (final SimpleJSONEndpointClient.TechnicalException e) { 
			Log.d("BOSCH-MTT", "JSONEndpointPostTask captured TechnicalException. Preparing onResponseError callback." + e.getMessage());
			runnable = new Runnable() {
				@Override public void run() { 
					mCallback.onResponseError(e);
				}
			};
		} catch (final SimpleJSONEndpointClient.BusinessException e) {
			Log.d("BOSCH-MTT", "JSONEndpointPostTask captured BusinessException. Preparing onResponseError callback." + e.getMessage());
			runnable = new Runnable() {
				@Override public void run() { 
					mCallback.onResponseBusinessError(e);
				}
			};
		}		

		// Every caught outcome assigns runnable, so a value returned here is never null.
		return runnable;
	}
	
	
	@Override
	protected void onPostExecute(final Runnable preparedCallback) {
		// Without a callback the prepared runnable is dropped, because each one dereferences
		// mCallback.
		if (mCallback != null) {
			if (mCancelRequested) {
				Log.d("BOSCH-MTT", "JSONEndpointPostTask was cancelled. Callback calling suppressed.");
			} else {
				Log.d("BOSCH-MTT", "JSONEndpointPostTask - executing prepared callback.");
				preparedCallback.run();
			}
		}
	}

}
