/*
 * Stand-in for the scanner library's camera access, which no registry serves (see README). The
 * camera is a device, so this only holds the driver, preview and torch state; the picture that
 * the camera sees is handed in through showFrame(), which nothing in the app calls.
 */
package com.capgemini.mobileteam.lib.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;

import com.capgemini.mobileteam.lib.zxing.config.ZXingLibConfig;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public final class CameraManager {

	private static CameraManager cameraManager;

	private boolean driverOpen;
	/** Who the running preview hands its frames to, as the camera's preview callback; null while none runs */
	private Object previewOwner;
	private boolean flashlightOn;
	private byte[] frame;
	private int frameWidth;
	private int frameHeight;

	private CameraManager() {
	}

	public static void init(Context context, ZXingLibConfig config) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Opens no camera and ignores its arguments, so it never throws; the library's version opens
	 * the device camera and throws IOException when it cannot.
	 */
	public synchronized void openDriver(SurfaceHolder holder, Activity activity, View view) throws IOException {
		driverOpen = true;
	}

	public synchronized void closeDriver() {
		stopPreview();
		flashlightOn = false;
		driverOpen = false;
	}

	/** Starts the preview for the given owner; one that owned it before gets no more frames. */
	public synchronized void startPreview(Object owner) {
		if (driverOpen) {
			previewOwner = owner;
			notifyAll();
		}
	}

	public synchronized void stopPreview() {
		previewOwner = null;
		frame = null;
		notifyAll();
	}

	public synchronized boolean isFlashlightOn() {
		return flashlightOn;
	}

	/** The torch is the open camera's: without an open driver nothing changes. */
	public synchronized void toogleFlashlight() {
		if (driverOpen) {
			flashlightOn = !flashlightOn;
		}
	}

	/**
	 * Puts a picture in front of the camera: one luminance byte a pixel, row by row. It waits
	 * there until it is taken; without a running preview nothing is seen.
	 */
	public synchronized void showFrame(byte[] luminance, int width, int height) {
		if (previewOwner != null) {
			frame = luminance;
			frameWidth = width;
			frameHeight = height;
			notifyAll();
		}
	}

	/**
	 * Waits for the next picture shown and takes it.
	 *
	 * @return the picture, or null once the owner's preview has stopped
	 */
	public synchronized LuminanceSource takeFrame(Object owner) throws InterruptedException {
		while (previewOwner == owner && frame == null) {
			wait();
		}
		if (previewOwner != owner) {
			return null;
		}
		LuminanceSource source = new PlanarYUVLuminanceSource(frame, frameWidth, frameHeight, 0, 0, frameWidth, frameHeight, false);
		frame = null;
		return source;
	}
}
