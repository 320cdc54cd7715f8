/*
 * Stand-in for the scanner library, which no registry serves (see README): the settings that the
 * app hands to the scanner.
 */
package com.capgemini.mobileteam.lib.zxing.config;

public class ZXingLibConfig {

	/** Vibrate when a code was decoded */
	public boolean vibrateOnDecoded = true;

	/** Beep when a code was decoded */
	public boolean playBeepOnDecoded = true;
}
