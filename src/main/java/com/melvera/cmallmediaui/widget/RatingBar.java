/*
 * Builds a horizontal row of star images, one per configured star, and redraws them from a numeric
 * rating. The constructor reads size, count, empty and filled drawables and clickability from XML
 * attributes, then adds the star children. Tapping a star calls setStar with that star's 1-based
 * position and then reports the same number to the listener. setStar fills whole stars, shows the
 * half drawable for a fractional remainder and empties the rest.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvera.cmallmediaui.R;

import java.math.BigDecimal;

/**
 * 自定义星级评论条
 */
public class RatingBar extends LinearLayout {
	private Drawable starFillDrawable;//选中效果
	/**
	 * Only assigned through setStarHalfDrawable; setStar shows it on the star after the whole part
	 * when the rating has a fraction.
	 */
	private Drawable starHalfDrawable;//半星效果
	private Drawable starEmptyDrawable;//默认效果
	
	/**
	 * Sets how many ImageView children the constructor adds; setStar indexes children 0 to
	 * starCount-1 on the assumption that they are exactly these stars.
	 */
	private int starCount;
	private float starImageSize;
	private OnRatingChangeListener onRatingChangeListener;
	
	private boolean mClickable;//是否点击时星级转变 默认为真
	
	
	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//设置布局为水平方向
		setOrientation(LinearLayout.HORIZONTAL);
		
		//获取rating_bar属性里面配置的属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cmui_RatingBar);
		
		//获取每颗星星的大小，如果没有配置，则默认为15
		starImageSize = typedArray.getDimension(R.styleable.cmui_RatingBar_cmui_starImageSize, 15);
		//获取星星的默认数量，如果没有配置，则默认为5颗星
		starCount = typedArray.getInteger(R.styleable.cmui_RatingBar_cmui_starCount, 5);
		//获取空的星星的样式
		starEmptyDrawable = typedArray.getDrawable(R.styleable.cmui_RatingBar_cmui_starEmpty);
		starFillDrawable = typedArray.getDrawable(R.styleable.cmui_RatingBar_cmui_starFill);
		//星级是否可以点击
		mClickable = typedArray.getBoolean(R.styleable.cmui_RatingBar_cmui_clickable, true);

		// starEmptyDrawable is read before this loop because each new star starts out showing it.
		for (int i = 0; i < starCount; i++) {
			ImageView imageView = getStarImageView(context, attrs);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mClickable){
						// indexOfChild is 0-based, so tapping the third star yields 3, which is
						// both drawn and passed to the listener.
						setStar(indexOfChild(v)+1);
						if (onRatingChangeListener != null) {
							onRatingChangeListener.onRatingChange(indexOfChild(v)+1);
						}
					}
				}
			});
			addView(imageView);
		}
	}


	/**
	 * 获取星星图片
	 */
	private ImageView getStarImageView(Context context, AttributeSet attrs) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each star gets a 30-pixel right margin plus 5 pixels of right padding, which together
		// set the spacing between stars.
		layoutParams.setMargins(0, 0, 30, 0);
		imageView.setLayoutParams(layoutParams);
		imageView.setPadding(0, 0, 5, 0);
		imageView.setImageDrawable(starEmptyDrawable);
		imageView.setMaxWidth(20);
		imageView.setMaxHeight(20);
		return imageView;
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	

	/**
	 * 设置评分
	 */
	public void setStar(float mark) {
		// 整数部分
		int intMark = (int) mark;
		// 小数部分
		float floatMark = new BigDecimal(Float.toString(mark)).subtract(new BigDecimal(Integer.toString(intMark))).floatValue();
		// The whole part is clamped to 0..starCount, so with 5 stars a mark of 7 fills all 5 and a
		// mark of -1 fills none.
		float sizeInPixel = intMark;
		if (intMark > starCount) {
			sizeInPixel = starCount;
		}
		if (sizeInPixel < 0) {
			sizeInPixel = 0;
		}
		for (int markIndex = 0; markIndex < sizeInPixel; markIndex++) {
			ImageView imageView = (ImageView) getChildAt(markIndex);
			imageView.setImageDrawable(starFillDrawable);
		}
		// 半星只在星星范围内显示
		if (floatMark > 0 && intMark < starCount) {
			ImageView imageView = (ImageView) getChildAt(intMark);
			imageView.setImageDrawable(starHalfDrawable);
			for (int markIndex = starCount - 1; markIndex >= sizeInPixel + 1; markIndex--) {
				ImageView entryImageView = (ImageView) getChildAt(markIndex);
				entryImageView.setImageDrawable(starEmptyDrawable);
			}

		} else {
			// Example with mark 2: children 4, 3 and 2 are emptied and children 0 and 1 stay
			// filled.
			for (int markIndex = starCount - 1; markIndex >= sizeInPixel; markIndex--) {
				ImageView imageView2 = (ImageView) getChildAt(markIndex);
				imageView2.setImageDrawable(starEmptyDrawable);
			}
		}
	}

	/**
	 * These setters only store the value; the star images change on the next setStar call.
	 */
	public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
		this.starEmptyDrawable = starEmptyDrawable;
	}

	public void setStarFillDrawable(Drawable starFillDrawable) {
		this.starFillDrawable = starFillDrawable;
	}

	public void setStarHalfDrawable(Drawable starHalfDrawable) {
		this.starHalfDrawable = starHalfDrawable;
	}

	public void setStarImageSize(float starImageSize) {
		this.starImageSize = starImageSize;
	}

	public void setmClickable(boolean mClickable) {
		this.mClickable = mClickable;
	}


	/**
	 * Receives the 1-based position of the tapped star.
	 */
	public interface OnRatingChangeListener {
		void onRatingChange(int RatingCount);
	}
}
