package com.iflytek.kmusic.sdk.activity.dev;

import com.iflytek.ui.activity.AbsActionBarActivity;

/**
 * 开发者工具页：LoginInterceptor 拦截所有打开它的路由，所以它不会显示
 */
public final class DeveloperToolsActivity extends AbsActionBarActivity {
}
