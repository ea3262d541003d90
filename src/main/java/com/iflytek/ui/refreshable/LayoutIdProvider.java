/*
 * Supplies the host's single item layout id through ia(), asking the host on each call rather than
 * caching the id.
 */
package com.iflytek.ui.refreshable;

import com.b.a.a.a.c.a_2;

final class LayoutIdProvider extends a_2<Object> {
    final AdapterContracts.ListAdapter2 adapter;
    final AdapterContracts.ListAdapterHost host;

    LayoutIdProvider(AdapterContracts.ListAdapter2 adapter, AdapterContracts.ListAdapterHost host) {
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    protected final int ia() {
        return host.getItemLayoutId();
    }
}
