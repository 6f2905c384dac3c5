package gov.bralabex.IntermediaryStore.util;

import a.u;
import a.v;
import a.y;
import a.z;

import java.io.IOException;

/**
 * 网络IO
 *
 */
public class HttpUtil {

	static v client = new v();
	public static final u JSON_MEDIA_TYPE = u.a("application/json; charset=utf-8");

	public static String post(String url, String json) throws IOException {
		z body = z.a(JSON_MEDIA_TYPE, json);
		y request = new y.a_2().a(url).a(body).a();
		return client.a(request).a().e().d();
	}

	public static void postAsync(String url, String json, a.f responseCallback) throws IOException {
		z body = z.a(JSON_MEDIA_TYPE, json);
		y request = new y.a_2().a(url).a(body).a();
		client.a(request).a(responseCallback);
	}

	public static String get(String url) throws IOException {
		y request = new y.a_2().a(url).a();
		return client.a(request).a().e().d();
	}

	public static void getAsync(String url, a.f responseCallback) throws IOException {
		y request = new y.a_2().a(url).a();
		client.a(request).a(responseCallback);
	}

}
