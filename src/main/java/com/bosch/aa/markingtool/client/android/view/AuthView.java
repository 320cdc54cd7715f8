package com.bosch.aa.markingtool.client.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.managers.AuthManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Text view which shows the authorization status
 */
public class AuthView extends TextView implements Observer {

	public AuthView(Context context) {
		super(context);
	}

	public AuthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AuthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Connects view to its model
	 * @param auth auth manager model
	 */
	public void setup(AuthManager auth) {
		// Registering first and then calling update directly shows the current state at once
		// instead of waiting for the next change notification.
		auth.addObserver(this);
		update(auth, null);
	}

	/**
	 * Called when underlying model changes
	 *
	 * @param observable should be AuthManager
	 * @param data not used
	 */
	@Override
	public void update(Observable observable, Object data) {
		// The cast fails with ClassCastException if this view is ever registered on an observable
		// that is not an AuthManager.
		AuthManager auth = (AuthManager)observable;
		setText(auth.getDisplayText());
		updateIcon(auth.isAuthorized());
	}

	/**
	 * changes background icon (with user/without) and the text color
	 *
	 * @param isAuthorized - true if icon with user should be used
	 */
	private void updateIcon(boolean isAuthorized) {
		int iconId;
		int textColor;
		// Read before the background changes, because setting a background drawable can overwrite
		// the view's padding with the drawable's own.
		int paddingLeft = getPaddingLeft();
		if (isAuthorized) {
			iconId = R.drawable.auth_bar_bg_user;
			textColor = Color.BLACK;
		} else {
			iconId = R.drawable.auth_bar_bg_guest;
			textColor = Color.RED;
		}
		setBackgroundResource(iconId);
		setTextColor(textColor);

		// Setting the background resource may change the padding, so the original left padding is restored
		setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

}
