/*
 * Keeps one process-wide list of open screens in the order they were added, so callers can finish
 * all of them, all of one class, or one chosen recent screen. Every method is synchronized on the
 * single lazily created instance. The list is accurate only if screens add themselves when opened
 * and delete themselves when they close. addActivity ignores a screen that is already listed, so
 * each screen appears at most once.
 */
package com.zalvinor.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开中的界面（按打开先后），用于一次关闭多个界面
 */
public class ActivityManager {

	private static ActivityManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void deleteActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭全部界面 */
	public synchronized void deleteAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** 关闭该类（完整类名）的全部界面 */
	public synchronized void deleteActivityByName(String className) {
		// Loops over a copy because matching screens are removed from the live list inside the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().getName().equals(className)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}

	/** 最新的两个界面是同一类时，关闭前一个（推送打开的详情不叠加） */
	public synchronized void deleteLastIfSameAcvitiy() {
		int size = activities.size();
		// Compares exact runtime classes, so a subclass and its parent count as different screens.
		if (size >= 2 && activities.get(size - 1).getClass() == activities.get(size - 2).getClass()) {
			activities.remove(size - 2).finish();
		}
	}

	/** 关闭最近打开的订单列表界面（按类名找，重新下单时回到首页） */
	public synchronized void shutDownTheLatestOrderListActivity() {
		// Walks back from the newest entry and stops after the first match, so older order lists
		// stay open.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().getSimpleName().equals("OrderListActivity")) {
				activities.remove(i).finish();
				return;
			}
		}
	}
}
