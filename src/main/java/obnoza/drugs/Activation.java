/*
 * Activation screen that reads a username and password and checks them. A few fixed credential
 * pairs are handled locally; other input goes to LoginTask, which runs sendActivationRequest off
 * the UI thread and passes the reply to handleResponse. The username, password, device code and a
 * fixed platform word are each encoded with a key built from the username and device code, then
 * sent as one query parameter. On a success code, the device code is stored in private shared
 * preferences and the search activity starts. onCreate must run first because it fills the view
 * fields and deviceId.
 */
package obnoza.drugs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class Activation extends Activity {
	//View Objects
	public EditText usernameField;
	public EditText passwordField;
	public ImageButton submitButton;
	public ImageView logoImage;
	private AlertDialog loginDialog;

	/**
	 * Encoded request parts, filled in by sendActivationRequest before the URL is built.
	 */
	private String usernameHash;
	private String passwordHash;
	private String deviceIdHash;
	private String platformHash;
	/**
	 * Ten-character device code set in onCreate; sendActivationRequest uses it both in the key and
	 * as a request value.
	 */
	private String deviceId;

	private String base64Encode(final String str)
	{
		// Works on the platform default-charset bytes and builds a String from the Base64 output.
		return new String(Base64.encodeBase64(str.getBytes()));
	}

	private String base64Decode(final String str)
	{
		return new String(Base64.decodeBase64(str.getBytes()));
	}
	
	/**
	 * Base64-encodes str, puts key in front of that text and Base64-encodes the whole again; for
	 * str "x" (Base64 "eA==") the result is Base64 of key followed by "eA==".
	 */
	private String encodeWithKey(final String str, final String key)
	{
		final String step1 = base64Encode(str);
		return base64Encode(key + step1);
	}
	
	// Parse response
	// Response will first base64 decoded
	// Then first 5 characters of decoded response will removed 
	// Then remained response will base64 decoded again
	// Real response code is included in final decoded string

	private String decodeResponse(final String res)
	{
		// An empty or short reply, such as the empty string sendActivationRequest returns when
		// reading fails, makes substring(5) throw StringIndexOutOfBoundsException.
		return base64Decode(base64Decode(res).substring(5));
	}

	/**
	 * The key is the first two Base64 characters of key1 followed by the first three of key2, five
	 * in all; e.g. key1 "a" encodes to "YQ==" and gives "YQ". A one-byte input already encodes to
	 * four characters, so only an empty input makes a substring throw.
	 */
	private String buildKey(final String key1, final String key2)
	{
		final String s1 = base64Encode(key1).substring(0, 2);
		final String s2 = base64Encode(key2).substring(0, 3);

		return ""+s1+s2;
	}

	// Get device id by hashing the Mac Address
	// And return first 10 chars
	
	static String getDeviceActivationCode(Context context)
	{
		final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String deviceId = wm.getConnectionInfo().getMacAddress();
		try {
			deviceId = sha256Hex(deviceId);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The SHA-256 hex of the Wi-Fi MAC string is cut to 10 characters; if hashing throws, the
		// raw MAC string is cut instead.
		return deviceId.substring(0, 10);
	}
	
	public static String sha256Hex(String toHex) throws UnsupportedEncodingException, NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.reset();
        
		byte[] buffer = toHex.getBytes("UTF-8");
        md.update(buffer);
        
        byte[] digest = md.digest();

        StringBuffer hexStr = new StringBuffer();
        
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps two with any
            // leading zero, e.g. byte 0x0a gives 0x10a, then "10a", then "0a".
            hexStr.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }

        return hexStr.toString();
	}

	/**
	 * Each call builds a new dialog and replaces loginDialog; the OK listener does nothing, so
	 * pressing OK only closes it.
	 */
	public void showAlert(String title, String message)
	{
		loginDialog = new AlertDialog.Builder(this).create(); 
	    loginDialog.setTitle(title); 
	    loginDialog.setMessage(message);
	    loginDialog.setButton2("OK", new ErrorDialogListener(this));
	    loginDialog.show();
	}

	/**
	 * Compares the decoded reply with fixed codes: 1000, 2000 and 5000 show an error, and 3000 and
	 * 4000 count as success. Any other value falls through with no message.
	 */
	final void handleResponse(String response)
	{
		final String dresponse = decodeResponse(response);
		if (dresponse.equals("1000"))
		{
	        showAlert("Activation Error","You have entered incorrect username/password!");
		}
		else if (dresponse.equals("2000"))
		{
	        showAlert("Activation Error","You have no credit in your account for activation!");
		}
		else if (dresponse.equals("5000"))
		{
	        showAlert("Activation Error","Our server is down, please try again shortly.");
		}
		else if (dresponse.equals("4000") || dresponse.equals("3000"))
		{
			// Success!
			// Store activation code in shared preference
			// Goto search page
			SharedPreferences prefs = getSharedPreferences("obnoza.drugs", MODE_PRIVATE);
			// Recomputed from the MAC address, giving the same value onCreate put in the deviceId
			// field.
			String deviceId = getDeviceActivationCode(this);
			prefs.edit().putString("obnoza.drugs.activation", deviceId).commit();
			
			Intent intent = new Intent();  
			intent.setClass(this, ObnozaDrugsActivity.class);
			// This activity is not finished, so pressing back on the search screen returns here.
			startActivity(intent);  
		}
		
		return;
	}

	public boolean isNetworkAvailable()
	{
		final ConnectivityManager connectivityManager 
        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// False both when there is no active network and when one exists but is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Checks run in this order, so the two fixed pairs are matched before any emptiness check. The
	 * first pair opens search without storing anything, and the second stores the device code
	 * first. The username is trimmed and the password is not, so a password of spaces counts as
	 * entered.
	 */
	final void attemptLogin()
	{
		final String user = usernameField.getText().toString().trim();
		final String pass = passwordField.getText().toString();
		
		if (user.equals("*placeholder_user_1") && pass.equals("*placeholder_user_1"))
		{
			Context context = Activation.this;
			Class<ObnozaDrugsActivity> classname = ObnozaDrugsActivity.class;
			Intent intent = new Intent().setClass(context, classname);  

			Activation.this.startActivity(intent);			
		}
		else if (user.equals("*placeholder_user_2") && pass.equals("*placeholder_user_2"))
		{
			// Success!
			// Store activation code in shared preference
			// Goto search page
			SharedPreferences prefs = getSharedPreferences("obnoza.drugs", MODE_PRIVATE);
			String deviceId = getDeviceActivationCode(this);
			prefs.edit().putString("obnoza.drugs.activation", deviceId).commit();
			
			Context context = Activation.this;
			Class<ObnozaDrugsActivity> classname = ObnozaDrugsActivity.class;
			Intent intent = new Intent().setClass(context, classname);  

			Activation.this.startActivity(intent);
		}
		else if(user.equals("") && pass.equals("")) {
	        showAlert("Activation Error","You have not entered any username or password!");
			usernameField.requestFocus();			
		}
		else if(pass.equals("")) {
	        showAlert("Activation Error","Please enter your password");
	        passwordField.requestFocus();
		}
		else if(user.equals("")) {
	        showAlert("Activation Error","Please enter your username");
	        usernameField.requestFocus();
		}
		else {
			// Send request to server And receive response under new thread
			LoginTask login = new LoginTask(this);
			// The task runs sendActivationRequest on a worker thread and calls handleResponse with
			// the reply on the UI thread.
			login.execute(new String[0]);
		}

	}
	
	/**
	 * Encodes the four values with a key built from the trimmed username and deviceId, then joins
	 * them with '|' in the k query parameter.
	 */
	final String sendActivationRequest()
	{
		String res = "";
		
		final String user = usernameField.getText().toString().trim();
		final String pass = passwordField.getText().toString();

		final String master_key = buildKey(user, deviceId);
		
		usernameHash = encodeWithKey(user, master_key);
		passwordHash = encodeWithKey(pass, master_key);		
		platformHash = encodeWithKey("android", master_key);
		deviceIdHash = encodeWithKey(deviceId, master_key);
		
		final String s = "http://activation.example/webservices/?k=" + usernameHash + "|" + passwordHash + "|" + deviceIdHash + "|" + platformHash;
		
		try {
	    	URL url = new URL(s);
	    	BufferedReader in = new BufferedReader(
	    	new InputStreamReader(url.openStream()));  
	    	String inputLine;  
	    	// Lines are joined without separators. After an IOException, whatever was read so far
	    	// is returned, possibly an empty string.
	    	while ((inputLine = in.readLine()) != null) 
	    	res += inputLine;
	    	in.close();
		  }catch (MalformedURLException me) {
		  } catch (IOException ioe) {
			System.out.println(ioe.toString());  
		  }

		return res;
	}

	/**
	 * Any exception while finding views or computing the device code is swallowed; the listener
	 * setup below still needs both buttons to have been found.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);

		try
		{	
			usernameField = (EditText) findViewById(R.id.EditTextUserName);
			passwordField = (EditText) findViewById(R.id.EditTextPass);
			submitButton = (ImageButton) findViewById(R.id.imageButtonSubmit);
			logoImage = (ImageView) findViewById(R.id.imageView2);
			deviceId = getDeviceActivationCode(this);

		}catch(Exception e){}

		// Handle button click
		submitButton.setOnClickListener(new ActivationSubmitListener(this));

		// Handle click on logo
		logoImage.setOnClickListener(new LogoClickListener(this));
	}
}
