package obnoza.drugs;

import android.content.DialogInterface;

/**
 * Dialog listener that does nothing, so the dialog is only dismissed
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final ObnozaDrugsActivity activity;
	
	CancelDialogListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The dialog dismisses itself, so nothing is needed here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {}
}
