/*
 * Builds a banner inside a FrameLayout from three children: a ViewPager for the pictures, a row of
 * dots at the bottom, and a hidden city label at the top start. setImageResources fills the shared
 * infos list, makes one dot per banner, sets a new adapter and starts a Handler loop. The loop
 * moves to the next page every three seconds. Dots follow the selected page, and the loop stops
 * when the view leaves the window.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that turns its pictures every few seconds, with a dot for each and, on the home page,
 * the city's name in a corner that opens the city choice.
 */
public class ImageCycleView extends FrameLayout {
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final TextView cityView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the adapter and the cycle, and refilled in place, so both read the current
     * banners.
     */
    private final List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleListener listener;
    private HomeFragment.CityClickCallback cityCallback;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // With one banner or none, the loop ends without rescheduling and runs again only when
            // setImageResources posts it.
            if (infos.size() > 1) {
                // Wraps from the last page to the first; for example, with 4 banners page 3 goes
                // to (3 + 1) % 4 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % infos.size(), true);
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Views without an id do not save their state, so the pager gets a generated one.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        cityView = new TextView(context);
        cityView.setTextColor(Color.WHITE);
        cityView.setPadding(dp(12), dp(8), dp(12), dp(8));
        cityView.setVisibility(GONE);
        cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the label do nothing until setCallbackInterface has supplied a callback.
                if (cityCallback != null) cityCallback.onCityClick();
            }
        });
        addView(cityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows or hides the city's name, and sets it. */
    public void setCity(boolean show, String city) {
        cityView.setVisibility(show ? VISIBLE : GONE);
        // The text is set even when hidden, so getcity returns the last name given either way.
        cityView.setText(city);
    }

    public String getcity() {
        return cityView.getText().toString();
    }

    public void setCallbackInterface(HomeFragment.CityClickCallback callback) {
        this.cityCallback = callback;
    }

    /** Shows the banners, each loaded and handled by the listener, and starts turning them. */
    public void setImageResources(ArrayList<ADInfo> list, ImageCycleListener cycleListener) {
        this.listener = cycleListener;
        infos.clear();
        // A null list leaves no banners: no dots, an empty adapter, and a loop that stops at its
        // first run.
        if (list != null) infos.addAll(list);
        dots.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        // A fresh adapter on each call makes the pager drop the pages of the previous list.
        pager.setAdapter(new CycleAdapter());
        showDot(0);
        // Any pending step is removed first, so repeated calls do not start a second loop
        // alongside the first.
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, CYCLE_DELAY);
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A new oval is made for each dot on every page change: white for the selected page,
            // half-transparent white for the others.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the posted step would keep turning pages after the view has left the
        // window.
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView per page; position and info are captured so a tap reports the banner
            // this page was built for.
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ADInfo info = infos.get(position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onImageClick(info, position, imageView);
                }
            });
            container.addView(imageView);
            // With no listener, the page stays blank and its taps are ignored.
            if (listener != null) listener.displayImage(info.getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Loads a banner's picture and handles its tap. */
    public interface ImageCycleListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }
}
