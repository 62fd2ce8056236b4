package com.pelvelix.idaoweiv7.http;

/**
 * Holds the one AsyncHttpClient that all screens and services share.
 */
public class SingleAsyncHttpClient {
	private static AsyncHttpClient asyncHttpClient;

	public static synchronized AsyncHttpClient getAsyncHttpClient() {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		return asyncHttpClient;
	}
}
