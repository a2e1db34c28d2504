/*
 * Submit-button handler that starts the login attempt only when a connected network is present,
 * and otherwise shows a connection error.
 */
package obnoza.drugs;

import android.view.View;

class ActivationSubmitListener implements View.OnClickListener {

	final Activation activation;
	
	ActivationSubmitListener(Activation activation) {
		this.activation = activation;
	}
	
	@Override
	public void onClick(View v) {
		// Network is needed for activation
		if (activation.isNetworkAvailable() == true)  {
	          activation.attemptLogin();
			} else if(activation.isNetworkAvailable() == false) {
				activation.showAlert("Connection Error","You have no internet connection!");
			} 
	}

	
}
