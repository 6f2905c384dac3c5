/*
 * Opens the message detail screen for a given URL and tells whether the app has running
 * activities, as counted by BaseApp.
 */
package gov.bralabex.IntermediaryStore.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import gov.bralabex.IntermediaryStore.base.BaseApp;
import gov.bralabex.IntermediaryStore.ui.MessageDetailActivity;

public class MessageNavigator {

	public static boolean isAppRunning(Context context) {
		// The context must be a Service whose application is a BaseApp, or the casts throw
		// ClassCastException.
		return isAppRunning((BaseApp) ((Service) context).getApplication());
	}
	
	public static boolean isAppRunning(BaseApp app) {
		return app.getRunningActivityCount() > 0;
	}
	
	public static void openMessageDetail(Context context, String msgDetailUrl) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		intent.putExtra("msgDetailUrl", msgDetailUrl);
		context.startActivity(intent);
	}
}
