/*
 * Lets the user pick videos from device storage and hands them back to the calling activity. After
 * the storage permission is granted, it loads every video into the grid adapter and, separately,
 * loads the per-folder list. The first load also puts an "all videos" folder at the front of the
 * shared albums list that the folder adapter displays. Picking a folder reloads the grid with that
 * folder's videos and marks it as the only selected entry. The upload button puts the adapter's
 * selected entries into the result intent and finishes; the back paths finish without a result.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.AlbumFolder;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.PermissionHelper2;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.adpter.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneVideo extends Activity {

    private LinearLayout backLayout;
    private TextView titleLabel;

    ListView albumList;
    int index = 0;

    /**
     * Created on the first upload tap; each tap appends the adapter's currently selected entries
     * to it, and the initial capacity of 9 is not a limit.
     */
    ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotos = null;
    SelectPhotoAdapter photoAdapter = null;
    private AlbumAdapter albumAdapter;

    private GridView photoGrid;
    private Button updateButton;
    private TextView albumChooser;
    private TextView selectAllText;
    private RelativeLayout emptyView;
    /**
     * The same list instance is handed to AlbumAdapter, so entries added here show in the folder
     * list after notifyDataSetChanged; the item click handler indexes it by row position.
     */
    private List<AlbumFolder> albums = new ArrayList<AlbumFolder>();

    PermissionHelper2 permissionHelper = new PermissionHelper2();
    /**
     * Mirrors the folder list's visibility; the chooser toggles it and picking a folder resets it
     * to false.
     */
    private boolean albumListShown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_video);


        titleLabel = (TextView) findViewById(R.id.title_label);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        albumList = (ListView) findViewById(R.id.lv_albumlist);
        photoGrid = (GridView) findViewById(R.id.gv_photo);
        updateButton = (Button) findViewById(R.id.update_pic);

        photoAdapter = new SelectPhotoAdapter(this,new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>());
        photoGrid.setAdapter(photoAdapter);

        albumChooser = (TextView) findViewById(R.id.chosealbum);
        selectAllText = (TextView) findViewById(R.id.all_chose);
        emptyView = (RelativeLayout) findViewById(R.id.nothing);

        /*文件夹列表展开/收起的控制*/
        albumChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListShown) {
                    albumList.setVisibility(View.GONE);
                    albumListShown = false;
                } else {
                    albumList.setVisibility(View.VISIBLE);
                    albumListShown = true;
                }
            }
        });

        /*全选/取消全选*/
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself is the toggle state: while it reads "全选" a tap selects
                // everything, otherwise a tap clears the selection, and the label flips each time.
                if (selectAllText.getText().toString().equals("全选")) {
                    photoAdapter.selectAll();
                    photoAdapter.notifyDataSetChanged();
                    selectAllText.setText("取消全选");
                } else {
                    photoAdapter.clearSelection();
                    photoAdapter.notifyDataSetChanged();
                    selectAllText.setText("全选");
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (selectedPhotos == null) {
                    selectedPhotos = new ArrayList<>(9);
                }
                for (SelectPhotoAdapter.SelectPhotoEntity selectedPhoto : photoAdapter.selectedEntities) {
                    selectedPhotos.add(selectedPhoto);
                }
                Intent intent = new Intent();
                Log.i("SelectMedia", "selectedPhotoList:  " + selectedPhotos);

                // Only a non-empty pick finishes the activity, with result code 10, the entries
                // under "selectPhotos" and "isFromCamera" false; otherwise a toast is shown and
                // the screen stays open.
                if (selectedPhotos.size() > 0) {
                    intent.putExtra("selectPhotos", selectedPhotos);
                    intent.putExtra("isFromCamera", false);
                    setResult(10 , intent);
                    finish();
                } else {
                    Toast.makeText(PhoneVideo.this, "未选择上传的视频！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // All media loading and the folder click listener are set up only in onGranted; a denial
        // closes the screen.
        permissionHelper.requestPermission(this, new PermissionHelper2.PermissionCallback() {
            @Override
            public void onGranted() {
                SelectPhotoAdapter.loadMedia("vidio", PhoneVideo.this, new SelectPhotoAdapter.OnLoadedListener() {
                    @Override
                    public void onLoaded(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photos) {
                        // A null or empty result puts the screen into its empty state instead: the
                        // empty view shows and both the folder chooser and the upload button are
                        // disabled.
                        if (photos != null&&photos.size()!=0) {
                            Log.i("SelectMedia", "查找500张图片成功,数量是" + photos.size());
                            photoAdapter.entities.clear();
                            photoAdapter.entities.addAll(photos);

                            photoAdapter.notifyDataSetChanged();

                            // The added "all videos" folder points at the external storage root,
                            // uses the first video as its cover and counts every loaded video.
                            AlbumFolder folder = new AlbumFolder();
                            folder.directory = Environment.getExternalStorageDirectory();

                            Log.i("SelectMedia", "folder是" + folder.directory.getAbsolutePath());
                            folder.coverPath = photos.get(0).url;
                            folder.photoCount = photos.size();
                            folder.folderName = "所有视频";
                            folder.selected = true;
                            // Inserting at index 0 keeps this entry first whichever callback runs
                            // first, since the folders callback only appends with addAll.
                            albums.add(0,folder);
                            // The adapter exists only after the folders callback has run; before
                            // that, its later setAdapter call picks this entry up from the shared
                            // list.
                            if (albumAdapter!=null){
                                Log.i("SelectMedia","500张图片落后回调");
                                albumAdapter.notifyDataSetChanged();
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            albumChooser.setEnabled(false);
                            updateButton.setEnabled(false);
                        }
                    }
                });
                AlbumFolder.loadFolders("vidio", PhoneVideo.this, new AlbumFolder.FolderListCallback() {
                    @Override
                    public void onFoldersLoaded(ArrayList<AlbumFolder> albumFolders) {
                        // The adapter is built here, on each folders callback, around the shared
                        // albums list.
                        albums.addAll(albumFolders);
                        albumAdapter = new AlbumAdapter(PhoneVideo.this, albums);
                        albumList.setAdapter(albumAdapter);
                    }
                });

                albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Resets the label so the next tap on it selects all videos of the newly
                        // chosen folder.
                        selectAllText.setText("全选");  /*目录改变后，全选文字改变*/
                        // The grid content is replaced when the folder's videos arrive in the
                        // callback, while the lines below update the folder list right away.
                        AlbumFolder.loadFolderPhotos("vidio", PhoneVideo.this, albums.get(position), new AlbumFolder.FolderPhotosCallback() {
                            @Override
                            public void onPhotosLoaded(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectPhotoEntities) {
                                Log.i("SelectMedia", "new photo list是" + selectPhotoEntities);
                                photoAdapter.entities.clear();
                                photoAdapter.entities.addAll(selectPhotoEntities);
                                photoAdapter.notifyDataSetChanged();
                            }
                        });

                        try {
                            albumChooser.setText(albums.get(position).folderName);

                            // Clears every flag first so that only the clicked folder carries the
                            // selected mark drawn by AlbumAdapter.
                            for (int i = 0; i < albums.size(); i++) {
                                albums.get(i).selected=false;
                            }
                            albums.get(position).selected=true;
                            albumList.setVisibility(View.GONE);
                            albumListShown = false;
                            albumAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller gets the default canceled result and
        // no videos.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's permission answer to the helper that issued the request in
        // initViews.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
    }
}
