/*
 * Yes-button handler of the exit dialog; it finishes the settings page with RESULT_OK and a
 * "myData1" extra of "exit" for the caller to read.
 */
package obnoza.drugs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ExitConfirmListener  implements DialogInterface.OnClickListener {

	final SettingsPage page;

	ExitConfirmListener(SettingsPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();  
		intent.putExtra("myData1", "exit");  
	      // Set the result to be returned.
		page.setResult(Activity.RESULT_OK, intent);
		page.finish();
	}

}
