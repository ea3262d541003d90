package com.iflytek.viafly.webapp.web;

/**
 * Which page the home web view shows: the main page or a channel opened from it.
 */
public enum PageState {
    MAIN_PAGE, CHANNEL_PAGE
}
