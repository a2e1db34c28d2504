/*
 * Opens the settings screen. It first hides the visible search list or description and sets the
 * matching restore flag. It then starts SettingsPage for a result, with request code 0 and no
 * transition animation.
 */
package obnoza.drugs;

import android.content.Intent;
import android.view.View;

/**
 * Class that listens for events when the user clicks the
 * settings button
 */
class SettingsClickListener implements View.OnClickListener {

	final ObnozaDrugsActivity activity;
	
	SettingsClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		if(activity.wordListView.isShown()) {
			
			activity.wordListView.setVisibility(View.GONE);
			activity.restoreListFlag = true;								
		} else if (activity.descriptionView.isShown()) {
			
			activity.descriptionView.setVisibility(View.GONE);
			activity.restoreDescFlag = true;	
		}
		
		Intent intent = new Intent(v.getContext(),
	            SettingsPage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Starting for a result means the activity gets a result callback with request code 0 when
		// SettingsPage finishes.
		activity.startActivityForResult(intent, 0);	
		
	}
}
