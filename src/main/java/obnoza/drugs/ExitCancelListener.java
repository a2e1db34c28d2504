/*
 * No-button handler of the exit dialog; it takes no action and leaves the settings page open.
 */
package obnoza.drugs;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {

	final SettingsPage page;

	ExitCancelListener(SettingsPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	// Do nothing
	}
	
}
