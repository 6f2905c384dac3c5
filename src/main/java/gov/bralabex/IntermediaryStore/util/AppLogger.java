/*
 * Writes every message at debug priority to the Android log under the given tag.
 */
package gov.bralabex.IntermediaryStore.util;

import android.util.Log;

/**
 * 日志
 */
public class AppLogger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
