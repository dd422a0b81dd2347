// Stand-in for Atlassian Events (not to be had here): hands each published event to the @EventListener methods of the registered listeners that take it.
package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventPublisher {
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

	public void register(Object listener) {
		listeners.add(listener);
	}

	public void publish(Object event) {
		for (Object listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventListener.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					}
					catch (IllegalAccessException | InvocationTargetException ex) {
						throw new IllegalStateException("Listener failed: " + method, ex);
					}
				}
			}
		}
	}
}
