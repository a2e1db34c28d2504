/*
 * Timer callback that closes the splash screen, then opens the search activity when a stored
 * activation code exists and equals the device code, and opens the activation screen otherwise.
 */
package obnoza.drugs;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final SplashActivity splashActivity;
	
	SplashTimerTask(SplashActivity splashActivity)
	{
		this.splashActivity = splashActivity;
	}

	@Override
	public void run() {
		
        splashActivity.finish();
        String prev_act = splashActivity.getStoredActivationCode();

        // The empty check runs first, so an install with nothing stored goes to activation without
        // comparing codes.
        if(!prev_act.equals("") && splashActivity.getDeviceActivationCode().equals(prev_act)) {
		Intent intent = new Intent();  
		intent.setClass(splashActivity, ObnozaDrugsActivity.class);
		splashActivity.startActivity(intent);
        }
        else {
		Intent intent = new Intent();  
		intent.setClass(splashActivity, Activation.class);
		splashActivity.startActivity(intent);  
        }
 
	}
}
