/*
 * Clears every favorite drug when the delete-all dialog is confirmed. It empties the shared
 * favoritesData string, saves it and reloads the favorites list, then puts the favorites tab's
 * controls into their empty-list state.
 */
package obnoza.drugs;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog listener that deletes all favorite drugs
 */
class ClearFavDialogListener implements DialogInterface.OnClickListener {

	final ObnozaDrugsActivity activity;
	
	ClearFavDialogListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		
		// The string is emptied first so that the save and the reload below both see no favorites.
		activity.favoritesData = "";
		activity.saveFavorites();
		activity.loadDrugNames(activity.favoritesData, "fav");
		
		activity.noDrugsImage.setVisibility(View.VISIBLE);
		activity.editButton.setBackgroundResource(R.drawable.edit_disable);	
		activity.deleteAllButton.setBackgroundResource(R.drawable.delete_all_disable);
		activity.editRemoveButton.setVisibility(View.GONE);
	}

}
