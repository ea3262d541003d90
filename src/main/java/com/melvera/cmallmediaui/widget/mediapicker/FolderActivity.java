/*
 * Loads every image and video row of the external MediaStore, newest first, into a list and shows
 * it as a three-column grid of thumbnails. Tapping a cell returns that one item under
 * "select_result" with RESULT_OK and closes the activity. The list is filled once in onCreate
 * before the adapter is attached, and both the adapter and the click listener read it by grid
 * position. Videos get a fixed icon, while pictures are decoded from their file path each time a
 * cell is bound.
 */
package com.melvera.cmallmediaui.widget.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.hyphenate.util.ImageUtils;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.mediapicker.entity.MediaS;

import java.util.ArrayList;
import java.util.List;

/** Picks a picture or video of the device; the choice goes back as "select_result", a list of MediaS. */
public class FolderActivity extends Activity {
    /**
     * Filled only by loadMedia, in the query's newest-first order, so a grid position is also an
     * index into this list.
     */
    private final List<MediaS> media = new ArrayList<MediaS>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs synchronously before the grid exists, so getCount already sees the full list on
        // first layout.
        loadMedia();
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public Object getItem(int position) {
                return media.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid hands one back; otherwise creates a new
                // ImageView.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(FolderActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Every cell is 240 px tall regardless of screen density, and the width fills its
                // column.
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                MediaS item = media.get(position);
                // The type code read from the query decides the cell: video rows show a static
                // drawable, and every other row is decoded as an image.
                if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    view.setImageResource(R.drawable.cm_chat_video_normal);
                } else {
                    // Nothing is cached, so scrolling a cell back into view decodes the file again
                    // on the main thread.
                    view.setImageBitmap(ImageUtils.decodeScaleImage(item.path, 120, 120));
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A one-item ArrayList of Serializable MediaS objects, so the whole list can go
                // into the Intent as a Serializable extra.
                ArrayList<MediaS> result = new ArrayList<MediaS>();
                result.add(media.get(position));
                setResult(RESULT_OK, new Intent().putExtra("select_result", result));
                finish();
            }
        });
        setContentView(grid);
    }

    private void loadMedia() {
        // The column order fixes the cursor indexes read below: 0 is the path, 1 is the media type
        // and 2 is the duration.
        String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, "duration"};
        // The two placeholders are bound to the image and video type codes, so other file rows are
        // left out.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection, args,
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // A null cursor simply skips the loop and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                media.add(new MediaS(cursor.getString(0), cursor.getInt(1), cursor.getInt(2)));
            }
        } catch (RuntimeException e) {
            // A failing query or read is only logged, so the grid shows whatever rows were added
            // before the failure, possibly none.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on success and on failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
