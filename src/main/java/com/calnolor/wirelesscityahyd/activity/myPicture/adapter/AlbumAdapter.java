/*
 * Shows a list of photo folders, one row per AlbumFolder, with its cover image, folder name and
 * photo count. Rows are recycled through AlbumViewHolder so the three child views are looked up
 * only once per inflated row. Covers are loaded through one ImageLoader that the constructor
 * creates from the PhoneAlbum context.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.myPicture.PhoneAlbum;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private List<AlbumFolder> albums;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    public AlbumAdapter(PhoneAlbum context, List<AlbumFolder> albums) {
        this.albums = albums;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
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
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumViewHolder holder = null;

        // A new row is inflated only when no recycled view is passed in. Its child views are
        // cached in a holder stored as the view's tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.layout_item_album, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_directory_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_directory_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_directory_nums);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // The cover is requested at size 300 through the shared loader.
        imageLoader.loadImage(albums.get(position).coverPath, holder.cover, 300, false, true, true);

        holder.name.setText(albums.get(position).folderName);

        // Concatenating with an empty string turns the count into text before it is set.
        holder.count.setText("" + albums.get(position).photoCount);

        return convertView;
    }

    public static class AlbumViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView count;
    }

}
