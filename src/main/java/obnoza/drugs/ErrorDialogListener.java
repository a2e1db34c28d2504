/*
 * OK-button handler for activation alerts; it does nothing, so pressing the button only dismisses
 * the dialog.
 */
package obnoza.drugs;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {

	final Activation activation;
	
	ErrorDialogListener(Activation activation) {
		this.activation = activation;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}

	
}
