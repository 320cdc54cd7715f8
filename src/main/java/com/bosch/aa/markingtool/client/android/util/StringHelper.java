package com.bosch.aa.markingtool.client.android.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Some utilities to help with "string"ish things around
 * 
 */
public class StringHelper {

	/**
	 * TAG to use
	 */
	public static final String TAG = StringHelper.class.getSimpleName();

	/**
	 * Reflects a string in UTF-16 Unicode to an Hex string
	 * 
	 * @param arg String to convert
	 * @return Hex string
	 */
	public static String toHex(String arg) {
		String result = "";
		try {
			// Java's UTF-16 output starts with a byte order mark; %040x pads to at least 40
			// digits, so longer input gives a longer string.
			result = String.format("%040x", new BigInteger(1, arg.getBytes("UTF-16")));
		} catch (UnsupportedEncodingException ex) {
			Log.w(TAG, "UTF-16 seems to be unsuported here", ex);
			result = "";
		}
		return result;
	}

	/**
	 * Derives MD5 for a string
	 * 
	 * @param plaintext Plain text to derive
	 * @return MD5 of plainText
	 */
	public static String md5(String plaintext) {
		MessageDigest m;
		byte[] digest;
		BigInteger bigint;
		String hashtext = "";
		try {
			m = MessageDigest.getInstance("MD5");
			m.reset();
			// Uses the platform default charset, so non-ASCII text may hash differently on other
			// devices.
			m.update(plaintext.getBytes());
			digest = m.digest();
			bigint = new BigInteger(1, digest);
			hashtext = bigint.toString(16);
			// Now we need to zero pad it if you actually want the full 32 chars.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
		} catch (NoSuchAlgorithmException ex) {
			Log.w(TAG, "MD5 seems to be unsuported here... somehow...", ex);
			hashtext = "";
		}
		return hashtext;
	}

}
