/*
 * Keeps the running application as a static instance, starts background initialisation at launch,
 * and tracks registered activities so a running count can be asked for; the static methods need
 * onCreate to have run first.
 */
package gov.bralabex.IntermediaryStore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import gov.bralabex.IntermediaryStore.service.InitializeService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseApp extends Application {

    private static BaseApp instance;
    /**
     * 登记过的活动; 结束的在计数时移除. 消息轮询的线程也读它.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InitializeService.start(this);
    }

    public static void registerActivity(Activity activity) {
        instance.activities.add(activity);
    }

    /**
     * 登记过且尚未结束的活动数, 大于0即应用在运行.
     */
    public int getRunningActivityCount() {
        // Removing while iterating is allowed here because the copy-on-write iterator walks a
        // snapshot; with three registered and one finishing, the loop removes that one and the
        // method returns 2.
        for (Activity activity : activities) {
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                activities.remove(activity);
            }
        }
        return activities.size();
    }
}
