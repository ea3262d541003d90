/*
 * Stacks a full-size ViewPager and a small label at the top-start corner in one frame.
 * setImageResources copies the roles into the view's own list and sets a fresh adapter, whose
 * count and pages come from that list. Each page is built when the pager asks for it, with the
 * picture loaded by Glide from the role's image URL and the name beneath. With no roles
 * getCurIndex still returns 1, since the pager's current item is 0.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.bean.GrowthSelectListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the roles the user may choose for the growth game, swiped one by one, each with
 * its picture and name; getCurIndex tells which is shown, counting from 1.
 */
public class UserSelectImageCycleView extends FrameLayout {
    private final ViewPager pager;
    private final TextView cityView;
    private final List<GrowthSelectListInfo> roles = new ArrayList<GrowthSelectListInfo>();

    public UserSelectImageCycleView(Context context) {
        this(context, null);
    }

    public UserSelectImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // An id lets the pager's state, such as the page shown, be saved and restored with the
        // view hierarchy.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cityView = new TextView(context);
        addView(cityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /** Shows or hides the corner label. */
    public void setcityvisi(boolean visible) {
        cityView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImageResources(ArrayList<GrowthSelectListInfo> list) {
        roles.clear();
        // A null list leaves no roles; copying keeps the adapter's count fixed when the caller
        // later changes its own list.
        if (list != null) roles.addAll(list);
        pager.setAdapter(new RoleAdapter());
    }

    /** The role shown, counting from 1. */
    public int getCurIndex() {
        return pager.getCurrentItem() + 1;
    }

    private class RoleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is itself the key the pager keeps for it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Height 0 with weight 1 lets the picture take whatever height the name leaves.
            page.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(roles.get(position).getName());
            page.addView(name);
            // Glide ties the load to this view's context and fills the image when it arrives.
            Glide.with(getContext()).load(roles.get(position).getImageUrl()).into(image);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages leaving the range the pager keeps are dropped and rebuilt if swiped back to.
            container.removeView((View) object);
        }
    }
}
