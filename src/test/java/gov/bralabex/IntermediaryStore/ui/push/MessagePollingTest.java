package gov.bralabex.IntermediaryStore.ui.push;

import static gov.bralabex.IntermediaryStore.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gov.bralabex.IntermediaryStore.StandIn;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.ui.MainActivity;
import gov.bralabex.IntermediaryStore.ui.MessageDetailActivity;
import gov.bralabex.IntermediaryStore.ui.WelcomeActivity;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;
import gov.bralabex.IntermediaryStore.util.TokenManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagePollingTest {

    private Application app;

    @Before
    public void registeredUser() throws Exception {
        StandIn.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        PrefsUtil.putString(app, "access_token", TokenManager.getAccessToken(app));
        PrefsUtil.putString(app, "orgcode", "ORG0000001");
        PrefsUtil.putString(app, "iphone", "13800000001");
    }

    /**
     * MainActivity starts MyService, started here as the system would; a time tick reaches the
     * receiver it registered with the service as the context, as on a device.
     */
    private List<Notification> tick() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).get(0);
        receiver.onReceive(service, new Intent(Intent.ACTION_TIME_TICK));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 2);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aTickPostsEachMessageWhichOpensItsDetailWhileTheAppRuns() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Notification> posted = tick();

        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(AppConfig.messageDetailUrl + "1001", tap.getStringExtra("msgDetailUrl"));
        assertEquals(AppConfig.messageDetailUrl + "1002",
                shadowOf(posted.get(1).contentIntent).getSavedIntent().getStringExtra("msgDetailUrl"));
    }

    @Test
    public void onceMainActivityIsGoneATapOpensTheLauncher() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        List<Notification> posted = tick();

        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(AppConfig.messageDetailUrl + "1001", tap.getStringExtra("msgDetailUrl"));
    }

    @Test
    public void screenEventsRestartTheServiceWhenItIsNotRunning() {
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
