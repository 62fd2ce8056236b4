/*
 * Posts an ID-card image and a face image to a remote verification service and returns its reply
 * string. It follows the same steps as IdCardFaceComparer but posts to a different endpoint path.
 * Both images are Base64-encoded by ImageEncoder, placed with the shared AppConfig.uid in a JSON
 * body under idcardImage and faceImage, and sent by HttpClient2. File-path methods decode each
 * file at reduced size first, and Secure methods use postSecure over https instead of post over
 * http.
 */
package com.gardanex.idverify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardFaceVerifier {

	public IdCardFaceVerifier() {
	}

	/**
	 * Returns null if any exception is thrown along the way, and the ErrorResponses null-parameter
	 * reply when any of the four arguments is null.
	 */
	public static String verifyIdCardFaceFile(String fullImagePath, String headImagePath, String key, String code) {
		if (fullImagePath != null && headImagePath != null && key != null && code != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// This bounds-only pass reads just the width and height into options; its return
				// value is not used.
				BitmapFactory.decodeFile(fullImagePath, options);

				// Sample size computed by ImageEncoder against 960 and 640; with a value of 4 the
				// decode below keeps one pixel in sixteen.
				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeFile(fullImagePath, options);
				String fullImageStr = ImageEncoder.toBase64(bitmap);

				// Options still holds the first file's settings, so the flag is set again before
				// the face file's bounds are read.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(headImagePath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(headImagePath, options);
				final String headImageStr = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("idcardImage", fullImageStr);
				params.put("faceImage", headImageStr);

				return HttpClient2.post("http://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/recgverify?key=" + key + "" + code,
						params.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * Like verifyIdCardFaceFile over https, except that only JSONException is caught; other
	 * runtime exceptions propagate to the caller.
	 */
	public static String verifyIdCardFaceFileSecure(String fullImagePath, String headImagePath, String key, String code) {
		if (fullImagePath != null && headImagePath != null && key != null && code != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fullImagePath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(fullImagePath, options);
				String fullImageStr = ImageEncoder.toBase64(bitmap);

				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(headImagePath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(headImagePath, options);
				final String headImageStr = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("idcardImage", fullImageStr);
				params.put("faceImage", headImageStr);

				return HttpClient2.postSecure("https://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/recgverify?key=" + key + "" + code,
						params.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * Takes decoded bitmaps and sends them at their given size, with no sample-size step.
	 */
	public static String verifyIdCardFace(Bitmap fullImage, Bitmap headImage, String key, String code) {

		if (fullImage != null && headImage != null && key != null && code != null) {
			try {
				String fullImageStr = ImageEncoder.toBase64(fullImage);
				String headImageStr = ImageEncoder.toBase64(headImage);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("idcardImage", fullImageStr);
				params.put("faceImage", headImageStr);

				return HttpClient2.post("http://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/recgverify?key=" + key + "" + code,
						params.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * This is the https form of verifyIdCardFace; here only a JSONException turns into a null
	 * result.
	 */
	public static String verifyIdCardFaceSecure(Bitmap fullImage, Bitmap headImage, String key, String code) {

		if (fullImage != null && headImage != null && key != null && code != null) {
			try {
				String fullImageStr = ImageEncoder.toBase64(fullImage);
				String headImageStr = ImageEncoder.toBase64(headImage);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("idcardImage", fullImageStr);
				params.put("faceImage", headImageStr);

				return HttpClient2.postSecure("https://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/recgverify?key=" + key + "" + code,
						params.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}
}
