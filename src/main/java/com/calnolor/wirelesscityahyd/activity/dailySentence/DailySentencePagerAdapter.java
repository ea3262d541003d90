/*
 * instantiateItem builds an ImageView per page, asks Glide for the picture as a bitmap and, once
 * it arrives, shows it and hands it to keep, which writes it into the folder unless a file of that
 * name is already there. destroyItem only removes the view.
 */
package com.calnolor.wirelesscityahyd.activity.dailySentence;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * One page per daily sentence, showing its picture ("imageUrl"). Each picture is also kept in the
 * shared download folder under the last part of its address, where the share card is drawn from.
 */
public class DailySentencePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<JSONObject> dailyList;

    public DailySentencePagerAdapter(Context context, List<JSONObject> dailyList) {
        this.context = context;
        this.dailyList = dailyList;
    }

    @Override
    public int getCount() {
        return dailyList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // optString gives "" for a page without "imageUrl"; keep would then get an empty name and
        // skip it.
        final String imageUrl = dailyList.get(position).optString("imageUrl");
        Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                imageView.setImageBitmap(bitmap);
                // The name is the text after the last slash, so "pics/2/a.jpg" gives "a.jpg"; an
                // address with no slash is used whole, since lastIndexOf gives -1 and substring
                // starts at 0.
                keep(bitmap, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
            }
        });
        return imageView;
    }

    private void keep(Bitmap bitmap, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "hshDownload");
        File file = new File(dir, fileName);
        // Skips an empty name, a file already there (never overwritten, so the first picture of a
        // name wins) and a folder that can't be made.
        if (fileName.length() == 0 || file.exists() || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Written as PNG whatever the name's extension; PNG is lossless and ignores the
            // quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
