package com.gardanex.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into the image bytes a recognition request carries.
 */
public class BitmapConverter {

	/** A photographed card as JPEG; null for no bitmap. */
	public static byte[] toCardImageBytes(Bitmap bitmap) {
		return compress(bitmap, Bitmap.CompressFormat.JPEG, 90);
	}

	/** A formula as PNG, which keeps thin strokes sharp; null for no bitmap. */
	public static byte[] toFormulaImageBytes(Bitmap bitmap) {
		return compress(bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(format, quality, out)) {
			return null;
		}
		return out.toByteArray();
	}
}
