package com.cydevel.android.expandablelayout;

/**
 * Listener for ExpandableRelativeLayout; override what is needed.
 */
public abstract class ExpandableLayoutListenerAdapter {
	public void onPreOpen() {
	}

	public void onPreClose() {
	}
}
