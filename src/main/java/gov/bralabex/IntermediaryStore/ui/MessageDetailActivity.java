/*
 * Shows one message page in a BaseWebView; the URL comes from the "msgDetailUrl" extra, and
 * without it nothing is loaded or hooked up. A custom web client shows a progress dialog at each
 * page start and loads most navigations itself. The chrome client closes that dialog when progress
 * reaches 100. The back key and the page's JavaScript close call both leave by opening
 * WebViewActivity on the message list page and finishing this activity.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.custom.BrowserWebViewClient;
import gov.bralabex.IntermediaryStore.custom.view.BaseWebView;
import gov.bralabex.IntermediaryStore.custom.view.CustomProgressDialog;
import gov.bralabex.IntermediaryStore.util.AppLogger;

public class MessageDetailActivity extends AppCompatActivity {

    /**
     * Set from the layout in initWebView; onKeyDown uses it even when no URL was given.
     */
    private BaseWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initWebView();
    }

    private void initWebView() {
        webView = (BaseWebView) findViewById(R.id.web_view);
        webView.initSettings();
        String msgDetailUrl = getIntent().getStringExtra("msgDetailUrl");
        AppLogger.log("archer", "MessageDetailActivity消息详情url:" + msgDetailUrl);
        if(msgDetailUrl != null) {
            BrowserWebViewClient wvc = new BrowserWebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // 显示加载对话框
                    CustomProgressDialog.showProgressDialog(MessageDetailActivity.this, "正在加载...", true);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                // URLs ending in xhr=true, appLoginRedirect or home return false and are left to
                // the web view's own handling. Any other URL, such as ".../detail?id=1", is loaded
                // through loadUrl here, and true is returned.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = false;
                    if(url.endsWith("xhr=true")
                            || url.endsWith("appLoginRedirect")
                            || url.endsWith("home")){
                        //do nothing;
                    }else {
                        view.loadUrl(url);
                        result = true;
                    }
                    return result;
                }
            };
            webView.setWebViewClient(wvc);

            WebChromeClient wcc = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // This is the only place where the dialog from onPageStarted is closed.
                    if(newProgress == 100){
                        CustomProgressDialog.dismissProgressDialog();
                    }
                }
            };
            webView.setWebChromeClient(wcc);
            // The bridge is registered after loadUrl is called; page scripts reach it under the
            // name JSInterface.
            webView.loadUrl(msgDetailUrl);
            AppLogger.log("archer", "MessageDetailActivity:执行加载" );
            webView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The web view steps back, then the message list opens in WebViewActivity, so back
            // leads to the list rather than straight to the previous screen.
            webView.goBack();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("openUrl", AppConfig.messageListPageUrl);
            startActivity(intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public class JavaScriptInterface {

        protected Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Performs the same navigation as the back key, without the goBack step.
         */
        @JavascriptInterface
        public void close() {
            AppLogger.log("saber", "MessageDetailActivity:" + "close");
            Intent intent = new Intent(MessageDetailActivity.this, WebViewActivity.class);
            intent.putExtra("openUrl", AppConfig.messageListPageUrl);
            startActivity(intent);
            finish();
        }

    }
}
