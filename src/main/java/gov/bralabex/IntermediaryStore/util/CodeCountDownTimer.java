package gov.bralabex.IntermediaryStore.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {
		private TextView button;
		private TextView hintView;

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView button, TextView hintView) {
			super(millisInFuture, countDownInterval);
			this.button = button;
			this.hintView = hintView;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			hintView.setText("验证码已发送到手机,请查收");
			button.setTextColor(Color.parseColor("#028CE6")); //蓝色
			button.setClickable(false);
			button.setText(millisUntilFinished / 1000 + "s");
			if(millisUntilFinished / 1000 < 20) {
				button.setTextColor(Color.RED);
			}
		}

		@Override
		public void onFinish() {
			hintView.setText("未接收验证码，请点击重新获取");
			button.setClickable(true);
			button.setText("重新获取验证码");
			button.setTextColor(Color.parseColor("#838383"));//灰色
		}
	}
