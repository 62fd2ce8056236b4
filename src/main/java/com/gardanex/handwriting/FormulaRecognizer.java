/*
 * Sends handwritten formula stroke data to the server and returns the raw response text unchanged.
 * recognize and recognizeSecure build the same query and the same JSON body. The query holds key,
 * the fixed MODEL_FORMULA code and the whitelist escaped by encodeParam, and the body holds
 * AppConfig.uid and data. The two methods differ only in scheme and in calling HttpClient2.post or
 * postSecure.
 */
package com.gardanex.handwriting;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.util.HttpClient2;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 手写公式识别API，以sisf笔迹数据为参数，返回服务端的识别结果字符串。
 */

public class FormulaRecognizer {
	// 公式识别所需的Code参数
	private static final String MODEL_FORMULA = "14b05be6-a9a5-45bc-980b-afc2e9847742";

	/**
	 * 调用授权码，同步接口方法实现
	 * 
	 * @param sisf
	 *            手写sisf笔迹数据
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 */
	public static String recognize(String sisf, String key, String whitelist) {
		// A null argument returns ErrorResponses.unknownError() before any URL is built, while a
		// failure later returns null, so callers must check for both.
		if (sisf == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		// URL拼接，Code参数
		String serverUrl = "http://api.recognition-cloud.example"
				+ "/rt/ws/v1/formula/hand/recg?key="
				+ key
				+ "&code="
				+ MODEL_FORMULA
				+ "&whitelist=" + encodeParam(whitelist);
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("data", sisf);
			// 返回结果
			String jsonString = HttpClient2.post(serverUrl, json.toString());
			// Unlike the line and single-character recognizers, this reply is not Base64-decoded.
			return jsonString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 调用授权码，同步接口方法实现
	 * 
	 * @param sisf
	 *            手写sisf笔迹数据
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 */
	public static String recognizeSecure(String sisf, String key, String whitelist) {
		if (sisf == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		// URL拼接，Code参数
		String serverUrl = "https://api.recognition-cloud.example"
				+ "/rt/ws/v1/formula/hand/recg?key="
				+ key
				+ "&code="
				+ MODEL_FORMULA
				+ "&whitelist=" + encodeParam(whitelist);
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("data", sisf);
			// 返回结果
			String jsonString = HttpClient2.postSecure(serverUrl, json.toString());
			return jsonString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * URLEncoder turns a space into "+", whereas the Uri.encode used by the other recognizers
	 * gives "%20".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run;
			// wrapping it keeps callers free of a checked exception.
			throw new IllegalStateException(e);
		}
	}
	
}
