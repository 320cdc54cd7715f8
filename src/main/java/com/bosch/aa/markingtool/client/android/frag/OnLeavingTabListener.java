/*
 * A single no-argument callback that implementers run when a tab is left.
 */
package com.bosch.aa.markingtool.client.android.frag;

public interface OnLeavingTabListener {
    public void onLeavingTab();
}
