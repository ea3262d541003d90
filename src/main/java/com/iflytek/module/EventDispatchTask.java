package com.iflytek.module;

/**
 * Runnable that hands one event back to the dispatcher; it holds both references so the dispatch
 * can run later on whatever executor receives it.
 */
final class EventDispatchTask implements Runnable {

    private final EventDispatcher dispatcher;
    private final EventDispatcher.ActionEvent event;

    /**
     * 创建事件派发任务，private构造函数
     *
     * @param dispatcher 事件分发器
     * @param event      事件对象
     */
    private EventDispatchTask(EventDispatcher dispatcher, EventDispatcher.ActionEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    /**
     * 创建事件派发任务，工厂方法
     *
     * @param dispatcher 事件分发器
     * @param event      事件对象
     * @return 事件派发任务
     */
    public final static Runnable create(EventDispatcher dispatcher, EventDispatcher.ActionEvent event) {
        return new EventDispatchTask(dispatcher, event);
    }

    @Override
    public final void run() {
        // Delegates to the dispatcher's static handler, so the dispatch logic stays in
        // EventDispatcher.
        dispatcher.deliver(event);
    }
}
