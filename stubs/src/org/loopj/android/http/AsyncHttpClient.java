package org.loopj.android.http;

/** Stand-in for the old org.loopj package name: a thin class over the served com.loopj 1.4.4 client. */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
