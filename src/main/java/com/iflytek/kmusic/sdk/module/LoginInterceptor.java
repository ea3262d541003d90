/*
 * Decides, for an Intent about to start an activity, whether to block it: apply returns true to
 * stop the navigation and false to let it through. Listed activities are blocked while no user is
 * logged in, and the platform's login flow is started instead. The developer tools page is blocked
 * in every case after SdkViewHelper.isEnabled is called. The person center is blocked only when it
 * is opened without extras while logged out.
 */
package com.iflytek.kmusic.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.kmusic.sdk.activity.EditContentActivity;
import com.iflytek.kmusic.sdk.activity.EditUserInfoActivity;
import com.iflytek.kmusic.sdk.activity.FlowerAccountActivity;
import com.iflytek.kmusic.sdk.activity.MessageActivity;
import com.iflytek.kmusic.sdk.activity.PersonCenterActivity;
import com.iflytek.kmusic.sdk.activity.PublishWorkActivity;
import com.iflytek.kmusic.sdk.activity.ReceivedCommentActivity;
import com.iflytek.kmusic.sdk.activity.ReceivedFlowerActivity;
import com.iflytek.kmusic.sdk.activity.ReceivedNotificationActivity;
import com.iflytek.kmusic.sdk.activity.dev.DeveloperToolsActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.utils.function.Function;

import java.util.Arrays;
import java.util.List;

/**
 * 登录拦截器
 *
 * 判断目标页面是否需要登录才能访问，需要拦截时返回true。
 */
public final class LoginInterceptor implements Function {

    /*
     *  只有用户登录后才能访问的page列表
     */
    private static final List<Class<? extends Activity>> ACTIVITIES_REQUIRING_LOGIN = Arrays.asList(
        EditContentActivity.class,
        EditUserInfoActivity.class,
        FlowerAccountActivity.class,
        MessageActivity.class,
        PublishWorkActivity.class,
        ReceivedFlowerActivity.class,
        ReceivedCommentActivity.class,
        ReceivedNotificationActivity.class
    );

    public LoginInterceptor() {}

    @Override
    public final Object apply(final Object object) {
        final Intent intent = (Intent) object;
        // getComponent is null for an implicit Intent, so only explicit Intents may be passed
        // here; matching is by fully qualified class name.
        final String path = intent.getComponent().getClassName();
        final Bundle extras = intent.getExtras();
        for (final Class <? extends Activity> activityClass : ACTIVITIES_REQUIRING_LOGIN) {
            // When logged in, the loop finds the match but falls through, and the later checks
            // decide.
            if (activityClass.getName().equals(path) && !UserSession.INSTANCE.isLogin()) {
                ModuleManager.INSTANCE.getPlatformFunction().onLogin();
                return true;
            }
        }
        if (DeveloperToolsActivity.class.getName().equals(path)) {
            // Its boolean result is not used, and apply returns true whatever it reports.
            SdkViewHelper.isEnabled();
            return true;
        }
        // 未带参数进入个人中心时表示查看自己，需要登录
        if (PersonCenterActivity.class.getName().equals(path) && (extras == null || extras.isEmpty()) && !UserSession.INSTANCE.isLogin()) {
            ModuleManager.INSTANCE.getPlatformFunction().onLogin();
            return true;
        }
        return false;
    }
}
