/*
 * A process-wide singleton holding a list of listeners. post queues a task, built from the
 * dispatcher and the event, on a Handler bound to the main looper. deliver hands an event to every
 * registered listener in registration order.
 */
package com.iflytek.module;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.utils.function.Consumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块内的事件分发：事件在主线程上依次交给每个监听者
 */
public enum EventDispatcher {
    INSTANCE;

    /**
     * An event: its action name and an optional value.
     */
    public static final class ActionEvent {
        private final String action;
        private final Object value;

        public ActionEvent(String action, Object value) {
            this.action = action;
            this.value = value;
        }

        public String getAction() {
            return action;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Copy-on-write, so a listener may register or unregister during deliver; the loop keeps the
     * snapshot it began with.
     */
    private final List<Consumer<ActionEvent>> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void register(Consumer<ActionEvent> listener) {
        // Null and already-present listeners (by equals) are ignored, so a listener registered
        // twice is not called twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void unregister(Consumer<ActionEvent> listener) {
        listeners.remove(listener);
    }

    public final void post(ActionEvent event) {
        if (event != null) {
            // post returns at once, and delivery happens later on the main thread, even when post
            // is called from it.
            handler.post(EventDispatchTask.create(this, event));
        }
    }

    public final void postEmpty(String action) {
        post(new ActionEvent(action, null));
    }

    final void deliver(ActionEvent event) {
        for (Consumer<ActionEvent> listener : listeners) {
            listener.accept(event);
        }
    }
}
