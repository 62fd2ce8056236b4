/*
 * Recognizes a whole line of handwriting by posting stroke data to the line endpoint and
 * Base64-decoding the reply into a UTF-8 string. Four public methods share one shape: reject
 * nulls, map lang to a model code via getModelId, build a query with key, code and escaped
 * whitelist, post a JSON body carrying AppConfig.uid, lang, type and data, then decode. The plain
 * pair sends type as the number 1, and the WithOptions pair sends the caller's type string plus
 * version, store and result. Each Secure twin differs only in the https scheme and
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
 * 一行笔迹整体识别
 * 
 */

public class LineRecognizer {
	/**
	 * getModelId chooses one of these three codes per language, and it is sent as the code query
	 * parameter.
	 */
	private static final String MODEL_CHINESE_SIMP = "d4b92957-78ed-4c52-a004-ac3928b054b5";
	private static final String MODEL_CHINESE_HANT = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
	private static final String MODEL_LATIN = "f01d64a2-bd96-4554-8bcc-81d221f314a4";

	/**
	 * 进行识别，调用授权码，同步接口方法实现
	 * 
	 * @param lang
	 *            目标识别语言
	 * @param sisf
	 *            手写SISF笔迹数据
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 * @return 识别结果，出错返回null
	 */
	public static String recognize(String lang, String sisf, String key,
			String whitelist) {
		// Kept as a string and converted with Integer.valueOf below, so the body carries the JSON
		// number 1, not the string "1".
		String type = "1";
		String modelId = null;
		// Null input returns ErrorResponses.unknownError() without contacting the server; failures
		// after this point return null instead.
		if (lang == null || sisf == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		// In the URL built next, key and modelId are concatenated as they are and only the
		// whitelist is escaped with Uri.encode, so a space in it becomes %20.
		modelId = getModelId(lang);
		// URL拼接，Code参数
		String serverUrl = "http://api.recognition-cloud.example"
				+ "/rt/ws/v1/hand/line?key=" + key + "&code=" + modelId
				+ "&whitelist=" + Uri.encode(whitelist);
		String lineResults = null;
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("lang", lang);
			json.put("type", Integer.valueOf(type));
			json.put("data", sisf);
			// The server reply is expected to be Base64 text. A malformed reply makes
			// Base64.decode throw IllegalArgumentException, which the catch turns into a null
			// return.
			String jsonString = HttpClient2.post(serverUrl, json.toString());
			// 因结果是用Base64编码的，解码才能得到识别结果
			lineResults = new String(Base64.decode(jsonString, Base64.DEFAULT),
					"UTF-8");
			return lineResults;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 进行识别，调用授权码，同步接口方法实现
	 * 
	 * @param lang
	 *            目标识别语言
	 * @param sisf
	 *            手写SISF笔迹数据
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 * @return 识别结果，出错返回null
	 */
	public static String recognizeSecure(String lang, String sisf, String key,
			String whitelist) {
		String type = "1";
		String modelId = null;
		if (lang == null || sisf == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		modelId = getModelId(lang);
		// URL拼接，Code参数
		String serverUrl = "https://api.recognition-cloud.example"
				+ "/rt/ws/v1/hand/line?key=" + key
				+ "&code=" + modelId + "&whitelist=" + Uri.encode(whitelist);
		String lineResults = null;
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("lang", lang);
			json.put("type", Integer.valueOf(type));
			json.put("data", sisf);
			String jsonString = HttpClient2.postSecure(serverUrl, json.toString());
			// 因结果是用Base64编码的，解码才能得到识别结果
			lineResults = new String(Base64.decode(jsonString, Base64.DEFAULT),
					"UTF-8");
			return lineResults;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取识别所需的模型ID
	 */
	private static String getModelId(String lang) {
		// Starts from the simplified-Chinese code, so any lang not matched below keeps it. For
		// example, "fr" or "EN" (equals is case-sensitive) yields MODEL_CHINESE_SIMP, "chnt"
		// yields MODEL_CHINESE_HANT and "en" yields MODEL_LATIN.
		String modelId = MODEL_CHINESE_SIMP;
		if (lang == null || lang.equals("") || lang.equals("chns")) { // 简体中文
			modelId = MODEL_CHINESE_SIMP;
		} else if (lang.equals("chnt")) { // 繁体中文
			modelId = MODEL_CHINESE_HANT;
		} else if (lang.equals("en")) { // 英文
			modelId = MODEL_LATIN;
		}
		return modelId;
	}

	/**
	 * 一行手写识别(客户端调用授权码，同步接口)扩展接口
	 * 
	 * @param lang
	 *            目标识别语言
	 * @param rectypeString
	 *            识别模式参数
	 * @param sisf
	 *            手写SISF笔迹数据
	 * @param version
	 *            版本
	 * @param resultType
	 *            返回类型
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 * @return 识别结果，出错返回null
	 */
	public static String recognizeWithOptions(String lang, String rectypeString,
			String sisf, String version, String resultType, String key,
			String whitelist) {
		String modelId = null;
		// Only lang, sisf, key and whitelist are checked; a null rectypeString, version or
		// resultType is passed on to json.put as it is.
		if (lang == null || sisf == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		modelId = getModelId(lang);
		// URL拼接，Code参数
		String serverUrl = "http://api.recognition-cloud.example"
				+ "/rt/ws/v1/hand/line?key=" + key + "&code=" + modelId
				+ "&whitelist=" + Uri.encode(whitelist);
		String lineResults = null;
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("lang", lang);
			// Unlike recognize, type is sent as whatever string the caller gives, so the JSON
			// holds a string value rather than a number.
			json.put("type", rectypeString);
			json.put("data", sisf);
			json.put("version", version);
			// store is always the number 1 in this pair of methods; the plain recognize pair never
			// sends it.
			json.put("store", 1);
			json.put("result", resultType);
			String jsonString = HttpClient2.post(serverUrl, json.toString());
			// 识别结果已经用Base64进行编码，解码才能还原
			lineResults = new String(Base64.decode(jsonString, Base64.DEFAULT),
					"UTF-8");
			return lineResults;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 一行手写识别(客户端调用授权码，同步接口)扩展接口
	 * 
	 * @param lang
	 *            目标识别语言
	 * @param rectypeString
	 *            识别模式参数
	 * @param sisf
	 *            手写SISF笔迹数据
	 * @param version
	 *            版本
	 * @param resultType
	 *            返回类型
	 * @param key
	 *            授权码
	 * @param whitelist
	 *            URL中的whitelist参数
	 * @return 识别结果，出错返回null
	 */
	public static String recognizeWithOptionsSecure(String lang, String rectypeString,
			String sisf, String version, String resultType, String key,
			String whitelist) {
		String modelId = null;
		if (lang == null || sisf == null || key == null || whitelist == null) {
			return ErrorResponses.unknownError();
		}
		modelId = getModelId(lang);
		// URL拼接，Code参数
		String serverUrl = "https://api.recognition-cloud.example"
				+ "/rt/ws/v1/hand/line?key=" + key
				+ "&code=" + modelId + "&whitelist=" + Uri.encode(whitelist);
		String lineResults = null;
		try {
			JSONObject json = new JSONObject();
			json.put("uid", AppConfig.uid);
			json.put("lang", lang);
			json.put("type", rectypeString);
			json.put("data", sisf);
			json.put("version", version);
			json.put("store", 1);
			json.put("result", resultType);
			// Same body and decoding as recognizeWithOptions; only the scheme and postSecure
			// differ.
			String jsonString = HttpClient2.postSecure(serverUrl, json.toString());
			// 识别结果已经用Base64进行编码，解码才能还原
			lineResults = new String(Base64.decode(jsonString, Base64.DEFAULT),
					"UTF-8");
			return lineResults;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
