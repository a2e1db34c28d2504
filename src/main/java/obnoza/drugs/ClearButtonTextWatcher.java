/*
 * Watches the clearable field's text and shows its clear button only while the text is non-empty;
 * the other two callbacks do nothing.
 */
package obnoza.drugs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ClearButtonTextWatcher implements TextWatcher {

	final ClearableEditText clearable;

	ClearButtonTextWatcher(ClearableEditText clearable) {
		this.clearable = clearable;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearable.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

}
