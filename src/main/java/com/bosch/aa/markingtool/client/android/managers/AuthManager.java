/*
 * Holds the login state as an Observable. validate stores the token, user id and display name, and
 * invalidate clears them back to the logged-out name; both notify observers. While the state is
 * valid, addCredentialsFieldsTo copies UserId and Token into outgoing JSON. onSaveInstanceState
 * and onRestoreInstance carry the state across activity recreation as a four-element string array
 * under KEY.
 */
package com.bosch.aa.markingtool.client.android.managers;

import android.os.Bundle;
import android.util.Log;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager extends Observable {
	private static final String KEY = "BOSCH-MTT:auth";

	private String mLoggedOutUsername = null;
	private String mToken;
	private String mUserId;
	private String mDisplayUsername = null;
	private boolean mValid = false;

	public AuthManager(String loggedOutUsername) {
		mLoggedOutUsername = loggedOutUsername;
		// Starts logged out, so getDisplayText returns the logged-out name before any login.
		invalidate();
	}

	public void validate(String token, String userId, String name) {
		mValid = true;
		mToken = token;
		mUserId = userId;
		mDisplayUsername = name;

		setChanged();
		notifyObservers();
	}

	public void invalidate() {
		mToken = null;
		mUserId = null;
		mDisplayUsername = mLoggedOutUsername;
		mValid = false;

		setChanged();
		notifyObservers();
	}

	public void addCredentialsFieldsTo(JSONObject dataObject) {
		if (mValid) {
			try {
				dataObject.put("UserId", mUserId);
				dataObject.put("Token", mToken);
			} catch (JSONException e) {
				Log.d("BOSCH-MTT", "ERROR: couldn't add credentials", e);
			}
		}
	}

	public String getDisplayText() {
		return mDisplayUsername;
	}

	public boolean isAuthorized() {
		return mValid;
	}

	public void onRestoreInstance(Bundle savedInstanceState) {
		// Expects the array written by onSaveInstanceState, in the order token, user id, display
		// name, validity flag. Observers are not notified here.
		String[] values = savedInstanceState.getStringArray(KEY);
		mToken = values[0];
		mUserId = values[1];
		mDisplayUsername = values[2];
		mValid = values[3].equals("valid");
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putStringArray(KEY, new String[]{mToken, mUserId, mDisplayUsername, mValid ? "valid" : "invalid"});
	}
}
