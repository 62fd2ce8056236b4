/*
 * Sends a bank-card image to the recognition server and returns the raw response text. The eight
 * methods cover three choices: the image comes from a file path or an in-memory Bitmap, it is a
 * cropped card or a full image, and it goes over http with HttpClient2.post or https with
 * postSecure. Cropped cards use the cropped endpoint with MODEL_CROPPED_BANKCARD and full images
 * use MODEL_BANKCARD. Every path Base64-encodes the image through ImageEncoder, wraps it with
 * AppConfig.uid in a JSON body, and puts key, model code and the escaped candidateNo in the query.
 * File paths are decoded with a sample size from calculateInSampleSize, while Bitmaps are sent at
 * their own size.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.util.ImageEncoder;
import com.gardanex.util.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡识别客户端API，负责
 * 		1.参数封装，传递给银行卡识别API
 *      2.调用服务端API，进行识别
 */

public class BankCardOcr {
	/**
	 * Code for images already cropped to the card, used only with the cropped endpoint.
	 */
	private static final String MODEL_CROPPED_BANKCARD = "e954b425-6380-4946-83ae-9cc44f7d8331";
	/**
	 * Code for uncropped images, used with the plain bankcard endpoint.
	 */
	private static final String MODEL_BANKCARD = "d72b071d-f407-42c9-b50c-8122bc4d5fc8";

