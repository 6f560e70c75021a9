/*
 * Keeps a process-wide stack of open activities, and starts other screens with string or boolean
 * extras. Screens add themselves to the stack, and the pop methods finish them and remove them
 * from it. Every pop goes through popActivity(Activity), so finishing and removal always happen
 * together.
 */
package com.talveren.smart.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

/**
 * Activity 栈管理与界面跳转
 */
public class ScreenManager {

	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	/**
	 * Creates the single instance on first use; because the method is synchronized, two first
	 * callers cannot create two instances.
	 */
	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void addActivityToStack(Activity activity) {
		// Duplicates are not checked, so adding an activity twice keeps two entries.
		activityStack.add(activity);
	}

	/**
	 * 结束并移出栈
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束栈中该类的所有界面
	 */
	public void popActivity(Class<?> cls) {
		// Iterates a copy because popActivity removes entries during the loop, which would
		// otherwise throw ConcurrentModificationException. Matching is by exact class, so
		// subclasses are left alone.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}

	/**
	 * 结束栈顶界面
	 */
	public void poplastActiviy() {
		if (!activityStack.isEmpty()) {
			popActivity(activityStack.lastElement());
		}
	}

	public void popAllAcitvity() {
		// The loop ends because each pass removes one entry; on an empty stack nothing happens.
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.lastElement());
		}
	}

	/**
	 * 栈中是否有该类且未结束的界面
	 */
	public boolean inActivityStack(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Activities that are finishing but have not yet been removed do not count.
			if (activity.getClass().equals(cls) && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	public int getNum() {
		return activityStack.size();
	}

	/** 跳转，附带 extra "msg" */
	public void enterActivity(Activity activity, Class<?> cls, String msg) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("msg", msg);
		activity.startActivity(intent);
	}

	/** 跳转，附带 extra "msg"（boolean） */
	public void enterActivity(Activity activity, Class<?> cls, boolean msg) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("msg", msg);
		activity.startActivity(intent);
	}

	/** 跳转，附带 extra key → value */
	public void enterActivity(Activity activity, Class<?> cls, String value, String key) {
		// The value comes before the key here, the reverse of Intent.putExtra.
		Intent intent = new Intent(activity, cls);
		intent.putExtra(key, value);
		activity.startActivity(intent);
	}

	public void enterActivity(Activity activity, Class<?> cls, boolean value, String key) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(key, value);
		activity.startActivity(intent);
	}

	/** 跳转，map 的每一项作为 extra */
	public void enterActivityPutHashMap(Activity activity, Class<?> cls, Map<String, String> map) {
		Intent intent = new Intent(activity, cls);
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		activity.startActivity(intent);
	}
}
