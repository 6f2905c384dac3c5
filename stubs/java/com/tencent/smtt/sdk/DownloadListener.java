/*
 * Stand-in for the X5 (Tencent TBS) DownloadListener, which no registry serves: the stand-in WebView
 * hands the system WebView's downloads to it. See README.md.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
