/*
 * Robolectric tests of the web page screens: the home screen, sub-pages opened for links, and
 * message details. Each drives the page's WebViewClient, chrome client, download listener and
 * script bridge by hand on the Robolectric shadow of the system WebView, then checks visible
 * views, toasts, started activities and loaded URLs.
 */
package gov.bralabex.IntermediaryStore.ui;

import static gov.bralabex.IntermediaryStore.StandIn.page;
import static gov.bralabex.IntermediaryStore.StandIn.systemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.ui.push.MyService;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static final String LIST = AppConfig.messageListPageUrl;

    /**
     * Sends only a back key-down to onKeyDown and returns whether the screen consumed it.
     */
    private static boolean back(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Builds a WebViewActivity through create, start and resume with openUrl set, so it loads that
     * address at once.
     */
    private static WebViewActivity subPage(String openUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("openUrl", openUrl);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void theHomePageLoadsWithLoadingAndErrorViewsStartsPollingAndOpensAMessage() {
        // Clears the InitializeService start recorded at application launch, so the next started
        // service is the one MainActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // A msgDetailUrl extra makes the home screen forward straight to a message detail screen
        // with the same value.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("msgDetailUrl", "detail");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(AppConfig.homeUrl, page(main).getLastLoadedUrl());
        assertEquals(MyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("detail", detail.getStringExtra("msgDetailUrl"));

        ViewGroup container = (ViewGroup) main.findViewById(R.id.fl_container);
        // Loading and error views are children 3 and 4 because initViews appends them after the
        // three views the layout already holds.
        View loading = container.getChildAt(3);
        View error = container.getChildAt(4);
        WebViewClient client = page(main).getWebViewClient();
        client.onPageStarted(systemView(main), AppConfig.homeUrl, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Error -2 is the platform's code for a failed host lookup; the home screen answers it
        // with a service-unavailable toast.
        client.onReceivedError(systemView(main), -2, "net::ERR_NAME_NOT_RESOLVED", AppConfig.homeUrl);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("服务不可用，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheHomePageToastsAfterTheRedirectSkipsTwoElseGoesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView page = page(main);
        // History of home, login redirect, list: going back from the list skips the redirect as
        // well and lands on home.
        page.pushEntryToHistory(AppConfig.homeUrl);
        page.pushEntryToHistory(AppConfig.serverAddress + "mobile/appLoginRedirect");
        page.pushEntryToHistory(LIST);
        assertTrue(back(main));
        assertEquals(AppConfig.homeUrl, systemView(main).getUrl());

        // A second visit to the list returns to home as well.
        page.pushEntryToHistory(LIST);
        back(main);
        assertEquals(AppConfig.homeUrl, systemView(main).getUrl());

        // Back on home does not leave: the first press only warns that another press exits.
        back(main);
        assertEquals("再次点击将退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aLinkOpensANewSubPageWhichReloadsItsOpenerWhenClosedWithRefresh() {
        WebViewActivity opener = subPage(LIST);
        assertEquals(LIST, page(opener).getLastLoadedUrl());
        WebViewClient client = page(opener).getWebViewClient();
        // Returning false keeps these loads in the same page: requests marked xhr=true, the home
        // page and the login redirect.
        assertFalse(client.shouldOverrideUrlLoading(systemView(opener), LIST + "?xhr=true"));
        assertFalse(client.shouldOverrideUrlLoading(systemView(opener), AppConfig.homeUrl));
        assertFalse(client.shouldOverrideUrlLoading(systemView(opener), AppConfig.serverAddress + "mobile/appLoginRedirect"));
        // A deeper list address such as /1001 opens a new WebViewActivity with it as openUrl, and
        // the client reports the load handled.
        assertTrue(client.shouldOverrideUrlLoading(systemView(opener), LIST + "/1001"));
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(LIST + "/1001", next.getStringExtra("openUrl"));

        WebViewActivity opened = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        ((WebViewActivity.JavaScriptInterface) page(opened).getJavascriptInterface("JSInterface")).closeRefresh();
        // closeRefresh finishes the opened page and causes exactly one reload of the opener.
        assertTrue(opened.isFinishing());
        assertEquals(1, page(opener).getReloadInvocations());
        // The opener is still registered on the default EventBus; unregistering it keeps later
        // tests' events from reaching it.
        EventBus.getDefault().unregister(opener);
    }

    @Test
    public void aSubPageShowsItsErrorLayoutCancelsSslErrorsAndHandsOnDownloads() {
        WebViewActivity sub = subPage(LIST);
        WebViewClient client = page(sub).getWebViewClient();
        // Sub-pages switch between the relative_layout_error view and the rl_container content.
        View error = sub.findViewById(R.id.relative_layout_error);
        client.onPageStarted(systemView(sub), LIST, null);
        assertEquals(View.VISIBLE, sub.findViewById(R.id.rl_container).getVisibility());
        // An error swaps them: error shown, content hidden; the next page start hides the error
        // again.
        client.onReceivedError(systemView(sub), 404, "Not Found", LIST);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.rl_container).getVisibility());
        client.onPageStarted(systemView(sub), LIST, null);
        assertEquals(View.GONE, error.getVisibility());

        // The array lets the anonymous handler record that cancel was called.
        final boolean[] cancelled = {false};
        client.onReceivedSslError(systemView(sub), new SslErrorHandler() {
            @Override public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, LIST));
        assertTrue(cancelled[0]);

        // A download is passed on as a view intent carrying the file URL.
        page(sub).getDownloadListener().onDownloadStart(LIST + "/a.pdf", "", "", "application/pdf", 1);
        Intent view = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(LIST + "/a.pdf"), view.getData());
    }

    @Test
    public void backLeavesASubPageOnlyOnItsOwnUrl() {
        WebViewActivity sub = subPage(LIST);
        page(sub).pushEntryToHistory(LIST);
        page(sub).pushEntryToHistory(LIST + "/1001");
        // On /1001 back steps the history to the list and is consumed; on the page's own openUrl
        // the next back finishes it.
        assertTrue(back(sub));
        assertFalse(sub.isFinishing());
        assertEquals(LIST, systemView(sub).getUrl());
        back(sub);
        assertTrue(sub.isFinishing());
    }

    @Test
    public void gotoRegisterOpensRegistrationOrOnceRegisteredLogsIntoTheWeb() {
        WebViewActivity sub = subPage(LIST);
        WebViewActivity.JavaScriptInterface bridge = (WebViewActivity.JavaScriptInterface) page(sub).getJavascriptInterface("JSInterface");
        // Without registerFlag the bridge starts RegisterActivity for a result.
        bridge.gotoRegister();
        assertEquals(RegisterActivity.class.getName(), shadowOf(sub).getNextStartedActivityForResult().intent.getComponent().getClassName());

        PrefsUtil.putBoolean(sub, "registerFlag", true);
        PrefsUtil.putString(sub, "encryptToken", "0123abcd");
        PrefsUtil.putString(sub, "orgcode", "ORG0000001");
        PrefsUtil.putString(sub, "iphone", "13800000001");
        // With the flag and saved token, account and phone, it loads the web login URL built from
        // them.
        bridge.gotoRegister();
        assertEquals(AppConfig.shiroLoginUrl + "0123abcd&account=ORG0000001&phone=13800000001", page(sub).getLastLoadedUrl());
    }

    @Test
    public void aMessageDetailShowsProgressUntilLoadedAndBackOrCloseOpensTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("msgDetailUrl", AppConfig.messageDetailUrl + "1001");
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals(AppConfig.messageDetailUrl + "1001", page(detail).getLastLoadedUrl());
        // The progress dialog appears when a page starts and stays until progress reaches 100; 60
        // keeps it showing.
        page(detail).getWebViewClient().onPageStarted(systemView(detail), AppConfig.messageDetailUrl + "1001", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page(detail).getWebChromeClient().onProgressChanged(systemView(detail), 60);
        assertTrue(progress.isShowing());
        page(detail).getWebChromeClient().onProgressChanged(systemView(detail), 100);
        assertFalse(progress.isShowing());

        // Back is consumed, starts a screen with the list page as openUrl and finishes the detail.
        assertTrue(back(detail));
        assertEquals(LIST, shadowOf(detail).getNextStartedActivity().getStringExtra("openUrl"));
        assertTrue(detail.isFinishing());

        // A fresh detail screen checks that the page's close call leads to the same list screen
        // and finish.
        detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        ((MessageDetailActivity.JavaScriptInterface) page(detail).getJavascriptInterface("JSInterface")).close();
        assertEquals(LIST, shadowOf(detail).getNextStartedActivity().getStringExtra("openUrl"));
        assertTrue(detail.isFinishing());
    }
}
