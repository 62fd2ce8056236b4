/*
 * Sends a single vehicle-card image to a remote recognition service and returns the reply string
 * from HttpClient2. Every method builds a JSON body holding the shared AppConfig.uid and the image
 * as Base64 under image. The methods come in eight combinations of three choices. The image is
 * either a file path decoded at reduced size or a caller-supplied Bitmap, the request goes to
 * either the cropped or the regular recognition path, and it is sent either over http via post or
 * over https via postSecure. Any null argument yields the ErrorResponses null-parameter reply
 * before any decoding.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleCardRequest {

	public VehicleCardRequest() {
	}

	/**
	 * Reads the file in two passes, first only its size and then the pixels at the computed sample
	 * size, so a large photo is not loaded at full resolution before encoding.
	 */
	public static String recognizeCroppedVehicleCardFile(String filePath, String key, String code) {

		if (filePath != null && key != null && code != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only decode: fills options.outWidth and outHeight and allocates no
				// bitmap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);

				// Sample size chosen by ImageEncoder from the bounds and the 960 and 640 limits; a
				// factor of 2 would turn a 4000 by 3000 photo into 2000 by 1500.
				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				// The uid is read from the shared static AppConfig on each call, so a change there
				// affects later requests.
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.post("http://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + key + "" + code,
						params.toString());
			} catch (Exception e) {

				// Any exception, including one from decoding or the request, is printed and
				// reported as null.
				e.printStackTrace();
				return null;
			}
		} else {

			// This reply is returned before any decoding, so the file is never touched for a null
			// argument.
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * This is the https version of the cropped file method; only JSONException is caught, so other
	 * exceptions are thrown to the caller instead of producing null.
	 */
	public static String recognizeCroppedVehicleCardFileSecure(String filePath, String key, String code) {

		if (filePath != null && key != null && code != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.postSecure("https://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + key
						+ "" + code, params.toString());
			} catch (JSONException e) {

				e.printStackTrace();
				return null;
			}
		} else {

			return ErrorResponses.nullParameterError();
		}
	}
	
	/**
	 * Same decode and encode steps as the cropped file method, posted to the regular vehicle-card
	 * path.
	 */
	public static String recognizeVehicleCardFile(String filePath, String key, String code) {

		if (filePath != null && key != null && code != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.post("http://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + key + "" + code,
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
	 * This is the https form of recognizeVehicleCardFile, with the narrower JSONException-only
	 * catch.
	 */
	public static String recognizeVehicleCardFileSecure(String filePath, String key, String code) {

		if (filePath != null && key != null && code != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.postSecure("https://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + key + "" + code,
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
	 * Encodes the caller's bitmap directly at its current size, with no downscaling, and posts it
	 * to the cropped path.
	 */
	public static String recognizeCroppedVehicleCard(Bitmap bitmap, String key, String code) {

		if (bitmap != null && key != null && code != null) {
			try {
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.post("http://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + key + "" + code,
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
	 * This is the https counterpart of recognizeCroppedVehicleCard.
	 */
	public static String recognizeCroppedVehicleCardSecure(Bitmap bitmap, String key, String code) {

		if (bitmap != null && key != null && code != null) {
			try {
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.postSecure("https://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + key
						+ "" + code, params.toString());
			} catch (JSONException e) {

				e.printStackTrace();
				return null;
			}
		} else {

			return ErrorResponses.nullParameterError();
		}
	}
	
	/**
	 * Bitmap version of recognizeVehicleCardFile; the image is not resized before encoding.
	 */
	public static String recognizeVehicleCard(Bitmap bitmap, String key, String code) {

		if (bitmap != null && key != null && code != null) {
			try {
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.post("http://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + key + "" + code,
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
	 * This is the https counterpart of recognizeVehicleCard; only JSONException is turned into a
	 * null return.
	 */
	public static String recognizeVehicleCardSecure(Bitmap bitmap, String key, String code) {

		if (bitmap != null && key != null && code != null) {
			try {
				String base64 = ImageEncoder.toBase64(bitmap);

				JSONObject params = new JSONObject();
				params.put("uid", AppConfig.uid);
				params.put("image", base64);

				return HttpClient2.postSecure("https://api.ocrcloud.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + key
						+ "" + code, params.toString());
			} catch (JSONException e) {

				e.printStackTrace();
				return null;
			}
		} else {

			return ErrorResponses.nullParameterError();
		}
	}
}
