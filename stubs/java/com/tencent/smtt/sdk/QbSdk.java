/*
 * Stand-in for the X5 (Tencent TBS) SDK's QbSdk, which no registry serves. There is no X5 core to
 * load, so initX5Environment reports that and the system WebView serves the pages. See README.md.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }
}
