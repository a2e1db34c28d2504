/*
 * Switches the screen to the favorites tab. It resets any edit-mode selection and restyles the tab
 * and title buttons. It then either lists the saved favorites with the edit and delete-all buttons
 * enabled, or shows the empty-state images with those buttons disabled. When the search list or
 * the description was showing, it hides that view and sets restoreListFlag or restoreDescFlag,
 * which the search tab later reads to bring the view back.
 */
package obnoza.drugs;

import android.view.View;

import java.util.ArrayList;

/**
 * Class that listens for events when the user clicks the
 * favorites tab button
 * 
 */
class FavTabClickListener implements View.OnClickListener {
	
	final ObnozaDrugsActivity activity;
	
	FavTabClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// A fresh list means picks from an earlier edit session are not carried into this visit.
		activity.selectedFavorites = new ArrayList<String>();
		activity.searchTabButton.setBackgroundResource(R.drawable.iconsearch);
		activity.helpTabButton.setBackgroundResource(R.drawable.iconhelp);
		activity.favoriteTabButton.setBackgroundResource(R.drawable.iconfavselected);
		activity.searchInput.setVisibility(View.GONE);
		activity.clearButton.setVisibility(View.INVISIBLE);
		activity.titleButton.setBackgroundResource(R.drawable.favourite_title);
		activity.titleButton.setVisibility(View.VISIBLE);
		activity.helpView.setVisibility(View.GONE);
		
		if(!activity.favoritesData.equals("")) {
			
			activity.loadDrugNames(activity.favoritesData, "fav");
			
			activity.editButton.setVisibility(View.VISIBLE);
			activity.editButton.setBackgroundResource(R.drawable.edit);
			
			activity.deleteAllButton.setVisibility(View.VISIBLE);
			activity.deleteAllButton.setBackgroundResource(R.drawable.delete_all);
			
			// At most one restore flag is set, and the word list is checked before the
			// description.
			if(activity.wordListView.isShown()) {
				
				activity.wordListView.setVisibility(View.GONE);
				activity.restoreListFlag = true;								
			} else if (activity.descriptionView.isShown()) {
				
				activity.descriptionView.setVisibility(View.GONE);
				activity.restoreDescFlag = true;	
			}
			
			activity.favoritesListView.setVisibility(View.VISIBLE);
			
		} else {
			
			activity.backgroundImage.setVisibility(View.VISIBLE);
			activity.noDrugsImage.setVisibility(View.VISIBLE);
			
			activity.editButton.setVisibility(View.VISIBLE);
			activity.editButton.setBackgroundResource(R.drawable.edit_disable);
			
			activity.deleteAllButton.setVisibility(View.VISIBLE);
			activity.deleteAllButton.setBackgroundResource(R.drawable.delete_all_disable);
		}		
	}
}
