/*
 * Parses each action's JSON array of style strings into an AnimationSytleSheet. It then either
 * records page-turn settings or builds a view Animation and stores it in the slot for that action.
 * Index 0 of each array holds the forward animation and index 1 the back one. Every field is
 * assigned only after all parsing and building has succeeded. A failure anywhere, from bad JSON to
 * a number that won't parse, is logged and answered with an "Error" result that leaves earlier
 * settings as they were.
 */
package com.iflytek.mmp.core.webcore.animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.LogUtil;

import org.json.JSONArray;

/**
 * The "WebPageAnimation" component: pages set the animations played between two local pages.
 * Actions "setForwardOut", "setForwardIn", "setBackOut" and "setBackIn" take a JSON array of
 * "key:value" styles (see AnimationSytleSheet); an "animation-type" of "flipPage" turns pages
 * instead, and "clear" removes all animations.
 */
public class WebPageAnimationComponents implements Components {
	private static final String TAG = "WebPageAnimationComponents";

	/** [0] going forward, [1] going back. */
	public Animation[] commonOutAnimations = new Animation[2];
	/**
	 * Both arrays start with null slots, meaning no animation is set for that direction.
	 */
	public Animation[] commonInAnimations = new Animation[2];
	/** -1: no page turning. */
	public int flipPageDuration = -1;
	/** true: pages turn from right to left. */
	public boolean flipPageDirection = true;

	@Override
	public void init(Context context, Object componentsManager) {
	}

	@Override
	public ComponentsResult exec(String action, String args) {
		try {
			// clear is checked before any parsing, so it needs no args. It resets flipPageDuration
			// to -1 but leaves flipPageDirection as it was.
			if ("clear".equals(action)) {
				commonOutAnimations = new Animation[2];
				commonInAnimations = new Animation[2];
				flipPageDuration = -1;
				return new ComponentsResult();
			}
			// Each element must be a string; a non-array or malformed args string throws here and
			// ends in the generic error result.
			JSONArray array = new JSONArray(args);
			String[] styles = new String[array.length()];
			for (int i = 0; i < styles.length; i++) {
				styles[i] = array.getString(i);
			}
			AnimationSytleSheet sheet = new AnimationSytleSheet();
			sheet.parseStyle(styles);
			// A flipPage sheet ends the call whatever the action is, so even "setBackIn" with
			// flipPage only sets page turning and fills no slot.
			if ("flipPage".equals(sheet.animation_type)) {
				flipPageDuration = Integer.parseInt(sheet.animation_flipPage_duration);
				// Any direction other than exactly "rightToLeft", including a missing one, gives
				// false.
				flipPageDirection = "rightToLeft".equals(sheet.animation_flipPage_direction);
				return new ComponentsResult();
			}
			// The animation is built before the action is checked, so an unknown action with a bad
			// style gets the generic error, not "unknown action".
			Animation animation = build(sheet);
			if ("setForwardOut".equals(action)) {
				commonOutAnimations[0] = animation;
			} else if ("setForwardIn".equals(action)) {
				commonInAnimations[0] = animation;
			} else if ("setBackOut".equals(action)) {
				commonOutAnimations[1] = animation;
			} else if ("setBackIn".equals(action)) {
				commonInAnimations[1] = animation;
			} else {
				return new ComponentsResult("Error", "unknown action " + action);
			}
			return new ComponentsResult();
		} catch (Exception e) {
			LogUtil.w(TAG, "exec error", e);
			return new ComponentsResult("Error", "");
		}
	}

	/**
	 * The type picks the class, and any other type, including none, gives an alpha fade. Translate
	 * distances and scale and rotate centres are fractions of the view's own size, so a translate
	 * x from 0 to 1 moves it by one full width.
	 */
	private static Animation build(AnimationSytleSheet s) {
		Animation animation;
		long duration;
		if ("translate".equals(s.animation_type)) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, f(s.animation_translate_x_from),
					Animation.RELATIVE_TO_SELF, f(s.animation_translate_x_to), Animation.RELATIVE_TO_SELF,
					f(s.animation_translate_y_from), Animation.RELATIVE_TO_SELF, f(s.animation_translate_y_to));
			// Only the duration field of the chosen type is read. A translate sheet that gives
			// only an alpha duration throws here, since Long.parseLong rejects null.
			duration = Long.parseLong(s.animation_translate_duration);
		} else if ("scale".equals(s.animation_type)) {
			animation = new ScaleAnimation(f(s.animation_scale_x_from), f(s.animation_scale_x_to),
					f(s.animation_scale_y_from), f(s.animation_scale_y_to), Animation.RELATIVE_TO_SELF,
					f(s.animation_scale_center_x), Animation.RELATIVE_TO_SELF, f(s.animation_scale_center_y));
			duration = Long.parseLong(s.animation_scale_duration);
		} else if ("rotate".equals(s.animation_type)) {
			animation = new RotateAnimation(f(s.animation_rotate_degrees_from), f(s.animation_rotate_degrees_to),
					Animation.RELATIVE_TO_SELF, f(s.animation_rotate_center_x), Animation.RELATIVE_TO_SELF,
					f(s.animation_rotate_center_y));
			duration = Long.parseLong(s.animation_rotate_duration);
		} else {
			animation = new AlphaAnimation(f(s.animation_alpha_from), f(s.animation_alpha_to));
			duration = Long.parseLong(s.animation_alpha_duration);
		}
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * Float.parseFloat throws NumberFormatException on bad text and NullPointerException on null;
	 * exec catches both.
	 */
	private static float f(String value) {
		return Float.parseFloat(value);
	}

	@Override
	public void onDestroy() {
	}
}
