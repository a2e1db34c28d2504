/*
 * Settings menu activity. The search, help and favorites buttons each finish it with RESULT_OK and
 * a different extra naming the chosen action. The website, contact and about images open a
 * browser, a mail chooser and the about screen without closing this page. Back brings up a Yes/No
 * exit dialog, where Yes also finishes the page with a result. Each click goes to a small listener
 * class that is given this page.
 */
package obnoza.drugs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsPage extends Activity {
	
	//View Objects
	public ImageButton searchButton;
	public ImageButton helpButton;
	public ImageButton favoritesButton;
	public ImageView websiteView;
	public ImageView contactView;
	public ImageView aboutView;
	public TextView versionView;
	/**
	 * Declared as TextView but holds the EditText from the embedded clearable field, which this
	 * screen hides.
	 */
	public TextView searchEdit;
	
	/**
	 * Replaced on every showExitDialog call.
	 */
	AlertDialog exitDialog;
    
    public void showExitDialog() {
    	exitDialog = new AlertDialog.Builder(this).create(); 
    	exitDialog.setTitle("Exit"); 
    	exitDialog.setMessage("Are you sure you want to exit?");
    	// In this older AlertDialog API, setButton sets the positive button and setButton2 the
    	// negative one.
    	exitDialog.setButton("Yes", new ExitConfirmListener(this));
        exitDialog.setButton2("No", new ExitCancelListener(this));
        exitDialog.show();
    }
    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        
        //View Referencing
        searchButton = (ImageButton) findViewById(R.id.imageButton1);
        helpButton = (ImageButton) findViewById(R.id.imageButton2);
        favoritesButton = (ImageButton) findViewById(R.id.imageButton3);
        websiteView = (ImageView) findViewById(R.id.imageWebsite);
        contactView = (ImageView) findViewById(R.id.imageContactUs);
        aboutView = (ImageView) findViewById(R.id.imageAboutUs);
        versionView = (TextView) findViewById(R.id.textViewVersion);
        
        // The ID belongs to the ClearableEditText layout, so this layout must include that view;
        // otherwise searchEdit is null and the next line throws.
        searchEdit = (EditText) findViewById(R.id.clearable_edit);
        searchEdit.setVisibility(View.GONE);
        
		 try 
			{
		       // Shows the manifest versionName; if the lookup fails, the label keeps its layout
		       // text.
		       String versionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		       versionView.setText(versionNumber);
			} 
		 catch (PackageManager.NameNotFoundException e) 
		 {
			 
		 }
		
        websiteView.setOnClickListener(new WebsiteOpenListener(this));

        
        contactView.setOnClickListener(new ContactMailListener(this));

        aboutView.setOnClickListener(new AboutUsOpenListener(this));
        
        searchButton.setOnClickListener(new SearchResultListener(this));

        
        helpButton.setOnClickListener(new HelpResultListener(this));
        
        favoritesButton.setOnClickListener(new FavoritesResultListener(this));
     
    }
		
  		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
  			boolean bRetval;
  			// Back is consumed so that it opens the exit dialog instead of finishing the page.
  			if ( keyCode == KeyEvent.KEYCODE_BACK) {
                showExitDialog();	
                bRetval = true;
        } else {bRetval = super.onKeyDown(keyCode, event);
      }
	            return bRetval;	

      }
}
