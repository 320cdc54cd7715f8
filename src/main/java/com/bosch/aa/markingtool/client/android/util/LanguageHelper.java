package com.bosch.aa.markingtool.client.android.util;

import android.content.Context;

import java.util.Locale;

/**
 * Helps to get current selected language.
 *
 */
public class LanguageHelper {

	/**
	 * Shared global state; holds "en" until updateWithinContext is called.
	 */
	public static String lastLocale = "en";

	/**
	 * Updates to state reflecting the passed context
	 * 
	 * @param context context whose locale is recorded
	 */
	public static void updateWithinContext(Context context) {
		Locale currentLocale = context.getResources().getConfiguration().locale;
		// Locale.toString gives e.g. "en_US", or just "en" when there is no country.
		lastLocale = currentLocale.toString();
	}

	/**
	 * @return Returns the language code derived when helper recorded context,
	 *         e.g. "en_US"
	 */
	public static String getLanguageCode() {
		return lastLocale;
	}
}
