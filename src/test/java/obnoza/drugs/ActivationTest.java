/*
 * Drives the Activation screen under Robolectric: submit fills the username and password fields,
 * clicks submit and reads back the alert that the click raised, while network swaps the shadow
 * connectivity state so the checks made before any request can be reached. One test runs a real
 * HTTP exchange with the local ActivationServer script through JVM proxy properties; the others
 * pass encoded answers straight to handleResponse. After each refusal the tests check that no
 * activation code is stored and that no other screen is started.
 */
package obnoza.drugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	private Activation activation;

	@Before
	public void setUp() {
		activation = Robolectric.buildActivity(Activation.class).setup().get();
	}

	private void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) activation.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reports no connection, which is what produces the "Connection
		// Error" alert in submitChecksNetworkThenFields.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private AlertDialog submit(String user, String pass) {
		activation.usernameField.setText(user);
		activation.passwordField.setText(pass);
		activation.submitButton.performClick();
		// If the click raised no dialog, this returns whatever dialog was shown last, so a test
		// can see a stale alert.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertAlert(AlertDialog dialog, String title, String message) {
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals(message, shadowOf(dialog).getMessage());
	}

	/**
	 * Encodes an answer the way ActivationServer does: base64 of a five-character key followed by
	 * base64 of the code. For "2000" the inner part is "MjAwMA==", so the outer input is
	 * "abcdeMjAwMA==".
	 */
	static String answer(String code) {
		Base64.Encoder b64 = Base64.getEncoder();
		return b64.encodeToString(("abcde" + b64.encodeToString(code.getBytes())).getBytes());
	}

	@Test
	public void loginIsRefusedByTheStandInServer() throws Exception {
		// Runs the server script with the JVM's own java launcher and port 0, so the script binds
		// a free port and prints it.
		Process stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/ActivationServer.java", "0").redirectErrorStream(true).start();
		try {
			String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
			// These properties route HTTP requests made in this JVM, the app's included, to the
			// local server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(':') + 1));
			network(true);

			AlertDialog shown = submit("reader", "secret");
			assertTrue(shown instanceof ProgressDialog);
			assertEquals("Please wait...", shadowOf(shown).getMessage());
			// The request does not finish on the main thread, so the loop sleeps 50 ms and idles
			// the main looper until an alert replaces the progress dialog or 20 seconds pass.
			for (long end = System.currentTimeMillis() + 20000; shown instanceof ProgressDialog
					&& System.currentTimeMillis() < end; shown = ShadowAlertDialog.getLatestAlertDialog()) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The server answers every request with code "1000", which the app reports as a wrong
			// username or password.
			assertAlert(shown, "Activation Error", "You have entered incorrect username/password!");
			assertEquals("", activation.getSharedPreferences("obnoza.drugs", 0).getString("obnoza.drugs.activation", ""));
			assertNull(shadowOf(activation).getNextStartedActivity());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			stub.destroy();
		}
	}

	@Test
	public void submitChecksNetworkThenFields() {
		network(false);
		assertAlert(submit("reader", "secret"), "Connection Error", "You have no internet connection!");
		network(true);
		// A username of only a space, together with an empty password, gives the message for both
		// fields, so whitespace counts as no input.
		assertAlert(submit(" ", ""), "Activation Error", "You have not entered any username or password!");
		assertAlert(submit("reader", ""), "Activation Error", "Please enter your password");
		assertAlert(submit("", "secret"), "Activation Error", "Please enter your username");
		assertNull(shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void handleResponseShowsTheServersRefusals() {
		activation.handleResponse(answer("2000"));
		assertAlert(ShadowAlertDialog.getLatestAlertDialog(), "Activation Error",
				"You have no credit in your account for activation!");
		activation.handleResponse(answer("5000"));
		assertAlert(ShadowAlertDialog.getLatestAlertDialog(), "Activation Error",
				"Our server is down, please try again shortly.");
		// The key must be absent, not just empty, so a refusal writes nothing to the preferences.
		assertFalse(activation.getSharedPreferences("obnoza.drugs", 0).contains("obnoza.drugs.activation"));
		assertNull(shadowOf(activation).getNextStartedActivity());
	}
}
