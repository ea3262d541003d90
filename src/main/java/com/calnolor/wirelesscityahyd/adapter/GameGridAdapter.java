/*
 * Fills a grid of games with one name and image per cell, reusing cells through a holder kept in
 * each cell's tag. Tapping a cell opens the game recharge screen and passes the game's name and
 * catalog id as intent extras.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GameRechargeActivity;
import com.calnolor.wirelesscityahyd.bean.GameListInfo;

import java.util.List;

public class GameGridAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount treats null as no games, but getItem and getView index the list
     * directly.
     */
    private final List<GameListInfo> games;
    private final Context context;


    public GameGridAdapter(Context context, List<GameListInfo> games) {
	this.context = context;
	this.games = games;

    }

    @Override
    public int getCount() {
	return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
	return games.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

	GameViewHolder holder = null;
	// A cell is inflated and its views cached only when there is nothing to recycle; otherwise the
	// holder from the tag is reused.
	if (convertView == null) {
	    holder = new GameViewHolder();
	    LayoutInflater factory = LayoutInflater.from(context);
	    convertView = factory.inflate(R.layout.layout_image_view_text_item, null);
	    holder.nameView = (TextView) convertView.findViewById(R.id.textView_item);
	    holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_item);
	    holder.layout = (LinearLayout) convertView.findViewById(R.id.hot_game_layout);
	    convertView.setTag(holder);
	} else {
	    holder = (GameViewHolder) convertView.getTag();
	}
	holder.nameView.setText(games.get(position).getGameName());
	// The same default drawable is used while loading and on failure, so a recycled cell shows the
	// default rather than the previous game's picture until the new image arrives.
	Glide.with(context).load(games.get(position).getImagePath())
		.placeholder(R.drawable.yxmrtx)//下载中图片显示
		.error(R.drawable.yxmrtx)//下载失败图片显示
		.into(holder.imageView);

	// The listener is set again on each bind so the tap uses this cell's current position.
	holder.layout.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Any exception from reading the game or starting the activity is printed and swallowed,
		// so a failed tap changes nothing on screen.
		try {
		    Intent intent = new Intent(context, GameRechargeActivity.class);
		    intent.putExtra("gameName", games.get(position).getGameName());
		    intent.putExtra("gameCatalogID", games.get(position).getCatalogid());
		    context.startActivity(intent);
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }
	});
	return convertView;
    }

    /**
     * Holds one cell's name, image and tappable layout, found once when the cell is inflated.
     */
    class GameViewHolder {
	TextView nameView;
	ImageView imageView;
	LinearLayout layout;
    }

}
