package com.iflytek.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.module.EventDispatcher;
import com.iflytek.ui.view.ActionBar;
import com.iflytek.utils.function.Consumer;
import com.iflytek.view.ViewHelper2;

/**
 * 带标题栏的页面基类：标题栏下方是页面内容，页面可收到模块事件，可请求权限
 */
public abstract class AbsActionBarActivity extends FragmentActivity {

    /**
     * A reply to any other request code is passed over.
     */
    private static final int REQUEST_PERMISSIONS = 0x6b;

    /**
     * Finds and binds the views of the page's content.
     */
    public final ViewHelper2 viewFinder = new ViewHelper2();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One stored object, because a method reference makes a new object each time it runs;
     * unregister must get the object that register got.
     */
    private final Consumer<EventDispatcher.ActionEvent> eventListener = this::onActionEvent;
    private ActionBar titleBar;
    private FrameLayout body;
    private Consumer<Boolean> permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the parent directly, because this class's own setContentView writes into
        // body, which is still null here.
        super.setContentView(R.layout.ksdk_basic_activity_actionbar);
        titleBar = (ActionBar) findViewById(R.id.basic_actionbar);
        // the body is the frame under the title bar, first in the layout so the bar is drawn over it
        ViewGroup all = (ViewGroup) findViewById(R.id.basic_group_all);
        // The cast needs the body to stay the first child of that group in the layout.
        body = (FrameLayout) all.getChildAt(0);
        // the page finds the views of its body and of its title bar's content
        viewFinder.setView(all);
        EventDispatcher.INSTANCE.register(eventListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no event reaches a destroyed page. Clearing the handler drops
        // actions from runDelayed that have not run yet.
        EventDispatcher.INSTANCE.unregister(eventListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Puts the layout below the title bar, in place of the content before.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        body.removeAllViews();
        getLayoutInflater().inflate(layoutResID, body, true);
        // Views found before are gone, so the finder's cache is cleared after each content change.
        viewFinder.clearCache(0);
    }

    @Override
    public void setContentView(View view) {
        body.removeAllViews();
        body.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewFinder.clearCache(0);
    }

    public final ActionBar getTitleBar() {
        return titleBar;
    }

    /**
     * Lets the content reach up behind the title bar.
     */
    protected final void clearBodyBelowRule() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) body.getLayoutParams();
        // Rule subject 0 removes the BELOW rule. The cast needs the body's parent to be a
        // RelativeLayout.
        params.addRule(RelativeLayout.BELOW, 0);
        body.setLayoutParams(params);
    }

    protected void setBodyBackground(int resId) {
        body.setBackgroundResource(resId);
    }

    protected final void setBodyBackgroundColor(int color) {
        body.setBackgroundColor(color);
    }

    protected final void runDelayed(Runnable action, long delayMillis) {
        // The action runs on the main thread, and it is dropped if the page is destroyed first.
        handler.postDelayed(action, delayMillis);
    }

    /**
     * Tells the callback whether all the permissions are granted, asking the user for those that
     * are not yet.
     */
    protected final void checkPermissions(Consumer<Boolean> callback, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // With no permissions given, granted stays true, and the callback gets true at once.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.accept(true);
        } else {
            // Only one callback waits. A second call before the reply replaces the first, which
            // then never hears back. All the permissions are asked for again, granted ones
            // included.
            permissionCallback = callback;
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && permissionCallback != null) {
            // An empty result, as from an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Consumer<Boolean> callback = permissionCallback;
            // Cleared before the call, so the callback may start a new check.
            permissionCallback = null;
            callback.accept(granted);
        }
    }

    /**
     * Called on the main thread with each event of the module while the page exists.
     */
    protected void onActionEvent(EventDispatcher.ActionEvent event) {
    }
}
