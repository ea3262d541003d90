package com.calnolor.wirelesscityahyd.activity.webBrowser;

/**
 * The online mall's browser: the in-app browser with the same extras (url, title, isShare,
 * tokeType).
 */
public class OnLineBrowserActivity extends WebBrowserActivity {
}
