/*
 * Drives the app under Robolectric. launch and start build activities through their full
 * lifecycle, and follow picks up an intent the app started and starts that activity. waitFor
 * alternates running the main looper with real sleeps, so worker threads and the UI thread both
 * make progress. texts reads what is visible. Everything is static and the class cannot be
 * instantiated.
 */
package com.talveren.smart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: drives the app under Robolectric as Android would. It starts the activities the app asks for
 * (the intents recorded by startActivity) and runs the main looper while worker threads talk to the stand-ins.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The intent comes from the package manager, so the launcher is whatever the manifest
		// declares.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	public static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, post-create, resume and visible, leaving the activity as a
			// user would see it.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (and its clock) until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round advances the looper clock 20 ms and runs the messages due, then sleeps 10
			// ms of real time for worker threads. The condition is tested once more after the
			// deadline.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Waits for the app to start an activity of the given class, starts it and returns it; null on time-out. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> cls, long millis) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Drains every started intent and keeps the last one for the class, discarding the
			// rest. A one-element array holds the result because the lambda can capture only
			// effectively final variables.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		}, millis);
		return found[0] == null ? null : (T) start(found[0]);
	}

	/** The texts a user sees on the screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Hidden subtrees are skipped entirely. The walk is depth-first, parent before children,
		// and buttons and edit texts count because they are TextViews.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
