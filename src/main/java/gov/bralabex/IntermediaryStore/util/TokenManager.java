/*
 * Supplies an access token and stores an app token, both through the "config" preferences. The
 * access token is read from preferences and, when missing or empty, fetched by a blocking POST, so
 * callers must stay off the main thread. The app token is stored DES-encrypted as hex and
 * decrypted on read.
 */
package gov.bralabex.IntermediaryStore.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import gov.bralabex.IntermediaryStore.bean.AuthInfo;
import gov.bralabex.IntermediaryStore.bean.LogInfo;
import gov.bralabex.IntermediaryStore.config.AppConfig;

import java.io.IOException;

public class TokenManager {

	/**
	 * 从SharePrefrence中获取的accesstoken
	 */
	public static String getAccessToken(Context context) {

		// 判断SharePreference是否有AccessToken 如果有直接取出
		String access_token = PrefsUtil.getString(context, "access_token", null);
		if (null == access_token || access_token.equals("")) {
			// The fetched token is returned but not written to preferences here, so a missing
			// entry leads to a request on every call.
			access_token = fetchAccessToken();
		}
		return access_token;
	}

	// 从服务器获取access_token
	private static String fetchAccessToken() {

		String result = null;

		// The AppConfig credentials go out as JSON; null comes back on an empty body, a network or
		// parse error, or a null parse result.
		LogInfo logInfo = new LogInfo(AppConfig.clientId, AppConfig.appSecret, AppConfig.appName,
				AppConfig.clientSecret);
		Gson gson = new Gson();
		String param = gson.toJson(logInfo);

		try {
			result = HttpUtil.post(AppConfig.loginUrl, param);

			Log.d("lancer", "url:" + AppConfig.loginUrl);

			if (result != null && result.length() > 0) {
				AuthInfo authInfo = gson.fromJson(result, AuthInfo.class);
				return authInfo == null ? null : authInfo.getAccess_token();
			}
		} catch (IOException | JsonParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 保存biz_app_token
	 * @param biz_app_token
	 */
	public static void saveBizAppToken(Context context, String biz_app_token) {
		if (biz_app_token != null && biz_app_token.length() > 0) {
			// If encryption fails, encryptToHex returns null, and putString with null removes the
			// stored key.
			String bizAppToken = DesCipher.encryptToHex(biz_app_token);
			PrefsUtil.putString(context, "biz_app_token", bizAppToken);
		}
	}

	/**
	 * 
	 * @return biz_app_token
	 */
	public static String getBizAppToken(Context context) {
		
		String bizAppToken = null;
		String biz_app_token = PrefsUtil.getString(context, "biz_app_token", null);
		// An empty stored value is returned as it is, and a value that fails to decrypt gives
		// null.
		if (null != biz_app_token && biz_app_token.length() > 0) {
			bizAppToken = DesCipher.decryptHex(biz_app_token);
		} else {
			bizAppToken = biz_app_token;
		}
		return bizAppToken;
	}
}
