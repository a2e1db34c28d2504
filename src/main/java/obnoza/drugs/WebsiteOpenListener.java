package obnoza.drugs;

import android.view.View;

class WebsiteOpenListener implements View.OnClickListener {

	final SettingsPage page;
	
	WebsiteOpenListener(SettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
	}
}
