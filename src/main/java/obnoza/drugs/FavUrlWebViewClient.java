package obnoza.drugs;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class that listens for trigger the heart icon on the 
 * description view to add or remove a drug from the list
 * of favorite drugs 
 */
class FavUrlWebViewClient extends WebViewClient {
	
	final ObnozaDrugsActivity activity;
	
	FavUrlWebViewClient(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		super.onPageStarted(view, null, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Any link tapped in the description toggles currentGenericId in favorites. New entries go
		// first, e.g. "$7$" becomes "$12$$7$".
		if(activity.favoritesData.contains("$" + activity.currentGenericId + "$")) {		
			
			activity.favoritesData = activity.favoritesData.replace("$" + activity.currentGenericId + "$", "");
		} else {
			
			activity.favoritesData = "$" + activity.currentGenericId + "$" + activity.favoritesData;
		}
		
		activity.saveFavorites();
		
		// Returning true stops the WebView from navigating to the link.
		return true;
	}
}
