/*
 * Shows first-run guide pages in a ViewPager, with a row of indicator images kept in step with the
 * selected page. Each page view is inflated up front from guideLayouts, and only the last one gets
 * the enter button. Indicator taps and the enter button share onClick and are told apart by their
 * tags: the string "enter", or an Integer page index. currentPage holds the one enabled indicator,
 * and both taps and swipes go through selectIndicator. Leaving, whether by the enter button or by
 * any pause, stores first_open as false so that WelcomeActivity skips the guide later.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.adapter.GuidePagerAdapter;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：欢迎界面活动
 */
public class WelcomeGuideActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Guide pages in swipe order; the array length also sets how many indicator children are read
	 * from the layout.
	 */
	private static final int[] guideLayouts = new int[] { R.layout.guide_view2, R.layout.guide_view3, };

	private List<View> pageViews;
	private ImageView[] indicators;
	private ViewPager viewPager;
	private int currentPage;
	private GuidePagerAdapter pagerAdapter;
	private Button enterButton;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		pageViews = new ArrayList<>();
		for(int i = 0; i < guideLayouts.length; i++) {
			View view = LayoutInflater.from(this).inflate(guideLayouts[i], null);
			// Only the last page's layout is searched for btn_enter.
			if(i == guideLayouts.length - 1) {
				enterButton = (Button) view.findViewById(R.id.btn_enter);
				// The string tag sets this button apart from the indicators, whose tags are
				// Integer indexes.
				enterButton.setTag("enter");
				enterButton.setOnClickListener(this);
			}
			pageViews.add(view);
		}

		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		pagerAdapter = new GuidePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());

		initIndicators();
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onPause() {
		super.onPause();
		// Any pause, such as pressing home, marks the guide as seen and finishes it, so the guide
		// shows at most once even if it is not completed.
		PrefsUtil.putBoolean(WelcomeGuideActivity.this, "first_open", false);//存入偏好设置
		finish();
	}

	@Override protected void onStop() {
		super.onStop();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	/** 初始化指示器 */
	private void initIndicators() {
		// The container "ll" must hold at least guideLayouts.length ImageView children, ordered
		// like the pages.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		indicators = new ImageView[guideLayouts.length];
		for(int i = 0; i < guideLayouts.length; i++) {
			indicators[i] = (ImageView) linearLayout.getChildAt(i);
			// A disabled indicator marks a page that is not shown; only the indicator for the
			// current page is enabled.
			indicators[i].setEnabled(false);
			indicators[i].setOnClickListener(this);
			// onClick reads this index back to decide which page to go to.
			indicators[i].setTag(i);
		}

		currentPage = 0;
		indicators[currentPage].setEnabled(true);
	}

	/** 移动指定的页面（对应的页索引） */
	private void goToPage(int page) {
		// An out-of-range index is ignored and leaves the pager where it is.
		if(page >= 0 && page < guideLayouts.length) {
			viewPager.setCurrentItem(page);
		}
	}

	/** 选择指定的指示器（对应的页面索引） */
	private void selectIndicator(int position) {
		if(position >= 0 && position <= guideLayouts.length) {
			// Enabling the new indicator before disabling the old one keeps exactly one enabled,
			// and a repeated position changes nothing.
			if(currentPage != position) {
				indicators[position].setEnabled(true); //选中当前指定的索引
				indicators[currentPage].setEnabled(false); //取消选中当前的索引
				currentPage = position;
			}
		}
	}

	@Override public void onClick(View v) {
		// An Integer tag never equals "enter", so only indicator taps reach the cast below.
		if("enter".equals(v.getTag())) {
			enterMain();
		} else {
			int position = (Integer) v.getTag();
			goToPage(position);
			// This direct call overlaps with the listener's onPageSelected; whichever runs second
			// sees currentPage equal to position and does nothing.
			selectIndicator(position);
		}
	}

	/** 进入主页面 */
	private void enterMain() {
		// WelcomeActivity is started again, and with first_open now false it goes on to the splash
		// and MainActivity.
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		PrefsUtil.putBoolean(WelcomeGuideActivity.this, "first_open", false);//存入偏好设置
		finish();
	}

	/** 实现ViewPager滑动监听 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override public void onPageScrollStateChanged(int state) {}
		@Override public void onPageScrolled(int position , float positionOffset, int positionOffsetPixels) {}
		/**
		 * Swiping by hand keeps the indicators in step with the page.
		 */
		@Override public void onPageSelected(int position) {
			selectIndicator(position);
		}
	}
}
