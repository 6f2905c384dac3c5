/*
 * Stand-in for the X5 (Tencent TBS) WebChromeClient, which no registry serves: the stand-in WebView
 * calls it with the system WebView's progress and title. See README.md.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
