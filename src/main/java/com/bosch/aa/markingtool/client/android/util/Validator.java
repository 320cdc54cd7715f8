package com.bosch.aa.markingtool.client.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.bosch.aa.markingtool.client.android.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Some basic stuff collected for validation.
 */
@SuppressLint("DefaultLocale")
public class Validator {

	/**
	 * Do not submit if this is set
	 */
	public static boolean cancel;

	/**
	 * Focus set here by validation
	 */
	public static EditText focusView;

	/**
	 * The Context that the application is running in
	 */
	public static Context ctx;

	/**
	 * Resets validator stack
	 * 
	 * @param context Reference to context in which to run the validation
	 */
	public static void validateReset(Context context) {
		// Must be called before a series of checks; until then ctx may be null and an earlier
		// failure still blocks them.
		cancel = false;
		focusView = null;
		ctx = context;
	}

	/**
	 * Validates that a text is not empty
	 * 
	 * @param edit text to modify
	 */
	public static void validateNotEmpty(EditText edit) {
		// Once one check fails, later ones are skipped, so focusView marks the first invalid
		// field.
		if (!cancel) {
			if (TextUtils.isEmpty(edit.getText().toString())) {
				edit.setError(ctx.getString(R.string.EDIT_CHECK_REQUIRED));
				focusView = edit;
				cancel = true;
			}
		}
	}

	/**
	 * Validates that a text is of required length
	 * 
	 * @param edit text to modify
	 * @param lenFrom lower bound
	 * @param lenTo upper bound
	 */
	public static void validateRequiredLengthBetween(EditText edit, int lenFrom, int lenTo) {
		if (!cancel) {
			int len = edit.getText().toString().length();
			// Both bounds are inclusive; e.g. 3..5 accepts lengths 3, 4 and 5.
			if ((len < lenFrom) || (len > lenTo)) {
				edit.setError(ctx.getString(R.string.EDIT_CHECK_FORMAT));
				focusView = edit;
				cancel = true;
			}
		}
	}

	/**
	 * Validates that a text doesn't have any non-character
	 * 
	 * @param edit text to modify
	 * @param refCharset reference set of characters
	 */
	public static void validateCharset(EditText edit, String refCharset) {
		if (!cancel) {
			String editText = edit.getText().toString();
			// The loop stops at the first character not in refCharset; an empty text always
			// passes.
			for (int i = 0; i < editText.length() && !cancel; i++) {
				if (refCharset.indexOf(editText.charAt(i)) == -1) {
					edit.setError(ctx.getString(R.string.EDIT_CHECK_FORMAT));
					focusView = edit;
					cancel = true;
				}
			}
		}
	}

	/**
	 * Validates that a text is an valid Bosch Repair Id
	 * 
	 * @param edit text to modify
	 */
	public static void validateRepairIdChecksum(EditText edit) {
		if (!cancel) {
			String editText = edit.getText().toString();
			if (!checksumValidForRepairId(editText)) {
				edit.setError(ctx.getString(R.string.EDIT_CHECK_FORMAT));
				focusView = edit;
				cancel = true;
			}
		}
	}

	/**
	 * Validation method for single source of trust to entire app
	 * 
	 * @param repairId the repair Id to be validated
	 * @return true if the validation was successful, false if failed
	 */
	public static boolean checksumValidForRepairId(String repairId) {
		/* Step 1: hex-encode the first 7 chars */
		String hex_1_to_7 = toHex(repairId.substring(0, 7)).toLowerCase();
		/* Step 2: Derive SHA256 of the result with the appended constant */
		byte[] firstBytes = sha256HashForHex(hex_1_to_7 + "D41D6CD98F00B244EA800D98ECF8427E");
		/*
		 * Step 3: take the first two bytes from SHA256 hash result and derive
		 * indices for charset
		 */
		int b0 = (firstBytes[1] & 0xFF);
		// b1 is the first digest byte and b0 the second; together they give 16 bits, of which the
		// top 15 form three 5-bit indices.
		int b1 = (firstBytes[0] & 0xFF);
		int c1 = (b1 & 0xF8) >> 3;
		// c2 joins the low 3 bits of b1 with the top 2 bits of b0; e.g. b1=0x05, b0=0x80 gives
		// (5<<2)+2 = 22.
		int c2 = ((b1 & 0x07) << 2) + ((b0 & 0xC0) >> 6);
		int c3 = (b0 & 0x3E) >> 1;
		/* Step 4: compare */
		final String BOSCH_REPAIR_ID_CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
		// Each index is 0..31 and the charset has 32 chars, so the modulo never changes the value.
		char cc1 = BOSCH_REPAIR_ID_CHARSET.charAt(c1 % BOSCH_REPAIR_ID_CHARSET.length());
		char cc2 = BOSCH_REPAIR_ID_CHARSET.charAt(c2 % BOSCH_REPAIR_ID_CHARSET.length());
		char cc3 = BOSCH_REPAIR_ID_CHARSET.charAt(c3 % BOSCH_REPAIR_ID_CHARSET.length());
		StringBuffer sb = new StringBuffer();
		sb.append(cc1);
		sb.append(cc2);
		sb.append(cc3);
		String expectedChecksum = sb.toString();
		// Characters 8 to 10 must equal the derived checksum exactly, case included.
		boolean checksumMatch = repairId.substring(7, 10).equals(expectedChecksum);
		if (!checksumMatch)
			Log.i("REPAIR ID CHECKSUM", "For: " + repairId + " expected: " + expectedChecksum);
		return checksumMatch;
	}

