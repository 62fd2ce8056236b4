package com.pelvelix.idaoweiv7.http;

import org.apache.http.HttpEntity;

import java.io.IOException;

/**
 * The parameters of one request: loopj's RequestParams (form fields, and a multipart body once a
 * file is put).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/** The request body, for callers that post it with their own HttpClient. */
	public HttpEntity getEntity() throws IOException {
		return getEntity(new JsonHttpResponseHandler(null));
	}

	/** How many parameters have been put. */
	public int getParamsSize() {
		return urlParams.size() + streamParams.size() + fileParams.size() + urlParamsWithObjects.size();
	}
}
