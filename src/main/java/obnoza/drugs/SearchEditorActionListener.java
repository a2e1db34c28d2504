/*
 * Reacts to the keyboard's search action. It hides the suggestion list, shows the description view
 * and closes the soft keyboard, then remembers the typed text in storedText and looks up the
 * generic ID for that name.
 */
package obnoza.drugs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Class that listens for events when the user clicks
 * the search button of the keypad to select a drug searched name
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	final ObnozaDrugsActivity activity;
	
	SearchEditorActionListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// For any other action ID the method returns false, so the framework applies its default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) { 

			activity.wordListView.setVisibility(View.GONE);
			activity.descriptionView.setVisibility(View.VISIBLE);
			activity.isLoaded = true;
			
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
			// Setting storedText to the current box text lets SearchTextWatcher treat this term as
			// unchanged, rather than reopening the suggestions for it.
			activity.storedText = activity.searchInput.getText().toString();
			activity.loadGenericIdByName(activity.storedText);	
			handled = true;
		}
		return handled;
	}
}
