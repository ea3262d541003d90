/*
 * Defines what a list screen must supply and the adapter that uses it: layout ids are read from
 * the host at construction, and each non-null item is bound by the host along with its index.
 */
package com.iflytek.ui.refreshable;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.b.a.a.a.g;
import com.iflytek.utils.AppUtils2;
import com.iflytek.view.ViewHelper2;

/**
 * Adapter契约类
 */
public interface AdapterContracts {

    interface ListAdapterHost extends RefreshView {
        void loadPage(int page);
        void loadMorePage(int page);

        @LayoutRes
        int getItemLayoutId();

        @LayoutRes
        int[] getLayoutIds();

        void bindItem(@NonNull ViewHelper2 helper, int index, @NonNull Object item);
    }

    final class ListAdapter2 extends EmptyViewAdapter<Object, g> {
        private ListAdapterHost host;
        public ListAdapter2(ListAdapterHost host) {
            super();
            this.host = host;
            ia(new LayoutIdProvider(this, host));
            // getLayoutIds must not return null; an empty array registers no extra ids.
            int[] layoutIds = host.getLayoutIds();
            // Every id in layoutIds is registered.
            for (int i = 0, size = layoutIds.length; i < size; i++) {
                int layoutId = layoutIds[i];
                // Each id is passed as both arguments of idd().ia.
                idd().ia(layoutId, layoutId);
            }
        }

        @Override
        protected final void convert(g helper, Object item) {
            // Null items are skipped and never reach bindItem.
            if (item != null) {
                // The index is the layout position minus ibbb(): position 3 with ibbb() returning
                // 1 gives index 2.
                host.bindItem(AppUtils2.getViewTagHolder(helper.a()),
                        helper.getLayoutPosition() - ibbb(),
                        item);
            }
        }
    }
}
