/*
 * Builds a two-page pager and keeps its title row in step with it. Tapping a title sets the page,
 * and every page change, by tap or by swipe, recolours the titles through onPageSelected. Page 0
 * is the left fragment and page 1 the coupon fragment, which matches the order of the fragment
 * list and the indices used in markTitle and onClick.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.FragmentTabAdapter;
import com.calnolor.wirelesscityahyd.fragment.BusinessYhqLeftFragment;
import com.calnolor.wirelesscityahyd.fragment.CouponFragment;

import java.util.ArrayList;

/**
 * 优惠券: two pages, the coupons to take near the user (BusinessYhqLeftFragment) and the user's own
 * coupons (CouponFragment), switched by the two titles or by swiping.
 */
public class BusinessYHQMainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView leftTitle;
    private TextView rightTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_yhq_main);
        findViewById(R.id.layout_header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.layout_header_text)).setText("优惠券");
        leftTitle = (TextView) findViewById(R.id.business_yhq_main_left);
        rightTitle = (TextView) findViewById(R.id.business_yhq_main_right);
        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

        // The list order fixes the page indices, so reordering it means changing markTitle and
        // onClick to match.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new BusinessYhqLeftFragment());
        fragments.add(new CouponFragment());
        viewPager = (ViewPager) findViewById(R.id.business_yhq_main_viewpager);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTitle(position);
            }
        });
        // Colours the first title by hand, because the listener only fires on a later page change.
        markTitle(0);
    }

    private void markTitle(int position) {
        // The selected title is orange and the other gray; a position other than 0 or 1 would
        // leave both titles gray.
        leftTitle.setTextColor(position == 0 ? getResources().getColor(R.color.bussiness_orange_color) : Color.GRAY);
        rightTitle.setTextColor(position == 1 ? getResources().getColor(R.color.bussiness_orange_color) : Color.GRAY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_back:
                finish();
                break;
            case R.id.business_yhq_main_left:
                // setCurrentItem fires onPageSelected when the page actually changes, so onClick
                // needs no recolouring of its own.
                viewPager.setCurrentItem(0);
                break;
            case R.id.business_yhq_main_right:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
