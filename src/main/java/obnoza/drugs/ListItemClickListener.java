/*
 * Handles taps on the favorites list. In edit mode, a tap adds or removes the item's text in
 * selectedFavorites, and the remove button shows only while something is selected. Otherwise, the
 * tapped name is mapped back to its generic ID through genericNameMap, and the search tab opens on
 * that drug's description.
 */
package obnoza.drugs;

import android.view.View;
import android.widget.AdapterView;

import java.util.Collection;

/**
 * Class that listens for events when the user clicks the
 * list items
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final ObnozaDrugsActivity activity;
	
	ListItemClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The item's toString text is used both as the selection entry and for the reverse lookup
		// in genericNameMap.
		String clickedDrug = activity.favoritesListView.getItemAtPosition(position).toString();
		
		// isEditing is true in favorites edit mode, so a tap toggles selection instead of
		// opening the drug.
		if(activity.isEditing) {
			
			if(activity.selectedFavorites.contains(clickedDrug)) {
				
				for(int i=0; i < activity.selectedFavorites.size(); i++) {
					
					if(activity.selectedFavorites.get(i).equals(clickedDrug)) {
						
						activity.selectedFavorites.remove(i);
					}
				}
			} else {
				
				activity.selectedFavorites.add(clickedDrug);
			}
			
			if(activity.selectedFavorites.size() > 0) {
				
				activity.editRemoveButton.setVisibility(View.VISIBLE);
			} else {
				
				activity.editRemoveButton.setVisibility(View.GONE);
			}
		} else {
			
			// Stays empty if the name is not a value in genericNameMap; when several keys share
			// the name, the loop keeps the last one the collection yields.
			String key = "";
            if(activity.genericNameMap.containsValue(clickedDrug)) {
                
                Collection<String> keys = ObnozaDrugsActivity.getKeysByValue(activity.genericNameMap, clickedDrug);
               
                for(String str:keys) {
                   
                	key = str;
                }
            } 
            
            activity.hideAllViews();            
            activity.searchTabButton.setBackgroundResource(R.drawable.iconsearchselected);
            activity.favoriteTabButton.setBackgroundResource(R.drawable.iconfav);
            activity.searchInput.setVisibility(View.VISIBLE);
            // Only the text before the first ", " goes into the search box; for example, "A, B"
            // puts "A" in the box, with the cursor after it.
            String[] drugName = clickedDrug.split(", ");
			activity.searchInput.setText(drugName[0]);
			activity.searchInput.setSelection(drugName[0].length());
			activity.wordListView.setVisibility(View.GONE);
			// currentGenericId is set before showDrugById, so the heart toggle and a later return
			// to the search tab both act on this drug.
			activity.currentGenericId = key;
			activity.isLoaded = true;
			activity.restoreListFlag = false;
			activity.showDrugById(key);
		}
	}
}
