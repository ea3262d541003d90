/*
 * Callbacks from BrowserTools for the home control and for back when there is no history.
 */
package com.iflytek.viafly.webapp.web;

public interface IBrowserToolsListener {
    public void browserBackHome();

    public void browserBackBottom();
}
