/*
 * Switches to the help tab. It hides the other views, marks the help tab selected and renders
 * helpHtml in the help WebView. It also records which search view was open, so the search tab can
 * restore it later.
 */
package obnoza.drugs;

import android.view.View;

/**
 * Class that listens for events when the user clicks the help tab button
 */
class HelpClickListener implements View.OnClickListener {

	final ObnozaDrugsActivity activity;
	
	HelpClickListener(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.hideAllViews();
		activity.searchTabButton.setBackgroundResource(R.drawable.iconsearch);
		activity.favoriteTabButton.setBackgroundResource(R.drawable.iconfav);
		activity.helpTabButton.setBackgroundResource(R.drawable.iconhelpselected);
		activity.searchInput.setVisibility(View.GONE);
		activity.clearButton.setVisibility(View.INVISIBLE);
		activity.titleButton.setBackgroundResource(R.drawable.help_title);
		activity.titleButton.setVisibility(View.VISIBLE);
		// A null base URL with "about:blank" as the history URL loads the helpHtml string itself
		// as UTF-8 text/html.
		activity.helpView.loadDataWithBaseURL(null, activity.helpHtml, "text/html", "UTF-8", "about:blank");
		activity.helpView.setVisibility(View.VISIBLE);
		
		// Sets at most one of the restore flags, checking the word list first.
		if(activity.wordListView.isShown()) {
			
			activity.wordListView.setVisibility(View.GONE);
			activity.restoreListFlag = true;								
		} else if (activity.descriptionView.isShown()) {			
			
			activity.descriptionView.setVisibility(View.GONE);
			activity.restoreDescFlag = true;
		}		
	}
}
