/*
 * Polls the server for flower, comment and notification counts and tells listeners when any of
 * them is above zero. start registers a TaskScheduler.forever task with a 300000 ms interval (five
 * minutes). Each run sends an API.MessageCount request, and its callback, onMessageCountResult,
 * overwrites the three stored counts. Callers read a count with queryCount, reset counts with
 * clearCount and end polling with stop.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.MessageType;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum MessageCounter {
    INSTANCE;
    
    /**
     * Task id returned by TaskScheduler.forever. It is null while not polling, which is the test
     * isRunning and start rely on.
     */
    private String looperId;
    private final Set<Consumer<MessageType>> listeners;
    private final EnumMap<MessageType, Integer> msgCount;

    private MessageCounter() {
        this.looperId = null;
        this.msgCount = new EnumMap(MessageType.class);
        this.listeners = new HashSet();
    }

    /**
     * Each call sends a new request. The answer arrives later through MessageCountCallback into
     * onMessageCountResult.
     */
    static void requestMessageCount(MessageCounter counter, Integer tick) {
        API.MessageCount messageCount = new API.MessageCount();
        messageCount.setCallback(MessageCountCallback.create(counter)).execute();
    }

    /**
     * Only the response body is read; status and exception are not consulted, and a null body
     * keeps the previous counts. Missing keys become 0. Example: flowerCount 2, commentCount 0,
     * msgCount 0 stores FLOWER=2, COMMENT=0, NOTIFY=0. Because 2 > 0, every listener is called,
     * each with null rather than a specific type.
     */
    static void onMessageCountResult(MessageCounter counter, IChangAPI.Response2 response, int status, Exception e) {
        if (response.body != null) {
            Map<String, Object> data = (Map) response.body;
            int flower = AppUtils2.toInt(data.get("flowerCount"), 0);
            counter.msgCount.put(MessageType.FLOWER, Integer.valueOf(flower));
            int comment = AppUtils2.toInt(data.get("commentCount"), 0);
            counter.msgCount.put(MessageType.COMMENT, Integer.valueOf(comment));
            int msg = AppUtils2.toInt(data.get("msgCount"), 0);
            counter.msgCount.put(MessageType.NOTIFY, Integer.valueOf(msg));
            if (flower > 0 || comment > 0 || msg > 0) {
                for (Consumer<MessageType> l : counter.listeners) {
                    l.accept(null);
                }
            }
        }
    }

    public final void addListener(Consumer<MessageType> callback) {
        if (callback != null) {
            this.listeners.add(callback);
        }
    }

    /**
     * A null type clears every count; otherwise only that type is removed. queryCount then reports
     * 0 for it until the next poll result.
     */
    public final void clearCount(MessageType msgType) {
        if (msgType == null) {
            this.msgCount.clear();
        } else if (this.msgCount.containsKey(msgType)) {
            this.msgCount.remove(msgType);
        }
    }

    public final boolean isRunning() {
        return this.looperId != null;
    }

    public final int queryCount(MessageType msgType) {
        return this.msgCount.containsKey(msgType) ? this.msgCount.get(msgType).intValue() : 0;
    }

    public final void removeListener(Consumer<MessageType> callback) {
        if (callback != null && this.listeners.contains(callback)) {
            this.listeners.remove(callback);
        }
    }

    /**
     * A second call while a task id is held does nothing, so only one polling task is registered
     * at a time.
     */
    public final void start() {
        if (!isRunning()) {
            this.looperId = TaskScheduler.INSTANCE.forever(300000L, MessageCountConsumer.create(this));
        }
    }

    /**
     * Clearing looperId makes isRunning false, so start can register a new task. stopTask is
     * called even when nothing is running, in which case it receives a null id.
     */
    public final void stop() {
        TaskScheduler.INSTANCE.stopTask(this.looperId);
        this.looperId = null;
    }
}
