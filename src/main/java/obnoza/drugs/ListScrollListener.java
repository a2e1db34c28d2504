package obnoza.drugs;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Class that listens for the events when the user scrolls
 * a list, hiding the soft keyboard
 */
class ListScrollListener implements AbsListView.OnScrollListener {

	final ObnozaDrugsActivity activity;
	
	ListScrollListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change, including the return to idle, hides the soft keyboard.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
	}
}
