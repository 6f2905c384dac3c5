package gov.bralabex.IntermediaryStore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackendServer;

import gov.bralabex.IntermediaryStore.config.AppConfig;

import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend for the tests, on loopback at AppConfig.serverAddress, and waiting for the
 * app's background calls.
 */
public class StandIn {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static boolean started;

    public static synchronized void startServer() throws IOException {
        if (started) {
            return;
        }
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        try {
            new BackendServer("stubs/backend-data.json").start(URI.create(AppConfig.serverAddress).getPort());
        } catch (BindException alreadyStartedByAnotherSandbox) {
            // the same server serves
        }
        started = true;
    }

    /** The last SMS code that the server printed for that phone, waiting for it. */
    public static String smsCodeSentTo(final String phone) throws Exception {
        final String[] code = new String[1];
        waitUntil(() -> {
            synchronized (printed) {
                Matcher m = Pattern.compile("SMS to " + phone + ": verification code (\\d{6})").matcher(printed.toString());
                while (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        synchronized (printed) {
            printed.reset();
        }
        return code[0];
    }

    /** Waits for the next activity that the given one starts. */
    public static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The system WebView inside the X5 stand-in that a page shows. */
    public static WebView systemView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_view)).getChildAt(0);
    }

    public static ShadowWebView page(Activity activity) {
        return shadowOf(systemView(activity));
    }

    /** Runs the main looper until the condition holds; the app's calls run on other threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
