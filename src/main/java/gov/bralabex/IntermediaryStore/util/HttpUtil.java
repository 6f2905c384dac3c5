/*
 * Sends GET and JSON POST requests through one shared OkHttp client. post and get block until the
 * response arrives and return its body as a string whatever the status code, so they must not run
 * on the Android main thread. The async variants enqueue the call and hand the result to the
 * callback on an OkHttp worker thread.
 */
package gov.bralabex.IntermediaryStore.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

/**
 * 网络IO
 *
 */
public class HttpUtil {

	static OkHttpClient client = new OkHttpClient();
	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	public static String post(String url, String json) throws IOException {
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
		Request request = new Request.Builder().url(url).post(body).build();
		return client.newCall(request).execute().body().string();
	}

	public static void postAsync(String url, String json, Callback responseCallback) throws IOException {
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
		Request request = new Request.Builder().url(url).post(body).build();
		client.newCall(request).enqueue(responseCallback);
	}

	public static String get(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		return client.newCall(request).execute().body().string();
	}

	public static void getAsync(String url, Callback responseCallback) throws IOException {
		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(responseCallback);
	}

}
