/*
 * Hosts the app's home page in the web view provided by BaseHtml5Activity; getText returns
 * homeUrl, and the loading and error layouts are supplied by id. onCreate starts the push service,
 * registers with BaseApp and, when a "msgDetailUrl" extra is present, hands it to
 * MessageNavigator. onKeyDown takes over the back key. On the home page, two presses within two
 * seconds end the process; elsewhere back steps through web history and skips over a
 * login-redirect entry.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.base.BaseApp;
import gov.bralabex.IntermediaryStore.base.BaseHtml5Activity;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.ui.push.MyService;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.MessageNavigator;

public class MainActivity extends BaseHtml5Activity {

    /**
     * Time of the last hint-showing back press on the home page. Starting at 0 means the first
     * press always shows the hint.
     */
    private long lastBackPressTime = 0;
    private String homeUrl = AppConfig.homeUrl;
    /**
     * Kept so onDestroy stops the same service that onCreate started.
     */
    private Intent serviceIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPushService();
        BaseApp.registerActivity(this);
        String msgDetailUrl = getIntent().getStringExtra("msgDetailUrl");
        if(msgDetailUrl != null) {
            MessageNavigator.openMessageDetail(this, msgDetailUrl);
            AppLogger.log("archer", "launchParam exists, redirect to DetailActivity");
        }
    }
    public void startPushService(){
        serviceIntent = new Intent(this, MyService.class);
        startService(serviceIntent);
    }

    @Override
    public int getLoadingLayoutId(){
        return R.layout.layout_loading;
    }

    @Override
    public int getErrorLayoutId(){
        return R.layout.layout_error;
    }

    @Override
    public String getText(){
        return homeUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.log("lancer", "MainActivity-url:" + webView.getUrl());
        boolean result = false;
        // Back is always consumed here, even with no history, so the default handler never sees
        // it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            handleBackPress();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void handleBackPress(){
        String exitUrl = webView.getUrl();
        String previousUrl = null;
        // A previous entry exists only when the current index is above 0.
        int index = webView.copyBackForwardList().getCurrentIndex();
        if(index > 0){
            previousUrl = webView.copyBackForwardList().getItemAtIndex(index - 1).getUrl();
        }
        AppLogger.log("lancer", "exit当前界面的url:" + exitUrl);

        if(homeUrl.equals(exitUrl)){
            // Example: presses at 0 ms and 1500 ms exit. A second press at 2500 ms instead shows
            // the hint again and resets the time.
            if(System.currentTimeMillis() - lastBackPressTime > 2000){
                Toast.makeText(this.getApplicationContext(), "再次点击将退出应用", Toast
                        .LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();

            } else {
                finish();
                // Ends the whole process after finishing the activity, not only this screen.
                System.exit(0);
            }
        } else if(previousUrl != null && previousUrl.endsWith("/appLoginRedirect")){
            // Moves back two entries, so the page ending in /appLoginRedirect is passed over
            // rather than shown again.
            webView.goBackOrForward(-2);
        } else {
            // Away from home with no history, back does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(serviceIntent);
    }
}
