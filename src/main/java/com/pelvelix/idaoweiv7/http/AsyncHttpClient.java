package com.pelvelix.idaoweiv7.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.List;

/**
 * The app's HTTP client: loopj's asynchronous client, plus a post that takes the request headers as
 * the list that BrowserCompatSpec.formatCookies gives for the cookies of PersistentCookieStore.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		// The screens send the cookies of PersistentCookieStore themselves (or none, before login),
		// so the client keeps and adds no cookies of its own.
		HttpClientParams.setCookiePolicy(getHttpClient().getParams(), CookiePolicy.IGNORE_COOKIES);
	}

	public RequestHandle post(Context context, String url, List<Header> headers, RequestParams params,
			String contentType, ResponseHandlerInterface responseHandler) {
		Header[] array = headers == null ? null : headers.toArray(new Header[headers.size()]);
		return post(context, url, array, params, contentType, responseHandler);
	}

	/**
	 * Each request runs in its own context (reading the shared one's attributes): the client puts a
	 * request's connection in its context, and with one context for all, a request could take the
	 * connection that another has just given back.
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
