package obnoza.drugs;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class that listens for events when the user clicks the
 * final delete button to remove multiple entries of the list of favorite drugs
 * in the edit mode
 */
class FavDeleteClickListener implements View.OnClickListener  {
	
	final ObnozaDrugsActivity activity;
	
	FavDeleteClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// selectedFavorites holds the names picked in edit mode. Each name is mapped back to its
		// generic ID key, and its "$key$" token is cut from favoritesData.
		for(int i=0; i < activity.selectedFavorites.size(); i++) {
		
			String key = "";
			if(activity.genericNameMap.containsValue(activity.selectedFavorites.get(i))) {
            
            	Collection<String> keys = ObnozaDrugsActivity.getKeysByValue(activity.genericNameMap, activity.selectedFavorites.get(i));
           
            	for(String str:keys) {
                   
            		// If several keys share the same name, the last key returned is the one
            		// removed.
            		key = str;
            	}
            }    		
            
			activity.genericNameMap.remove(key);
			activity.favoritesData = activity.favoritesData.replace("$" + key + "$", "");
		}		
		
		activity.saveFavorites();
		activity.loadDrugNames(activity.favoritesData, "fav");
		
		// If favorites remain, edit and delete-all stay enabled; otherwise the empty image shows
		// and both are disabled. Both branches leave edit mode.
		if(!activity.favoritesData.equals("")) {
			
			activity.editRemoveButton.setVisibility(View.GONE);
			activity.editButton.setBackgroundResource(R.drawable.edit);	
			activity.deleteAllButton.setBackgroundResource(R.drawable.delete_all);
			activity.isEditing = false;
			
		} else {
			
			activity.editRemoveButton.setVisibility(View.GONE);
			activity.noDrugsImage.setVisibility(View.VISIBLE);
			activity.editButton.setBackgroundResource(R.drawable.edit_disable);	
			activity.deleteAllButton.setBackgroundResource(R.drawable.delete_all_disable);
			activity.isEditing = false;
		}	
		
		// Drops the selection so the next edit session starts empty.
		activity.selectedFavorites = new ArrayList<String>();
	}	
}
