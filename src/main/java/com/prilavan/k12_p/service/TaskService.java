/*
 * Holds a process-wide list of BaseActivity instances, in the order they were added, so callers
 * can look one up by simple class name; onBind returns null, so the service can't be bound.
 */
package com.prilavan.k12_p.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prilavan.k12_p.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//后台服务, 并记录打开的界面
public class TaskService extends Service {
    private static final List<BaseActivity> activities = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static List<BaseActivity> getActivities() {
        // Returns a copy, so callers can iterate over it while activities are added or removed.
        return new ArrayList<>(activities);
    }

    public static void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public static void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public static BaseActivity findActivity(String name) {
        // Searches newest first and skips finishing activities, so the latest live instance of
        // that class is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);
            if (activity.getClass().getSimpleName().equals(name) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
