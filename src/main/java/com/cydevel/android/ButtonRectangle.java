package com.cydevel.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The rectangular button of MyProfile's layout.
 */
public class ButtonRectangle extends Button {
	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
