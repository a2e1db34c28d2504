/*
 * Handles a pick from the suggestion drop-down under the search field. It fades the list out,
 * marks a drug as loaded and closes the keyboard. It then selects the drug by the picked name and
 * writes that name back into the search box, with the cursor at its end.
 */
package obnoza.drugs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Class that listens for events when the suggestion drop down
 * list show under the search field and user selects a drug name
 */
class SuggestionClickListener implements AdapterView.OnItemClickListener {
	
	final ObnozaDrugsActivity activity;
	
	SuggestionClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		Animation hide = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_out);
		activity.wordListView.startAnimation(hide);
		activity.wordListView.setVisibility(View.GONE);
		activity.isLoaded = true;
		
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		// storedText is set before setText on purpose. setText triggers the text watcher, which
		// then sees an unchanged term and does not reopen the suggestions over the chosen drug.
		activity.storedText = activity.wordListView.getItemAtPosition(position).toString();
		activity.selectDrugByName(activity.storedText);
		activity.searchInput.setText(activity.storedText, TextView.BufferType.EDITABLE);
		activity.searchInput.setSelection(activity.storedText.length());
	}
}
