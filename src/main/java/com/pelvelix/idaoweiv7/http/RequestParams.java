package com.pelvelix.idaoweiv7.http;

/**
 * The parameters of one request: loopj's RequestParams (form fields, and a multipart body once a
 * file is put).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
