package com.cydevel.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps its field from starting with a space: a leading space typed is dropped.
 */
public class CustomTextWatcher implements TextWatcher {
	EditText editText;

	public CustomTextWatcher(EditText editText) {
		this.editText = editText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	public void afterTextChanged(Editable s) {
		if (s.length() > 0 && s.charAt(0) == ' ') {
			s.delete(0, 1);
		}
	}
}
