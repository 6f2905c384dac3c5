/*
 * Runs one-time startup setup on the service's worker thread instead of the main thread. start
 * sends an intent carrying the INIT action, onHandleIntent checks that action, and initSdks then
 * sets up AppGlobals, Bugly crash reporting and the X5 web core, in that order. getProcessName
 * reads this process's name from /proc, and Bugly upload is enabled only when that name equals the
 * package name or cannot be read.
 */
package gov.bralabex.IntermediaryStore.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import gov.bralabex.IntermediaryStore.util.AppGlobals;
import gov.bralabex.IntermediaryStore.util.AppLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * An {@link IntentService} that initialises the SDKs on a separate handler thread.
 */
public class InitializeService extends IntentService {
    /**
     * Action that start attaches and onHandleIntent requires; a null intent or any other action
     * does nothing.
     */
    private static final String ACTION_INIT = "gov.bralabex.IntermediaryStore.service.action.INIT";

    public InitializeService() {
        // IntentService uses this name for its worker thread.
        super("InitializeService");
    }

    /**
     * Starts this service to run the SDK initialisation.
     *
     * @see IntentService
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT.equals(action)){
                initSdks();
            }
        }
    }

    private void initSdks() {
        // init utils
        AppGlobals.init(this);

        // bugly
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Upload is on when the name is null or equals the package name. For example, a process
        // named "<package>:push" would have upload off, while the main process keeps it on.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true/*是否需要调试*/, strategy);

        // x5
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {

            }

            @Override
            public void onCoreInitFinished() {
                AppLogger.log("rider", "BaseApp:x5 core load success");
            }
        };
        // onCoreInitFinished only logs, and onViewInitFinished ignores its flag, so nothing here
        // waits on the X5 outcome.
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it; any Throwable is printed and null
     * is returned. cmdline ends arguments with NUL bytes, and trim strips those as control
     * characters, so for a single-argument cmdline the result matches the plain process name.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // readLine returns null for an empty file; the caller treats that null as allowing
            // upload.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed whether the read succeeded or threw; a failure to close is only
            // printed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
