package com.bosch.aa.markingtool.client.android.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.bosch.aa.markingtool.client.android.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains various tools to support GUI operation.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GUIHelper {

	/**
	 * Interface describing what to do when alert dialog is closed
	 *
	 */
	public interface OnDialogClosedListener {
		/**
		 * The dialog has been closed
		 */
		void dialogClosed();
	}

	/**
	 * Hides the virtual keyboard from "anyVisibleField"
	 * 
	 * @param anyVisibleField any field that is visible, and can be suplied with
	 *        current Context, into which a keyboard events can be passed
	 */
	@SuppressWarnings("javadoc")
	public static void hideSoftKeyboard(View anyVisibleField) {
		// The view must be attached to a window, otherwise getWindowToken() yields null and
		// nothing is hidden.
		InputMethodManager imm = (InputMethodManager) anyVisibleField.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(anyVisibleField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Shows the virtual keyboard from from "anyVisibleField"
	 * 
	 * @param anyVisibleField any field that is visible, and can be suplied with
	 *        current Context, into which a keyboard events can be passed
	 */
	@SuppressWarnings("javadoc")
	public static void showSoftKeyboard(View anyVisibleField) {
		InputMethodManager imm = (InputMethodManager) anyVisibleField.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so calling this while the keyboard is already
		// shown hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Shows alert dialog
	 * 
	 * @param inside Context to run in
	 * @param message displayed message
	 */
	public static void showAlertMessage(Context inside, String message) {
		showAlertMessage(inside, message, null, null);
	}

	/**
	 * Shows alert dialog
	 * 
	 * @param inside Context to run in
	 * @param message displayed message
	 * @param title dialogs title
	 */
	public static void showAlertMessage(Context inside, String message, String title) {
		showAlertMessage(inside, message, title, null);
	}

	/**
	 * Shows alert dialog
	 * 
	 * @param inside Context
	 * @param message displayed message
	 * @param onDlgClosedListener dialog is closed, thereafter this handler is
	 *        called
	 */
	public static void showAlertMessage(Context inside, String message, OnDialogClosedListener onDlgClosedListener) {
		showAlertMessage(inside, message, null, onDlgClosedListener);
	}

	/**
	 * Shows alert dialog
	 * 
	 * @param inside Context
	 * @param message displayed message
	 * @param title titles test
	 * @param onDlgClosedListener dialog is closed, thereafter this handler is
	 *        called
	 */
	public static void showAlertMessage(final Context inside, final String message, final String title,
			final OnDialogClosedListener onDlgClosedListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(inside);
		// The title is first set to an empty string and only replaced below when a non-empty title
		// is given, so a null or empty title never shows as text.
		builder.setTitle("").setMessage(message).setCancelable(false)
				.setNeutralButton(inside.getString(R.string.COMMON_BUTTON_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// The listener is optional; it is called after dismiss, so it may open a
						// further dialog.
						if (onDlgClosedListener != null)
							onDlgClosedListener.dialogClosed();
					}
				});
		if (title != null && !title.isEmpty()) {
			builder.setTitle(title);
		}
		builder.create().show();
	}

	/**
	 * Allows compatible usage of BackgroundDrawable to avoid deprecation
	 * 
	 * @param drawable drawable to use.
	 * @param view View to apply the drawable to.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	public static void setBackgroundDrawableCompat(Drawable drawable, View view) {
		// setBackground exists only from API 16; older devices fall back to the deprecated call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Clears the focus of the tabhost whenever the selected tab changes, so
	 * the tab header does not keep the user input focus.
	 * 
	 * @param tabHost tabhost to perform operation on
	 */
	public static void forceSurrenderFocus(final TabHost tabHost) {
		// Replaces any tab change listener set earlier on this tabhost.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabID) {
				Log.d(LogHelper.TAG, "The Main tab received focus");
				// Runs on every tab change, not only the first one.
				tabHost.clearFocus();
			}
		});
	}

	/**
	 * Once the tabhost is attached to a window, removes it as touch mode
	 * change listener so it does not grab the focus.
	 * 
	 * @param tabhost tabhost to perform operation on
	 * 
	 */
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
	public static void forceDontStealFocus(final TabHost tabhost) {
		// OnAttachStateChangeListener exists only from API 12, so older devices keep the default
		// focus behaviour.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			tabhost.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewDetachedFromWindow(View v) {
				}

				@Override
				public void onViewAttachedToWindow(View v) {
					// The tree observer is only the final one once attached, so removal has to
					// wait until this point.
					tabhost.getViewTreeObserver().removeOnTouchModeChangeListener(tabhost);
				}
			});
		}
	}

	/**
	 * Focuses on the alerts neutral button once the dialog is shown.
	 * 
	 * @param dialog dialog to perform action on.
	 * 
	 */
	public static void focusOnNeutralButton(final AlertDialog dialog) {
		// Replaces any show listener set earlier; must be called before show(), as the button
		// exists only after the dialog is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dg) {
				// Returns null if the dialog has no neutral button, which would throw here.
				Button b = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				b.setFocusable(true);
				b.requestFocus();
			}
		});
	}

	/**
	 * Runs an action while the tab widget of the tabhost blocks its
	 * descendants from taking focus; the previous focusability is restored
	 * afterwards.
	 * 
	 * @param tabHost Tabhost to suppress
	 * @param action action to run
	 */
	public static void runWithoutTabhostReceivingFocus(TabHost tabHost, Runnable action) {
		final TabWidget tabWidget = tabHost.getTabWidget();
		int descendantFocusability = tabWidget.getDescendantFocusability();
		// The saved value is restored only if action returns normally; an exception leaves
		// descendants blocked.
		tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		action.run();
		tabWidget.setDescendantFocusability(descendantFocusability);
	}

	/**
	 * Reads InputStream as UTF-8
	 * 
	 * @param instream input stream to read
	 * @return Read String.
	 */
	private static String convertStreamToString(InputStream instream) {
		String s = null;
		try {
			// A null stream yields an empty string instead of an exception.
			if (instream != null) {
				Writer writer = new StringWriter();

				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				} finally {
					// Closing the stream also ends the use of the reader that wraps it.
					instream.close();
				}
				s = writer.toString();
			} else {
				s = "";
			}
		} catch (IOException ex) {
			/* Nothing to do -> return empty string */
			s = "";
		}
		return s;
	}

	/**
	 * Loads web content to to a webview from a raw resource with the passed
	 * context. <br>
	 * 
	 * If there is no text found for a resource, "" will be assigned.
	 * 
	 * @param ctx the context in which to run the widget
	 * @param wv webview to load to
	 * @param rid resource id to load;
	 */
	public static void loadHtmlFromRaw(Context ctx, WebView wv, int rid) {
		// A null WebView is ignored; a missing resource id still throws from openRawResource.
		if (wv != null) {
			InputStream inp = ctx.getResources().openRawResource(rid);
			BufferedInputStream bis = new BufferedInputStream(inp);
			String siteCode = convertStreamToString(bis);
			// Loaded as plain text, so characters such as '#' or '%' in the HTML stay as they are.
			wv.loadDataWithBaseURL(null, siteCode, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Finds asset subfolder matching asset & filename
	 * 
	 * @param ctx the context in which to run the widget
	 * @param assetsThere assets in the root directory of assets
	 * @param fileNameOfTheAsset name of the asset
	 * @return Path to globally matching folder
	 */
	public static String findMatchingAssetPath(Context ctx, String[] assetsThere, String fileNameOfTheAsset) {
		// The file name is not used; only folder names are matched.
		String languagematch;
		String fixmatch;
		String anymatch;
		String countrymatch;

		String language = ctx.getResources().getConfiguration().locale.getLanguage();
		String country = ctx.getResources().getConfiguration().locale.getCountry();

		List<String> assetList = new ArrayList<String>();
		Collections.addAll(assetList, assetsThere);

		// Order of preference: language_country (e.g. "de_AT"), then language ("de"), then the
		// "no" alias, then "en"; null if none exists.
		countrymatch = language + "_" + country;
		languagematch = language;
		fixmatch = language;
		anymatch = "en";
		
		
		// Norwegian Bokmål and Nynorsk both fall back to a single "no" folder.
		if (fixmatch.equals("nb") || fixmatch.equals("nn")) {
			fixmatch = "no";
		}
		if (!assetList.contains(countrymatch)) {
			countrymatch = null;
			if (assetList.contains(languagematch)) {
				countrymatch = languagematch;
			} else if (assetList.contains(fixmatch)) {
				countrymatch = fixmatch;
			} else if (assetList.contains(anymatch)) {
				countrymatch = anymatch;
			}
		}
		return countrymatch;
	}

	/**
	 * Loads web content to to a webview from an asset with the passed context.
	 * <br>
	 * 
	 * If there is no HTML found for an asset, this is not treated as an error.
	 * 
	 * @param ctx the context in which to run the widget
	 * @param wv webview to load to
	 * @param assetName Name of the HTML asset file to load
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void loadHtmlFromAssets(Context ctx, WebView wv, String assetName) {
		if (wv != null) {
			String[] assetsThere;
			String matchingPath;
			AssetManager assetManager = ctx.getAssets();
			try {
				// Lists top-level asset entries, which are treated as locale folder names.
				assetsThere = assetManager.list("");
				matchingPath = findMatchingAssetPath(ctx, assetsThere, assetName);
				if (matchingPath != null) {
					// JavaScript is turned on only when a page is found, and stays on for this
					// WebView afterwards.
					wv.getSettings().setJavaScriptEnabled(true);
					wv.loadUrl("file:///android_asset/" + matchingPath + "/" + assetName);
				} else {
					Log.e("HTML view loader", "cannot find " + assetName + " asset");
				}
			} catch (IOException e) {
				Log.e("HTML view loader", "fatal I/O exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Loads web content to to a webview from the help content provider, using
	 * the asset folder matching the current locale. <br>
	 * 
	 * If there is no HTML found for an asset, this is not treated as an error.
	 * 
	 * @param ctx the context in which to run the widget
	 * @param wv webview to load to
	 * @param assetName Name of the HTML asset file to load
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void loadHtmlFromProvider(Context ctx, WebView wv, String assetName) {
		if (wv != null) {
			String[] assetsThere;
			String matchingPath;
			AssetManager assetManager = ctx.getAssets();
			try {
				assetsThere = assetManager.list("");
				matchingPath = findMatchingAssetPath(ctx, assetsThere, assetName);
				if (matchingPath != null) {
					wv.getSettings().setJavaScriptEnabled(true);
					// Folder choice is based on the local asset list, even though the page comes
					// from the content provider.
					wv.loadUrl("content://com.bosch.aa.markingtool.help/" + matchingPath + "/" + assetName);
				} else {
					Log.e("HTML view loader", "cannot find " + assetName + " asset");
				}
			} catch (IOException e) {
				Log.e("HTML view loader", "fatal I/O exception: " + e.getMessage());
			}
		}
	}
}
