/*
 * Extends the platform MediaController so an optional support ActionBar appears and disappears
 * together with the controller; hiding also sets every view in pendingViews to GONE and empties
 * that list.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.widget.media;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;

public class AndroidMediaController extends MediaController implements MediaControl {
	private ActionBar actionBar;
	private ArrayList<View> pendingViews = new ArrayList<>();

	public AndroidMediaController(Context context,AttributeSet attributeSet) {
		super(context,attributeSet);
		initialize(context);
	}

	private void initialize(Context context) {
	}



	public void setSupportActionBar(@Nullable ActionBar actionBar) {
		this.actionBar = actionBar;

		if(actionBar == null) {
			return;
		}
		// The bar is matched to the controller's state when attached, since later changes only
		// reach it through show and hide.
		if(isShowing()) {
			actionBar.show();
		} else {
			actionBar.hide();
		}
	}

	@Override
	public void show() {
		super.show();
		if(actionBar != null){
			actionBar.show();
		}
	}

	@Override
	public void hide() {
		super.hide();
		if(actionBar != null){
			actionBar.hide();
		}
		for(View view : pendingViews){
			view.setVisibility(GONE);
		}
		pendingViews.clear();
	}
}
