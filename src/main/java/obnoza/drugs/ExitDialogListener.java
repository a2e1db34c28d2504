/*
 * Ends the whole process with a normal exit status when the exit dialog's button is pressed, not
 * just this activity.
 */
package obnoza.drugs;

import android.content.DialogInterface;

/**
* Dialog listener that exits the app
*/
class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final ObnozaDrugsActivity activity;
	
	ExitDialogListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		System.exit(0);
	}
}
