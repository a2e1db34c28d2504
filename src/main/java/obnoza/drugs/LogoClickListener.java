/*
 * Attached to the activation screen's logo; its click handler performs no action.
 */
package obnoza.drugs;

import android.view.View;

class LogoClickListener implements View.OnClickListener {

	final Activation activation;
	
	LogoClickListener(Activation activation) {
		this.activation = activation;
	}

	@Override
	public void onClick(View v) {
		// Do nothing for now
	}

	
}
