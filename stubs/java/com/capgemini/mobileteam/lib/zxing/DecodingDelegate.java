/*
 * Stand-in for the scanner library, which no registry serves (see README): what the screen that
 * hosts the scanner offers to it.
 */
package com.capgemini.mobileteam.lib.zxing;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

public interface DecodingDelegate {

	ViewfinderView getViewfinderView();

	Handler getHandler();

	/** Called on the main thread with each decoded code and the picture it was found in. */
	void handleDecode(Result rawResult, Bitmap barcode);

	void drawViewfinder();
}
