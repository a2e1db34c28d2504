/*
 * Starts the splash screen and waits for its timer, which fires on a Timer thread about two
 * seconds after onCreate, then reports the activity that the splash started. With no stored code
 * it opens Activation. Once handleResponse has accepted an answer and stored the code derived from
 * this device, the same splash opens the main screen instead.
 */
package obnoza.drugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does and lets the splash timer fire; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static String landingOf(SplashActivity splash) throws InterruptedException {
		Intent next = null;
		// The timer runs on its own thread and cannot be idled like the main looper, so this polls
		// every 100 ms for up to ten seconds.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue(splash.isFinishing());
		String landing = next == null ? "nothing" : next.getComponent().getClassName();
		System.out.println("SplashActivity landed on " + landing);
		return landing;
	}

	@Test
	public void splashOpensActivationOnADeviceThatIsNotActivated() throws Exception {
		assertEquals(Activation.class.getName(), landingOf(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}

	@Test
	public void acceptedActivationStoresThisDevicesCodeAndSplashThenOpensTheMainScreen() throws Exception {
		Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
		// The answer must be handled before the second splash is built, so that the stored code is
		// already in the preferences when the timer compares it.
		activation.handleResponse(ActivationTest.answer("3000"));

		assertEquals(ObnozaDrugsActivity.class.getName(),
				shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
		String stored = activation.getSharedPreferences("obnoza.drugs", 0).getString("obnoza.drugs.activation", "");
		// The stored value is the first ten hex characters of sha256Hex of the fixed string shown,
		// the value that the splash must match against getDeviceActivationCode.
		assertEquals(Activation.sha256Hex("02:00:00:00:00:00").substring(0, 10), stored);
		assertEquals(ObnozaDrugsActivity.class.getName(), landingOf(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}
}
