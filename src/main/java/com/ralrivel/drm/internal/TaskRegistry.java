package com.ralrivel.drm.internal;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The running tasks, by native context and hash code, for the native layer's reports.
 */
final class TaskRegistry {
	private static final TaskRegistry instance = new TaskRegistry();

	private final HashMap<Long, BaseInitializer> tasks = new HashMap<Long, BaseInitializer>();

	static TaskRegistry getInstance() {
		return instance;
	}

	private static long key(int context, int hash) {
		return ((long) context << 32) | (hash & 0xffffffffL);
	}

	synchronized void register(BaseInitializer task) {
		tasks.put(key(task.getNativeContext(), task.hashCode()), task);
	}

	synchronized void unregister(BaseInitializer task) {
		Iterator<BaseInitializer> it = tasks.values().iterator();
		while (it.hasNext()) {
			if (it.next() == task) {
				it.remove();
			}
		}
	}

	synchronized BaseInitializer lookup(int context, int hash) {
		return tasks.get(key(context, hash));
	}
}
