/*
 * Routes each app launch: on first use it opens the guide screen and closes, otherwise it shows a
 * splash image for one second and then opens MainActivity. The timer subscription is kept in a
 * field so that onDestroy can cancel it, and any "msgDetailUrl" extra the launch carried is passed
 * on to MainActivity.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;

import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends Activity {
	// 欢迎页面图片
	private static final int[] welcomeImages = new int[] { R.drawable.welcome };
	@Bind(R.id.iv_entry)
	ImageView mIVEntry;
	private Subscription timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of true makes a missing preference count as first use; the guide screen
		// writes false when it is left.
		if (PrefsUtil.getBoolean(this, "first_open", true)) {// 是否第一次使用
			startActivity(new Intent(this, WelcomeGuideActivity.class));// 跳转引导界面

			finish();
		} else {
			setContentView(R.layout.activity_welcome);
			ButterKnife.bind(this);
			enterMainAfterDelay();
		}
	}

	private void enterMainAfterDelay() {
		mIVEntry.setImageResource(welcomeImages[0]);
		// The timer's tick is moved to the main thread so that starting MainActivity and finishing
		// run on the UI thread.
		timer = Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override public void call(Long tick) {
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				// The extra is copied only when present, as when a notification tap launches the
				// app with a message detail URL.
				if (getIntent().getStringExtra("msgDetailUrl") != null) {
					intent.putExtra("msgDetailUrl", getIntent().getStringExtra("msgDetailUrl"));
				}
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash destroyed during the delay, as on rotation, opens no MainActivity.
		if (timer != null) {
			timer.unsubscribe();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for BACK consumes the key, so the splash cannot be left before the timer
		// fires; other keys get default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
