// Stand-in for the Weex SDK's WXSDKInstance: the JavaScript page engine is not rebuilt. Rendering a
// page gives its listener an empty page view and reports it rendered at the size it was given.
package com.taobao.weex;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final String instanceId = String.valueOf(NEXT_ID.getAndIncrement());
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
        if (WXEnvironment.sApplication == null && context.getApplicationContext() instanceof Application) {
            WXEnvironment.sApplication = (Application) context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    /**
     * The template, options and data are ignored. The listener always gets an empty FrameLayout
     * and onRenderSuccess at the asked size, and onException is never called. Real Weex runs the
     * JavaScript bundle to build the view and can report a failure.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
            final int width, final int height, WXRenderStrategy strategy) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (destroyed || listener == null) {
                    return;
                }
                listener.onViewCreated(WXSDKInstance.this, new FrameLayout(context));
                listener.onRenderSuccess(WXSDKInstance.this, width, height);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }
}
