/*
 * Runnable holding a Router and an array of RouteBuilders; running it calls Router.startRoutes
 * with both, so route starting can be deferred to whatever thread or queue runs it.
 */
package com.iflytek.module;

final class TaskStarter implements Runnable {
    private final Router owner;
    private final Router.RouteBuilder[] tasks;

    private TaskStarter(Router router, Router.RouteBuilder[] routeBuilderArray) {
        this.owner = router;
        this.tasks = routeBuilderArray;
    }

    public static Runnable create(Router router, Router.RouteBuilder[] routeBuilderArray) {
        return new TaskStarter(router, routeBuilderArray);
    }

    @Override
    public final void run() {
        Router.startRoutes(this.owner, this.tasks);
    }
}
