/*
 * Feeds a refreshable RecyclerView with news items held as JSON objects, each shown with a title,
 * the source site with a relative publish time, and a thumbnail. Tapping a row opens its wap_url
 * in WebBrowserActivity. Holders from createItemHolder look up the row views, while holders from
 * getViewHolder wrap other views supplied by the base class and leave those fields null.
 * formatTime turns a "yyyy-MM-dd HH:mm" timestamp into minutes or hours ago within the last day
 * and keeps the raw text beyond that.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<JSONObject> newsList;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return wrapHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        NewsItemHolder viewholder = (NewsItemHolder) holder;
        bindHolder(viewholder,position,isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemHolder(parent,viewType,isItem);
    }

    public NewsAdapter(Context context, List<JSONObject> newsList){
        this.context=context;
        this.newsList=newsList;
    }

    public NewsItemHolder wrapHolder(View footerView) {
        return new NewsItemHolder(footerView,false);
    }

    public NewsItemHolder createItemHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated against the parent without attaching, so the row keeps the layout parameters
        // from its XML.
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_news,parent,false);
        return new NewsItemHolder(itemView,true);
    }

    public void bindHolder(NewsItemHolder holder, int position, boolean isItem) {
        final JSONObject news=newsList.get(position);
        // A null entry is skipped, leaving the row's earlier contents in place.
        if(news!=null){
            holder.titleView.setText(news.optString("title"));
            String time=news.optString("publish_time");
            // Site and relative time share one label, joined by two spaces.
            holder.siteTimeView.setText(news.optString("site")+"  "+formatTime(time));
            // The read count label is cleared on every bind.
            holder.readNumView.setText("");

            JSONArray urlArray=news.optJSONArray("thumb_images");
            // Only the first thumbnail is used, center-cropped and sized to 300 by 240 px; the
            // default news icon covers both a missing thumbnail list and a failed load.
            if (urlArray!=null&&urlArray.length()>0){
                String url=urlArray.optJSONObject(0).optString("imageUrl");
                Glide.with(context)
                        .load(url)
                        .centerCrop().override(300,240)
                        .error(R.drawable.icon_news_default)
                        .into(holder.imageView);
            }else{
                holder.imageView.setImageResource(R.drawable.icon_news_default);
            }

            // The JSON object captured for this row supplies the link when it is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,WebBrowserActivity.class);
                    intent.putExtra("url",news.optString("wap_url"));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        return newsList==null?0:newsList.size();
    }

    public class NewsItemHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView siteTimeView;
        TextView readNumView;
        ImageView imageView;

        public NewsItemHolder(View itemView,boolean isItem) {
            super(itemView);
            if (isItem){
                imageView= (ImageView) itemView.findViewById(R.id.news_image);
                titleView= (TextView) itemView.findViewById(R.id.news_title);
                siteTimeView= (TextView) itemView.findViewById(R.id.news_site_time);
                readNumView= (TextView) itemView.findViewById(R.id.news_read_num);
            }
        }
    }

    /**
     * Works from the gap between now and the parsed time: under a minute gives "刚刚", under an hour
     * whole minutes, under a day whole hours, and otherwise the input text unchanged. For example,
     * 125 minutes back gives 125*60000 ms, which divides to 2 hours, "2小时前". A time in the future
     * gives a negative gap and also shows "刚刚", as does text that cannot be parsed.
     */
    public String formatTime(String time){
        // A new formatter is built on each call, using the default locale and time zone.
        DateFormat   sdf   = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date itemTime=sdf.parse(time);
            Date now=new Date();
            long ms=now.getTime()-itemTime.getTime();
            if(ms<60*1000){
                return "刚刚";
            }else if(ms<60*60*1000){
                return ms/(60*1000)+"分钟前";
            }else if(ms<24*60*60*1000){
                return ms/(60*60*1000)+"小时前";
            }else{
                return time;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "刚刚";
    }
}
