/*
 * Keeps one process-wide, lazily created list of activities in the order they were last added, so
 * the last entry is the top one and finishAllActivity can close them newest first.
 */
package com.torrono.tv.lib.utils.manager;

import android.app.Activity;

import java.util.ArrayList;

/**
 * description：TV Activity管理器
 *
 */
public class TvActivityManager {

    private static TvActivityManager instance;
    private ArrayList<Activity> activities;

    private TvActivityManager() {
        activities = new ArrayList<Activity>();
    }

    public synchronized static TvActivityManager getInstance() {
        if (null == instance) {
            instance = new TvActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity, 已存在时移到末尾
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing first keeps each activity in the list at most once and moves a re-added one to
        // the end, which getTopActivity reads as the top.
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
    }


    /**
     * 获得index索引的Activity
     *
     * @param index 索引
     */
    public Activity getActivity(int index) {
        // Indexes at or beyond the list size yield null instead of throwing.
        if (activities.size() > index)
            return activities.get(index);
        else {
            return null;
        }
    }

    /**
     * 获得任务栈中最后一个元素
     *
     * @return 最后一个Activity, 没有时返回null
     */
    public Activity getTopActivity() {
        if (activities.size() > 0)
            return activities.get(activities.size() - 1);
        else {
            return null;
        }
    }

    public void finishAllActivity() {
        int index = activities.size() - 1;
        while (index >= 0) {
            // Walks from the newest entry down, removing each one before finishing it, so the list
            // is empty afterwards.
            activities.remove(index).finish();
            --index;
        }
    }

    public void clear() {
        // Drops all references without finishing any activity, unlike finishAllActivity.
        activities.clear();
    }

    public int getSize() {
        return activities.size();
    }

}
