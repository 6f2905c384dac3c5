/*
 * Routes navigation and reports load failures for a WebView from the com.tencent.smtt SDK.
 * shouldOverrideUrlLoading sends any URL not starting with "http" to an outside app via a VIEW
 * intent and loads every other URL into the same view itself. The four-argument onReceivedError
 * hides the view, shows a toast chosen from the error code or description, then stops and clears
 * the page. The other overrides only delegate to the superclass.
 */
package gov.bralabex.IntermediaryStore.custom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserWebViewClient  extends WebViewClient {

    /*
     * 拦截加载的url
     * */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // mailto:, tel: and other schemes go to an external app.
        if(!url.startsWith("http")){
            //打开外部应用程序的URL
            try {
                // A URL Uri.parse cannot match to an installed app raises
                // ActivityNotFoundException, which the empty catch swallows, so the tap then does
                // nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch(ActivityNotFoundException e) { }
        }else {
            // The prefix test is plain text, so both http and https URLs land here.
            view.loadUrl(url);
        }
        // Returning true in both branches stops the WebView from loading anything itself; the only
        // load is the explicit one in the else branch.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
        super.onReceivedError(view, request, webResourceError);
    }

    @Override
    public void onReceivedError(WebView view, int error, String description, String failingUrl) {
        if(view!=null) {
            view.setVisibility(View.GONE);
        }

        // Negative codes are checked by substring of the description, so a disconnected network
        // gives the first toast and an unresolvable host the second.
        if(error<0 && description.indexOf("ERR_INTERNET_DISCONNECTION")!=-1) {
            Toast.makeText(view.getContext(), "网络不给力，请稍后再试！",Toast.LENGTH_LONG).show();
        }
        if(error<0 && description.indexOf("ERR_NAME_NOT_RESOLVED")!=-1) {
            Toast.makeText(view.getContext(), "服务不可用，请稍后再试！",Toast.LENGTH_LONG).show();
        }
        // Codes 404 and 500 are matched directly; any other code shows no toast but still hides
        // and clears the view.
        if(error==404) {
            Toast.makeText(view.getContext(), "链接不存在！",Toast.LENGTH_LONG).show();
        }
        if(error==500) {
            Toast.makeText(view.getContext(), "系统错误！",Toast.LENGTH_LONG).show();
        }

        // Runs after the toasts so the failed load is halted and its content cleared whatever the
        // error was.
        view.stopLoading();
        view.clearView();
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        super.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }


    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }
}
