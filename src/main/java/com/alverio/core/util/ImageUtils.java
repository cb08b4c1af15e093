package com.alverio.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ImageUtils {
	
	/**
	 * Returns a new mutable bitmap of the image, kept only where the mask, stretched to the image's
	 * size, is opaque.
	 */
	public static Bitmap maskImageWithImage(Bitmap image, Bitmap mask)
	{
		// ARGB_8888 gives the result an alpha channel for the mask to cut into.
		Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(image, 0, 0, null);
		// Filtering smooths the mask as it is stretched.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// DST_IN keeps the image scaled by the mask's alpha, so transparent mask areas clear the
		// image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, null, new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
		return result;
	}
}
