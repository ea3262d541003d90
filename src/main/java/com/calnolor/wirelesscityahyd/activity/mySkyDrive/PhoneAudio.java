/*
 * Lets the user pick audio files stored on the device, grouped by the name of their parent folder,
 * and returns the picks to the caller. onCreate wires up the views and adapters, seeds an "all
 * audio" album, and starts LoadAudioTask. The task asks the handler to show the loading dialog,
 * then queries MediaStore on a background thread to fill allAudios, filteredAudios and albums, and
 * finally sends message 4 so the handler copies those into the adapter lists on the main thread.
 * Each audio is a JSONObject with url, name, size, floder and choose, and the same objects are
 * shared by allAudios, filteredAudios and audioItems, so a choose flag set in one list shows in
 * all. Chosen items collect in selectedPhotos, which the upload button returns with result code
 * 30.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter.SelectPhotoEntity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.appwidget.AutoListView;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAudio extends Activity {
    /**
     * Hidden and shown by clicks on albumTitle and hidden again after an album is picked.
     */
    private AutoListView albumListView; // 专辑
    private AutoListView audioListView; // 音频
    private GenericListAdapter<JSONObject> audioAdapter;
    private GenericListAdapter<JSONObject> albumAdapter;
    private TextView albumTitle;
    private Button uploadButton;
    private LinearLayout backLayout;
    private TextView selectAllView; // 全选文本
    private Dialog loadingDialog;
    private LoadAudioTask loadTask;
    private RelativeLayout emptyView;
    /**
     * Every scanned audio, in cursor order; select-all cancel clears choose across this whole
     * list.
     */
    private ArrayList<JSONObject> allAudios = new ArrayList<JSONObject>();
    /**
     * Audios of the currently chosen album; select-all marks only these.
     */
    private ArrayList<JSONObject> filteredAudios = new ArrayList<JSONObject>();
    /**
     * The list the audio adapter displays; it is refilled from filteredAudios.
     */
    private ArrayList<JSONObject> audioItems = new ArrayList<JSONObject>();
    /**
     * Album entries built by the scan: index 0 is the "所有音频" entry, followed by one entry per
     * distinct folder name.
     */
    private ArrayList<JSONObject> albums = new ArrayList<JSONObject>();
    /**
     * The list the album adapter displays; it is filled from albums once the load completes.
     */
    private ArrayList<JSONObject> albumItems = new ArrayList<JSONObject>() ;
    private boolean albumListVisible = false;
    /**
     * Entries are appended in the order they are chosen, and each has only its url set.
     */
    ArrayList<SelectPhotoEntity> selectedPhotos = new ArrayList<SelectPhotoEntity>(); // 上传的音频列表

    // 处理数据
    private Handler handler = new Handler() {
        // The Handler was created without a looper while the Activity was being built, so these
        // messages run on the main thread even when they are sent from the background task.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 加载完毕
            if (msg.what == 4) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    // Appends rather than replaces, relying on the load running once per Activity.
                    albumItems.addAll(albums);
                    audioItems.addAll(filteredAudios);
                    albumAdapter.notifyDataSetChanged();
                    audioAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            } else if (msg.what == 2) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_audio);
        initViews();

        // The dialog is created before the task starts because the task's first message makes the
        // handler call isShowing on it.
        loadingDialog = DialogUtils.creatRequestDialog(PhoneAudio.this, "正在加载...");
        loadTask = new LoadAudioTask();
        // doInBackground does not read the argument string.
        loadTask.execute("获取本地文件");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        audioListView = (AutoListView) findViewById(R.id.lv_audio);
        albumListView = (AutoListView) findViewById(R.id.lv_albumlist);
        albumListView.findViewById(R.id.listview_footerview).setVisibility(View.GONE);// 去掉底部页数显示
        albumTitle = (TextView) findViewById(R.id.albemshow); // 头部专辑
        audioListView.findViewById(R.id.loading_text).setVisibility(View.GONE);// 去除底部"正在加载"
        audioListView.findViewById(R.id.loading).setVisibility(View.GONE);// 去除底部"正在加载"
        uploadButton = (Button) findViewById(R.id.update_pic); // 上传
        backLayout = (LinearLayout) findViewById(R.id.back_layout);// 返回
        selectAllView = (TextView) findViewById(R.id.all_chose); // 全选
        emptyView = (RelativeLayout) findViewById(R.id.nothing);// 没有音频

        // 返回按钮 - 关闭页面
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // 全选按钮 - 如果点击全选 所有音频标记选中
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button label holds the mode: "全选" selects the current album's audios and
                // "取消全选" clears everything.
                if (selectAllView.getText().toString().equals("全选")) {
                    // Every item in the current filter that is not yet chosen is appended, so
                    // items already picked keep a single entry.
                    for (int i = 0; i < filteredAudios.size(); i++) {
                        if (filteredAudios.get(i).optBoolean("choose")) continue;
                        SelectPhotoEntity entity = new SelectPhotoEntity();
                        try {
                            entity.url = filteredAudios.get(i).getString("url");
                            filteredAudios.get(i).put("choose", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        selectedPhotos.add(entity);

                    }

                    audioAdapter.notifyDataSetChanged();
                    selectAllView.setText("取消全选");
                    if (selectedPhotos.size() != 0) {
                        uploadButton.setText("上传(" + selectedPhotos.size() + ")");
                    } else {
                        uploadButton.setText("上传");
                    }
                } else {
                    // Clearing covers every audio in allAudios, not only the shown album, and
                    // empties selectedPhotos. For example, 3 picks in one album plus select-all on
                    // another album of 5 are all dropped together.
                    for (int i = 0; i < allAudios.size(); i++) {
                        try {
                            allAudios.get(i).put("choose", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedPhotos.clear();

                    audioAdapter.notifyDataSetChanged();
                    selectAllView.setText("全选");
                    if (selectedPhotos.size() != 0) {
                        uploadButton.setText("上传(" + selectedPhotos.size() + ")");
                    } else {
                        uploadButton.setText("上传");
                    }

                }
            }
        });

        // 上传
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 选择是否上传了音频
                if (selectedPhotos.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("selectPhotos", selectedPhotos);
                    intent.putExtra("isFromCamera", false);
                    setResult(30, intent);
                    finish();
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(PhoneAudio.this, "未选择上传的音频！", 0).show();
                }
            }
        });

        // 专辑列表的item点击
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching albums resets the select-all label but keeps existing picks.
                selectAllView.setText("全选");
                filteredAudios.clear();

                // 遍历所有item 判断被选中的item是哪一个
                int first = albumListView.getFirstVisiblePosition();
                int last = albumListView.getLastVisiblePosition();
                try {
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getBoolean("choose") && i >= first && i <= last) {
                            albumListView.getChildAt(i - first).findViewById(R.id.headerLeftButton).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The tapped row is on screen, so position-first is a valid child index.
                albumListView.getChildAt(position - first).findViewById(R.id.headerLeftButton).setVisibility(
                        View.VISIBLE);



                try {
                    // Clearing every flag before setting one leaves exactly one album chosen,
                    // which the album adapter's convert reads when it rebinds rows.
                    for (int j = 0; j < albums.size(); j++) {
                        albums.get(j).put("choose", false);
                    }
                    albums.get(position).put("choose", true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                Log.i("log--", "albumlist==" + albums);
                for (int i = 0; i < allAudios.size(); i++) {
                    try {
                        // The "所有音频" entry takes every audio; any other album takes the audios
                        // whose floder equals its name.
                        if (albums.get(position).optString("name").equals("所有音频")) {
                            filteredAudios.add(allAudios.get(i));
                        } else {
                            if (allAudios.get(i).getString("floder").equals(albums.get(position).optString("name"))) {
                                filteredAudios.add(allAudios.get(i));
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
                albumAdapter.notifyDataSetChanged();
                // audioItems is refilled from the new filteredAudios so the audio list shows the
                // chosen album.
                audioItems.clear();
                audioItems.addAll(filteredAudios);
                audioAdapter.notifyDataSetChanged();
                // 改变专辑列表显示状态
                albumListView.setVisibility(View.GONE);
                albumListVisible = false;
                albumTitle.setText(albums.get(position).optString("name"));
            }
        });
        // 头部专辑栏点击事件
        albumTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 专辑列表显示
                if (albumListVisible == true) {
                    albumListView.setVisibility(View.GONE);
                    albumListVisible = false;
                } else {
                    albumListView.setVisibility(View.VISIBLE);
                    albumListVisible = true;
                }
            }
        });

        // 专辑列表
        albumAdapter = new GenericListAdapter<JSONObject>(PhoneAudio.this, albumItems, R.layout.layout_item_album_gray) {
            @Override
            public void convert(CommonViewHolder viewHolder, final JSONObject item) {
                if (item.optBoolean("choose")) {
                    viewHolder.getView(R.id.headerLeftButton).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.headerLeftButton).setVisibility(View.GONE);
                }
                viewHolder.setText(R.id.tv_directory_name, item.optString("name"));
                viewHolder.setText(R.id.tv_directory_nums, item.optString("albumsize"));
                viewHolder.setImageResource(R.id.iv_directory_pic, R.drawable.yyypmrtb);
            }
        };
        // 音频列表
        audioAdapter = new GenericListAdapter<JSONObject>(PhoneAudio.this, audioItems, R.layout.audio_item) {
            @Override
            public void convert(CommonViewHolder viewHolder, final JSONObject item) {
                // Each bind installs a fresh click listener that captures this row's item and
                // check image.
                final ImageView checkButton = (ImageView) viewHolder.getView(R.id.gou_btn);

                // 选中项
                if (item.optBoolean("choose")) {
                    checkButton.setBackgroundResource(R.drawable.xcxzl);
                } else {
                    checkButton.setBackgroundResource(R.drawable.xcxzh);
                }

                viewHolder.getView(R.id.type_image).setBackgroundResource(R.drawable.lsypmrtb);// 音频icon
                viewHolder.setText(R.id.name, item.optString("name"));// 音频名
                // size is stored as a long and parsed as one.
                viewHolder.setText(R.id.size, formatSize(Long.parseLong(item.optString("size"))));// 音频大小
                // 选中框的状态监听
                viewHolder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // With 500 or more picks, a click can only unpick: a chosen item is
                            // removed and an unchosen one stays unchosen, then the label is
                            // updated and the handler returns.
                            if (selectedPhotos.size()>=500){
                                if (item.optBoolean("choose")) {
                                    checkButton.setBackgroundResource(R.drawable.xcxzh);
                                    item.put("choose", false);
                                    // Selection entries are matched to the item by url.
                                    for (int i = 0; i < selectedPhotos.size(); i++) {
                                        if (item.optString("url").equals(selectedPhotos.get(i).url)) {
                                            selectedPhotos.remove(i);
                                        }
                                    }
                                }

                                if (selectedPhotos.size() != 0) {
                                    uploadButton.setText("上传(" + selectedPhotos.size() + ")");
                                } else {
                                    uploadButton.setText("上传");
                                }
                                return;
                            }else {
                                if (item.optBoolean("choose")) {
                                    checkButton.setBackgroundResource(R.drawable.xcxzh);
                                    item.put("choose", false);
                                    for (int i = 0; i < selectedPhotos.size(); i++) {
                                        if (item.optString("url").equals(selectedPhotos.get(i).url)) {
                                            selectedPhotos.remove(i);
                                        }
                                    }
                                } else {
                                    // Picking sets choose on the shared JSONObject, so the mark
                                    // survives rebinding and album switches.
                                    checkButton.setBackgroundResource(R.drawable.xcxzl);
                                    item.put("choose", true);
                                    SelectPhotoEntity entity = new SelectPhotoEntity();
                                    entity.url = item.optString("url");
                                    selectedPhotos.add(entity);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("log--", "selectedPhotoList  ==" + selectedPhotos);

                        // 按钮显示个数
                        if (selectedPhotos.size() != 0) {
                            uploadButton.setText("上传(" + selectedPhotos.size() + ")");
                        } else {
                            uploadButton.setText("上传");
                        }
                    }
                });
            }
        };

        // 默认显示所有音频
        try {
            // This entry is seeded here, before the task starts, so it stays at index 0 ahead of
            // the scanned folders. It starts chosen, and the scan later overwrites its albumsize
            // with the total count.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "所有音频");
            jsonObject.put("albumsize", 0);
            jsonObject.put("choose", true);
            albums.add(jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        albumListView.setAdapter(albumAdapter);
        audioListView.setAdapter(audioAdapter);

    }

    private void scanLocalAudio() {

        // Queries all columns of external audio with no filter and the default order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                null);
        Log.i("log--", "准备查找音频");
        if (cursor != null) {
            int cursorSize = cursor.getCount();
            Log.i("log--", "查到的size是" + cursorSize);
            // With no rows the loading dialog is still dismissed through message 4, and the empty
            // view is shown while the title and upload button are disabled.
            if (cursorSize == 0) {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
                // Views may only change on the main thread, so the empty state is shown from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                        albumTitle.setEnabled(false);
                        uploadButton.setEnabled(false);
                    }
                });
                return;
            }
            for (int i = 0; i < cursorSize; i++) {
                cursor.moveToPosition(i);
                // The DATA column holds the file path used as url; name and folder are derived
                // from it.
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                File file = new File(url);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", url);
                    // For "/sdcard/Music/Pop/a.mp3" the name is "a.mp3" and floder is "Pop".
                    // File.length gives 0 for a path that does not exist.
                    jsonObject.put("name", url.substring(url.lastIndexOf('/') + 1));
                    jsonObject.put("size", file.length());
                    String folder = file.getParent().substring(file.getParent().lastIndexOf('/') + 1);
                    jsonObject.put("floder", folder);
                    jsonObject.put("choose", false);
                    allAudios.add(jsonObject);
                    filteredAudios.add(jsonObject);// 刚开始显示所有

                    // 专辑列表处理
                    boolean flag = false;
                    // Folders are grouped by their last path segment only, so two different
                    // folders with the same name share one album entry and its count.
                    for (int j = 0; j < albums.size(); j++) {
                        if (albums.get(j).getString("name").equals(folder)) {
                            int size = albums.get(j).getInt("albumsize") + 1;
                            albums.get(j).put("albumsize", size);
                            flag = true;
                        }
                    }
                    // 添加新的专辑项
                    if (!flag) {
                        JSONObject album = new JSONObject();
                        album.put("name", folder);
                        album.put("albumsize", 1);
                        album.put("choose", false);
                        albums.add(album);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.i("log--", "查到的所有albumlist: " + albums);
            try {
                // The "所有音频" entry gets the cursor's row count, e.g. 12 rows give albumsize 12.
                albums.get(0).put("albumsize", cursorSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "查到的所有音频是: " + allAudios);
            cursor.close();
            try {
                // Sent only after all lists are filled, so the handler copies complete data.
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Runs the scan off the main thread; it returns nothing and has no onPostExecute, so all UI
     * changes go through the handler or runOnUiThread.
     */
    class LoadAudioTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Message 2 goes first so the dialog is up before the scan starts.
            Message message2 = new Message();
            message2.what = 2;
            handler.sendMessage(message2);

            scanLocalAudio();
            return null;
        }
    }

    /**
     * Uses integer division throughout, so values are truncated: 500 gives "500B" and 2048 gives
     * "2KB". MB and GB get two decimals by scaling by 100, so 1536000 → 1500 KB → 146 hundredths →
     * "1.46MB".
     */
    public static String formatSize(long size) {
        String retSize = null;
        if (size < 1024) {   //B
            retSize = String.valueOf(size) + "B";
        } else if (size / 1024 < 1024) {  //kb
            retSize = String.valueOf(size / 1024) + "KB";
        } else if ((size / 1024) / 1024 < 1024) {//兆
            retSize = String.valueOf(((size / 1024) * 100) / 1024 / 100)
                    + "." + String.valueOf(((size / 1024) * 100) / 1024 % 100)
                    + "MB";
        } else {//g
            retSize = String.valueOf(((size / 1024 / 1024) * 100) / 1024
                    / 100)
                    + "."
                    + String.valueOf(((size / 1024 / 1024) * 100) / 1024
                    % 100) + "GB";
        }
        return retSize;
    }

}
