/*
 * Stand-in for the X5 (Tencent TBS) SDK's SslErrorHandler, which no registry serves: the stand-in
 * WebView hands cancel on to the system WebView's handler. See README.md.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
