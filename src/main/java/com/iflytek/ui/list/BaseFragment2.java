/*
 * Fragment base that inflates its layout once, caches it in viewFinder and returns the same view
 * on later onCreateView calls, detaching it from any old parent first. initViews runs only on the
 * first inflation, after viewFinder holds the view. Work queued through runWhenViewReady while no
 * view exists runs at the end of the next onCreateView, after initViews.
 */
package com.iflytek.ui.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iflytek.view.ViewHelper2;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 可以通过viewFinder快速绑定布局内的视图，布局视图会被缓存并在再次创建时复用
 */
public abstract class BaseFragment2 extends Fragment {

    public final ViewHelper2 viewFinder = new ViewHelper2();
    /**
     * Tasks waiting for the next onCreateView, run there in the order they were added.
     */
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * True from the start of onCreateView until onDestroyView.
     */
    private boolean viewCreated = false;


    /** 获取布局资源id */
    protected abstract int getLayoutId();
    /** 在布局viewFinder准备完成后，init对应的视图 */
    protected abstract void initViews();


    /**
     * 如果布局还没准备好，则将任务排队，等待布局准备就绪后再执行
     *
     * @return 如果布局已经准备好，则返回false，否则等待布局准备好后再执行，并返回true
     */
    protected final boolean runWhenViewReady(Runnable action) {
        // When the view already exists, the action is neither run nor queued and false is
        // returned, so the caller must run it itself; a null action is dropped but still yields
        // true.
        boolean executed = false;
        if (!viewCreated) {
            if (action != null) {
                pendingTasks.add(action);
            }
            executed = true;
        }
        return executed;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, so runWhenViewReady calls made from initViews or from queued tasks return
        // false instead of queuing.
        viewCreated = true;

        // 缓存布局视图，避免重复创建
        View v = viewFinder.getView();
        if (v != null) {
            ViewParent parent = v.getParent();
            // A cached view still attached to the previous container must be detached, or adding
            // it to the new container throws.
            if (parent != null) {
                // 从原父布局中移除
                ((ViewGroup)parent).removeView(v);
            }
        } else {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            v = inflater.inflate(getLayoutId(), container, false);
            viewFinder.setView(v);
            initViews();
        }

        // Drains on every onCreateView, including when the cached view is reused.
        while (!pendingTasks.isEmpty()) {
            pendingTasks.poll().run();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // The view cached in viewFinder is kept, so the next onCreateView reuses it.
        viewCreated = false;
        super.onDestroyView();
    }
}
