/*
 * Reads and writes string and boolean values in the app-private preference file named "config",
 * which every method opens anew. Writes use commit, so they reach storage before returning, and
 * its success flag is dropped.
 */
package gov.bralabex.IntermediaryStore.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Throws ClassCastException if the key holds a value of another type.
		return prefs.getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null value throws a NullPointerException when unboxed.
        editor.putBoolean(key, value);
        editor.commit();
	}
	
}
