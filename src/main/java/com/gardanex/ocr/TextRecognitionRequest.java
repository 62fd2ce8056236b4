package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.ResultValue;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognizes the text in an image by posting it to the recognition service.
 * 
 * @see ResultValue
 *<p>
 * Be attention:</P> The plain methods use an http link, the Secure methods of TextRecognitionRequest use https.
 * <p>
 * There are many methods in this class:</P>
 * 
 * <p>
 * Processing the bitmap:</P>
 * <ul>
 * <li>recognizeBitmap</li>
 * <li>recognizeBitmap(Secure)</li>
 * </ul>
 * 
 * <p>
 * Processing the image file:</P>
 * <ul>
 * <li>recognizeFile</li>
 * <li>recognizeFile(Secure)</li>
 * </ul>
 */
public class TextRecognitionRequest {

	public TextRecognitionRequest() {
	}

	/**
	 * Using http link to execute text recognition.
	 * 
	 * @see HttpClient2
	 * @param language
	 *            in which language you want to recognize
	 * @param bitmap
	 *            The bitmap that you wanna recognize
	 * @param key
	 *            The key sent with the request
	 * @param whitelist
	 *            The whitelist sent with the request
	 * @return The recognition result.
	 */
	public static String recognizeBitmap(String language, Bitmap bitmap, String key, String whitelist) {
		if (language != null && bitmap != null && key != null && whitelist != null) {
			try {
				String base64 = ImageEncoder.toBase64(bitmap);
				if (base64 != null) {
					return postTextRecognition(language, base64, key, whitelist);
				} else {
					JSONObject err = new JSONObject();
					err.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
					err.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getResult());
					return err.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * Recognition with secure link, just use https instead of http.
	 * 
	 * @see TextRecognitionRequest#recognizeBitmap
	 * @return The recognition result.
	 */
	public static String recognizeBitmapSecure(String language, Bitmap bitmap, String key, String whitelist) {
		if (language != null && bitmap != null && key != null && whitelist != null) {
			try {
				String base64 = ImageEncoder.toBase64(bitmap);
				if (base64 != null) {
					return postTextRecognitionSecure(language, base64, key, whitelist);
				} else {
					JSONObject err = new JSONObject();
					err.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
					err.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getResult());
					return err.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * Recognizing the image file with http link.
	 * 
	 * @param language
	 *            in which language you want to recognize
	 * @param imagepath
	 *            The file path that you wanna recognize
	 * @param key
	 *            The key sent with the request
	 * @param whitelist
	 *            The whitelist sent with the request
	 * @return The recognition result.
	 */
	public static String recognizeFile(String language, String imagepath, String key, String whitelist) {
		if (language != null && imagepath != null && key != null && whitelist != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagepath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(imagepath, options);
				String base64 = ImageEncoder.toBase64(bitmap);
				if (base64 != null) {
					return postTextRecognition(language, base64, key, whitelist);
				} else {
					JSONObject err = new JSONObject();
					err.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
					err.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getResult());
					return err.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * Recognizing the image file with secure link.
	 * 
	 * @see TextRecognitionRequest#recognizeFile
	 * @param language
	 *            in which language you want to recognize
	 * @param imagepath
	 *            The file path that you wanna recognize
	 * @param key
	 *            The key sent with the request
	 * @param whitelist
	 *            The whitelist sent with the request
	 * @return The recognition result.
	 */
	public static String recognizeFileSecure(String language, String imagepath, String key, String whitelist) {
		if (language != null && imagepath != null && key != null && whitelist != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagepath, options);

				options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
				options.inJustDecodeBounds = false;
				
				Bitmap bitmap = BitmapFactory.decodeFile(imagepath, options);
				String base64 = ImageEncoder.toBase64(bitmap);
				if (base64 != null) {
					return postTextRecognitionSecure(language, base64, key, whitelist);
				} else {
					JSONObject err = new JSONObject();
					err.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
					err.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getResult());
					return err.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	/**
	 * Posting the request to execute the text recognition.
	 * 
	 * @param language
	 *            in which language you want to recognize
	 * @param base64
	 *            The Base64 image that you wanna recognize
	 * @param key
	 *            The key sent with the request
	 * @param whitelist
	 *            The whitelist sent with the request
	 * @return The recognitiong result
	 * @throws JSONException
	 */
	public static String postTextRecognition(String language, String base64, String key, String whitelist)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("uid", AppConfig.uid);
		params.put("lang", language);
		params.put("color", "original");
		params.put("image", base64);

		return HttpClient2.post("http://api.ocrcloud.example/rt/ws/v1/ocr/text/recg?key=" + key + "&code=" + getLangCode(language) + "&whitelist=" + Uri.encode(whitelist),
				params.toString());
	}

	/**
	 * Posting the request to execute the text recognition with secure link.
	 * 
	 * @see TextRecognitionRequest#postTextRecognition
	 * @param language
	 *            in which language you want to recognize
	 * @param base64
	 *            The Base64 image that you wanna recognize
	 * @param key
	 *            The key sent with the request
	 * @param whitelist
	 *            The whitelist sent with the request
	 * @return The recognitiong result
	 * @throws JSONException
	 */
	public static String postTextRecognitionSecure(String language, String base64, String key, String whitelist)
			throws JSONException {
		if (language != null && base64 != null && key != null && whitelist != null) {
			JSONObject params = new JSONObject();
			params.put("uid", AppConfig.uid);
			params.put("lang", language);
			params.put("color", "original");
			params.put("image", base64);

			return HttpClient2.postSecure("https://api.ocrcloud.example/rt/ws/v1/ocr/text/recg?key=" + key + "&code="
					+ getLangCode(language) + "&whitelist=" + Uri.encode(whitelist), params.toString());
		} else {
			return ErrorResponses.nullParameterError();
		}
	}

	private static String getLangCode(String language) {
		String code = "";

		if (language == null || language.equals("") || language.equals(""))

		{
			code = "";
		} else if (language.equals("")) {
			code = "";
		} else if (language.equals("")) {
			code = "";
		}

		return code;
	}
}
