package gov.bralabex.IntermediaryStore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @After
    public void resetRx() {
        RxJavaHooks.reset();
    }

    @Test
    public void theFirstOpenShowsTheGuideWhoseDotsFollowItsPagesAndWhoseEnterGoesOn() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WelcomeGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        pager.setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        dots.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(PrefsUtil.getBoolean(guide, "first_open", true));
    }

    @Test
    public void laterOpensShowTheWelcomeImageThenMainWithTheMessageLink() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_open", false);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("msgDetailUrl", "detail");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ImageView image = welcome.findViewById(R.id.iv_entry);
        assertEquals(R.drawable.welcome, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("detail", toMain.getStringExtra("msgDetailUrl"));
        assertTrue(welcome.isFinishing());
    }
}
