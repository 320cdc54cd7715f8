/*
 * Stand-in for the scanner library, which no registry serves (see README): the sets of barcode
 * formats a scan may be limited to.
 */
package com.capgemini.mobileteam.lib.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class DecodeFormatManager {

	public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

	public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

	private DecodeFormatManager() {
	}
}
