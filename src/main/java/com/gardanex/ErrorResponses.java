package com.gardanex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error answers in the service's form, {"code":..., "result":...}.
 */
public class ErrorResponses {

	public static String invalidParams() {
		return toJson(ResultValue.PARAMS_INVALID);
	}

	public static String nullParameterError() {
		return toJson(ResultValue.PARAMS_NULL);
	}

	public static String errorResponse() {
		return toJson(ResultValue.REQUEST_ERROR);
	}

	public static String unknownError() {
		return toJson(ResultValue.UNKNOWN_ERROR);
	}

	private static String toJson(ResultValue value) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", value.getCode());
			json.put("result", value.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
