/*
 * Pull-to-refresh handler that restarts a RefreshListFragment from page 1.
 */
package com.iflytek.ui.list;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新时从第一页重新加载
 */
final class RefreshHandler extends PtrDefaultHandler {
	final RefreshListFragment fragment;

	RefreshHandler(RefreshListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefreshBegin(PtrFrameLayout frame) {
		// Reset first so that showList and handleResult treat the result as the first page.
		fragment.page = 1;
		fragment.loadPage(fragment.page);
	}
}
