/*
 * Action that opens a prebuilt Router route when run. SendFlowerDialog binds it to the
 * owned-flower count text, routing to FlowerAccountActivity.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class FlowerAccountCallback implements Action
{
	private final Router.RouteBuilder callback;

	private FlowerAccountCallback(Router.RouteBuilder callback)
	{
		this.callback = callback;
	}

	public static Action create(Router.RouteBuilder callback)
	{
		return new FlowerAccountCallback(callback);
	}

	@Override
	public final void run()
	{
		this.callback.open();
	}
}
