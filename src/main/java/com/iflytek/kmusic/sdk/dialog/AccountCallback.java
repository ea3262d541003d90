/*
 * Action that opens a prebuilt Router route when run. SendFlowerCallback uses it as the confirm
 * action of its not-enough-flowers dialog, routing to FlowerAccountActivity.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class AccountCallback implements Action
{
	private final Router.RouteBuilder callback;

	private AccountCallback(Router.RouteBuilder callback)
	{
		this.callback = callback;
	}

	public static Action create(Router.RouteBuilder callback)
	{
		return new AccountCallback(callback);
	}

	@Override
	public final void run()
	{
		this.callback.open();
	}
}
