/*
 * Settings-page handler for the website image; it opens a fixed site address in whatever app
 * handles ACTION_VIEW for that URL.
 */
package obnoza.drugs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WebsiteOpenListener implements View.OnClickListener {

	final SettingsPage page;
	
	WebsiteOpenListener(SettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://activation.example/")));
	}
}
