/*
 * A Robolectric shadow that runs LocalActivityManager's tab children. startActivity builds each
 * id's activity once (created, started and post-created) and keeps it in children. When switching,
 * it pauses the current child and resumes the new one. The resumed flag stops dispatchResume and
 * dispatchPause from acting twice in a row.
 */
package com.welvavel.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Does a device's part for the activities inside a TabActivity's tabs: one child per id, built
 * through Robolectric, the one shown before paused when another is shown.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
	private ActivityController<? extends Activity> current;
	private boolean resumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// A repeated id reuses the built child even if its intent differs, so the child's state
		// survives tab switches.
		ActivityController<? extends Activity> child = children.get(id);
		if (child == null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			child = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
			children.put(id, child);
		}
		// Showing the current child again neither pauses nor rebuilds it, and the dispatchResume
		// below does nothing if it is already resumed.
		if (current != child) {
			dispatchPause(false);
			current = child;
		}
		dispatchResume();
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}

	@Implementation
	protected void dispatchResume() {
		// current is null until the first startActivity, so earlier dispatches do nothing.
		if (current != null && !resumed) {
			current.resume();
			resumed = true;
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (current != null && resumed) {
			current.pause();
			resumed = false;
		}
	}
}
