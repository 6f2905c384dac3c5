package gov.bralabex.IntermediaryStore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import gov.bralabex.IntermediaryStore.service.InitializeService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApp extends Application {

    private static BaseApp instance;
    /**
     * 登记过的活动; 结束的在计数时移除.
     */
    private static final List<Activity> activities = new ArrayList<>();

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
        activities.add(activity);
    }

    /**
     * 登记过且尚未结束的活动数, 大于0即应用在运行.
     */
    public int getUnreadMessageCount() {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                iterator.remove();
            }
        }
        return activities.size();
    }
}