	/**
	 * 对裁切好的卡片从文件内容进行识别, 同步接口
	 * 
	 * @param imagePath
	 *            图片文件路径
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeCroppedFile(String imagePath, String key, String candidateNo) {
		// Null input returns ErrorResponses.unknownError(), while a failure inside the try returns
		// null, so callers must handle both.
		if (imagePath == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// First pass: with inJustDecodeBounds set, decodeFile allocates no pixels and only
			// fills option.outWidth and outHeight, which calculateInSampleSize needs.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, option);
			// Android decodes at 1/inSampleSize per side, so a factor of 2 turns a 3840x2560 photo
			// into 1920x1280.
			option.inSampleSize = ImageEncoder.calculateInSampleSize(option, // 按960*640计算缩放比例
					960, 640);
			// Must be cleared before the second decode, or decodeFile would again return only
			// bounds and no Bitmap.
			option.inJustDecodeBounds = false;
			Bitmap tmpBitmap = BitmapFactory.decodeFile(imagePath, option);
			// 图片用BASE64编码
			String content = ImageEncoder.encode(tmpBitmap);
			// candidateNo is escaped with Uri.encode, so a space becomes %20; key is concatenated
			// without escaping.
			String serverUrl = "http://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/cropped/recg?key="
					+ key + "&code=" + MODEL_CROPPED_BANKCARD
					+ "&whitelist=" + Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			// The server response is returned unparsed; interpreting it is left to the caller.
			String returnString = HttpClient2.post(serverUrl, json.toString());
			return returnString;
		} catch (Exception e) {
			// Any exception, whether from decoding, encoding or the post, is printed and falls
			// through to the null return below.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 对裁切好的卡片从文件内容进行识别, 同步接口
	 * 
	 * @param imagePath
	 *            图片文件路径
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeCroppedFileSecure(String imagePath, String key, String candidateNo) {
		if (imagePath == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, option);
			// Same two-pass decode as recognizeCroppedFile; the two decodeFile calls must stay in
			// this order around the sample-size step.
			option.inSampleSize = ImageEncoder.calculateInSampleSize(option, // 按960*640计算缩放比例
					960, 640);
			option.inJustDecodeBounds = false;
			Bitmap tmpBitmap = BitmapFactory.decodeFile(imagePath, option);
			// 图片用BASE64编码
			String content = ImageEncoder.encode(tmpBitmap);
			String serverUrl = "https://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/cropped/recg?key="
					+ key + "&code=" + MODEL_CROPPED_BANKCARD
					+ "&whitelist=" + Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			String returnString = HttpClient2.postSecure(serverUrl, json.toString());
			return returnString;
		} catch (JSONException e) {
			// Only JSONException lands here, so a runtime exception from decoding, encoding or
			// postSecure reaches the caller instead of becoming null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 对从文件内容进行识别, 同步接口
	 * 
	 * @param imagePath
	 *            图片文件路径
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeFile(String imagePath, String key, String candidateNo) {
		if (imagePath == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, option);
			option.inSampleSize = ImageEncoder.calculateInSampleSize(option, // 按960*640计算缩放比例
					960, 640);
			option.inJustDecodeBounds = false;
			Bitmap tmpBitmap = BitmapFactory.decodeFile(imagePath, option);
			// 图片用BASE64编码
			String content = ImageEncoder.encode(tmpBitmap);
			// Same downsampling as the cropped variants, but posted to the uncropped endpoint with
			// MODEL_BANKCARD.
			String serverUrl = "http://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/recg?key="
					+ key + "&code=" + MODEL_BANKCARD + "&whitelist="
					+ Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			String returnString = HttpClient2.post(serverUrl, json.toString());
			return returnString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 对从文件内容进行识别, 同步接口
	 * 
	 * @param imagePath
	 *            图片文件路径
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeFileSecure(String imagePath, String key, String candidateNo) {
		if (imagePath == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, option);
			option.inSampleSize = ImageEncoder.calculateInSampleSize(option, // 按960*640计算缩放比例
					960, 640);
			option.inJustDecodeBounds = false;
			Bitmap tmpBitmap = BitmapFactory.decodeFile(imagePath, option);
			// 图片用BASE64编码
			String content = ImageEncoder.encode(tmpBitmap);
			// The https twin of recognizeFile; downsampling and body are identical.
			String serverUrl = "https://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/recg?key="
					+ key + "&code=" + MODEL_BANKCARD + "&whitelist="
					+ Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			String returnString = HttpClient2.postSecure(serverUrl, json.toString());
			return returnString;
		} catch (JSONException e) {
			// Again only JSONException is caught here; other exceptions propagate.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 对裁切好的卡片从Bitmap进行识别, 同步接口
	 * 
	 * @param bitmap
	 *            待识别图片
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeCroppedBitmap(Bitmap bitmap, String key, String candidateNo) {
		if (bitmap == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		// Bitmap variants skip the bounds pass and sampling, so the whole bitmap is encoded at its
		// current size.
		try {
			// 图片用BASE64编码
			String content = ImageEncoder.encode(bitmap);
			// Same cropped endpoint and MODEL_CROPPED_BANKCARD as recognizeCroppedFile; only the
			// image source differs.
			String serverUrl = "http://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/cropped/recg?key="
					+ key + "&code=" + MODEL_CROPPED_BANKCARD
					+ "&whitelist=" + Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			String returnString = HttpClient2.post(serverUrl, json.toString());
			return returnString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 对裁切好的卡片从Bitmap进行识别, 同步接口
	 * 
	 * @param bitmap
	 *            待识别图片
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeCroppedBitmapSecure(Bitmap bitmap, String key, String candidateNo) {
		// A null bitmap, key or candidateNo returns ErrorResponses.unknownError() before any
		// encoding.
		if (bitmap == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		try {
			// 图片用BASE64编码
			String content = ImageEncoder.encode(bitmap);
			String serverUrl = "https://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/cropped/recg?key="
					+ key + "&code=" + MODEL_CROPPED_BANKCARD
					+ "&whitelist=" + Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			String returnString = HttpClient2.postSecure(serverUrl, json.toString());
			return returnString;
		} catch (JSONException e) {
			// Only JSONException is handled; any other exception from encoding or postSecure is
			// not turned into null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 对从Bitmap进行识别, 同步接口
	 * 
	 * @param bitmap
	 *            待识别图片
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeBitmap(Bitmap bitmap, String key, String candidateNo) {
		if (bitmap == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		try {
			// 图片用BASE64编码
			String content = ImageEncoder.encode(bitmap);
			// Uncropped endpoint and MODEL_BANKCARD, mirroring recognizeFile for an in-memory
			// image.
			String serverUrl = "http://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/recg?key="
					+ key + "&code=" + MODEL_BANKCARD + "&whitelist="
					+ Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			String returnString = HttpClient2.post(serverUrl, json.toString());
			return returnString;
		} catch (Exception e) {
			// Failures are printed and fall through to null, matching the other http variants.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 对从Bitmap进行识别, 同步接口
	 * 
	 * @param bitmap
	 *            待识别图片
	 * @param key
	 *            授权码
	 * @param candidateNo URL中的whitelist参数
	 * @return 识别结果字符串；null表示识别失败
	 */
	public static String recognizeBitmapSecure(Bitmap bitmap, String key, String candidateNo) {
		if (bitmap == null || key == null || candidateNo == null) {
			return ErrorResponses.unknownError();
		}
		// The https twin of recognizeBitmap, sending the same body through postSecure.
		try {
			// 图片用BASE64编码
			String content = ImageEncoder.encode(bitmap);
			String serverUrl = "https://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/bankcard/recg?key="
					+ key + "&code=" + MODEL_BANKCARD + "&whitelist="
					+ Uri.encode(candidateNo);
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", content);
			String returnString = HttpClient2.postSecure(serverUrl, json.toString());
			return returnString;
		} catch (JSONException e) {
			// As in the other Secure variants, only JSONException becomes a null return.
			e.printStackTrace();
		}
		return null;
	}
	
}
