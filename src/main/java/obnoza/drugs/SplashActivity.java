package obnoza.drugs;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;

/**
 * Launcher screen: shows the splash, then SplashTimerTask opens the main screen for an activated
 * device or the activation screen otherwise.
 */
public class SplashActivity extends Activity {
	static final long SPLASH_DELAY = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		new Timer().schedule(new SplashTimerTask(this), SPLASH_DELAY);
	}

	String getStoredActivationCode() {
		return getSharedPreferences("obnoza.drugs", MODE_PRIVATE).getString("obnoza.drugs.activation", "");
	}

	String getDeviceActivationCode() {
		return Activation.getDeviceActivationCode(this);
	}
}
