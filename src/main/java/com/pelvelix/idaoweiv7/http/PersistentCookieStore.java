package com.pelvelix.idaoweiv7.http;

import android.content.Context;

/**
 * The cookies the server set (the login session among them), kept in the app's preferences so they
 * outlive the process; loopj's PersistentCookieStore. JsonHttpResponseHandler adds to it, and the
 * screens send its cookies with each request.
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(Context context) {
		super(context);
	}
}
