package obnoza.drugs;

import android.content.Intent;
import android.view.View;

class AboutUsOpenListener implements View.OnClickListener {

	final SettingsPage page;
	
	AboutUsOpenListener(SettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		final int SUB_ACTIVITY_REQ_AU = 0;
		
        Intent AboutUsActivity = new Intent(v.getContext(), AboutUs.class);
		AboutUsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        page.startActivityForResult(AboutUsActivity, SUB_ACTIVITY_REQ_AU);
	}

	
}
