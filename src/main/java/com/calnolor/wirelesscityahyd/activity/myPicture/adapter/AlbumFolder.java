/*
 * Groups the phone's media files into folders and lists a folder's files. queryMedia reads the
 * paths (and video durations) from the media store, newest first. loadFolders folds them into one
 * AlbumFolder per parent directory, and loadFolderPhotos keeps the files whose path starts with
 * the folder's path. Both run the query in an AsyncLoader and pass the list to their callback in
 * onPostExecute, so each call queries the store again.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A folder of the phone that holds pictures ("image") or videos ("vidio"): its cover (the newest
 * file), its name and how many it holds. The lists are read from the media store off the main
 * thread and handed back on it.
 */
public class AlbumFolder {

    /**
     * Set only by loadFolders; loadFolderPhotos reads it and needs it to be non-null.
     */
    public File directory;
    public String coverPath;
    public int photoCount;
    public String folderName;
    /**
     * Never set in this class; it starts false.
     */
    public boolean selected;

    public interface FolderListCallback {
        void onFoldersLoaded(ArrayList<AlbumFolder> folders);
    }

    public interface FolderPhotosCallback {
        void onPhotosLoaded(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photos);
    }

    public static void loadFolders(final String type, final Context context, final FolderListCallback callback) {
        new AsyncLoader() {
            @Override
            protected Object doInBackground(Object[] params) {
                // A LinkedHashMap keeps folders in the order they are first met. Rows come newest
                // first, so the folder holding the newest file comes first, and each folder's
                // cover is its newest file.
                Map<String, AlbumFolder> folders = new LinkedHashMap<String, AlbumFolder>();
                for (SelectPhotoAdapter.SelectPhotoEntity entity : queryMedia(type, context)) {
                    File dir = new File(entity.url).getParentFile();
                    // A path with no parent, such as "a.jpg", belongs to no folder and is skipped.
                    if (dir == null) {
                        continue;
                    }
                    // Keyed by absolute path, so /sdcard/DCIM/1.jpg and /sdcard/DCIM/2.jpg make
                    // one folder, DCIM, with a count of 2 and the newer file as its cover.
                    AlbumFolder folder = folders.get(dir.getAbsolutePath());
                    if (folder == null) {
                        folder = new AlbumFolder();
                        folder.directory = dir;
                        folder.folderName = dir.getName();
                        folder.coverPath = entity.url;
                        folders.put(dir.getAbsolutePath(), folder);
                    }
                    folder.photoCount++;
                }
                return new ArrayList<AlbumFolder>(folders.values());
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                // Runs on the main thread; the list may be empty but is never null.
                callback.onFoldersLoaded((ArrayList<AlbumFolder>) result);
            }
        }.execute();
    }

    /** The files of the folder and of the folders below it, newest first. */
    public static void loadFolderPhotos(final String type, final Context context, final AlbumFolder folder,
            final FolderPhotosCallback callback) {
        new AsyncLoader() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The trailing separator keeps /sdcard/DCIM from matching /sdcard/DCIM2/x.jpg, yet
                // /sdcard/DCIM/Camera/x.jpg still matches.
                String prefix = folder.directory.getAbsolutePath() + File.separator;
                ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photos = new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>();
                for (SelectPhotoAdapter.SelectPhotoEntity entity : queryMedia(type, context)) {
                    if (entity.url.startsWith(prefix)) {
                        photos.add(entity);
                    }
                }
                return photos;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                callback.onPhotosLoaded((ArrayList<SelectPhotoAdapter.SelectPhotoEntity>) result);
            }
        }.execute();
    }

    static ArrayList<SelectPhotoAdapter.SelectPhotoEntity> queryMedia(String type, Context context) {
        // Only the exact string "vidio" selects videos; "image", null or anything else selects
        // pictures.
        boolean video = "vidio".equals(type);
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = video
                ? new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.Images.Media.DATA};
        ArrayList<SelectPhotoAdapter.SelectPhotoEntity> result = new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>();
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " desc");
        // The content resolver may return a null cursor; then the list is empty.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                SelectPhotoAdapter.SelectPhotoEntity entity = new SelectPhotoAdapter.SelectPhotoEntity();
                entity.url = cursor.getString(0);
                if (video) {
                    // Column 1 exists only in the video projection; it holds the duration in
                    // milliseconds.
                    entity.time = cursor.getLong(1);
                }
                // Rows without a path are dropped, so the File and startsWith calls in the loaders
                // never get null.
                if (entity.url != null) {
                    result.add(entity);
                }
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return result;
    }
}
