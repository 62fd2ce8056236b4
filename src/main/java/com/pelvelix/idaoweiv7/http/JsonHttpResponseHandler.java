package com.pelvelix.idaoweiv7.http;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URI;

/**
 * Handles an answer of the server that is a JSON object. The callbacks run on the main thread in
 * the order onStart, then onSuccess(int, JSONObject) or one onFailure, then onFinish. An answer that
 * is not a JSON object, or a failed request, goes to onFailure(Throwable, String) with the answer
 * text; a failed request whose answer is a JSON object goes to onFailure(Throwable, JSONObject).
 * The cookies the server sets are added to the PersistentCookieStore of the given context.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
	private final Context storeContext;

	public JsonHttpResponseHandler(Context context) {
		super(Looper.getMainLooper());
		this.storeContext = context;
	}

	public void onSuccess(int statusCode, JSONObject response) {
	}

	public void onFailure(Throwable error, JSONObject errorResponse) {
	}

	public void onFailure(Throwable error, String content) {
	}

	@Override
	public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
		// Runs on the request thread before the answer is handed on, so the session cookie of a
		// login answer is stored before its onSuccess runs.
		Header[] setCookies = response.getHeaders("Set-Cookie");
		if (storeContext == null || setCookies.length == 0) {
			return;
		}
		URI uri = getRequestURI();
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
		CookieOrigin origin = new CookieOrigin(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort(), path,
				"https".equals(uri.getScheme()));
		BrowserCompatSpec spec = new BrowserCompatSpec();
		PersistentCookieStore store = new PersistentCookieStore(storeContext);
		for (Header header : setCookies) {
			try {
				for (Cookie cookie : spec.parse(header, origin)) {
					store.addCookie(cookie);
				}
			} catch (MalformedCookieException e) {
				// a cookie the spec cannot read is not kept
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String content = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
		Object json;
		try {
			json = parse(content);
		} catch (JSONException e) {
			onFailure(e, content);
			return;
		}
		if (json instanceof JSONObject) {
			onSuccess(statusCode, (JSONObject) json);
		} else {
			onFailure(new JSONException("Answer is not a JSON object: " + content), content);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String content = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
		Object json = null;
		try {
			json = parse(content);
		} catch (JSONException e) {
			// the answer text is handed on as it is
		}
		if (json instanceof JSONObject) {
			onFailure(error, (JSONObject) json);
		} else {
			onFailure(error, content);
		}
	}

	private static Object parse(String content) throws JSONException {
		if (content == null) {
			return null;
		}
		String text = content.trim();
		if (text.startsWith("{") || text.startsWith("[")) {
			return new JSONTokener(text).nextValue();
		}
		return text;
	}
}
