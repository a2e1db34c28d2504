/*
 * Shows the about screen from its layout; the back key finishes it with no closing animation, and
 * other keys get the default handling.
 */
package obnoza.drugs;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class AboutUs extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRetval;
	if ( keyCode == KeyEvent.KEYCODE_BACK) {
		finish();
		// Zero for both animation resources suppresses the exit transition.
		overridePendingTransition(0, 0);
		bRetval = true;
} else {bRetval = super.onKeyDown(keyCode, event);
}
        return bRetval;

  }
 
}
