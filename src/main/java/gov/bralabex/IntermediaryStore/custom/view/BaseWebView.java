/*
 * WebView used by the in-app web pages; it is created from layout XML through the two-argument
 * constructor and needs initSettings called before pages load.
 */
package gov.bralabex.IntermediaryStore.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 应用内的H5页面所用的WebView.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * JSInterface 需要JavaScript.
     */
    public void initSettings() {
        getSettings().setJavaScriptEnabled(true);
    }
}
