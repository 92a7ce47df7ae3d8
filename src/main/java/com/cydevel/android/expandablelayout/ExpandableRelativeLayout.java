package com.cydevel.android.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that starts collapsed; toggle() opens it when closed and closes it when open,
 * telling the listener first.
 */
public class ExpandableRelativeLayout extends RelativeLayout {
	private boolean expanded = false;
	private ExpandableLayoutListenerAdapter listener;

	public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void setListener(ExpandableLayoutListenerAdapter listener) {
		this.listener = listener;
	}

	public void toggle() {
		if (expanded) {
			if (listener != null) {
				listener.onPreClose();
			}
			setVisibility(GONE);
		} else {
			if (listener != null) {
				listener.onPreOpen();
			}
			setVisibility(VISIBLE);
		}
		expanded = !expanded;
	}
}
