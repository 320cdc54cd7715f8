/*
 * Stand-in for the scanner library, which no registry serves (see README): runs the preview and
 * decodes the frames that the camera takes, on a thread of its own, with zxing core.
 */
package com.capgemini.mobileteam.lib.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.capgemini.mobileteam.lib.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

	private final DecodingDelegate delegate;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Thread decodeThread;
	/** A frame is asked for; cleared by a hit until restartPreviewAndDecode(). Guarded by this. */
	private boolean decodeRequested;
	private volatile boolean running = true;

	public CaptureActivityHandler(DecodingDelegate delegate, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.delegate = delegate;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		CameraManager.get().startPreview(this);
		decodeThread = new Thread(new Runnable() {
			public void run() {
				decodeFrames();
			}
		}, "decode");
		decodeThread.start();
		restartPreviewAndDecode();
	}

	/** Asks for the next frame to decode and shows the empty viewfinder. */
	public void restartPreviewAndDecode() {
		synchronized (this) {
			decodeRequested = true;
			notifyAll();
		}
		delegate.drawViewfinder();
	}

	private void decodeFrames() {
		try {
			while (running) {
				synchronized (this) {
					while (running && !decodeRequested) {
						wait();
					}
				}
				LuminanceSource frame = CameraManager.get().takeFrame(this);
				if (frame == null) {
					return; // the preview has stopped, or another one took its place
				}
				decode(frame);
			}
		} catch (InterruptedException e) {
			// quitSynchronously() ends the thread
		}
	}

	private void decode(LuminanceSource frame) {
		try {
			final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(frame)));
			synchronized (this) {
				decodeRequested = false;
			}
			final Bitmap barcode = toBitmap(frame);
			post(new Runnable() {
				public void run() {
					if (running) {
						delegate.handleDecode(result, barcode);
					}
				}
			});
		} catch (ReaderException e) {
			// no code in this frame: the next one is taken
		} finally {
			reader.reset();
		}
	}

	private static Bitmap toBitmap(LuminanceSource frame) {
		byte[] luminance = frame.getMatrix();
		int[] pixels = new int[luminance.length];
		for (int i = 0; i < pixels.length; i++) {
			int grey = luminance[i] & 0xFF;
			pixels[i] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
		}
		return Bitmap.createBitmap(pixels, frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/** Stops the preview and the decoding, and waits for the decoding thread to end. */
	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.interrupt();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeCallbacksAndMessages(null);
	}
}
