/*
 * Handles the broadcasts that MyService registers it for. Each of the four actions first restarts
 * MyService if it is missing from the running-services list. The once-a-minute time tick also
 * fetches the message list for the stored token, org code and phone, and posts one notification
 * per returned message. Tapping a notification opens the app through its launch intent when it is
 * not in the foreground, carrying msgDetailUrl, and otherwise opens MessageDetailActivity
 * directly. requestCode is shared across calls and serves as both the notification id and the
 * PendingIntent request code.
 */
package gov.bralabex.IntermediaryStore.ui.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.google.gson.Gson;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.bean.AppMessageInfo;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.HttpUtil;
import gov.bralabex.IntermediaryStore.util.MessageNavigator;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;
import gov.bralabex.IntermediaryStore.ui.MessageDetailActivity;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Incremented after each notification. For example, a batch of three messages starting at 0
	 * uses ids 0, 1 and 2 and leaves the field at 3, so in this receiver instance no notification
	 * or PendingIntent replaces an earlier one.
	 */
	private int requestCode = 0;
	private int tickCount = 0;

	@Override public void onReceive(final Context context, Intent intent) {
		switch(intent.getAction()) {
		case Intent.ACTION_SCREEN_ON:
			ensureServiceRunning(context);
			AppLogger.log("archer", "onReceive: 手机开屏了。。。");
			break;
		case Intent.ACTION_SCREEN_OFF:
			ensureServiceRunning(context);
			AppLogger.log("archer", "onReceive: 手机锁屏了。。。");
			break;
		case Intent.ACTION_USER_PRESENT:
			ensureServiceRunning(context);
			AppLogger.log("archer", "onReceive: 手机开锁中。。。");
			break;
		case Intent.ACTION_TIME_TICK:
			ensureServiceRunning(context);

			try {
				// Missing preferences fall back to empty strings, so the URL is still built, just
				// with empty values.
				String access_token = PrefsUtil.getString(context, "access_token", "");
				String iphone = PrefsUtil.getString(context, "iphone", "");
				String orgcode = PrefsUtil.getString(context, "orgcode", "");
				// The token goes directly after AppConfig.messageListUrl, followed by the orgCode
				// and phone parameters.
				String url = AppConfig.messageListUrl + access_token + "&orgCode=" + orgcode + "&phone=" + iphone;
				HttpUtil.getAsync(url, new Callback() {
					@Override public void onFailure(Call call, IOException e) {
						AppLogger.log("archer", "onFailure: 网络异常");
					}

					@Override public void onResponse(Call call, Response response) throws IOException {
						String json = response.body().string();
						Gson gson = new Gson();
						// A body containing "<html>" is treated as an error page and skipped
						// rather than parsed as JSON.
						if(!json.contains("<html>")) {
							AppMessageInfo messageInfo = gson.fromJson(json, AppMessageInfo.class);
							// Only an ack_code of "SUCCESS" leads to notifications; null or empty
							// data posts nothing.
							if(messageInfo != null && "SUCCESS".equals(messageInfo.getAck_code())) {
								List<AppMessageInfo.DataBean> data = messageInfo.getData();
								if(data != null && data.size() > 0) {
									for(AppMessageInfo.DataBean dataBean : data) {
										showNotification(context, dataBean.getContents(), dataBean.getId(), dataBean.getMessageTypeName());
									}
								}

							}
						}
					}
				});

			} catch(IOException ioException) {
				ioException.printStackTrace();
			}
			tickCount++;
			break;
		}
	}

	/** 确保服务一直在后台运行 */
	private void ensureServiceRunning(Context context) {
		if(!isServiceRunning(context)) {
			AppLogger.log("archer", "onReceive: 收到广播，确定服务未在运行开启服务");

			Intent service = new Intent(context, MyService.class);
			context.startService(service);
		}
	}

	/** 断定当前服务是否在运行 */
	private boolean isServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on the number of services returned, so MyService cannot be
		// left out of the scan.
		List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
		for(ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
			ComponentName service = serviceInfo.service;
			// Matching is by class name alone.
			if(MyService.class.getName().equals(service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/** 显示通知 */
	public void showNotification(Context context, String contentText, String messageId, String title) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title); //设置通知中心的标题
		builder.setContentText(contentText); //设置通知中心中的内容
		builder.setSmallIcon(R.mipmap.ic_launcher);//设置通知中心中的小图标

		// Only the default sound is requested, not vibration or lights.
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);  //点击通知后自动清除该通知
		String msgDetailUrl = AppConfig.messageDetailUrl + messageId;
		// The branch is chosen by MessageNavigator.isAppRunning; when it reports false, the tap
		// relaunches the app instead of opening the detail screen.
		if(!MessageNavigator.isAppRunning(context)) {//非前台运行的app
			AppLogger.log("archer", "ScreenReceiver : the app process is not Foreground");
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("gov.bralabex.IntermediaryStore");
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
			// context rather than from an activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.putExtra("msgDetailUrl", msgDetailUrl);
			builder.setContentIntent(PendingIntent.getActivity(context, requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		} else {//前台运行的app
			AppLogger.log("archer", "ScreenReceiver : the app process is Foreground");
			// With the app in the foreground, the detail screen is opened directly with the same
			// URL extra.
			Intent detailIntent = new Intent(context, MessageDetailActivity.class);
			detailIntent.putExtra("msgDetailUrl", msgDetailUrl);
			builder.setContentIntent(PendingIntent.getActivity(context, requestCode, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		// Each notification gets its own id, so every message of a batch stays visible.
		notificationManager.notify(requestCode, builder.build());
		// The counter is advanced only after notify, so the next message gets the next id.
		requestCode++;
	}
}
