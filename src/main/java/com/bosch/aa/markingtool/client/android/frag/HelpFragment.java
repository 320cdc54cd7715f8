/*
 * Shows the help page as the Help tab. The page is loaded into the layout's web view through the
 * help content provider. The screen header is set to the help title each time the tab starts. The
 * host activity must be a MainActivity.
 */
package com.bosch.aa.markingtool.client.android.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;

/**
 * The Help tab: shows the help page of the current locale.
 */
public class HelpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_help, container, false);
		// Only the page name is passed; GUIHelper works out the locale folder and the provider
		// address.
		GUIHelper.loadHtmlFromProvider(getActivity(), (WebView) view.findViewById(R.id.helpWebView), "help.htm");
		return view;
	}

	@Override
	public void onStart() {
		// Runs every time the fragment starts, so the header shows the help title again when the
		// user returns to this tab.
		super.onStart();
		((MainActivity) getActivity()).addHeaderContent(getString(R.string.DLG_HELP_TITLE));
	}
}
