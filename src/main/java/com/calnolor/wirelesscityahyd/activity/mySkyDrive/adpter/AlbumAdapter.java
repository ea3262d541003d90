/*
 * Binds the folder list for the video picker. Each row shows a folder's name, its item count, a
 * fixed folder icon, and a marker when that folder is the selected one. It reads the caller's list
 * directly, so the caller changes that list and calls notifyDataSetChanged to refresh the rows.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.AlbumFolder;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.ImageLoader;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.PhoneVideo;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private List<AlbumFolder> albums;
    private ImageLoader thumbnailLoader;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so the rows follow later additions to it.
     */
    public AlbumAdapter(PhoneVideo context, List<AlbumFolder> albums) {
        this.albums = albums;
        this.inflater = LayoutInflater.from(context);
        thumbnailLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when entries are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates only when no recycled row is offered; recycled rows reuse the views cached
            // in their tag.
            convertView = inflater.inflate(R.layout.layout_item_album_gray, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_directory_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_directory_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_directory_nums);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row gets the same drawable, whatever cover path the folder holds.
        holder.thumbnail.setImageResource(R.drawable.spwjjtb);
        holder.nameView.setText(albums.get(position).folderName);
        // Appending "" turns the int count into text; passing the bare int to setText would be
        // read as a string resource id.
        holder.countView.setText(albums.get(position).photoCount + "");

        // Both branches set the visibility because a recycled row may still show the marker from
        // the folder it showed before.
        if (albums.get(position).selected) {
            convertView.findViewById(R.id.headerLeftButton).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.headerLeftButton).setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView nameView;
        public TextView countView;
    }
}
