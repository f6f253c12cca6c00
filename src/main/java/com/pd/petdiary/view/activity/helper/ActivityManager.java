/*
 * Tracks the app's live activities and whether the app is in the foreground, using static state
 * fed by one lifecycle callback object. Once the object returned by getActivityLifecycleCallbacks
 * is registered with the Application, it keeps activityStack ordered so the most recently resumed
 * activity is on top, and counts started activities to detect foreground and background switches.
 * The static helpers read that stack to find or finish activities.
 */
package com.pd.petdiary.view.activity.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Stack;

public class ActivityManager {
    /**
     * Ordered by last resume: onActivityResumed moves an activity to the top, while
     * onActivityDestroyed and closeActivity remove it.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static final JActivityLifecycleCallbacks callbacks = new JActivityLifecycleCallbacks();
    private static ActivityManager instance;

    private static OnAppStatusListener onAppStatusListener;

    public interface OnAppStatusListener {
        void onFront(Activity activity);

        void onBack(Activity activity);
    }


    /**
     * Each call replaces the stored listener but returns the same callbacks object.
     */
    public static Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks(OnAppStatusListener onAppStatusListener) {
        ActivityManager.onAppStatusListener = onAppStatusListener;
        return callbacks;
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     *
     * @return 当前Activity对象
     */

    public static Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.peek();//查看堆栈顶部元素
    }

    /**
     * 结束指定的Activity
     *
     * @param activity 要关闭的Activity
     */
    public static void closeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);//移除元素
            activity.finish();//关闭界面
        }
    }

    /**
     * 关闭所有Activity
     */
    public static void closeAllActivity() {
        // Each pass removes the current top through closeActivity, so activities are finished from
        // the top down and the loop ends once the stack is empty.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            closeActivity(activity);
        }
    }

    /**
     * 获取当前Activity的名字
     *
     * @return 当前Activity对象的名字
     */
    public static String getCurrentActivityName() {
        Activity activity = currentActivity();
        // Returns the empty string when nothing is tracked.
        return activity != null ? activity.getComponentName().getClassName().toString() : "";
    }


    /**
     * Returns a copy, so callers can iterate or change it without altering the tracked stack.
     */
    public static Stack<Activity> getActivityStack() {
        Stack<Activity> newStack = new Stack<>();
        newStack.addAll(activityStack);
        return newStack;
    }

    public static void closeActivityByName(String activityName) {
        Activity activity;
        // Searches from the top, so when several instances share the class name only the most
        // recently resumed one is closed.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            activity = activityStack.get(i);
            if (activity == null) {
                break;
            }
            if (TextUtils.equals(activityName, activity.getComponentName().getClassName())) {
                closeActivity(activity);
                break;
            }
        }
    }

    public static ActivityManager getAppManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // add appends to the end, which peek treats as the top, so the added activity becomes
        // current until another one is resumed.
        activityStack.add(activity);
    }

    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means none is
     * started.
     */
    private static int activityStartCount = 0;

    private static class JActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: opening the first activity gives 1 and fires onFront; starting a second one
            // from it gives 2 before the first stops and drops it back to 1, so no switch is
            // reported.
            activityStartCount++;
            //数值从0变到1说明是从后台切到前台
            if (activityStartCount == 1 && onAppStatusListener != null) {

                onAppStatusListener.onFront(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Removing before pushing moves an already tracked activity to the top instead of
            // adding it a second time.
            activityStack.remove(activity);
            activityStack.push(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            //数值从1到0说明是从前台切到后台
            if (activityStartCount == 0 && onAppStatusListener != null) {
                onAppStatusListener.onBack(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Dropping the activity here stops currentActivity from returning it after
            // destruction.
            activityStack.remove(activity);
        }
    }
}
