/*
 * Draws a path several times with a shrinking stroke width to give a soft-edged line, changing
 * only the caller's Paint.
 */
package com.quadatia.puzzle_engine.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * This class used to reduce code in canvas.draw... calls 
 *
 */
public class DrawUtils {
	public static void drawBlurredPath(Path path, Paint paint, final float startWidth, final float endWidth, Canvas gc) {
		float numberOfPasses = 6;
		float widthStep = (startWidth - endWidth) / numberOfPasses;
		float alphaStep = 255 / numberOfPasses;
		float width = startWidth;
		// Seven passes (i = 0 to 6) take width from startWidth down to endWidth; each pass uses
		// alpha 42 (255/6 truncated), so the overlapping centre builds up. The paint keeps the
		// last alpha and width afterwards.
		for(float i = 0 ; i<= numberOfPasses; i++){
			paint.setAlpha((int) alphaStep);
			paint.setStrokeWidth(width);
			gc.drawPath(path, paint);
			width-= widthStep;
		}
	}
}
