/*
 * Recognizes a single handwritten character by posting the caller's rectypeString and stroke data,
 * with AppConfig.uid, to the single endpoint and decoding the Base64 reply to a UTF-8 string. lang
 * never enters the body; it only selects the model code through getModelId, which uses its own set
 * of single-character codes. recognizeSecure repeats recognize over https with
 * HttpClient2.postSecure.
 */
package com.gardanex.handwriting;

import android.net.Uri;
import android.util.Base64;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.util.HttpClient2;

import org.json.JSONObject;

/**
 * 单字手写识别，传入笔迹数据，返回识别结果
 * 
 */

public class SingleCharRecognizer {
	/**
	 * These codes are separate from the line-recognition codes; getModelId picks one per lang.
	 */
	private static final String MODEL_SINGLE_CHINESE_SIMP = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
	private static final String MODEL_SINGLE_CHINESE_HANT = "961e5736-ccbf-437b-8cd2-d793b0a8f016";
	private static final String MODEL_SINGLE_LATIN = "86ad4eac-97a7-483a-ae8e-ab2f7c1f8e7a";

	/**
	 * 进行识别，调用授权码，同步接口方法实现
	 * 
	 * @param rectypeString
	 *            识别模式参数
	 * @param lang
	 *            目标识别语言：
	 * 	 		chns -- 简体中文
	 * 			chnt -- 繁体中文
	 * 			en -- 英文
	 * @param sisf
	 *            手写SISF笔迹数据
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 * @return 识别结果，出错返回null
	 */
	public static String recognize(String rectypeString, String lang,
			String sisf, String key, String whitelist) {
		String type, modelId, serverUrl, jsonString = null;
		// All five arguments, including rectypeString, must be non-null, or
		// ErrorResponses.unknownError() is returned without a request.
		if (rectypeString == null || lang == null || sisf == null
				|| key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		modelId = getModelId(lang);
		type = rectypeString;
		serverUrl = "http://api.recognition-cloud.example"
				+ "/rt/ws/v1/hand/single?key=" + key + "&code=" + modelId
				+ "&whitelist=" + Uri.encode(whitelist);
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			// type is the caller's string as given, so it goes out as a JSON string, not a number
			// as in the line recognizers.
			json.put("type", type);
			json.put("data", sisf);
			// 识别结果是用Base64编码的，解码才能获得识别结果
			json.toString();
			// A reply that is not valid Base64 makes Base64.decode throw. That, or any exception
			// from the post, ends in a printed stack trace and a null return.
			String resultsStrings = HttpClient2.post(serverUrl, json.toString());
			jsonString = new String(
					Base64.decode(resultsStrings, Base64.DEFAULT), "UTF-8");
			return jsonString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 进行识别，调用授权码，同步接口方法实现
	 * 
	 * @param rectypeString
	 *            识别模式参数
	 * @param lang
	 *            目标识别语言：
	 * 	 		chns -- 简体中文
	 * 			chnt -- 繁体中文
	 * 			en -- 英文
	 * @param sisf
	 *            手写SISF笔迹数据
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 * @return 识别结果，出错返回null
	 */
	public static String recognizeSecure(String rectypeString, String lang,
			String sisf, String key, String whitelist) {
		String type, modelId, serverUrl, jsonString = null;
		if (rectypeString == null || lang == null || sisf == null
				|| key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		modelId = getModelId(lang);
		type = rectypeString;
		// Apart from the https scheme and postSecure, this builds the same URL and body as
		// recognize.
		serverUrl = "https://api.recognition-cloud.example"
				+ "/rt/ws/v1/hand/single?key=" + key
				+ "&code=" + modelId + "&whitelist=" + Uri.encode(whitelist);
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("type", type);
			json.put("data", sisf);
			// 识别结果是用Base64编码的，解码才能获得识别结果
			String resultsStrings = HttpClient2.postSecure(serverUrl, json.toString());
			jsonString = new String(
					Base64.decode(resultsStrings, Base64.DEFAULT), "UTF-8");
			return jsonString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取识别所需的mode ID
	 */
	private static String getModelId(String lang) {
		// Defaults to the simplified-Chinese code: "chnt" maps to MODEL_SINGLE_CHINESE_HANT, "en"
		// to MODEL_SINGLE_LATIN, and anything else, such as "jp", stays MODEL_SINGLE_CHINESE_SIMP.
		String modelId = MODEL_SINGLE_CHINESE_SIMP;
		if (lang == null || lang.equals("") || lang.equals("chns")) { // 简体中文
			modelId = MODEL_SINGLE_CHINESE_SIMP;
		} else if (lang.equals("chnt")) { // 繁体中文
			modelId = MODEL_SINGLE_CHINESE_HANT;
		} else if (lang.equals("en")) { // 英文
			modelId = MODEL_SINGLE_LATIN;
		}
		return modelId;
	}
}
