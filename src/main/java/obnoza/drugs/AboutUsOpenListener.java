/*
 * Settings-page click handler that opens the about screen as a sub-activity and asks for no launch
 * animation.
 */
package obnoza.drugs;

import android.content.Intent;
import android.view.View;

class AboutUsOpenListener implements View.OnClickListener {

	final SettingsPage page;
	
	AboutUsOpenListener(SettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		final int SUB_ACTIVITY_REQ_AU = 0;
		
        Intent aboutUsIntent = new Intent(v.getContext(), AboutUs.class);
		aboutUsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Started through the page rather than the view's context, so any result goes back to the
        // settings page.
        page.startActivityForResult(aboutUsIntent, SUB_ACTIVITY_REQ_AU);
	}

	
}
