package com.bosch.aa.markingtool.client.android.frag;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.core.MobileTrackingApplication;
import com.bosch.aa.markingtool.client.android.fragments.dialog.LoginFailedDialogFragment;
import com.bosch.aa.markingtool.client.android.fragments.dialog.ProgressDialogFragment;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;
import com.bosch.aa.markingtool.client.android.model.to.AuthResponseTO;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;
import com.bosch.aa.markingtool.client.android.util.LogHelper;
import com.bosch.aa.markingtool.client.android.ws.SimpleJSONEndpointClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment which displays a login screen to the user.
 */
public class LoginFragment extends Fragment {

    /**
     * Keep track of the login task to ensure we can cancel it if requested.
     */
    private UserLoginTask mAuthTask = null;

    private LoginData loginData;

    // UI references.
    private EditText mUsernameView;
    private EditText mPasswordView;
    private View mLoginFormView;

    /**
     * <p>
     * Implementation of AsyncTask, authenticating against the login service.
     * </p>
     *
     */
    public class UserLoginTask extends AsyncTask<LoginData, Void, AuthResponseTO> {

        /**
         * Written on the background thread and read in onPostExecute. It is reset at the start of
         * every run, and an unauthorized response leaves it empty.
         */
        private String failureReason;

        /** Read here while the fragment is attached, as the request may fail after it was detached. */
        private final String networkErrorMessage = getString(R.string.MSG_GENERIC_SERVICE_NET_ERROR_MESSAGE);

        /**
         * The endpoint to be used.
         */
        private final String endpoint;

        /**
         * An inner class, so it can reach mAuthTask and showProgress. It is created on the UI
         * thread while the fragment is attached, which the getString field initializer needs.
         */
        public UserLoginTask(final String endpoint) {
            super();
            this.endpoint = endpoint;
        }

        @Override
        protected AuthResponseTO doInBackground(final LoginData... params) {
            // Only the first argument is used. attemptLogin always passes exactly one.
            final LoginData loginData = params[0];
            final SimpleJSONEndpointClient simpleJSONEndpointClient = new SimpleJSONEndpointClient();
            failureReason = "";
            try {
                final JSONObject response = simpleJSONEndpointClient.requestPost(endpoint, loginData.asJSONObject());
                final AuthResponseTO to = new AuthResponseTO(response);
                Log.d("BOSCH-MTT", "Login - response OK. Interpreted value: " + to.toString());
                return to;
            } catch (final SimpleJSONEndpointClient.UnauthorizedException e) {
                Log.e("BOSCH-MTT", "Auth failed", e);
            } catch (final SimpleJSONEndpointClient.TechnicalException e) {
                // HTTP 405 is recognised only by the suffix of the exception message. Every other
                // technical failure maps to the generic network message.
                if (e.getMessage().endsWith("405")) { // 405 - Method not allowed
                    failureReason = "Methode not allowed";
                } else {
                    failureReason = networkErrorMessage;
                }
                Log.e("BOSCH-MTT", "Auth failed", e);
            } catch (final SimpleJSONEndpointClient.BusinessException e) {
                failureReason = e.getMessage();
                Log.e("BOSCH-MTT", "Auth failed", e);
            }
            // A null result is what tells onPostExecute the login failed. failureReason carries
            // the details.
            return null;
        }

        @Override
        protected void onPostExecute(final AuthResponseTO result) {
            // Cleared first, so attemptLogin accepts a new attempt even when the result is dropped
            // below.
            mAuthTask = null;
            // Transfer credentials are used for a single login attempt only, also when the fragment
            // is no longer there to show its result.
            MobileTrackingApplication.dataManager.setTransferCredentials(null);
            if (!isAdded()) {
                // Detached while the request ran, e.g. when the screen turned: nothing is left to show
                // the result on.
                return;
            }
            showProgress(false);
            if (result != null) {
                finish(result);
            } else {
                showLoginFailedMessage(failureReason);
                MainActivity activity = (MainActivity)getActivity();
                // After any failed login, the stored authorization is invalidated as well.
                activity.getAuthManager().invalidate();
            }
        }

