/*
 * Robolectric tests of startup: the application starts its initialisation service and the launcher
 * screen moves on to the guide, the initialisation service fills the app globals, and the
 * permission notice shows its text.
 */
package gov.bralabex.IntermediaryStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.bralabex.IntermediaryStore.base.BaseApp;
import gov.bralabex.IntermediaryStore.service.InitializeService;
import gov.bralabex.IntermediaryStore.ui.PermissionNoticeActivity;
import gov.bralabex.IntermediaryStore.ui.WelcomeActivity;
import gov.bralabex.IntermediaryStore.ui.WelcomeGuideActivity;
import gov.bralabex.IntermediaryStore.util.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void theApplicationStartsInitialisationAndTheLauncherOpens() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApp);
        // BaseApp.onCreate has already run in the test application, so its InitializeService start
        // is the first recorded service.
        assertEquals(InitializeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through resume, after which WelcomeActivity has started the
        // guide screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertEquals(WelcomeGuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initializeServiceSetsUpTheGlobalsAndTheSdks() {
        Application app = RuntimeEnvironment.getApplication();
        Intent init = shadowOf(app).getNextStartedService();
        // Bugly makes itself the JVM's handler of uncaught exceptions
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // The intent recorded at startup is handled synchronously on the test thread instead
            // of the service's worker thread.
            Robolectric.buildIntentService(InitializeService.class, init).create().handleIntent();
        } finally {
            // Restoring the handler keeps the crash reporter from catching uncaught exceptions in
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertSame(app, AppGlobals.appContext.getApplicationContext());
        // A positive density shows the display metrics were read.
        assertTrue(AppGlobals.density > 0);
    }

    @Test
    public void thePermissionNoticeShowsItsText() {
        PermissionNoticeActivity notice = Robolectric.buildActivity(PermissionNoticeActivity.class).setup().get();
        // The first child of the content frame is the view the activity set, expected to be a
        // TextView.
        TextView text = (TextView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("权限"));
    }
}
