/*
 * Stand-in for the host's product event manager, kept in stubs/ because the host is not part of
 * this module: an in-process dispatcher to the listeners registered for an event's class.
 */
package com.pb.spectrum.api.event;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductEventManager {

    private final Map<Class<?>, List<ProductEventListener>> listeners = new ConcurrentHashMap<>();

    public void registerListener(Class<?> eventClass, ProductEventListener listener) {
        listeners.computeIfAbsent(eventClass, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Hands the event to every listener of its class before it returns. */
    public void dispatchSynch(Serializable event) throws ProductEventException {
        List<ProductEventListener> eventListeners = listeners.get(event.getClass());
        if (eventListeners == null) {
            return;
        }
        for (ProductEventListener listener : eventListeners) {
            try {
                listener.handleEvent(event);
            } catch (Exception e) {
                throw new ProductEventException(e);
            }
        }
    }
}
