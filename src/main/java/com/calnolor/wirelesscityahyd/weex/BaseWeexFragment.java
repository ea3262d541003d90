/*
 * Hosts a Weex page inside a fragment and loads it lazily: the view is inflated once and reused,
 * and data loads only when the fragment is visible and its view is ready. Subclasses supply the
 * layout, view setup and loadData, and call a loadWeexPage method. That method makes or reuses a
 * WXSDKInstance, fetches the bundle from JsDownloader or the cache, and renders it at displayWidth
 * by displayHeight. Render callbacks put the page view into the container and hide the loading
 * view, while lifecycle hooks forward to the current instance. hostActivity, set in onAttach, is
 * the context for the instance, the downloader and the toasts.
 */
package com.calnolor.wirelesscityahyd.weex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.WeexUtils;
import com.calnolor.wirelesscityahyd.weex.cache.DownloadCallback;
import com.calnolor.wirelesscityahyd.weex.cache.JsDownloader;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWeexFragment extends com.calnolor.wirelesscityahyd.fragment.BaseFragment2 implements IWXRenderListener {
    protected WXSDKInstance wxInstance;
    protected ViewGroup container;
    protected View loadingView;

    /**
     * Set in onAttach; instance creation, downloads and toasts all use it, so they need the
     * fragment attached.
     */
    protected Activity hostActivity;


    /**
     * 页面基本数据加载标记
     */
    protected boolean dataLoaded;
    /**
     * 页面控件加载标记
     */
    protected boolean viewReady;

    /**
     * Shown and dismissed within the same onCreateView call, around inflation and initView.
     */
    protected Dialog loadingDialog;

    /** The size the page renders at; a subclass sets it before loading. */
    protected int displayWidth;
    /**
     * Both stay 0 unless a subclass sets them, and renderPage passes them as the render size.
     */
    protected int displayHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        loadingDialog = DialogUtils.creatRequestDialog(getActivity(), "正在获取...");
        loadingDialog.show();
        // rootView is kept across view recreation, so the layout is inflated only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // A reused rootView may still hang on its old parent, and Android refuses to add a view
        // that already has one, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The layout must hold a LinearLayout with id container, or this cast fails.
        setContainer((LinearLayout) rootView.findViewById(R.id.container));
        initView();
        loadingDialog.dismiss();
        // Marks the view ready so a later setUserVisibleHint(true) can trigger loadData.
        viewReady = true;
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Loads once, when the fragment becomes visible after its view is ready. This path creates
        // no instance; the loadWeexPage methods make one when needed. Any other call, including a
        // repeated visible call after loading, clears viewReady.
        if (visible && viewReady && !dataLoaded) {
            dataLoaded = true;
            loadData();
        } else {
            viewReady = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment visible from the start: it creates the instance, sends the created
        // event and loads once.
        if (getUserVisibleHint() && !dataLoaded) {
            createInstance();
            wxInstance.onActivityCreate();
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are cleared so the next onCreateView and visibility change load the page
        // again; rootView is detached but kept for reuse.
        viewReady = false;
        dataLoaded = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    protected final void setContainer(ViewGroup root) {
        this.container = root;
    }

    /** Puts the rendered page into the given view. */
    protected void attachWeexView(ViewGroup view) {
        // Only the container reference changes. A page view already shown stays in the old
        // container, and the next onViewCreated adds to the new one.
        setContainer(view);
    }

    /** Downloads the page's bundle, caches it and renders it, as AbstractWeexActivity.loadPage does. */
    protected void loadWeexPage(final String url) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Always replaces the instance, so each download renders into a fresh page.
        createInstance();
        // On success the downloaded path renders with url as bundle address; on failure the
        // loading view hides and a network-check toast shows.
        JsDownloader.getInstance(hostActivity).downloadJs(url, new DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                renderPage(path, url);
            }

            @Override
            public void onFailure() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                Toast.makeText(hostActivity.getApplicationContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Renders the page from the cached bundle; isForce makes a new instance first. */
    protected void loadWeexPage(final String url, boolean isForce) {
        // Reuses the current instance unless isForce is set or none exists yet.
        if (isForce || wxInstance == null) {
            createInstance();
        }
        // Posted on the container so the cache read and render run later on the UI thread;
        // container must be set by then.
        container.post(new Runnable() {
            @Override
            public void run() {
                renderPage(WeexUtils.loadJsFromCache(hostActivity, url), url);
            }
        });
    }

    private void renderPage(String template, String url) {
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        // Uses the subclass's simple class name as page name and passes no initial data; the size
        // comes from the display fields, not from the screen.
        wxInstance.render(getClass().getSimpleName(), template, options, null,
                displayWidth, displayHeight, WXRenderStrategy.APPEND_ASYNC);
    }

    protected void createInstance() {
        // destroyInstance unregisters and destroys the previous instance first, so only the newest
        // instance reports to this fragment.
        destroyInstance();
        Rect outRect = new Rect();
        hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        wxInstance = new WXSDKInstance(hostActivity);
        wxInstance.registerRenderListener(this);
    }

    protected void destroyInstance() {
        if (wxInstance != null) {
            wxInstance.registerRenderListener(null);
            wxInstance.destroy();
            wxInstance = null;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        WXLogUtils.e("into--[onViewCreated]");
        // Swaps the previous page view out only while it is still in the current container.
        if (pageView != null && container != null && pageView.getParent() == container) {
            container.removeView(pageView);
        }
        pageView = view;
        container.addView(view);
        container.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Success, refresh and exception all end the loading state the same way.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // Forwarded only when an instance exists; before the first load or after destroyInstance
        // there is none.
        if (wxInstance != null) {
            wxInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (wxInstance != null) {
            wxInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
    }

    /**
     * Fragment的布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * fragment的控件初始化
     */
    protected abstract void initView();

    /**
     * 数据加载
     */
    protected abstract void loadData();


    /**
     * Last rendered view, kept so the next onViewCreated can remove it.
     */
    private View pageView;


}
