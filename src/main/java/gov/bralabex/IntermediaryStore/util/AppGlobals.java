/*
 * Keeps the application context and screen metrics in static fields, filled by init, and runs work
 * on the main thread. The metric fields stay zero until init is called, and the screen sizes are
 * in pixels.
 */
package gov.bralabex.IntermediaryStore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * 全局
 */
public class AppGlobals {

	public static Context appContext;
	public static float density;
	public static float screenHeight;
	public static float screenWidth;

	private static Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		appContext = context;
		refreshSystemParams();
	}

	private static void refreshSystemParams() {
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		density = dm.density;
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	/**
	 * 是否主线程.
	 */
	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * On the main thread the runnable runs at once, before this returns; elsewhere it is only
	 * queued, so the caller does not wait for it.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			mMainHandler.post(runnable);
		}
	}

}
