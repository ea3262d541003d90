/*
 * Lets the user pick local images and hands them back to the caller as the activity result. After
 * storage permission is granted, all images and the image folders load asynchronously into
 * albumFolders, whose first entry becomes an "all photos" folder. The screen switches between the
 * folder list and a photo grid shown when a folder is tapped. navDepth lets both back paths return
 * to the list or close the screen. Upload copies the grid's selection into the "selectPhotos"
 * extra and finishes with result code 20.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.AlbumAdapter;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.AlbumFolder;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.BaseListAdapter;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.ImageLoader;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.PermissionHelper2;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlbum extends Activity {
    ListView albumList;
    GridView photoGrid;
    RelativeLayout emptyView;
    private TextView titleLabel;
    private LinearLayout backLayout;
    private Button uploadButton;
    private TextView selectAllButton;
    ImageLoader imageLoader;
    /**
     * Thumbnail adapter that passes each entity's url, defaultImage and three flags to
     * imageLoader.loadImage.
     */
    BaseListAdapter<SelectPhotoAdapter.SelectPhotoEntity> photoListAdapter;
    /**
     * Set to the screen width in onCreate and used in every loadImage call.
     */
    int defaultImage = 0;
    private AlbumAdapter albumAdapter;
    /**
     * Created by the first upload click with capacity 9; each click appends the grid's current
     * selection.
     */
    ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotos = null;
    SelectPhotoAdapter gridAdapter = null;
    /**
     * Shared by both loaders. The folder callback appends to it and builds albumAdapter on it, and
     * the all-photos callback inserts at index 0, so list positions index this list directly.
     */
    private List<AlbumFolder> albumFolders=new ArrayList<>();
    PermissionHelper2 permissionHelper=new PermissionHelper2();
    /**
     * Folder grids opened and not yet closed by back; 0 means the folder list is showing.
     */
    private int navDepth=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_album);
        titleLabel = (TextView) findViewById(R.id.title_label);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a grid open, back restores the list-only state set in setupViews instead of
                // leaving.
                if (navDepth > 0) {
                    selectAllButton.setVisibility(View.GONE);
                    albumList.setVisibility(View.VISIBLE);
                    photoGrid.setVisibility(View.GONE);
                    uploadButton.setVisibility(View.GONE);
                    titleLabel.setText("手机相簿");
                    navDepth--;
                } else {
                    finish();
                }
            }
        });

        imageLoader = new ImageLoader(this);
        defaultImage = SelectPhotoAdapter.getScreenWidth(this);
        photoListAdapter = new BaseListAdapter<SelectPhotoAdapter.SelectPhotoEntity>(this, R.layout.listview_item, null) {
            @Override
            public void convert(ViewHolder helper, int position, SelectPhotoAdapter.SelectPhotoEntity item) {
                ImageView imageView = (ImageView) helper.getView(R.id.iv_selected_photo);
                imageLoader.loadImage(item.url, imageView, defaultImage, true, true, false);
            }
        };

        setupViews();
    }

    /**
     * Binds views, sets the list-only starting state and wires handlers; all image and folder
     * loading waits for the permission grant.
     */
    private void setupViews() {
        albumList = (ListView) findViewById(R.id.lv_albumlist);
        photoGrid = (GridView) findViewById(R.id.gv_photo);
        uploadButton = (Button) findViewById(R.id.update_pic);
        selectAllButton = (TextView) findViewById(R.id.all_chose);
        emptyView = (RelativeLayout) findViewById(R.id.nothing);
        gridAdapter = new SelectPhotoAdapter(this, new ArrayList< SelectPhotoAdapter.SelectPhotoEntity>());
        photoGrid.setAdapter(gridAdapter);

        // 1.手机相簿和选择相册按钮隐藏和显示
        albumList.setVisibility(View.VISIBLE);
        photoGrid.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);

        // 2.全选和取消全选切换
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the label text, which opening a folder resets to "全选", so
                // each folder starts in select-all mode.
                if (selectAllButton.getText().toString().equals("全选")) {
                    gridAdapter.selectAll();
                    gridAdapter.notifyDataSetChanged();
                    selectAllButton.setText("取消全选");
                } else {
                    gridAdapter.clearSelection();
                    gridAdapter.notifyDataSetChanged();
                    selectAllButton.setText("全选");
                }
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Counts the photos currently selected in the grid.
                uploadButton.setText("上传(" + gridAdapter.selectedEntities.size() + ")");
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With nothing selected the list stays empty, only a toast appears and the screen
                // stays open.
                if (selectedPhotos == null) {
                    selectedPhotos = new ArrayList<>(9);
                }
                for (SelectPhotoAdapter.SelectPhotoEntity entity : gridAdapter.selectedEntities) {
                    selectedPhotos.add(entity);
                }
                Intent intent = new Intent();
                Log.i("Alex", "selectedPhotoList:  " + selectedPhotos);
                if (selectedPhotos.size() > 0) {
                    intent.putExtra("selectPhotos", selectedPhotos);
                    intent.putExtra("isFromCamera", false);
                    // isFromCamera is always false from this screen.
                    setResult(20, intent);
                    finish();
                } else {
                    Toast.makeText(PhoneAlbum.this, "未选择上传的照片！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Denial closes the screen; the grant path starts both loaders and installs the folder
        // click handler.
        permissionHelper.requestPermission(this, new PermissionHelper2.PermissionCallback() {
            @Override
            public void onGranted() {
                // 获取所有图片
                SelectPhotoAdapter.loadMedia("image", PhoneAlbum.this, new SelectPhotoAdapter.OnLoadedListener() {
                    @Override
                    public void onLoaded(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photoList) {

                        // A null or empty result shows the empty view and disables upload; folders
                        // still load below.
                        if (photoList != null && photoList.size() != 0) {
                     Log.i("Alex", "查找500张图片成功,数量是" + photoList.size());

                            gridAdapter.entities.clear();
                            gridAdapter.entities.addAll(photoList);
                            gridAdapter.notifyDataSetChanged();
                            // Folder for all images, rooted at external storage with the first
                            // image as cover; e.g. 120 images give photoCount 120.
                            AlbumFolder totalFolder = new AlbumFolder();
                            totalFolder.directory = Environment.getExternalStorageDirectory();
                            Log.i("Alex", "folder是" + totalFolder.directory.getAbsolutePath());
                            totalFolder.coverPath = photoList.get(0).url;
                            totalFolder.photoCount = photoList.size();
                            totalFolder.folderName = "所有照片";
                            // Index 0 keeps it first whichever loader finishes first. If folders
                            // arrived earlier, the existing adapter is refreshed; otherwise the
                            // folder callback builds the adapter on a list that already holds it.
                            albumFolders.add(0, totalFolder);
                            if (albumAdapter != null) {
                                Log.i("Alex", "500张图片落后回调");
                                albumAdapter.notifyDataSetChanged();
                            }

                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            uploadButton.setEnabled(false);

                        }
                    }

                });
                // 获取文件夹
                AlbumFolder.loadFolders("image", PhoneAlbum.this, new AlbumFolder.FolderListCallback() {
                    @Override
                    public void onFoldersLoaded(ArrayList<AlbumFolder> list) {
                        // Appends after any all-photos entry and builds a new adapter over the
                        // shared list.
                        albumFolders.addAll(list);
                        albumAdapter = new AlbumAdapter(PhoneAlbum.this, albumFolders);
                        albumList.setAdapter(albumAdapter);

                    }

                });
                // The grid is shown at once and filled when that folder's photos arrive; navDepth
                // and the title change only in that callback.
                albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        selectAllButton.setText("全选");
                        selectAllButton.setVisibility(View.VISIBLE);
                        photoGrid.setVisibility(View.VISIBLE);
                        albumList.setVisibility(View.GONE);
                        uploadButton.setVisibility(View.VISIBLE);
                        AlbumFolder.loadFolderPhotos("image", PhoneAlbum.this, albumFolders.get(position), new AlbumFolder.FolderPhotosCallback() {

                            @Override
                            public void onPhotosLoaded(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photoList) {
                                Log.i("Alex", "new photo list是" + photoList);

                                gridAdapter.entities.clear();
                                gridAdapter.entities.addAll(photoList);
                                gridAdapter.notifyDataSetChanged();
                                titleLabel.setText(albumFolders.get(position).folderName);
                                navDepth++;
                            }
                        });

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
        // Mirrors the back bar: one level back to the folder list, or close when the list is
        // showing.
        if (navDepth > 0) {
            selectAllButton.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            titleLabel.setText("相簿");
            navDepth--;
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // Forwards the permission answer to the helper that issued the request, so its callback can
       // run.
       permissionHelper.onPermissionResult(requestCode, permissions, grantResults);

    }

}
