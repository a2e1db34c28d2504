package obnoza.drugs;

import android.view.View;

/**
 * Class that listens for events when the user clicks the
 * button to delete all the favorite drugs
 */
class ActionClickListener implements View.OnClickListener {
	
	final ObnozaDrugsActivity activity;
	
	ActionClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// The delete-all confirmation appears only when there are favorites to delete.
		if(!activity.favoritesData.equals("")) {
		
			activity.showDeleteAllDialog();
		}
	}
}
