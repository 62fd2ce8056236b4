package com.gardanex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64 image text for recognition requests, and the sample size that shrinks a photo before.
 */
public class ImageEncoder {

	/**
	 * The largest power of two by which the image can be shrunk while its long side stays at least
	 * the larger and its short side at least the smaller of the two sizes asked.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int reqLong = Math.max(reqWidth, reqHeight);
		int reqShort = Math.min(reqWidth, reqHeight);
		int inSampleSize = 1;
		while (longSide / (inSampleSize * 2) >= reqLong && shortSide / (inSampleSize * 2) >= reqShort) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** The bitmap as Base64 JPEG; null for no bitmap. */
	public static String toBase64(Bitmap bitmap) {
		return encodeBytes(BitmapConverter.toCardImageBytes(bitmap));
	}

	public static String encode(Bitmap bitmap) {
		return toBase64(bitmap);
	}

	public static String encodeBitmap(Bitmap bitmap) {
		return toBase64(bitmap);
	}

	/** Base64 on one line; null for no bytes. */
	public static String encodeBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
