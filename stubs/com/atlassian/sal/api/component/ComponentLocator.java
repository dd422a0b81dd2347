// Stand-in for Atlassian SAL (not to be had here): the host's components, looked up by type.
package com.atlassian.sal.api.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentLocator {
	private static final Map<Class<?>, Object> components = new ConcurrentHashMap<Class<?>, Object>();

	public static <T> T getComponent(Class<T> type) {
		return type.cast(components.get(type));
	}

	public static void register(Class<?> type, Object component) {
		components.put(type, component);
	}

	public static void clear() {
		components.clear();
	}
}
