/*
 * Settings-page handler that opens a chooser for sending an email to a fixed support address, with
 * a set subject and an empty body.
 */
package obnoza.drugs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ContactMailListener implements View.OnClickListener {

	final SettingsPage page;
	
	ContactMailListener(SettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type asks the chooser for apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL , new String[]{"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android - IranDarou");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT   , "");
        try {
        	page.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
        	Toast.makeText(page, 
              "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }	
	}

	
}