        @Override
        protected void onCancelled() {
            // Clears mAuthTask so attemptLogin accepts a new attempt.
            mAuthTask = null;
            showProgress(false);
        }

    }

    private void showLoginFailedMessage(final String failureReason) {
        final LoginFailedDialogFragment loginFailedDialogFragment = new LoginFailedDialogFragment();
        final String defaultReasonFallback = getString(R.string.MSG_LOGIN_SERVICE_AUTH_FAILED_MESSAGE);
		loginFailedDialogFragment.setReason(failureReason, defaultReasonFallback);
		final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Uses the child manager, so the dialog belongs to this fragment.
        loginFailedDialogFragment.show(ft, "LOGIN_FAILED_DIALOG");
        mUsernameView.setSelectAllOnFocus(true);
        // The keyboard is reopened only in touch mode. With a hardware keyboard only the dialog is
        // shown.
        if (getView().isInTouchMode()) {
            showKeyboardOnInitialFocus(mUsernameView);
            mUsernameView.requestFocus();
        }
    }

    /**
     * Returns the digest as lowercase hex with two characters per byte, so the 16 MD5 bytes give
     * 32 characters.
     */
    private static final String md5(final String text) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] array = md.digest(text.getBytes());
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 forces three hex digits, so leading zeros survive. 0x0A gives
                // "10a", which becomes "0a"; byte -1 gives "1ff", which becomes "ff".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            Log.e("Impossible error", "It seems Android dies not have MD5 Algorithm! It should be impossible! " + e.getMessage());
        }
        return "";
    }

    /**
     * Represents an immutable data object holding authentication parameters.
     *
     * This exists just because we pass the argument to background task, so it
     * deserves the dedicated type. Also it is helpful when we want to explicitly
     * implement on JSON object in a single place in the code.
     *
     */
    private static final class LoginData {

        private String mUsername;
        private final String mPassword;

        public LoginData(final String username, final String password) {
            mUsername = username;
            mPassword = password;
        }

        JSONObject asJSONObject() {
            final JSONObject root = new JSONObject();
            try {
                root.put("UserId", mUsername);
                // Only the MD5 hex of the password is sent, never the entered text.
                root.put("Password", md5(mPassword));
                return root;
            } catch (final JSONException e) {
                final String message = "Error in LoginData JSON conversion";
                Log.e("BOSCH-MTT", message);
                // The checked JSONException is wrapped so callers of asJSONObject need no try
                // block.
                throw new RuntimeException(message, e);
            }
        }

    }
    
    /**
     * A callback receiver interface that must be implemented by the consuming class. 
     */
    public interface Callbacks {
    	public void onSuccessfulLoginResponse(final AuthResponseTO authResponse);
    }
    
	private Callbacks mCallback;
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement Callbacks, otherwise attaching throws
		// ClassCastException.
		mCallback = (Callbacks) activity;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_login, container, false);
	}
	
    /**
     * The show request is posted to the view's queue so it runs after the focus change completes.
     * hasFocus is not checked, so losing focus also triggers it.
     */
    private static void showKeyboardOnInitialFocus(final View initialField) {
        initialField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                initialField.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) initialField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(initialField, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        initialField.requestFocus();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // Set up the login form.
    	final View view = getView();
        // The views are looked up only here, so they are null before onActivityCreated. onResume
        // and onPause check for that.
        mUsernameView = (EditText) view.findViewById(R.id.username);
        mPasswordView = (EditText) view.findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int id, final KeyEvent keyEvent) {
                // IME_NULL covers the Enter key of a hardware keyboard as well as the soft
                // keyboard's Done action.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mLoginFormView = view.findViewById(R.id.login_form);

        view.findViewById(R.id.sign_in_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        attemptLogin();
                    }
                });
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (missing username, missing or too short password), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        // Only one login attempt can run at a time. Further taps are ignored until the task
        // finishes.
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        mUsernameView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        final String username = mUsernameView.getText().toString();
        final String password = mPasswordView.getText().toString();

        boolean cancel = false;
        // The username is checked after the password, so it wins focusView when both fields are
        // invalid.
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.EDIT_CHECK_REQUIRED));
            focusView = mPasswordView;
            cancel = true;
        } else {
            // Minimum length of 4, so "abc" gets the format error and "abcd" passes.
            if (password.length() < 4) {
                mPasswordView.setError(getString(R.string.EDIT_CHECK_FORMAT));
                focusView = mPasswordView;
                cancel = true;
            }
        }

        // Check for a username.
        if (TextUtils.isEmpty(username)) {
            mUsernameView.setError(getString(R.string.EDIT_CHECK_REQUIRED));
            focusView = mUsernameView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
        	hideKeyboard();
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            mAuthTask = new UserLoginTask(getLoginServiceURL());
            loginData = new LoginData(username, password);
            mAuthTask.execute(loginData);
        }
    }

    private void showProgress(final boolean show) {
    	final FragmentManager fm = getChildFragmentManager();
    	final String TAG = "PROGRESS_DIALOG";
    	DialogFragment dialogFragment = (DialogFragment)fm.findFragmentByTag(TAG);
    	if (show) {
    		if (dialogFragment == null) {
    			dialogFragment = new ProgressDialogFragment();
    		}
    		// An existing dialog found under the tag is reused instead of adding a second one.
    		dialogFragment.show(fm, TAG);
    	} else {
    		if (dialogFragment != null) {
    			dialogFragment.dismiss();
    		}
    	}
    }
    
	@Override
	public void onStart() {
		// The cast below requires the attached activity to be MainActivity.
		super.onStart();
		((MainActivity) mCallback).addHeaderContent(getString(R.string.DLG_LOGIN_TITLE));
	}
    
    private String getLoginServiceURL() {
        return MobileTrackingApplication.environmentConfiguration.getAuthorizationEndpoint(getActivity());
    }

	@Override
	public void onSaveInstanceState(final Bundle outState) {
        Log.v("BOSCH-MTT", "onSaveInstanceState() on LoginFragment with id-" + LogHelper.idOf(this));
		super.onSaveInstanceState(outState);
	}
	
	public void finish() {
		Toast.makeText(getActivity(), "finish login fragment called", Toast.LENGTH_SHORT).show();
	}
    
	private void finish(final AuthResponseTO result) {
		if (mCallback != null) {
			mCallback.onSuccessfulLoginResponse(result);
		}
	}
	
	public void hideKeyboard() {
		if (mLoginFormView != null) {
			GUIHelper.hideSoftKeyboard(mLoginFormView);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        if (mUsernameView != null && mPasswordView != null) {

            // Order matters: the fields are cleared first, then debug values are filled in, and
            // transfer credentials override both.
            mUsernameView.setText("");
            mPasswordView.setText("");

            if (EnvironmentConfiguration.INSTANCE.isDebugFormPrepopulateEnabled(getActivity())) {
                mUsernameView.setText("DEBUG_USER_ID");
                mPasswordView.setText("DEBUG_PASSWORD");
            }

            final String[] transferCredentials = MobileTrackingApplication.dataManager.getTransferCredentials();
            // Transfer credentials trigger an automatic sign-in. onPostExecute clears them, so
            // they are used for one attempt only.
            if (transferCredentials != null) {
                mUsernameView.setText(transferCredentials[0]);
                mPasswordView.setText(transferCredentials[1]);
                // use delay so that the view can apply new text if just set above
                getView().findViewById(R.id.sign_in_button).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	getView().findViewById(R.id.sign_in_button).performClick();
                    }
                }, 100);
            } else {
                // The keyboard is opened only in touch mode, where no hardware keys are assumed.
                final View initialField = getView().findViewById(R.id.username);
                if (initialField.isInTouchMode()) {
                    showKeyboardOnInitialFocus(initialField);
                }
            }

        }
	}
	
	@Override
	public void onPause() {
        // Prevent cached content:
        if (mUsernameView != null && mPasswordView != null) {
            mUsernameView.setText("");
            mPasswordView.setText("");
        }
		super.onPause();
	}
	
}