	/**
	 * Lower-case hex digits
	 */
	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	/**
	 * Derives the SHA256 hash of the bytes given as a hex string
	 *  @return sha256 hash for the string 
	 * @param text hex string to hash
	 */
	private static byte[] sha256HashForHex(String text) {
		MessageDigest md;
		byte[] buffer, digest;
		// If SHA-256 is missing, four zero bytes are returned, so the checksum is then always
		// "AAA".
		byte[] bOutArr = new byte[] {0,0,0,0};
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.reset();
			// The decoded bytes carry an extra trailing zero byte, which is included in the hash.
			buffer = createRawStringFromHexString(text);
			md.update(buffer);
			digest = md.digest();
			String strd = asHex(digest);
			Log.e("SHA256",strd);
			bOutArr = digest;
		} catch (NoSuchAlgorithmException e) {
			Log.w(LogHelper.TAG,  "SHA-256 is not supported by current crypto suite. Canot validate checksum", e);
		}
		return bOutArr;
	}

	/**
	 * Hexifies a byte array to a string
	 * @param buf byte array to convert
	 * 
	 * @return a HEX string of buf
	 */
	private static String asHex(byte[] buf) {
		char[] chars = new char[2 * buf.length];
		for (int i = 0; i < buf.length; ++i) {
			chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
			chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
		}
		return new String(chars);
	}

	/**
	 * Hexifies a string to a string
	 * @param arg string to convert
	 * @return hex string of the bytes of arg in the default charset
	 */
	private static String toHex(String arg) {
		// Default charset bytes; for ASCII IDs each char gives two hex digits, e.g. "A" becomes
		// "41".
		return asHex(arg.getBytes());
	}

	/**
	 * Converts a hex string to bytes; the result has one trailing zero byte.
	 * @param inputString hex string to convert
	 * @return decoded bytes
	 */
	private static byte[] createRawStringFromHexString(String inputString) {
		byte[] outBytes;
		int inLength = inputString.length();
		// One byte per two hex digits plus a trailing zero byte; e.g. 14 digits give 8 bytes.
		outBytes = new byte[(inLength/2) + 1];
		for (int a = 0; a < outBytes.length; a++) {
			outBytes[a] = 0;
		}
		for(int outBytesIndex = 0, stringIndex = 0; stringIndex < inLength; stringIndex += 2, outBytesIndex++) {
			char tmpChar1 = inputString.charAt(stringIndex);
			// An odd-length input throws here on its last digit.
			char tmpChar2 = inputString.charAt(stringIndex+1);
			int value = 0;
			// Non-hex characters count as 0 and are not rejected.
			if((tmpChar1>='0')&&(tmpChar1<='9')) {
				value = tmpChar1-'0';
			} else if((tmpChar1>='A')&&(tmpChar1<='F')) {
				value = tmpChar1-'A'+10;
			} else if((tmpChar1>='a')&&(tmpChar1<='f')) {
				value = tmpChar1-'a'+10;
			}
			value = value << 4;
			if((tmpChar2>='0')&&(tmpChar2<='9')) {
				value += tmpChar2 - '0';
			} else if((tmpChar2>='A')&&(tmpChar2<='F')) {
				value += tmpChar2 - 'A' + 10;
			} else if((tmpChar2>='a')&&(tmpChar2<='f')) {
				value += tmpChar2 - 'a' + 10;
			}
			outBytes[outBytesIndex] = (byte)(value % 256);
		} 
		return outBytes;
	}

}
