package com.gardanex.util;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON request to the recognition service and returns its answer.
 */
public class HttpClient2 {
	private static final int TIMEOUT = 30000;

	/**
	 * @return the answer body, or ErrorResponses.errorResponse() when the service cannot be
	 *         reached or does not answer 200
	 */
	public static String post(String url, String json) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(target(url)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ErrorResponses.errorResponse();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return ErrorResponses.errorResponse();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The same post; the https scheme comes with the URL. */
	public static String postSecure(String url, String json) {
		return post(url, json);
	}

	/** Puts AppConfig.host, when set, in place of the URL's scheme and host. */
	private static String target(String url) {
		if (AppConfig.host == null) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return AppConfig.host + (path < 0 ? "" : url.substring(path));
	}
}
