/*
 * Returns to the search tab. It restyles the tabs, shows the search box, and shows the clear
 * button only when the box holds text. It then reopens whichever view another tab hid, by reading
 * and clearing restoreListFlag or restoreDescFlag.
 */
package obnoza.drugs;

import android.view.View;

/**
 * Class that listens for events when the user clicks the
 * search tab button
 */
class SearchTabClickListener implements View.OnClickListener {
	
	final ObnozaDrugsActivity activity;
	
	SearchTabClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		activity.hideAllViews();
		activity.searchTabButton.setBackgroundResource(R.drawable.iconsearchselected);
		activity.favoriteTabButton.setBackgroundResource(R.drawable.iconfav);
		activity.helpTabButton.setBackgroundResource(R.drawable.iconhelp);              
		activity.searchInput.setVisibility(View.VISIBLE);
		
		activity.helpView.setVisibility(View.GONE);
		if(!activity.searchInput.getText().toString().equals("")) {
			
			activity.clearButton.setVisibility(View.VISIBLE);
		}
		
		// The list flag is checked first, and each flag is cleared once used, so a hidden view is
		// brought back only once.
		if(activity.restoreListFlag) {
			
			activity.wordListView.setVisibility(View.VISIBLE);
			activity.restoreListFlag = false;								
		} else if (activity.restoreDescFlag) {
			
			activity.descriptionView.setVisibility(View.VISIBLE);
			// The description is rendered again from currentGenericId, not from the search box
			// text.
			activity.showDrugById(activity.currentGenericId);
			activity.restoreDescFlag = false;
		}
	}
}
