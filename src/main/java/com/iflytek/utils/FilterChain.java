/*
 * Runs an object through an ordered list of Filter steps and then unwinds them. apply passes the
 * value through each filter's process in insertion order, pushing each filter onto a stack. It
 * then calls undo on those filters in reverse order. Both passes thread the value and one
 * environment map, created fresh for each call, through every step. A filter may call finish to
 * stop the forward pass early, and only filters that ran are undone. Progress from reportProgress
 * reaches the chain's listener on the main thread.
 */
package com.iflytek.utils;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.utils.function.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FilterChain {

    public static class Filter {

        /**
         * Set by apply just before process runs, so reportProgress and finish only work once the
         * filter has run in a chain. A filter shared by two chains points at whichever chain ran
         * it last.
         */
        private FilterChain chain;

        protected Object process(Object data, Map<String, Object> environment) {
            return data;
        }

        protected final void reportProgress(float progress) {
            if (this.chain.listener != null) {
                // On the main thread, progress is delivered directly. From other threads it is
                // posted through a lazily created main-looper Handler, so those updates arrive
                // later, in the order they were posted.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    this.chain.listener.accept(progress);
                } else {
                    if (this.chain.handler == null) {
                        this.chain.handler = new Handler(Looper.getMainLooper());
                    }
                    this.chain.handler.post(FloatUpdateRunnable.create(this.chain, progress));
                }
            }
        }

        protected void reset() {
        }

        protected Object undo(Object data, Map<String, Object> environment) {
            return data;
        }

        protected final void finish() {
            this.chain.finished = true;
        }
    }

    /**
     * Reset at the start of each apply and set by Filter.finish.
     */
    private boolean finished;
    /**
     * Package-private so that FloatUpdateRunnable can read it when a posted update runs.
     */
    Consumer<Float> listener;
    private Handler handler;

    /**
     * A copy-on-write list, so filters added while apply is iterating do not disturb the running
     * pass, which keeps its snapshot.
     */
    private final List<Filter> filters = new CopyOnWriteArrayList<Filter>();

    public final FilterChain setListener(Consumer<Float> listener) {
        this.listener = listener;
        return this;
    }

    public final FilterChain addFilter(Filter filter) {
        this.filters.add(this.filters.size(), filter);
        return this;
    }

    public final Object apply(Object source) {
        this.finished = false;
        Object res = source;
        if (!this.filters.isEmpty()) {
            Stack<Filter> stack = new Stack<Filter>();
            Map<String, Object> environment = new HashMap<String, Object>();
            for (Filter filter : this.filters) {
                filter.chain = this;
                res = filter.process(res, environment);
                stack.push(filter);
                // The filter that called finish has already been pushed, so it is still undone.
                if (this.finished) {
                    break;
                }
            }
            // The undo pass runs even after an early finish, starting with the last filter that
            // ran.
            while (!stack.isEmpty()) {
                Filter filter = stack.pop();
                res = filter.undo(res, environment);
            }
        }
        return res;
    }

    /**
     * Calls each filter's reset hook; the listener and the finished flag are left as they are.
     */
    public final void reset() {
        if (!this.filters.isEmpty()) {
            for (Filter filter : this.filters) {
                filter.reset();
            }
        }
    }
}
