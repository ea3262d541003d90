/*
 * Wraps one root view, finds its descendants by id through a cache of soft references, and returns
 * ViewBinder objects that set properties on a single view through chained calls. setView or
 * inflate picks the root and empties the cache when the root changes. findView and the typed
 * finders read through that cache, bindView wraps a found view, and postDelayed and whenLaidOut
 * schedule work on the root. Type-specific ViewBinder setters check the view's class and do
 * nothing on a mismatch, so one binder works on any view.
 */
package com.iflytek.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.InputFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.player.lyrics.LyricsView;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DensityUtils;
import com.iflytek.utils.function.Action;
import com.iflytek.utils.adapter.ItemAdapter;
import com.iflytek.view.drag.DragRefreshWrapper;

import java.lang.ref.SoftReference;

/**
 * 视图辅助
 */
public final class ViewHelper2 {
    //TAG 构造函数

    public ViewHelper2() {
    }

    /**
     * Sets the root at once. The no-argument constructor leaves it null until setView or inflate
     * is called; until then findView returns null and postDelayed and whenLaidOut do nothing.
     */
    public ViewHelper2(View rootView) {
        this();
        setView(rootView);
    }

    //TAG 成员变量

    private SparseArray<SoftReference<View>> viewCache;

    /**
     * This field is package-private so LayoutCallbackListener can unregister from this root's tree
     * observer.
     */
    View rootView;

    //TAG 基础方法

    public final View getView() {
        return rootView;
    }

    public final ViewHelper2 setView(View rootView) {
        // Cached views belong to the old hierarchy, so the cache is emptied only when a different
        // root is set. Setting the same root again keeps the cache.
        if (this.rootView != rootView) {
            if (null != viewCache) {
                viewCache.clear();
            }
        }
        this.rootView = rootView;
        return this;
    }

    public final ViewHelper2 inflate(@LayoutRes int layoutId) {
        // Inflates with no parent, using the application context from AppUtils2. The result is
        // always a new view, so it replaces the root and empties the cache.
        return setView(View.inflate(AppUtils2.getApplication(), layoutId, null));
    }

    public final Context getContext() {
        return null != rootView ? rootView.getContext() : null;
    }

    public final ViewHelper2 postDelayed(Runnable action, long delayMillis) {
        // A null root or a null action makes this a no-op rather than an error.
        if (null != rootView && null != action) {
            rootView.postDelayed(action, delayMillis);
        }
        return this;
    }

    public final ViewHelper2 whenLaidOut(Action action) {
        if (null != rootView && null != action) {
            // The listener unregisters itself on its first callback, so the action runs once, on
            // the root's next global layout.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutCallbackListener(this, action));
        }
        return this;
    }

    public final ViewHelper2 clearCache(int resId) {
        if (null != viewCache) {
            // A resId of zero or less empties the whole cache; a positive id drops only that
            // entry.
            if (resId <= 0) viewCache.clear();
            else viewCache.remove(resId);
        }
        return this;
    }

    /**
     * Looks in the cache first and falls back to searching the root when there is no entry or the
     * garbage collector has cleared the soft reference. The cast to T is unchecked, so asking for
     * the wrong type fails with a ClassCastException where the caller assigns the result.
     */
    public final <T extends View> T findView(int resId) {
        if (null == viewCache) {
            viewCache = new SparseArray<>();
        }

        T view = null;

        SoftReference<View> softReference = viewCache.get(resId);
        if (null != softReference) {
            //noinspection unchecked
            view = (T) softReference.get();
        }

        // A failed search still stores a reference to null, so the next call searches the root
        // again instead of trusting that entry. With no root and no live cached view, the method
        // returns null.
        if (null == view && null != rootView) {
            //noinspection unchecked
            view = (T) rootView.findViewById(resId);
            viewCache.put(resId, new SoftReference<View>(view));
        }

        return view;
    }

    public final ViewHelper2.ViewBinder bindRoot() {
        // Throws NullPointerException when no root has been set, because ViewBinder rejects null.
        return new ViewHelper2.ViewBinder(rootView);
    }

    //TAG 绑定器

    public static final class ViewBinder {

        public ViewBinder(View view) {
            // Rejecting null here lets every setter use targetView without further checks.
            if (null == view) {
                throw new NullPointerException("target view is null");
            }
            targetView = view;
        }

        private View targetView;

        public final ViewBinder setBackgroundColor(int color) {
            targetView.setBackgroundColor(color);
            return this;
        }

        public final ViewBinder setBackgroundRes(int resId) {
            targetView.setBackgroundResource(resId);
            return this;
        }

