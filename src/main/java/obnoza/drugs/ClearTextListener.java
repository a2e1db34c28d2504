/*
 * Clear-button handler that empties the input; the text watcher then hides the button.
 */
package obnoza.drugs;

import android.view.View;

class ClearTextListener implements View.OnClickListener {

	final ClearableEditText clearEditText;

	ClearTextListener(ClearableEditText clearEditText){
		this.clearEditText = clearEditText;
	}

	@Override
	public void onClick(View v) {
		clearEditText.input.setText("");
	}

}
