package com.gardanex;

/**
 * Codes and messages of the answers the client builds itself, without the service.
 */
public enum ResultValue {
	PARAMS_NULL("-1", "parameter is null"),
	PARAMS_INVALID("-2", "parameter is invalid"),
	IMAGE_DATA_IS_ERROE("-3", "image data is error"),
	REQUEST_ERROR("-4", "request to the recognition service failed"),
	UNKNOWN_ERROR("-5", "unknown error");

	private final String code;
	private final String message;

	ResultValue(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/** The text that goes in the answer's "result" field. */
	public String getResult() {
		return message;
	}
}