        public final ViewBinder setFormattedText(int resId, Object... values) {

            // The resource is formatted with the given values through Context.getString. Views
            // that are not TextViews are skipped.
            if (targetView instanceof TextView) {
                ((TextView) targetView).setText(targetView.getContext().getString(resId, values));
            }

            return this;
        }

        public final ViewBinder setRecyclerAdapter(RecyclerView.Adapter adapter) {

            // This setter and the next two act only on a RecyclerView. Decorations add to any
            // already present rather than replacing them.
            if (targetView instanceof RecyclerView) {
                ((RecyclerView) targetView).setAdapter(adapter);
            }

            return this;
        }

        public final ViewBinder addItemDecoration(RecyclerView.ItemDecoration decoration) {

            if (targetView instanceof RecyclerView) {
                ((RecyclerView) targetView).addItemDecoration(decoration);
            }

            return this;
        }

        public final ViewBinder setLayoutManager(RecyclerView.LayoutManager layoutManager) {

            if (targetView instanceof RecyclerView) {
                ((RecyclerView) targetView).setLayoutManager(layoutManager);
            }

            return this;
        }

        public final ViewBinder setOnClick(View.OnClickListener listener) {
            // A non-null listener also installs a new TouchTintListener as the touch listener,
            // replacing any earlier touch listener. A null listener clears both the click and
            // touch listeners.
            targetView.setOnClickListener(listener);

            if (null != listener) {
                //关联
                targetView.setOnTouchListener(new TouchTintListener());
            } else {
                targetView.setOnTouchListener(null);
            }

            return this;
        }

        private ViewBinder setOnLongClick(View.OnLongClickListener listener) {
            // This is private, so it is reached only through setOnLongClickAction.
            targetView.setOnLongClickListener(listener);
            return this;
        }

        public final ViewBinder setOnSeekBarChange(SeekBar.OnSeekBarChangeListener listener) {
            // Acts only on a SeekBar.
            if (targetView instanceof SeekBar) {
                ((SeekBar) targetView).setOnSeekBarChangeListener(listener);
            }
            return this;
        }

        public final ViewBinder setOnSelectSentence(LyricsView.OnSentenceSelectListener listener) {
            // Acts only on a LyricsView.
            if (targetView instanceof LyricsView) {
                ((LyricsView) targetView).setOnSelectSentenceListener(listener);
            }
            return this;
        }

        public final ViewBinder setOnClickAction(Action action) {
	        // A null action goes through setOnClick(null), which also removes the touch listener.
	        // Any other action is wrapped in an ActionClickListener.
	        return null == action ? setOnClick(null) : setOnClick(ActionClickListener.wrap(action));
        }

        public final ViewBinder setOnLongClickAction(Action action) {
            // The wrapper returns true from each long click, so handled long presses are consumed.
            return null == action ? setOnLongClick(null) : setOnLongClick(ActionLongClickListener.wrap(action));
        }

        public final ViewBinder setAdapter(Adapter adapter) {

            // Acts only on an AdapterView subclass such as a ListView.
            if (targetView instanceof AdapterView) {
                ((AdapterView) targetView).setAdapter(adapter);
            }

            return this;
        }

        public final ViewBinder setVisibility(int visibility) {

            // Skips the call when the visibility is already the requested value.
            if (targetView.getVisibility() != visibility) {
                targetView.setVisibility(visibility);
            }

            return this;
        }

        public final ViewBinder setMaxLines(int maxLines) {
            if (targetView instanceof TextView) {
                ((TextView) targetView).setMaxLines(maxLines);
            }
            return this;
        }

