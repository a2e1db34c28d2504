/*
 * Removes one drug from the favorites after the user confirms. It finds the drug's generic ID by
 * its display name, then deletes that entry from genericNameMap and the "$id$" token from
 * favoritesData. It then saves and reloads the list, and disables the edit and delete-all buttons
 * when no favorites are left.
 */
package obnoza.drugs;

import android.content.DialogInterface;
import android.view.View;

import java.util.Collection;

/**
 * Dialog listener that removes a drug from the list
 * of favorite drugs
 */
class RemoveFavDialogListener implements DialogInterface.OnClickListener {

	final ObnozaDrugsActivity activity;
	private final String drugName;
	
	RemoveFavDialogListener(ObnozaDrugsActivity activity, String drugName) {
		this.activity = activity;
		this.drugName = drugName;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		
		String key = "";
		// When several keys map to the same name, the loop keeps the last one the collection
		// yields.
		if (activity.genericNameMap.containsValue(drugName)) {

			Collection<String> keys = ObnozaDrugsActivity.getKeysByValue(activity.genericNameMap, drugName);

			for (String str : keys) {

				key = str;
			}
		}
		
		activity.genericNameMap.remove(key);

		activity.favoritesData = activity.favoritesData.replace("$" + key + "$", "");
		activity.saveFavorites();
		activity.loadDrugNames(activity.favoritesData, "fav");
		
		if(activity.favoritesData.equals("")) {
			
			activity.noDrugsImage.setVisibility(View.VISIBLE);
			activity.editButton.setBackgroundResource(R.drawable.edit_disable);	
			activity.deleteAllButton.setBackgroundResource(R.drawable.delete_all_disable);
		}		
	}
}
