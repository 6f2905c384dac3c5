/*
 * Shows one web page in an embedded browser view and opens most further navigations in a new
 * instance of this same activity. initViews adds hidden loading and error overlays. initWebView
 * reads the openUrl extra, installs the JavaScript bridge and the progress and navigation
 * callbacks, and loads that address. The back key runs handleBackPress, which closes the screen
 * while it is still on its starting address; on the home address it needs a second press within
 * two seconds and then exits the process. A page calling closeRefresh posts a BackMessage, which
 * makes each instance that opened a child page reload.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.base.BaseHtml5Activity;
import gov.bralabex.IntermediaryStore.bean.BackMessage;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.custom.BrowserWebViewClient;
import gov.bralabex.IntermediaryStore.custom.view.BaseWebView;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 嵌套子级h5页面
 */

public class WebViewActivity extends BaseHtml5Activity {

    /**
     * Starts at 0, so the first back press on the home address always shows the warning, because
     * the current time minus 0 exceeds 2000.
     */
    private long lastBackPressTime = 0;
    // 加载进度条布局
    private RelativeLayout containerLayout;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private RelativeLayout errorLayout;
    /**
     * Set true by onReceivedError and reset to false by onPageStarted.
     */
    private boolean hasError = false;
    private String openUrl;
    private FrameLayout flContainer;
    /**
     * handleBackPress looks at the last entry. While the list is empty, its appLoginRedirect
     * branch never runs.
     */
    protected List<String> urlList = new ArrayList<>();
    // 隐藏加载布局
    Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            containerLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("rider", "WebViewActivity实例序列号:" + WebViewActivity.this.toString());

    }

    @Override
    public void initViews() {
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        // loadingView and errorView are inflated with no parent, so they get explicit full-size
        // layout params when added below.
        this.loadingView = LayoutInflater.from(this).inflate(getLoadingLayoutId(), null);
        this.errorView = LayoutInflater.from(this).inflate(getErrorLayoutId(), null);
        flContainer.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added after loadingView, so errorView is drawn on top of it inside the FrameLayout. Both
        // start hidden.
        flContainer.addView(errorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void initWebView() {
        Intent intent = getIntent();
        // If the extra is absent, openUrl stays null, and handleBackPress later compares against
        // it.
        if (intent!= null) {
            openUrl = intent.getStringExtra("openUrl");
            AppLogger.log("rider", "WebViewActivity:传递过来的url:"+openUrl);
        }

        webView = (BaseWebView) this.findViewById(R.id.web_view);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        containerLayout = (RelativeLayout) this.findViewById(R.id.rl_container);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        errorLayout = (RelativeLayout) this.findViewById(R.id.relative_layout_error);

        errorLayout.setVisibility(View.GONE);

        webView.initSettings();
        // Page script reaches the bridge methods under the name JSInterface, for example
        // JSInterface.close().
        webView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 percent the loading container is hidden, and the callback's thread then
                // sleeps for 300 ms.
                if (newProgress == 100) {
                    containerLayout.setVisibility(View.GONE);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.setWebViewClient(new BrowserWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Each new page load clears the error state and shows the view and loading
                // container again, so reaching a working page hides the error layout.
                hasError = false;
                errorLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                hasError = true;
                // On an error, the page and loader are hidden and only the error layout is shown,
                // until the next onPageStarted.
                webView.setVisibility(View.GONE);
                containerLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error){
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These three suffixes load in this same view, because returning false lets the
                // view handle the URL itself. Every other URL opens a new screen.
                if (url.endsWith("xhr=true")) {
                    return false;
                }

                if (url.endsWith("home")) {
                    AppLogger.log("rider", "WebViewActivity:执行zjcs-mobile-pub/home");
                    return false;
                }

                if (url.endsWith("appLoginRedirect")) {
                    AppLogger.log("rider", "WebViewActivity:执行appLoginRedirect");
                    return false;
                }

                // 原生新开一个界面进行加载, return true 为拦截路由
                if (!EventBus.getDefault().isRegistered(WebViewActivity.this)) {
                    EventBus.getDefault().register(WebViewActivity.this);
                }

                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                AppLogger.log("rider", "WebViewActivity:加载的url:"+url);
                intent.putExtra("openUrl", url);
                startActivity(intent);
                // Returning true stops this view from loading the URL, so only the new activity
                // shows it.
                return true;
            }
        });
        // Loaded after both clients are set, so the first page already triggers the progress and
        // error callbacks.
        webView.loadUrl(openUrl);
        webView.setDownloadListener(new BaseHtml5Activity.DownloadHandler());
    }



    @Override
    public String getText() {
        return null;
    }

    public class JavaScriptInterface {
        protected Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void webViewfinish() {
            AppLogger.log("rider", "webViewfinish:js finished");
        }

        @JavascriptInterface
        public void close() {
            AppLogger.log("rider", "WebViewActivity:close");
            finish();
        }

        @JavascriptInterface
        public void closeRefresh() {
            // 发起通知,通知刷新
            EventBus.getDefault().post(new BackMessage(true));
            AppLogger.log("rider", "WebViewActivity:close and refresh");
            finish();
        }

        @JavascriptInterface
        public void gotoRegister() {
            //注册成功标志位
            boolean registerFlag = PrefsUtil.getBoolean(WebViewActivity.this, "registerFlag", false);
            AppLogger.log("rider", "BaseHtml5Activity注册标志位:" + registerFlag);
            if (registerFlag) {
                autoLogin();
            } else {
                Intent intent = new Intent(WebViewActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 0);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // The back key is always consumed. handleBackPress runs first, and goBack then runs even
        // if that handler already finished the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            webView.goBack();
            consume = true;
        }
        else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    private void handleBackPress() {
        String exitUrl = webView.getUrl();
        // Asks the page to run its originalBlack function before the native back handling decides
        // what to do.
        webView.loadUrl("javascript:originalBlack()");
        // A current URL equal to the starting address means the view is still on its starting page
        // within this screen, so back closes the screen instead of going back in the view.
        if (openUrl.equals(exitUrl)) {
            AppLogger.log("rider", "exit当前界面的url:" + exitUrl );
            AppLogger.log("rider", "exit当前加载的url:" + openUrl);

            if (AppConfig.homeUrl.equals(exitUrl)) {
                // Example: a first press at t=10000 shows the warning and stores 10000. A press at
                // 11500 is 1500 ms later and exits. A press at 12500 instead is 2500 ms later, so
                // it shows the warning again and stores 12500.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再次点击将退出应用", Toast.LENGTH_SHORT)
                            .show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    // 再点击一次关闭应用程序
                    System.exit(0);
                }
            } else {
                finish();
            }
        } else if (urlList != null && urlList.size() > 0 && urlList.get(urlList.size() - 1)
                .endsWith("/appLoginRedirect")) {
            webView.goBackOrForward(-2);
            AppLogger.log("rider", "执行backUrl");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The view and its timers are paused and resumed together with the activity.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * 返回后,刷新的消息.
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackEvent(BackMessage event) {
        // Only a message carrying true triggers the reload. A false BackMessage is ignored.
        if (event.getBack()) {
            webView.reload();
            AppLogger.log("saber", "执行了onBackEvent");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // 注册退出
        EventBus.getDefault().unregister(this);
    }



}
