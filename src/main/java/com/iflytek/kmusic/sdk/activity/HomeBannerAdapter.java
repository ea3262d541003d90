/*
 * Supplies the home screen's banner rows: each row is an ImageView showing the banner's poster,
 * and a tap runs the banner type's callMore through BannerClickListener.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.BannerInfo;
import com.iflytek.module.ImageLoader;
import com.iflytek.utils.adapter.BaseListAdapter;

final class HomeBannerAdapter extends BaseListAdapter<BannerInfo> {
    final HomeActivity activity;
    final int posterResId = R.mipmap.ksdk_ic_def_poster;

    HomeBannerAdapter(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Reached only through BannerClickListener, which getView attaches only when bannerType is
     * non-null.
     */
    static void onBannerClick(BannerInfo info) {
        info.bannerType.callMore(info);
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        ImageView imageView;
        BannerInfo item = getItem(pos);
        // A recycled view keeps the CENTER_CROP scale type set when it was first created.
        if (convertView == null) {
            imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        ImageLoader.INSTANCE.display(new ImageLoader.Options(), imageView, item.poster, this.posterResId, this.posterResId);
        // A null listener also clears any listener a reused view kept from an earlier banner.
        imageView.setOnClickListener(item.bannerType == null ? null : BannerClickListener.create(item));
        return imageView;
    }
}
