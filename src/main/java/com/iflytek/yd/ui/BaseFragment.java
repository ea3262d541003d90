/*
 * Abstract base for fragment screens: onCreateView makes a skinned root layout, which subclasses
 * fill with setContentView or with addContentView, the latter adding a title bar with a debounced
 * back button above the content. The time from onResume to onStop is logged as a visit when an
 * operation log is set. Fragments share a FragmentMediator stack; finishing or destroying one pops
 * it and passes an optional result bundle to the fragment below.
 */
package com.iflytek.yd.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.iflytek.base.skin.Orientation;
import com.iflytek.base.skin.customView.XImageView;
import com.iflytek.base.skin.customView.XRelativeLayout;
import com.iflytek.base.skin.customView.XTextView;
import com.iflytek.yd.business.IOperationLog;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.UIUtil;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

	/**
	 * Fixed view ids used by the RelativeLayout rules in addContentView; FragmentMediator adds
	 * fragments into the container with CONTENT_VIEW_ID.
	 */
	public static final int CONTENT_VIEW_ID = 0x6f0b0189;
	public static final int TITLE_BAR_ID = 0x6f0b0190;
	public static final int BACK_BTN_ID = 0x6f0b0191;
	public static final int SEPARATOR_ID = 0x6f0b0192;

	private long mRecordStartTime = 0;

	private boolean mRecordFlag = false;

	private XImageView mBackBtn;
	/**
	 * Stack shared with the other fragments; set by FragmentMediator.push and dropped in
	 * onDestroy.
	 */
	private FragmentMediator mFragmentMediator;
	private IOperationLog mOperationLog;
	private XRelativeLayout mRootView;
	private XImageView mSeparator;
	private XRelativeLayout mTitleBar;
	private XTextView mTitleText;
	
	/**
	 * Closes the visit opened by startRecord and logs it if an operation log is set, then clears
	 * the start time; with no open visit it does nothing.
	 */
	private void endRecord(String pageName) {
		if (getRecordFlag()) {
			setRecordFlag(false);
			if (null != mOperationLog) {
				mOperationLog.appendOpLog("FD21000", mRecordStartTime,
						"success", parseLogParams(pageName));
			}
			mRecordStartTime = 0;
		}
	}

	private boolean getRecordFlag() {
		return mRecordFlag;
	}

	private HashMap<String, String> parseLogParams(String pageName) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (null != pageName) {
			params.put("page_name", pageName);
		}
		return params;
	}

	private void setRecordFlag(boolean flag) {
		mRecordFlag = flag;
	}

	/**
	 * Only the first resume of a visit sets the start time, so an extra onResume, such as
	 * FragmentMediator's direct call, keeps the earlier start.
	 */
	private void startRecord() {
		if (!getRecordFlag()) {
			setRecordFlag(true);
			mRecordStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Clears the root and rebuilds it as a title bar above the given view. mRootView comes from
	 * onCreateView, so calling this earlier throws NullPointerException.
	 */
	protected final void addContentView(View view) {
		mRootView.removeAllViews();

		FragmentActivity activity = getActivity();
		mTitleBar = new XRelativeLayout(activity);
		mTitleBar.setId(TITLE_BAR_ID);
		mTitleBar.setPadding(0, 0, 0, 0);
		mTitleBar.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
		mTitleBar.getSpaceHelper().setSkinHeight("100");
		mTitleBar
				.setCustomBackgound("image.fluent_page_title_bg", Orientation.UNDEFINE);

		mTitleText = new XTextView(activity);
		mTitleText.setFocusable(false);
		mTitleText.setCustomStyle("style_title", Orientation.UNDEFINE);
		mTitleText.setBackgroundColor(Color.TRANSPARENT);
		
		mBackBtn = new XImageView(activity);
		mBackBtn.setId(BACK_BTN_ID);
		mBackBtn.setScaleType(ScaleType.CENTER_INSIDE);
		mBackBtn.setCustomSrc("image.ic_browser_back_arrow",
				Orientation.UNDEFINE);
		mBackBtn.setCustomBackgound("statelist.fluepage_title_btn_states",
				Orientation.UNDEFINE);
		// BackButtonListener drops repeated clicks and then calls onClickBackButton.
		mBackBtn.setOnClickListener(new BackButtonListener(this));
		
		mSeparator = new XImageView(activity);
		mSeparator.setId(SEPARATOR_ID);
		mSeparator.setCustomSrc("image.browser_title_line", Orientation.UNDEFINE);
		
		// The same padding value sets the back button's side padding and the title text's left
		// margin.
		int backBtnWidth = UIUtil.dip2px(activity, 44.0);
		LayoutParams backBtnParams = new LayoutParams(backBtnWidth, LayoutParams.MATCH_PARENT);
		backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int padding = UIUtil.dip2px(activity, 10.0);
		mBackBtn.setPadding(padding, 0, padding, 0);
		mTitleBar.addView(mBackBtn, backBtnParams);
		
		// Left to right: back button at the parent's left edge, separator right of it, title right
		// of the separator; rules find views by the ids set above.
		LayoutParams separatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		separatorParams.addRule(RelativeLayout.RIGHT_OF, BACK_BTN_ID);
		mTitleBar.addView(mSeparator, separatorParams);

		LayoutParams textParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.RIGHT_OF, SEPARATOR_ID);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.leftMargin = padding;
		mTitleBar.addView(mTitleText, textParams);

		mRootView.addView(mTitleBar);
		
		LayoutParams contentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.BELOW, mTitleBar.getId());
		mRootView.addView(view, contentParams);
	}

	/**
	 * Does nothing without a mediator; the cast makes any Fragment that is not a BaseFragment
	 * throw ClassCastException.
	 */
	protected final void addFragment(IOperationLog operationLog,
			Fragment fragment) {
		if (null != mFragmentMediator) {
			mFragmentMediator.addFragment(getActivity(), (BaseFragment) fragment);
		}
	}

	/**
	 * Default event hooks only log; keys are reported unhandled and, in dispatchTouchEvent,
	 * touches as consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logging.d(getClass().getSimpleName(), "dispatchKeyEvent()");
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		Logging.d(getClass().getSimpleName(), "dispatchTouchEvent()");
		return true;
	}

	/**
	 * Ends the screen with a back press on the activity. If that throws, as with no activity
	 * attached, the stack top is popped directly and the new top gets onFragmentResult(null).
	 */
	public void finish() {
		Logging.d(getClass().getSimpleName(), "finish()");
		try {
			FragmentActivity activity = getActivity();
			activity.onBackPressed();
		}
		catch (Exception e) {
			Logging.e(BaseFragment.class.getSimpleName(), "finish()", e);
			mFragmentMediator.pop();
			if (!mFragmentMediator.isEmpty()) {
				BaseFragment fragment = mFragmentMediator.peek();
				if (null != fragment) {
					try {
						fragment.onFragmentResult(null);
					}
					catch (Exception ex) {
						Logging.e(BaseFragment.class.getSimpleName(), "onFragmentResult()", ex);
					}
				}
			}
		}
	}

	protected final Context getApplicationContext() {
		Context context = getActivity();
		if (null != context) {
			context = context.getApplicationContext();
		}
		return context;
	}

	public final FragmentMediator getFragmentMediator() {
		return mFragmentMediator;
	}

	protected RelativeLayout getTitleBar() {
		return mTitleBar;
	}

	/**
	 * Reached through BackButtonListener; override to change what the back button does, the
	 * default being finish().
	 */
	protected void onClickBackButton(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logging.d(getClass().getSimpleName(), "onCreate()");
	}

	@Override
	public XRelativeLayout onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Logging.d(getClass().getSimpleName(), "onCreateView()");

		// A clickable root consumes taps on its empty areas instead of letting them reach views
		// behind it.
		mRootView = new XRelativeLayout(getActivity());
		mRootView.setClickable(true);
		mRootView.setCustomBackgound("color.window_bg", Orientation.UNDEFINE);
		mRootView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		return mRootView;
	}

	/**
	 * setResult(null) pops this fragment only if it is still the stack top, notifying the one
	 * below; view references and the mediator are then cleared.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logging.d(getClass().getSimpleName(), "onDestroy()");
		setResult(null);

		if (null != mTitleBar) {
			mTitleBar.removeAllViews();
		}
		mTitleBar = null;
		mBackBtn = null;
		mTitleText = null;
		mRootView = null;
		mFragmentMediator = null;
	}

	protected void onFragmentResult(Bundle bundle) {
		Logging.d(getClass().getSimpleName(), "onFragmentResult()");
	}

	/**
	 * The back key finishes the fragment and counts as handled; any other key is left to the
	 * caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logging.d(getClass().getSimpleName(), "onKeyDown()");
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		}
		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logging.d(getClass().getSimpleName(), "onKeyUp()");
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logging.d(getClass().getSimpleName(), "onResume()");
		startRecord();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logging.d(getClass().getSimpleName(), "onStop()");
		endRecord(getClass().getName());
	}

	public boolean onTouchEvent(MotionEvent event) {
		Logging.d(getClass().getSimpleName(), "onTouchEvent()");
		return false;
	}

	/**
	 * Leaves the mediator stack as it is; commitAllowingStateLoss still commits after state was
	 * saved.
	 */
	protected final void removeFragment(BaseFragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Does nothing until addContentView has built the back button.
	 */
	protected void setBackBtnResource(String resource) {
		if (null != mBackBtn) {
			mBackBtn.setCustomSrc(resource, Orientation.UNDEFINE);
		}
	}

	/**
	 * Fills the whole root with the view and builds no title bar, so the title setters only affect
	 * views left from an earlier addContentView.
	 */
	protected final void setContentView(View view) {
		mRootView.removeAllViews();
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mRootView.addView(view, params);
	}

	void setMediator(FragmentMediator mediator) {
		mFragmentMediator = mediator;
	}

	/**
	 * Only the stack top may return a result: it is popped and the new top receives the bundle.
	 * E.g. stack [A, B], B.setResult(b) leaves [A] and calls A.onFragmentResult(b); if B is not on
	 * top, nothing changes.
	 */
	protected final void setResult(Bundle bundle) {
		if (null != mFragmentMediator) {
			if (!mFragmentMediator.isEmpty()) {
				if (mFragmentMediator.isTop(this)) {
					mFragmentMediator.pop();
					if (!mFragmentMediator.isEmpty()) {
						BaseFragment fragment = mFragmentMediator.peek();
						if (null != fragment) {
							try {
								fragment.onFragmentResult(bundle);
							}
							catch (Exception e) {
								Logging.e(BaseFragment.class.getSimpleName(), "onFragmentResult()", e);
							}
						}
					}
				}
			}
		}
	}
	
	protected void setTitleBarBg(String bg) {
		if (null != mTitleBar) {
			mTitleBar.setCustomBackgound(bg, Orientation.UNDEFINE);
		}
	}
	
	/**
	 * GONE, unlike INVISIBLE, frees the bar's layout space.
	 */
	protected void setTitleBarVisible(boolean visible) {
		if (null != mTitleBar) {
			mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A null or empty style name keeps the current style.
	 */
	protected void setTitleStyle(String style) {
		if (!TextUtils.isEmpty(style)) {
			if (null != mTitleText) {
				mTitleText.setCustomStyle(style, Orientation.UNDEFINE);
			}
		}
	}
	
	/**
	 * Setting a title also shows a hidden title bar.
	 */
	protected void setTitleText(CharSequence text) {
		setTitleBarVisible(true);
		if (null != mTitleText) {
			mTitleText.setText(text);
		}
	}

	/**
	 * Valid only while mRootView exists, from onCreateView until onDestroy.
	 */
	public void setWindowBackground(Drawable background) {
		mRootView.setBackgroundDrawable(background);
	}

}
