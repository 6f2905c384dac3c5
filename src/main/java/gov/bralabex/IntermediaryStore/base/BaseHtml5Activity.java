/*
 * Base for screens that show a web page: onCreate sets the layout, adds hidden loading and error
 * views to the container, then configures the WebView and loads the URL from getText(). The page
 * client toggles those views as loading starts, finishes or fails, and the page's script calls
 * back through the object exposed as JSInterface. Registration and login flow through
 * gotoRegister, onActivityResult and autoLogin, which reads the saved token, account and phone
 * from preferences.
 */
package gov.bralabex.IntermediaryStore.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.bean.BackMessage;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.custom.BrowserWebViewClient;
import gov.bralabex.IntermediaryStore.custom.view.BaseWebView;
import gov.bralabex.IntermediaryStore.text.TextSource;
import gov.bralabex.IntermediaryStore.ui.NoticeActivity;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5页面: getText() 给出要打开的url.
 */
public abstract class BaseHtml5Activity extends AppCompatActivity implements TextSource {

    protected BaseWebView webView;
    protected View errorView;
    protected View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must run before initWebView, whose page callbacks use loadingView and errorView.
        initViews();
        initWebView();
    }

    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    public int getLoadingLayoutId() {
        return R.layout.layout_loading;
    }

    public int getErrorLayoutId() {
        return R.layout.layout_error;
    }

    public void initViews() {
        ViewGroup container = (ViewGroup) findViewById(R.id.fl_container);
        // Inflated against the container for layout parameters but not attached, so each is added
        // exactly once, after the layout's own children.
        loadingView = LayoutInflater.from(this).inflate(getLoadingLayoutId(), container, false);
        errorView = LayoutInflater.from(this).inflate(getErrorLayoutId(), container, false);
        container.addView(loadingView);
        container.addView(errorView);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void initWebView() {
        webView = (BaseWebView) findViewById(R.id.web_view);
        webView.initSettings();
        webView.setWebViewClient(new BrowserWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                view.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }

            // Hides only the loading view, so an error view shown by onReceivedError stays visible
            // until the next page starts.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        // Exposed before loadUrl so the first page's script can already call gotoRegister.
        webView.addJavascriptInterface(new JSInterface(), "JSInterface");
        webView.loadUrl(getText());
    }

    /**
     * 已注册: 用保存的token, 账号和手机号登录网页.
     */
    public void autoLogin() {
        // With token 0123abcd, account ORG0000001 and phone 13800000001 saved, the URL is
        // shiroLoginUrl followed by 0123abcd&account=ORG0000001&phone=13800000001.
        final String webUrl = AppConfig.shiroLoginUrl + PrefsUtil.getString(this, "encryptToken", "")
                + "&account=" + PrefsUtil.getString(this, "orgcode", "")
                + "&phone=" + PrefsUtil.getString(this, "iphone", "");
        AppLogger.log("rider", "autoLogin:" + webUrl);
        // JS的调用不在主线程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When called from onActivityResult this already runs on the main thread, and the
                // posted runnable executes at once.
                webView.loadUrl(webUrl);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: 注册完成
        if (resultCode == RESULT_FIRST_USER) {
            // Only the result code is checked, so any request that returns RESULT_FIRST_USER
            // triggers the web login.
            autoLogin();
        }
    }

    /**
     * 返回后,刷新的消息.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackEvent(BackMessage event) {
        // Reloads the current page only when the message asks for it; a false flag is ignored.
        if (event.getBack()) {
            webView.reload();
        }
    }

    public class JSInterface {

        @JavascriptInterface
        public void gotoRegister() {
            //注册成功标志位
            boolean registerFlag = PrefsUtil.getBoolean(BaseHtml5Activity.this, "registerFlag", false);
            AppLogger.log("rider", "BaseHtml5Activity注册标志位:" + registerFlag);
            if (registerFlag) {
                autoLogin();
            } else {
                // Not yet registered: the notice screen is started for a result, which returns
                // through onActivityResult.
                startActivityForResult(new Intent(BaseHtml5Activity.this, NoticeActivity.class), 0);
            }
        }
    }

    /**
     * 下载交给系统处理.
     */
    public class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is opened with a view intent, leaving the choice of handler to the
            // system.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
