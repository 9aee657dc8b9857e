/*
 * Keeps one lazily created, process-wide stack of activities in push order and finishes them from
 * the top down. Each pop removes an activity from the stack and calls finish on it.
 * popSizeActivity, popAllActivityAbove and AppExit repeat popActivity on lastElement until their
 * count, their class or an empty stack stops them.
 */
package com.bradedex.jinkehome.activitymanager;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Description: Activity栈管理
 */
public class MyActivityManager {
    private static MyActivityManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private MyActivityManager() {
    }

    public static MyActivityManager getActivityManager() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    /** 入栈 */
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 出栈并结束该Activity */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /** 结束最新的size个Activity */
    public void popSizeActivity(int size) {
        // A size larger than the stack just empties it; zero or a negative size pops nothing.
        for (int i = 0; i < size && !activityStack.isEmpty(); i++) {
            popActivity(activityStack.lastElement());
        }
    }

    /** 结束cls之上的所有Activity */
    public void popAllActivityAbove(Class<?> cls) {
        // Stops at the first activity whose exact class equals cls and leaves it running; if none
        // matches, the whole stack is finished.
        while (!activityStack.isEmpty() && !activityStack.lastElement().getClass().equals(cls)) {
            popActivity(activityStack.lastElement());
        }
    }

    /** 退出应用 */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            popActivity(activityStack.lastElement());
        }
    }
}
