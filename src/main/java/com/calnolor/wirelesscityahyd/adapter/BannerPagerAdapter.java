/*
 * Shows a list of banner JSON objects as an endlessly wrapping image carousel in a ViewPager, with
 * a row of dot indicators and a title label kept in step with the current page. The adapter is
 * built with the banners, then setupViews is called with the pager, dot container and title view,
 * since the page listener and indicator code use those fields. Each page position is mapped to a
 * banner by modulo, and instantiateItem loads the banner's first thumbnail with Glide and opens
 * its wap_url in WebBrowserActivity when tapped.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<JSONObject> banners;
    private LayoutInflater inflater;
    /**
     * The pager, dot container and title view are set only by setupViews and stay null until it
     * runs.
     */
    private ViewPager pager;
    private LinearLayout pointContainer;
    private TextView titleView;

    public BannerPagerAdapter(Context context, List<JSONObject> banners) {
        this.context = context;
        this.banners = banners;
        this.inflater=LayoutInflater.from(this.context);
    }

    /**
     * Stores the three views, then rebuilds the dots and attaches the page listener; the listener
     * reads the dots back by child index, so they are built first.
     */
    public void setupViews(ViewPager pager,LinearLayout pointContainer,TextView titleView){
        this.pager=pager;
        this.pointContainer=pointContainer;
        this.titleView=titleView;
        buildPointIndicators();
        bindPageListener();
    }

    private void buildPointIndicators() {
        // Clearing first lets setupViews be called again without doubling the dots; one dot is
        // added per banner, so child index i matches banner i.
        pointContainer.removeAllViews();
        for(int i=0;i<banners.size();i++){
            ImageView point=new ImageView(context);
            point.setBackgroundResource(i==0?
                    R.drawable.banner_point_selected:R.drawable.banner_point_unselected);
            // Size and margins are raw pixels, not dp: each dot is 20 by 20 px with 5 px on its
            // left and right.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(20,20);
            lp.setMargins(5,0,5,0);
            pointContainer.addView(point,lp);
        }
        // With no banners there is no first title, so the label keeps whatever text it already
        // had.
        if(banners.size()>0){
            titleView.setText(banners.get(0).optString("title"));
        }
    }

    private void bindPageListener(){
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for(int i=0;i<banners.size();i++){
                    // Reduces the ever-growing pager position to a banner index, e.g. position 7
                    // with 3 banners gives banner 1, so dot 1 is marked selected and the others
                    // unselected.
                    int pos=position%banners.size();
                    JSONObject banner=banners.get(pos);
                    titleView.setText(banner.optString("title"));

                    ImageView point= (ImageView) pointContainer.getChildAt(i);
                    if(i==pos){
                        point.setBackgroundResource(R.drawable.banner_point_selected);
                    }else{
                        point.setBackgroundResource(R.drawable.banner_point_unselected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        // A near-endless count lets the pager wrap around: each position maps to a banner by
        // modulo. An empty banner list gives no pages, so the modulo never divides by zero.
        return banners.isEmpty()?0:Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup containe, int position) {
        // Inflated without attaching and added by hand below, so the same root view can be
        // returned as the page key that isViewFromObject compares.
        View item=inflater.inflate(R.layout.item_news_banner,containe,false);
        final ImageView imageView= (ImageView) item.findViewById(R.id.iv_banner);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Uses the same modulo mapping as the page listener; getCount reports no pages for an
        // empty list, so this division only runs with at least one banner.
        int pos=position%banners.size();
        final JSONObject banner=banners.get(pos);
        JSONArray urlArray=banner.optJSONArray("thumb_images");
        // Only the first entry of thumb_images is used; with no array or an empty one the bundled
        // default banner image is shown, and Glide also falls back to that image on a load error.
        if (urlArray!=null&&urlArray.length()>0){
            String url=urlArray.optJSONObject(0).optString("imageUrl");
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.bnermr)
                    .into(imageView);
        }else{
            imageView.setImageResource(R.drawable.bnermr);
        }

        containe.addView(item,0);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JSON object captured for this page gives each page its own link; an absent
                // wap_url yields an empty string from optString.
                Intent intent=new Intent(context,WebBrowserActivity.class);
                intent.putExtra("url",banner.optString("wap_url"));
                context.startActivity(intent);
            }
        });
        return item;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their own root view, so a view belongs to a key only when it is the
        // object instantiateItem returned.
        return arg0.equals(arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is saved when the pager is recreated.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

}
