package com.gardanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.gardanex.ocr.BcardRecognizer;

/**
 * Settings of the recognition client, and the business-card recognizer the app builds with its key.
 */
public class AppConfig {

	/** Id of this device, sent as "uid" with every recognition request. */
	public static String uid = "";

	/**
	 * Scheme, host and port (e.g. http://127.0.0.1:8080) that take the place of the host named in
	 * each request URL; null keeps the URL as written. Read from the system property gardanex.host.
	 */
	public static String host = System.getProperty("gardanex.host");

	private final String key;

	public AppConfig(Context context, String key) {
		this.key = key;
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId != null) {
			uid = deviceId;
		}
	}

	/**
	 * Recognizes the business card in the bitmap.
	 *
	 * @return the service's JSON answer, {"code":..., "result":...}
	 */
	public String recognize(String lang, Bitmap bitmap) {
		return BcardRecognizer.recognizeBitmapSecure(lang, bitmap, key, "");
	}
}
