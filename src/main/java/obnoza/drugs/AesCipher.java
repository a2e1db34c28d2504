/*
 * AES in CBC mode with no cipher padding, using a key and IV built from the default-charset bytes
 * of two fixed 16-character strings. encrypt pads the text with spaces to a multiple of 16 bytes
 * itself. decrypt takes a hex string, converts it with hexToBytes and returns raw bytes that still
 * carry the space padding. Failures, including empty input, reach the caller as the caught
 * exception rethrown unchecked through sneakyThrow.
 */
package obnoza.drugs;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private Cipher cipher;
	private String ivText = "IV_PLACEHOLDER16";
	private String keyText = "KEY_PLACEHOLDER_";
	
	private IvParameterSpec iv;
	private SecretKeySpec key;

	public AesCipher() {
		iv = new IvParameterSpec(ivText.getBytes());
		key = new SecretKeySpec(keyText.getBytes(), "AES");
		
		try {
			// With NoPadding, doFinal rejects input whose length is not a multiple of 16, which is
			// why encrypt pads first.
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}				
	}

	/**
	 * Each byte becomes two lowercase hex digits, with a zero added below 16, e.g. 0x05 gives "05"
	 * and 0xff gives "ff".
	 */
	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		} else {
			int len = data.length;
			String str = "";
			for (int i=0; i<len; i++) {
				if ((data[i]&0xFF)<16)
					str = str + "0" + java.lang.Integer.toHexString(data[i]&0xFF);
				else
					str = str + java.lang.Integer.toHexString(data[i]&0xFF);
			}
			return str;
		}
	}

	/**
	 * Reads pairs of hex digits and ignores a trailing odd digit, e.g. "0aff" gives {0x0a,
	 * (byte)0xff}; a string shorter than two characters gives null.
	 */
	public static byte[] hexToBytes(String str) {
		int len;
		byte[] bytes = null;
		if (str == null || str.length()<2) {
			return null;
		} else {
			len = str.length() / 2;
			bytes = new byte[len];
			for (int i=0; i<len; i++) {
				bytes[i] = (byte) Integer.parseInt(str.substring(i*2, i*2+2),16);
			}
			return bytes;
		}
	}

	private static String padWithSpaces(String input) {
		int remainder = input.getBytes().length % 16;
		// Always adds 1 to 16 spaces: a 5-byte input gets 11 to reach 16, and a 16-byte input gets
		// a full extra 16.
		int pad = 16 - remainder;
		
		for (int i=0; i<pad; i++) {
			input = input + " ";
		}
		return input;
	}

	public byte[] encrypt( String data ) {
		byte[] encrypted;

		try {
			if(data == null || data.length() == 0) throw new Exception("Empty string");

			try {
				cipher.init(Cipher.ENCRYPT_MODE, key, iv);
				encrypted = cipher.doFinal( padWithSpaces(data).getBytes() );
			} catch (Exception e) {
				throw new Exception("[encrypt] " + e.getMessage());
			}

		} catch (Exception e) {
			// The wrapped Exception reaches the caller as is, even though encrypt declares no
			// checked exception.
			throw AesCipher.<RuntimeException>sneakyThrow(e);
		}

		return encrypted;
	}

	public byte[] decrypt( String data ) {
		byte[] decrypted;
		try {
			if(data == null || data.length() == 0) throw new Exception("Empty string");

			try {
				cipher.init(Cipher.DECRYPT_MODE, key, iv);
				decrypted = cipher.doFinal( hexToBytes(data) );
			} catch (Exception e) {
				throw new Exception("[decrypt] " + e.getMessage());
			}

		} catch (Exception e) {
			throw AesCipher.<RuntimeException>sneakyThrow(e);
		}

		return decrypted;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so any Throwable passes through without the compiler requiring
		// it to be declared.
		throw (T) thrown;
	}
}
