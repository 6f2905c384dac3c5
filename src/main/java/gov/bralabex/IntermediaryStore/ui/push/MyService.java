/*
 * Hosts a ScreenReceiver that is registered at runtime for screen on, screen off, user-present and
 * time-tick broadcasts. Screen on/off and the once-a-minute time tick reach only receivers
 * registered in code, which is why the receiver lives inside this service, from onCreate until
 * onDestroy. START_STICKY asks the system to recreate the service after it is killed, and binding
 * is not offered.
 */
package gov.bralabex.IntermediaryStore.ui.push;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import gov.bralabex.IntermediaryStore.util.AppLogger;

public class MyService extends Service {

	private ScreenReceiver screenReceiver;

	public MyService() {}
	@Override public void onCreate() {
		AppLogger.log("111111111", "onCreate: 服务创建了。。。。");
		registerScreenReceiver();
	}

	private void registerScreenReceiver() {
		screenReceiver = new ScreenReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(screenReceiver, intentFilter);
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.log("111111111", "onStartCommand: 服务开始了。。。。");
		return START_STICKY;
	}

	@Nullable
	@Override public IBinder onBind(Intent intent) {
		return null;
	}

	@Override public void onDestroy() {
		AppLogger.log("111111111", "onDestroy: 服务销毁了。。。。");
		stopSelf();
		// The receiver must be unregistered before the service goes away, or it would stay
		// registered against a dead context.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
}
