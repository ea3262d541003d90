/*
 * Tracks shown BaseFragments as a stack so finishes and results pass back to the fragment
 * underneath. addFragment commits a transaction into the CONTENT_VIEW_ID container and pushes the
 * fragment; BaseFragment's setResult and finish pop it. Each stack method synchronizes on the
 * mediator.
 */
package com.iflytek.yd.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.Iterator;
import java.util.Stack;

public final class FragmentMediator {

	private Stack<BaseFragment> mFragments;

	public FragmentMediator() {
		mFragments = new Stack<BaseFragment>();
	}

	public final synchronized void addFragment(FragmentActivity activity, BaseFragment fragment) {
		if(activity==null || fragment==null){
			return;
		}

		if (!mFragments.isEmpty()) {
			//按类型查找栈中是否已有同类 fragment
			boolean fragmentAdded = false;
			Iterator<BaseFragment> iter = mFragments.iterator();
			while(iter.hasNext()){
				BaseFragment fg = iter.next();
				if(fg.getClass() == fragment.getClass()){
					fragmentAdded = true;
					break;
				}
			}

			// A fragment of the same class already in the stack is not added again: the top is
			// finished until that class is on top, which is then resumed directly. E.g. [A, B, C]
			// plus a new B finishes C.
			if(fragmentAdded){
				//fragment 已经在栈中，结束掉它上面的所有 fragment
				while(mFragments.peek().getClass() != fragment.getClass()){
				    mFragments.peek().finish();
				}
				mFragments.peek().onResume();//为你激活它！
				return;
			}

			//我们允许在一个已经填满的 fragment 继续放置其他 fragment,但是要保证，你放他们进fragment栈的顺序，和他们消亡的时候的顺序是一致的
			//即，顺序是 栈，而不是 队列
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.add(BaseFragment.CONTENT_VIEW_ID, fragment);
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			push(fragment);
			return;
		}else{
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.add(BaseFragment.CONTENT_VIEW_ID, fragment);
			transaction.commitAllowingStateLoss();
			push(fragment);
		}
	}

	public final synchronized void destroy() {
		mFragments.clear();
	}

	public final synchronized int getCount() {
		return mFragments.size();
	}

	public final synchronized boolean isEmpty() {
		return mFragments.isEmpty();
	}

	public final synchronized boolean isTop(BaseFragment fragment) {
		return (peek() == fragment);
	}

	public final synchronized BaseFragment peek() {
		return mFragments.peek();
	}

	public final synchronized BaseFragment pop() {
		return mFragments.pop();
	}

	public final synchronized void push(BaseFragment fragment) {
		mFragments.push(fragment);
		// Links the fragment to this mediator so its setResult and finish can pop this stack.
		fragment.setMediator(this);
	}

}
