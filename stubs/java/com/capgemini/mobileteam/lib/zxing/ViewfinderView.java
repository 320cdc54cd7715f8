/*
 * Stand-in for the scanner library, which no registry serves (see README): the frame drawn over
 * the camera preview, with the picture of the last decoded code inside it.
 */
package com.capgemini.mobileteam.lib.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
	}

	/** Shows the empty frame again, for the next scan. */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/** Shows the picture in which a code was found. */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight()) * 2 / 3;
		Rect frame = new Rect((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, null);
		}
		canvas.drawRect(frame, paint);
	}
}
