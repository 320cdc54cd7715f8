/*
 * Shows the bundled info page in a web view and offers two buttons: one opens the imprint URL from
 * string resources in an external browser, and the other loads the license page into the same web
 * view and sets the header to the license title. Every start resets the header to the info title.
 * reloadInfo restores both the page and the title.
 */
package com.bosch.aa.markingtool.client.android.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;
import com.bosch.aa.markingtool.client.android.util.LogHelper;

public class InfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_info, container, false);

		WebView webView = (WebView) view.findViewById(R.id.infoWebView);
		GUIHelper.loadHtmlFromProvider(getActivity(), webView, "info.htm");

		Log.v("BOSCH-MTT", "onCreateView() for InfoFragment id-" + LogHelper.idOf(this));

		Button imprintButton = (Button) view.findViewById(R.id.openImprint);
		// Read once when the view is built, so the click listener uses this captured value rather
		// than asking the activity at click time.
		final String imprintUrl = getActivity().getString(R.string.config_imprint_url);
		imprintButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(imprintUrl));
				startActivity(browserIntent);
			}
		});

		Button ossLicenseButton = (Button) view.findViewById(R.id.openLicense);
		ossLicenseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finds the web view again through the captured root view, so the license page
				// replaces the info page in place.
				GUIHelper.loadHtmlFromProvider(getActivity(), (WebView) view.findViewById(R.id.infoWebView), "oss_license.htm");
				((MainActivity) getActivity()).addHeaderContent(getString(R.string.DLG_INFO_BTN_LICENSE));
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity) getActivity()).addHeaderContent(getString(R.string.DLG_INFO_TITLE));
	}

	/**
	 * The host must be a MainActivity, otherwise the cast in these header updates throws
	 * ClassCastException.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.v("BOSCH-MTT", "onSaveInstanceState() for InfoFragment id-" + LogHelper.idOf(this));
		super.onSaveInstanceState(outState);
	}

	public void reloadInfo() {
		// getView() returns null before onCreateView or after the view is destroyed, so call this
		// only while the view exists.
		GUIHelper.loadHtmlFromProvider(getActivity(), (WebView) getView().findViewById(R.id.infoWebView), "info.htm");
		((MainActivity) getActivity()).addHeaderContent(getString(R.string.DLG_INFO_TITLE));
	}
}