        public final ViewBinder setMaxLength(int maxLength) {
            // Replaces the whole filter array with one length filter, so any filters set earlier
            // on the TextView are dropped.
            if (targetView instanceof TextView) {
                ((TextView) targetView).setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            return this;
        }

        public final ViewBinder setText(CharSequence text) {
            if (targetView instanceof TextView) {
                ((TextView) targetView).setText(text);
            }
            return this;
        }

        public final ViewBinder setHint(CharSequence hint) {
            if (targetView instanceof TextView) {
                ((TextView) targetView).setHint(hint);
            }
            return this;
        }

        public final ViewBinder setTextRes(int resId) {
            if (targetView instanceof TextView) {
                ((TextView) targetView).setText(resId);
            }
            return this;
        }

        public final ViewBinder setTextColor(int color) {
            if (targetView instanceof TextView) {
                ((TextView) targetView).setTextColor(color);
            }
            return this;
        }

        public final ViewBinder setDrawables(int leftResId, int rightResId) {
            if (targetView instanceof TextView) {
                Context context = targetView.getContext();

                // Only the left and right drawables come from the arguments. Top and bottom are
                // requested with id 0, so AppUtils2.getDrawable2 decides what those slots get.
                Drawable leftTopDrawable = AppUtils2.getDrawable2(context, leftResId);
                Drawable topTopDrawable = AppUtils2.getDrawable2(context, 0);
                Drawable rightBottomDrawable = AppUtils2.getDrawable2(context, rightResId);
                Drawable bottomBottomDrawable = AppUtils2.getDrawable2(context, 0);

                ((TextView) targetView).setCompoundDrawables(leftTopDrawable, topTopDrawable, rightBottomDrawable, bottomBottomDrawable);
            }

            return this;
        }

        public final ViewBinder setDrawablePadding() {

            // The 2 dp gap is converted to pixels with the application's density, and it is
            // computed even when the view is not a TextView.
            int padding = DensityUtils.dpToPx(AppUtils2.getApplication(), 2.0F);
            if (targetView instanceof TextView) {
                ((TextView) targetView).setCompoundDrawablePadding(padding);
            }

            return this;
        }

        public final ViewBinder setImageRes(int resId) {
            if (targetView instanceof ImageView) {
                ((ImageView) targetView).setImageResource(resId);
            }
            return this;
        }

        public final ViewBinder setTag(Object tag) {
            targetView.setTag(tag);
            return this;
        }

        public final ViewBinder setSelected(boolean selected) {
            targetView.setSelected(selected);
            return this;
        }

        public final ViewBinder setMax(int max) {
            // Applies to any ProgressBar, SeekBar included since it extends ProgressBar. Other
            // views are skipped.
            if (targetView instanceof ProgressBar) {
                ((ProgressBar) targetView).setMax(max);
            }
            return this;
        }

        /**
         * 进度
         */
        public final ViewBinder setProgress(int progress) {
            // Same type rule as setMax: SeekBars count, and other views are ignored.
            if (targetView instanceof ProgressBar) {
                ((ProgressBar) targetView).setProgress(progress);
            }
            return this;
        }

        public final ViewBinder setClickable(boolean clickable) {
            targetView.setClickable(clickable);
            return this;
        }

        public final ViewBinder click() {
            // performClick runs the installed click listener directly, without any touch events,
            // so TouchTintListener sees nothing.
            targetView.performClick();
            return this;
        }

    }

    //TAG 公用方法

    public final TextView findTextView(int resId) {
        // Each typed finder is findView with T inferred from its return type. A view of another
        // class throws ClassCastException inside that finder, and a missing id gives null.
        return findView(resId);
    }

    public final EditText findEditText(int resId) {
        return findView(resId);
    }

    public final WebView findWebView(int resId) {
        return findView(resId);
    }

    public final ViewGroup findViewGroup(int resId) {
        return findView(resId);
    }

    public final ViewPager findViewPager(int resId) {
        return findView(resId);
    }

    public final RecyclerView findRecyclerView(int resId) {
        return findView(resId);
    }

    public final SweetCircularView findSweetCircularView(int resId) {
        return findView(resId);
    }

    public final ViewBinder bindView(int resId) {
        // Throws NullPointerException when the id is not found, because ViewBinder rejects null.
        return new ViewBinder(findView(resId));
    }

    public final DragRefreshWrapper findDragRefreshWrapper(int resId) {
        return findView(resId);
    }

    public final LyricsView findLyricsView(int resId) {
        return findView(resId);
    }

    public final DraggableBubbleView findDraggableBubbleView(int resId) {
        return findView(resId);
    }

    public final String getText(int resId) {

        // Never returns null. A missing view or a view that is not a TextView gives an empty
        // string; otherwise the text is trimmed of leading and trailing whitespace.
        String text = "";
        View view = findView(resId);

        if (view instanceof TextView) {
            CharSequence cs = ((TextView) view).getText();
            text = null == cs ? "" : cs.toString().trim();
        }

        return text;
    }

    @SuppressWarnings("unchecked")
    public final <T> ItemAdapter<T> getAdapter(int resId) {

        // Returns null unless the view is a RecyclerView with an adapter. A non-null adapter of
        // another class throws ClassCastException here, while a wrong T only fails later where
        // items are read.
        ItemAdapter<T> adapter = null;

        View view = findView(resId);

        if (view instanceof RecyclerView) {
            adapter = (ItemAdapter<T>) ((RecyclerView) view).getAdapter();
        }

        return adapter;
    }

}
