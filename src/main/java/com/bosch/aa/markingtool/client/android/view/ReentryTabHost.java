package com.bosch.aa.markingtool.client.android.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * TabHost with added feature of reentry monitoring. In some cases it is desirable to do something
 * special when tab is clicked second time. In such cases original FragmentHost cannot be used as it returns straight away.
 * <p/>
 * TODO: Currently only simple reentry is monitored. This should be extended to monitor reentry inside timeline.
 */
public class ReentryTabHost extends FragmentTabHost {
	OnTabReentryListener onReentryListener;

	public ReentryTabHost(Context context) {
		super(context);
	}

	public ReentryTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentTab(int index) {
		// Re-selecting the current tab only notifies the listener; the tab host itself is left
		// untouched.
		if (index == getCurrentTab()) {
			if (onReentryListener!=null)
				onReentryListener.onTabReentered(index);
			// source code of underlying class does nothing if called for current tab. We are doing
			// the same thing - do not call super-class
		} else {
			// Captured before super.setCurrentTab so both callbacks get the old index, not the new
			// one.
			final int whichTab = getCurrentTab();
			if (onReentryListener !=null)
				onReentryListener.onTabWillBeChanged(whichTab, index);
			// onTabWillBeChanged fires before the switch and onTabHasChanged after it, both with
			// the same from and to indices.
			super.setCurrentTab(index);
			if (onReentryListener !=null)
				onReentryListener.onTabHasChanged(whichTab, index);
		}
	}

	public OnTabReentryListener getOnReentryListener() {
		return onReentryListener;
	}

	public void setOnReentryListener(OnTabReentryListener onReentryListener) {
		this.onReentryListener = onReentryListener;
	}

	/**
	 * Callback called when currentTab is changed or re-selected
	 */
	public interface OnTabReentryListener {
		/**
		 * Called whenever the current tab is re-selected in the tab host.
		 */
		void onTabReentered(int tabId);

		void onTabWillBeChanged(int fromTabId, int toTabId);

		void onTabHasChanged(int fromTabId, int toTabId);
	}
}
