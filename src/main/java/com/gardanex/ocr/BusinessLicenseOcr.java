/*
 * Sends a business-licence image to the licence recognition endpoint with the single
 * MODEL_BUSINESSLICENSE code and returns the raw response text. File-path methods decode the file
 * in two passes, using a sample size from calculateInSampleSize against 960x640, before
 * Base64-encoding it; Bitmap methods encode the given bitmap as it is. Each body holds
 * AppConfig.uid and the image, and each query holds key, code and the escaped whitelist. Secure
 * variants use https and HttpClient2.postSecure and catch only JSONException.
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
 * 营业执照识别(客户端调用授权码，同步接口)
 */
public class BusinessLicenseOcr {
	/**
	 * All four methods send this as the code parameter.
	 */
	private static final String MODEL_BUSINESSLICENSE = "392d0438-ebe1-4065-9a32-0fef34cbda56";
	
	/**
     * 营业执照识别(客户端调用授权码，同步接口)
     * 
     * @param path 输入图片文件路径
     * @param key 授权码
     * @param whitelist URL中的whitelist参数
     * @return  识别结果字符串
     */
	public static String recognizeFile(String path, String key, String whitelist){
		// Null input gets ErrorResponses.unknownError(); failures inside the try get null.
		if (path == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		
		try {
			//解码图片文件，并生成Bitmap 
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Bounds-only pass: decodeFile returns no Bitmap here and only records the image size
			// in option for calculateInSampleSize.
			option.inJustDecodeBounds = true;  
			BitmapFactory.decodeFile(path, option);
			// The decoder keeps one pixel in inSampleSize per side, so a factor of 4 reduces a
			// 4000x3000 scan to 1000x750 before encoding.
			option.inSampleSize = ImageEncoder.calculateInSampleSize(option,
					960, 640);
			// Reset so that the next decodeFile builds the Bitmap.
			option.inJustDecodeBounds = false; 
			Bitmap bitmap = BitmapFactory.decodeFile(path, option);
			
			//对image进行BASE64编码
			String imgBase64 = ImageEncoder.encode(bitmap);
			// 将编码封装成json形式发送
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", imgBase64);
			// URL拼接，参数Code分开拼接
			String serverUrl = "http://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code="
					+ MODEL_BUSINESSLICENSE + "&whitelist="+Uri.encode(whitelist); 
			
			// The response string is returned without parsing or decoding.
			String jsonString = HttpClient2.post(serverUrl, json.toString());
			return jsonString;
		} catch (Exception e) {
            // Any exception is printed and the method falls through to return null.
            e.printStackTrace();
		}
		return null;
	}

	/**
     * 营业执照识别(客户端调用授权码，同步接口)
     * 
     * @param path 输入图片文件路径
     * @param key 授权码
     * @param whitelist URL中的whitelist参数
     * @return  识别结果字符串
     */
	public static String recognizeFileSecure(String path, String key, String whitelist){
		if (path == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		
		try {
			//解码图片文件，并生成Bitmap
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;  
			BitmapFactory.decodeFile(path, option);
			option.inSampleSize = ImageEncoder.calculateInSampleSize(option,
					960, 640);
			option.inJustDecodeBounds = false; 
			Bitmap bitmap = BitmapFactory.decodeFile(path, option);
			
			//对image进行BASE64编码
			String imgBase64 = ImageEncoder.encode(bitmap);
			// 将编码封装成json形式发送
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", imgBase64);
			String serverUrl = "https://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code="
					+ MODEL_BUSINESSLICENSE + "&whitelist="+Uri.encode(whitelist); 
			
			String jsonString = HttpClient2.postSecure(serverUrl, json.toString());
			return jsonString;
		} catch (JSONException e) {
            // Only JSONException is caught; runtime exceptions from decoding, encoding or
            // postSecure propagate to the caller.
            e.printStackTrace();
		}
		return null;
	}
	
	/**
     * 营业执照识别(客户端调用授权码，同步接口)
     * 
     * @param bitmap 待识别图片
     * @param key 授权码
     * @param whitelist URL中的whitelist参数
     * @return  识别结果字符串
     */
	public static String recognizeBitmap(Bitmap bitmap, String key, String whitelist){
		if (bitmap == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		// No downsampling here, so a large bitmap is encoded at full size.
		try {
			//对image进行BASE64编码
			String imgBase64 = ImageEncoder.encode(bitmap);
			// 将编码封装成json形式发送
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", imgBase64);
			// URL拼接，参数Code分开拼接
			String serverUrl = "http://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code="
					+ MODEL_BUSINESSLICENSE + "&whitelist="+Uri.encode(whitelist); 
			
			// Plain http; recognizeBitmapSecure sends the identical request over https.
			String jsonString = HttpClient2.post(serverUrl, json.toString());
			return jsonString;
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}
	
	/**
     * 营业执照识别(客户端调用授权码，同步接口)
     * 
     * @param bitmap 待识别图片
     * @param key 授权码
     * @param whitelist URL中的whitelist参数
     * @return  识别结果字符串
     */
	public static String recognizeBitmapSecure(Bitmap bitmap, String key, String whitelist){
		if (bitmap == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		// The https twin of recognizeBitmap, with the same body and query.
		try {
			//对image进行BASE64编码
			String imgBase64 = ImageEncoder.encode(bitmap);
			// 将编码封装成json形式发送
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("image", imgBase64);
			String serverUrl = "https://api.recognition-cloud.example"
					+ "/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code="
					+ MODEL_BUSINESSLICENSE + "&whitelist="+Uri.encode(whitelist); 
			
			String jsonString = HttpClient2.postSecure(serverUrl, json.toString());
			return jsonString;
		} catch (JSONException e) {
            // As in recognizeFileSecure, only JSONException leads to the null return.
            e.printStackTrace();
		}
		return null;
	}
}
