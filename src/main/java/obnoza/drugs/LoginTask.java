/*
 * Raw AsyncTask that shows a progress dialog and calls Activation.sendActivationRequest on a
 * worker thread. Back on the UI thread, it closes the dialog and hands the reply to
 * handleResponse. The untyped doInBackground and onPostExecute only cast and forward to
 * runInBackground and onResult.
 */
package obnoza.drugs;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class LoginTask extends AsyncTask {

	final Activation activation;
	
	LoginTask(Activation activation) {
		this.activation = activation;
		dialog = new ProgressDialog(activation);
	}  
	
	// Send request to server And receive response under new thread
	protected String runInBackground(String... args) {  
		return  activation.sendActivationRequest();  
	}  

	// Parse server returned response And show suitable message
	protected void onResult(String results) {  
		if (dialog.isShowing()) {  
			dialog.dismiss();  
		}  
   		
		activation.handleResponse(results);
	 }  
	    
	   @Override
	   protected void onPreExecute() {  
		   dialog.setMessage("Please wait...");  
		   dialog.show();  
	   }  

	private final  ProgressDialog dialog; 

	@Override
	protected Object doInBackground(Object... arg0) {
		// The cast holds because attemptLogin executes the task with a String[]; any other array
		// type would throw ClassCastException.
		return runInBackground((String[])arg0);
	}

	@Override
	protected void onPostExecute(Object res) {
		onResult((String) res);	
	}

}
