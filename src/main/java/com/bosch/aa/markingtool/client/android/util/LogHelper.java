package com.bosch.aa.markingtool.client.android.util;

/**
 * Helps to centralize all used tags and assits in output.
 *
 */
public class LogHelper {

	/**
	 * Tag used for all logging purposes.
	 */
	public static final String TAG = "BOSCH-MTT";

	/**
	 * @param object object to identify
	 * @return ID represented in a form of an hex string derived from the
	 *         object hash code.
	 */
	public static String idOf(Object object) {
		// Hash codes may collide, so the ID does not have to be unique; null throws.
		return Integer.toHexString(object.hashCode());
	}
}
