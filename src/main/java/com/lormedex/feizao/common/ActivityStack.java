/*
 * Keeps one process-wide list of open activities in push order, with the last element treated as
 * the top. Activities join with push and leave with remove; the other methods reorder the list,
 * read its top or finish everything, and backToPrevious also starts the activity it moves.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈式管理器
 */
public class ActivityStack {

    private List<Activity> activities;

    private static final ActivityStack instance = new ActivityStack();

    private ActivityStack() {
        activities = new ArrayList<>();
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * 入栈
     */
    public void push(Activity activity) {
        // The contains check keeps each activity in the list at most once, so pushing it again
        // does not move it to the top.
        if (!activities.contains(activity)) activities.add(activity);
    }

    /**
     * 出栈
     */
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void finishAll() {
        for (Activity a : activities) {
            a.finish();
        }
        activities.clear();
    }

    /**
     * 页面数量
     */
    public int size() {
        return activities.size();
    }

    /**
     * 将目标activity的前一个页面移到栈顶并打开，未找到则不处理
     */
    @Nullable
    public void backToPrevious(Activity target) {
        // Example: with [A, B, C] and target C, index becomes 1, B moves to the end giving [A, C,
        // B], and C starts B's class with REORDER_TO_FRONT. A target at position 0 or not in the
        // list leaves index below 0, and nothing changes.
        int index = -1;

        for (int i = activities.size()-1; i >=0; i--){
            if (activities.get(i).equals(target)){
                index = i-1;
            }
        }

        if (index<0) return;

        Activity activity = activities.remove(index);
        activities.add(activity);

        Intent intent = new Intent(target,activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        target.startActivity(intent);

    }

    /**
     * 找目标activity,放置到栈顶
     *
     * @return flag : true 找到目标activity, false : 栈内未找到目标
     */
    public boolean bringToFront(Class target) {
        // The loop keeps the last match, so with two instances of the class the one nearest the
        // top is moved.
        int index = -1;

        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getClass() == target) {
                index = i;
            }
        }

        if (index < 0)
            return false;

        Activity activity = activities.remove(index);
        activities.add(activity);

        return true;
    }

    /**
     * 获取栈顶activity
     */
    public Activity getTopActivity() {
        // Returns null when the list is empty.
        if (activities != null && activities.size() > 0)
            return activities.get(activities.size() - 1);
        return null;
    }

}
