package obnoza.drugs;

import android.view.View;

/**
 * Class that listens for events when the user clicks the
 * edit button to start deleting multiple entries of the list
 * of favorite drugs
 *
 */
class EditClickListener implements View.OnClickListener {
	
	final ObnozaDrugsActivity activity;
	
	EditClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// Does nothing when there are no favorites. Otherwise it toggles edit mode: "edit" lists
		// selectable names and "fav" restores the normal list.
		if(!activity.favoritesData.equals("")) {
			
			if(!activity.isEditing) {
				
				activity.loadDrugNames(activity.favoritesData, "edit");
				activity.editButton.setBackgroundResource(R.drawable.edit_selected);
				activity.isEditing = true;
			} else {
				
				activity.loadDrugNames(activity.favoritesData, "fav");
				activity.editButton.setBackgroundResource(R.drawable.edit);
				activity.isEditing = false;
			}
		}
	}
}
