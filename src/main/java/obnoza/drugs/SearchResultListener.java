/*
 * Search-button handler that finishes the settings page with RESULT_OK and a "myData3" extra of
 * "search", suppressing the closing animation.
 */
package obnoza.drugs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SearchResultListener implements View.OnClickListener {

	final SettingsPage page;
	
	SearchResultListener(SettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
        Intent intent = new Intent();  
        intent.putExtra("myData3", "search");  
	      // Set the result to be returned.
        page.setResult(Activity.RESULT_OK, intent);
        page.finish();
        page.overridePendingTransition(0, 0);
	}

	
}
