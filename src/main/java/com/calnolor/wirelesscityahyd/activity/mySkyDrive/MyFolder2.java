/*
 * Shows one cloud-drive folder as a paged list of subfolders and files, and lets the user create
 * and rename folders and delete, download and upload items. loadPage fetches twenty entries per
 * page into itemList, which the adapter built in setListeners draws. A long press starts a select
 * mode whose chosen ids are kept in three lists. Network callbacks post numbered messages to the
 * handler, which opens or closes the loading dialog, reloads page 1 and starts each next download.
 * onActivityResult puts placeholder rows at the top of itemList, then uploadItem and uploadToUrl
 * send the picked files one by one.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.myPicture.DownPhoto;
import com.calnolor.wirelesscityahyd.activity.myPicture.PhoneAlbum;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.OkHttpManager;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.adpter.RoundProgressBar;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CloudApi;
import com.calnolor.wirelesscityahyd.appwidget.AutoListView;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFolder2 extends Activity {
    private SharedPreferences prefs;
    private String username = "";
    /**
     * Rows the adapter draws, one JSONObject each. Server rows get the added flags isfloder and
     * ischose. Upload placeholders have thumbnailURL set to "upload" and sit at indexes 0 up to
     * selectedPhotos.size() - 1, which is why the click handlers skip positions below that size.
     */
    public List<JSONObject> itemList = new ArrayList<JSONObject>();
    /**
     * Names of the files in the current upload batch. onActivityResult clears and refills it for
     * each batch, and elsewhere in this class it is only logged.
     */
    public List<String> upfileList = new ArrayList<String>();
    private RelativeLayout backLayout, nothingLayout;
    private ImageView addPhoto, addVideo, addMusic, addFile, addtext, addwjj;
    private boolean showLayout = false;
    private AutoListView listView;
    private LinearLayout addLayout, quickLayout;
    private GenericListAdapter<JSONObject> adapter;
    private TextView loadingText, title, downSelect, deleSelect, ren, quickText;
    private ProgressBar loading;

    /**
     * Files picked for the running upload batch. Its indexes match the placeholder rows at the
     * head of itemList, so uploadIndex addresses both lists. loadPage(1) clears it, and so does
     * the cancel button of the upload warning.
     */
    private ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotos = new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>();
    private Dialog loadingDialog;
    private String catalogId;
    /**
     * Last page requested by loadPage, starting at 1; the scroll listener asks for pageIndex + 1.
     */
    private int pageIndex = 1;

    /**
     * selectedPosition is the itemList row that rename, handler message 4 and result 60 act on.
     * uploadIndex and downloadIndex are the cursors of the running upload and download batches.
     * textSize is the progress text size computed in onCreate.
     */
    private int selectedPosition, uploadIndex = 0, downloadIndex = 0, textSize;
    /**
     * currentUrl is the last upload or download URL, passed to OkHttpManager.cancel when the user
     * leaves during a transfer. selectedId and selectedName describe the row chosen most recently.
     */
    private String currentUrl, downloadDir, selectedId, selectedName = "";
    /**
     * Ids of the selected folders and files. selectedFileNames runs in step with selectedFileIds,
     * because downloadToDir saves under the name at downloadIndex while downloading the id at the
     * same index. quickText, loadPage(1) and the end of a download batch empty all three lists.
     */
    private ArrayList<String> selectedFolderIds = new ArrayList<String>();
    private ArrayList<String> selectedFileIds = new ArrayList<String>();
    private ArrayList<String> selectedFileNames = new ArrayList<String>();
    /**
     * Active network, read again before each upload or download batch to choose between starting
     * at once and first showing the mobile-data warning.
     */
    private NetworkInfo networkInfo;
    /**
     * 是否处于上传或下载中
     */
    private boolean transferring = false;
    /**
     * 是否处于多选状态
     */
    private boolean selectMode = false;

    /**
     * Layout and views come before setListeners, which builds the adapter that loadPage fills. The
     * catalog id and title come from the launching intent, and for one fixed catalog id the
     * add-file button is hidden. textSize scales with screen width: a screen 1080 pixels wide
     * gives 1080 / 320 * 8 = 27.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycloud_myfolder);

        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        username = prefs.getString("username", "");

        initViews();
        setListeners();
        catalogId = getIntent().getStringExtra("catalogID");
        if (catalogId.equals("00019700101000000001")) {
            addFile.setVisibility(View.GONE);
        }
        title.setText(getIntent().getStringExtra("title"));
        loadPage(1);
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        loadingDialog.show();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = manager.getActiveNetworkInfo();
        // Downloads are written to hshDownload under the external storage root, and downloadToDir
        // creates that folder when it is missing.
        downloadDir = Environment.getExternalStorageDirectory() + "/hshDownload/";

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        textSize = (int) (width / 320f * 8);
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        addVideo = (ImageView) findViewById(R.id.add_vid);
        addPhoto = (ImageView) findViewById(R.id.add_pic);
        addFile = (ImageView) findViewById(R.id.add_file);
        addMusic = (ImageView) findViewById(R.id.add_mic);
        addtext = (ImageView) findViewById(R.id.add_wod);
        addwjj = (ImageView) findViewById(R.id.addwjj);
        addLayout = (LinearLayout) findViewById(R.id.add_type_line);
        listView = (AutoListView) findViewById(R.id.listview_file);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loading = (ProgressBar) findViewById(R.id.loading);
        quickLayout = (LinearLayout) findViewById(R.id.quickline);
        ren = (TextView) findViewById(R.id.rename);
        downSelect = (TextView) findViewById(R.id.download);
        deleSelect = (TextView) findViewById(R.id.delet);
        title = (TextView) findViewById(R.id.login_title);
        nothingLayout = (RelativeLayout) findViewById(R.id.nothing);
        quickText = (TextView) findViewById(R.id.quicktext);
        loadingText.setVisibility(View.GONE);
        loadingText.setEnabled(false);
        loading.setVisibility(View.GONE);
        loading.setEnabled(false);
    }

    private void setListeners() {
        // The back button behaves like onBackPressed. During a transfer it asks for confirmation,
        // and confirming cancels the request at currentUrl before finishing; with no transfer it
        // finishes at once.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (transferring) {
                    final Dialog clearDialog = new Dialog(MyFolder2.this, R.style.DialogConfrim);
                    clearDialog.setContentView(R.layout.dialog_ok_cancel);
                    clearDialog.setCanceledOnTouchOutside(false);
                    // Consuming the back key keeps this confirmation open until one of its two
                    // buttons is pressed. Every dialog in this class uses the same key listener.
                    clearDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else {
                                return false; //默认返回 false
                            }
                        }
                    });
                    TextView tv = ((TextView) clearDialog.findViewById(R.id.city_text));
                    tv.setText("正在上传/下载文件，确定要关闭页面吗？");
                    ((TextView) clearDialog.findViewById(R.id.queren)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OkHttpManager.getInstance().cancel(currentUrl);
                            finish();
                        }
                    });
                    TextView cancelTextView = (TextView) clearDialog.findViewById(R.id.cancel);
                    cancelTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            clearDialog.dismiss();
                        }
                    });
                    clearDialog.show();
                } else {
                    finish();
                }

            }
        });
        // Creating a folder is refused while an upload or download is running.
        addwjj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (!transferring) {
                    showAddFolderDialog();
                }

            }
        });
        // Each add button first clicks addFile, which leaves select mode through quickText and
        // toggles the add panel, closing it when it is open. It then opens a picker with request
        // code 10. onActivityResult dispatches on the picker's result code (10, 20, 30 or 40), not
        // on this request code.
        addVideo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                addFile.performClick();
                Intent intent = new Intent(MyFolder2.this,
                        PhoneVideo.class);
                startActivityForResult(intent, 10);

            }
        });
        addPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                addFile.performClick();
                Intent intent = new Intent(MyFolder2.this,
                        PhoneAlbum.class);
                startActivityForResult(intent, 10);

            }
        });
        addMusic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                addFile.performClick();
                Intent intent = new Intent(MyFolder2.this,
                        PhoneAudio.class);
                startActivityForResult(intent, 10);

            }
        });
        addtext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                addFile.performClick();
                Intent intent = new Intent(MyFolder2.this,
                        PhoneTxt.class);
                startActivityForResult(intent, 10);

            }
        });
        // Does nothing during a transfer. Otherwise it first leaves select mode through quickText,
        // then flips the add panel and the button drawable; showLayout records which state is
        // showing.
        addFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!transferring) {
                    quickText.performClick();

                    if (showLayout) {
                        addLayout.setVisibility(View.GONE);
                        addFile.setBackgroundResource(R.drawable.djzkantb);
                        showLayout = false;
                    } else {
                        addLayout.setVisibility(View.VISIBLE);
                        addFile.setBackgroundResource(R.drawable.djsqantb);
                        showLayout = true;
                    }

                }

            }
        });

        // Asks for the next page once scrolling stops with the last row visible and no transfer
        // running. The itemList.size() > 10 check keeps a short list from requesting more. With
        // pageIndex 1, the call is loadPage(2), which requests positions 21 to 40, and the footer
        // spinner shows until the response hides it.
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !transferring) {
                    if (itemList.size() > 10) {
                        loadPage(pageIndex + 1);
                        loadingText.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // Leaves select mode. It clears the three selection lists, resets every row's ischose
        // flag, restores the add-folder button and hides the action bar, so the adapter redraws
        // without check marks. Other code clicks it to reset the selection after adding, deleting
        // and downloading.
        quickText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedFolderIds.clear();
                selectedFileIds.clear();
                selectedFileNames.clear();
                selectMode = false;
                addFile.setEnabled(true);
                quickText.setVisibility(View.GONE);
                addwjj.setVisibility(View.VISIBLE);
                quickLayout.setVisibility(View.GONE);
                for (int i = 0; i < itemList.size(); i++) {
                    try {
                        itemList.get(i).put("ischose", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                selectedFolderIds.clear();
                adapter.notifyDataSetChanged();

            }
        });
        // Enters select mode with the pressed row already chosen. Rows below selectedPhotos.size()
        // are upload placeholders and are ignored, and so is any press during a transfer or past
        // the end of itemList. A folder shows rename and delete and adds its catalogID. A file
        // shows delete and download and adds its contentID and contentName. Returning false when
        // nothing happened lets the press fall through.
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           final View view, int pos, long id) {

                boolean consumed = false;
                if (pos >= selectedPhotos.size()) {// 不是未上传的项
                    // 判断是否处于上传或下载中
                    if (transferring) {
                        return false;
                    }
                    if (pos >= itemList.size()) {
                        return false;
                    }
                    final JSONObject folder = itemList.get(pos);
                    // 不是多选模式才进入
                    if (!selectMode) {

                        try {
                            selectMode = true;
                            quickText.setVisibility(View.VISIBLE);
                            addwjj.setVisibility(View.GONE);
                            folder.put("ischose", true);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        quickLayout.setVisibility(View.VISIBLE);
                        selectedPosition = pos;
                        if (folder.optBoolean("isfloder")) // 是否是文件夹
                        {
                            selectedId = folder.optString("catalogID");
                            selectedName = folder.optString("catalogName");
                            ren.setVisibility(View.VISIBLE);
                            deleSelect.setVisibility(View.VISIBLE);
                            downSelect.setVisibility(View.GONE);
                            selectedFolderIds.add(selectedId);
                        } else {
                            selectedId = folder.optString("contentID");
                            selectedName = folder.optString("contentName");
                            ren.setVisibility(View.GONE);
                            deleSelect.setVisibility(View.VISIBLE);
                            downSelect.setVisibility(View.VISIBLE);
                            selectedFileIds.add(selectedId);
                            selectedFileNames.add(selectedName);
                        }
                        consumed = true;
                    }

                }
                return consumed;
            }

        });
        // In select mode a tap toggles the row's ischose flag and adds or removes its id. Outside
        // select mode, a folder opens MyFolder3 with its id and name, and an image other than a
        // gif opens DownPhoto with request code 10. Any other file, gifs included, goes to
        // performLongClick, which starts select mode.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View view,
                                    int pos, long arg3) {

                if (pos >= selectedPhotos.size()) {// 不是未上传的项
                    // 判断是否处于上传或下载中
                    if (transferring) {
                        return;
                    }
                    if (pos >= itemList.size()) {
                        return;
                    }
                    final JSONObject folder = itemList.get(pos);
                    try {
                        // The && keeps getBoolean from running outside select mode. Inside it, a
                        // row without ischose throws JSONException, which jumps to the catch and
                        // leaves the selection lists unchanged.
                        if (selectMode && folder.getBoolean("ischose")) {

                            ((ImageView) (view.findViewById(R.id.gou_image))).setImageResource(R.drawable.xcxzh);

                            folder.put("ischose", false);
                            adapter.notifyDataSetChanged();
                            if (folder.optBoolean("isfloder")) {
                                // List.remove with a string removes the first entry equal to the
                                // row's id, and for files the first equal name as well.
                                selectedFolderIds.remove(folder.optString("catalogID"));

                            } else {
                                selectedFileIds.remove(folder.optString("contentID"));
                                selectedFileNames.remove(folder.optString("contentName"));
                            }

                        } else if (selectMode) {
                            ((ImageView) (view.findViewById(R.id.gou_image))).setImageResource(R.drawable.xcxzl);
                            folder.put("ischose", true);
                            adapter.notifyDataSetChanged();
                            // Only a folder tap records its position for rename. A file tap
                            // changes selectedId but leaves selectedPosition as it was.
                            if (folder.optBoolean("isfloder")) // 是否是文件夹
                            {
                                selectedFolderIds.add(folder.optString("catalogID"));
                                selectedId = folder.getString("catalogID");
                                selectedPosition = pos;

                            } else {
                                selectedFileIds.add(folder.optString("contentID"));
                                selectedId = folder.getString("contentID");
                                selectedFileNames.add(folder.optString("contentName"));
                            }

                        } else if (folder.optBoolean("isfloder")) // 是否是文件夹

                        {
                            Intent intent = new Intent(MyFolder2.this, MyFolder3.class);
                            try {
                                intent.putExtra("catalogID",
                                        folder.getString("catalogID"));
                                intent.putExtra("title",
                                        folder.getString("catalogName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);

                        } else if (folder.optString("contentType").equals("1")) // 是图片类型的是则进入大图查看器
                        {

                            // Names ending in gif or GIF skip the viewer and go through
                            // performLongClick, so they can only be selected.
                            if (folder.optString("contentName").endsWith("gif")
                                    || folder.optString("contentName").endsWith("GIF")) {

                                view.performLongClick();
                            } else {

                                selectedPosition = pos;
                                Intent intent = new Intent(MyFolder2.this, DownPhoto.class);
                                try {
                                    intent.putExtra("name", folder.optString("contentName"));
                                    intent.putExtra("id", folder.optString("contentID"));
                                    intent.putExtra("username", username);
                                    intent.putExtra("catalogID", catalogId);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // If the viewer comes back with result code 60, onActivityResult
                                // removes the row at the selectedPosition set just above.
                                startActivityForResult(intent, 10);
                            }
                        } else {
                            view.performLongClick();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("log--", "===" + selectedFolderIds + selectedFileIds + selectedFileNames);
                    // After every tap the action bar is adjusted. Once any file is chosen, rename
                    // is hidden and download and delete are shown. With more than one folder
                    // chosen, rename is hidden as well.
                    if (selectedFileIds.size() > 0) {
                        ren.setVisibility(View.GONE);
                        deleSelect.setVisibility(View.VISIBLE);
                        downSelect.setVisibility(View.VISIBLE);
                    }

                    if (selectedFolderIds.size() > 1) {
                        ren.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Opens the rename dialog filled in with that row's current catalogName.
        ren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Rename acts on the folder whose position is stored in selectedPosition, set
                    // by the long press or by a later tap that selects a folder. The id sent is
                    // selectedId, which is set together with it.
                    JSONObject jsonObject2 = itemList.get(selectedPosition);
                    showRenameDialog(jsonObject2.getString("catalogName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only files can be downloaded; any chosen folder stops the batch with a toast. The batch
        // starts at downloadIndex 0. On a mobile connection the first file waits for the warning
        // dialog, on other connections it starts at once, and with no active connection nothing
        // happens. The handler's message 6 starts each later file.
        downSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedFolderIds.size() > 0) {
                    Toast.makeText(MyFolder2.this, "文件夹暂时不支持存到本地！", Toast.LENGTH_SHORT).show();
                } else if (selectedFileIds.size() == 0) {
                    Toast.makeText(MyFolder2.this, "未选择文件", Toast.LENGTH_SHORT).show();
                } else {
                    downloadIndex = 0;
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    networkInfo = manager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            showDownloadNetworkWarning(selectedFileIds.get(downloadIndex));
                        } else {
                            downloadFileById(selectedFileIds.get(downloadIndex));
                        }
                    }
                }
            }
        });
        // Asks for confirmation, then sends all selected folders and files in a single
        // deleteSelected call.
        deleSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedFolderIds.size() + selectedFileIds.size() == 0) {
                    Toast.makeText(MyFolder2.this, "未选择文件", Toast.LENGTH_SHORT).show();
                } else {
                    final Dialog clearDialog = new Dialog(MyFolder2.this, R.style.DialogConfrim);
                    clearDialog.setContentView(R.layout.dialog_ok_cancel);
                    clearDialog.setCanceledOnTouchOutside(false);
                    clearDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else {
                                return false; //默认返回 false
                            }
                        }
                    });
                    TextView tv = ((TextView) clearDialog.findViewById(R.id.city_text));
                    tv.setText("确定要删除吗？");
                    ((TextView) clearDialog.findViewById(R.id.queren)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Message 1 puts a deleting dialog into loadingDialog. It is closed by
                            // the page reload after a successful delete or by the failure
                            // callbacks.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            // 多个ID以 "|" 分隔
                            String folderId = "";
                            // Each id list is joined with "|" and the trailing separator is cut
                            // off: ids A and B give "A|B|" and then "A|B". An empty list stays "",
                            // since the substring runs only when the string is longer than one
                            // character.
                            for (int i = 0; i < selectedFolderIds.size(); i++) {
                                folderId = folderId + selectedFolderIds.get(i) + "|";
                            }
                            if (folderId.length() > 1) {
                                folderId = folderId.substring(0,
                                        folderId.length() - 1);
                            }
                            String fileId = "";
                            for (int i = 0; i < selectedFileIds.size(); i++) {
                                fileId = fileId + selectedFileIds.get(i) + "|";
                            }
                            if (fileId.length() > 1) {
                                fileId = fileId.substring(0, fileId.length() - 1);
                            }
                            deleteSelected(folderId, fileId);
                            clearDialog.dismiss();
                        }
                    });
                    TextView cancelTextView = (TextView) clearDialog.findViewById(R.id.cancel);
                    cancelTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            clearDialog.dismiss();
                        }
                    });
                    // The confirmation is shown only while the activity is not finishing.
                    if (!isFinishing())
                        clearDialog.show();
                }
            }
        });
        // Builds each row from its JSONObject. The check overlay appears only in select mode. The
        // icon follows isfloder, contentType and the file extension. Placeholder rows show a green
        // ring with their upload percent.
        adapter = new GenericListAdapter<JSONObject>(this,
                itemList, R.layout.myalbum_item) {

            @Override
            public void convert(CommonViewHolder holder, JSONObject item) {
                RelativeLayout selectLayout = (RelativeLayout) holder
                        .getView(R.id.roundlayout);
                final ImageView xuanImage = (ImageView) holder
                        .getView(R.id.gou_image);
                RoundProgressBar progress = (RoundProgressBar) holder
                        .getView(R.id.roundProgressBar);
                // The ring is hidden at the start of every row; only rows whose thumbnailURL is
                // "upload" turn it back on further down.
                progress.setVisibility(View.GONE);
                // 处于多选模式
                if (selectMode) {
                    selectLayout.setVisibility(View.VISIBLE);
                    xuanImage.setVisibility(View.VISIBLE);

                    if (item.optBoolean("ischose")) // 是否已选中
                    {
                        xuanImage.setImageResource(R.drawable.xcxzl);
                    } else {
                        xuanImage.setImageResource(R.drawable.xcxzh);
                    }

                } else {
                    selectLayout.setVisibility(View.GONE);
                    xuanImage.setVisibility(View.GONE);
                }

                final ImageView img = (ImageView) holder.getView(R.id.image);
                img.setBackgroundColor(Color.WHITE);
                // A folder gets a fixed icon, its catalogName and no size label.
                if (item.optBoolean("isfloder")) // 是否是文件夹
                {

                    Glide.with(this.context)
                            .load(Integer.valueOf(R.drawable.tjdwjjtb))
                            .into(img);
                    holder.setText(R.id.name, item.optString("catalogName"));
                    holder.setVisibility(R.id.size, View.GONE);
                } else { // 是文件
                    // A server thumbnail is loaded only when thumbnailURL is longer than six
                    // characters. For contentType "1" the image icon is the background and error
                    // image, and for a contentType ending in "3" the video icon is used. Both
                    // listeners return false, so Glide still sets the image itself; on success
                    // they only switch the background to white.
                    if (!TextUtils.isEmpty(item.optString("thumbnailURL"))
                            && item.optString("thumbnailURL").length() > 6
                            && item.optString("contentType").equals("1")) {
                        img.setBackgroundResource(R.drawable.tpwjjtb);
                        Glide.with(this.context)
                                .load(item.optString("thumbnailURL"))
                                .listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        img.setBackgroundColor(Color.WHITE);
                                        return false;
                                    }
                                })
                                .error(R.drawable.tpwjjtb)
                                .into(img);
                    } else if (!TextUtils.isEmpty(item.optString("thumbnailURL"))
                            && item.optString("thumbnailURL").length() > 6
                            && item.optString("contentType").endsWith("3")) // 是视频的时候
                    {
                        img.setBackgroundResource(R.drawable.spsctb);
                        Glide.with(this.context)
                                .load(item.optString("thumbnailURL"))
                                .listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        img.setBackgroundColor(Color.WHITE);
                                        return false;
                                    }
                                })
                                .error(R.drawable.spsctb)
                                .into(img);
                    } else if (item.optString("contentType").endsWith("3")) {

                        Glide.with(this.context)
                                .load(Integer.valueOf(R.drawable.spsctb))
                                .into(img);
                    } else if (item.optString("contentType").equals("1")) {

                        Glide.with(this.context)
                                .load(Integer.valueOf(R.drawable.tpwjjtb))
                                .into(img);

                    } else if (item.optString("contentType").equals("2")) {

                        Glide.with(this.context)
                                .load(Integer.valueOf(R.drawable.lsypmrtb))
                                .into(img);
                    } else if (item.optString("contentType").equals("5")) {
                        // Extensions are tested with endsWith on the whole name, so "report.docx"
                        // matches the docx test and gets the word icon.
                        if (item.optString("contentName").endsWith("txt")) {

                            Glide.with(this.context)
                                    .load(Integer.valueOf(R.drawable.txtwjtb))
                                    .into(img);
                        } else if (item.optString("contentName").endsWith("doc")
                                || item.optString("contentName").endsWith("docx")) {
                            Glide.with(this.context)
                                    .load(Integer.valueOf(R.drawable.wordwjtb))
                                    .into(img);
                        } else if (item.optString("contentName").endsWith("xls")
                                || item.optString("contentName").endsWith("xlsx")) {
                            Glide.with(this.context)
                                    .load(Integer.valueOf(R.drawable.excelwjtb))
                                    .into(img);
                        } else if (item.optString("contentName").endsWith("ppt")
                                || item.optString("contentName").endsWith("pptx")) {

                            Glide.with(this.context)
                                    .load(Integer.valueOf(R.drawable.pptwjtb))
                                    .into(img);
                        } else if (item.optString("contentName").endsWith("pdf")) {

                            Glide.with(this.context)
                                    .load(Integer.valueOf(R.drawable.pdfwjtb))
                                    .into(img);
                        } else {

                            Glide.with(this.context)
                                    .load(Integer.valueOf(R.drawable.kbwjtb))
                                    .into(img);
                            img.setBackgroundColor(Color.WHITE);
                        }
                    } else {

                        Glide.with(this.context)
                                .load(Integer.valueOf(R.drawable.kbwjtb))
                                .into(img);
                        img.setBackgroundColor(Color.WHITE);
                    }
                    try {
                        // contentSize is parsed as a long. An empty value or a non-number throws,
                        // and the size label is then left unchanged.
                        long size = Long.parseLong(item.optString("contentSize")); // 文件大小
                        holder.setText(R.id.size, formatSize(size));
                        holder.setVisibility(R.id.size, View.VISIBLE);
                    } catch (Exception e2) {
                    }

                    holder.setText(R.id.name, item.optString("contentName"));
                }
                // Placeholder rows show the ring at uploadPercent, which uploadItem's listener
                // updates. Once done is set, the ring is swapped for the chosen check mark.
                if (item.optString("thumbnailURL").equals("upload")) {
                    selectLayout.setVisibility(View.VISIBLE);
                    progress.setCricleProgressColor(Color.parseColor("#00c01b"));
                    progress.setTextColor(Color.parseColor("#00c01b"));
                    progress.setTextSize(textSize);
                    progress.setProgress(item.optInt("uploadPercent"));
                    progress.setVisibility(View.VISIBLE);
                    try {
                        if (item.optBoolean("done")) {
                            progress.setVisibility(View.GONE);
                            ImageView img1 = (ImageView) holder.getView(R.id.gou_image);
                            img1.setVisibility(View.VISIBLE);
                            img1.setImageResource(R.drawable.xcxzl);
                        }
                    } catch (Exception e1) {
                    }
                }

                // updateTime is sliced in yyyyMMddHHmm order: characters 0–4 are the year, then
                // two each for month, day, hour and minute, shown as yyyy-MM-dd HH:mm.
                // currentTimeString produces this twelve-character form for placeholders.
                String timestamp = item.optString("updateTime");

                holder.setText(
                        R.id.time,
                        timestamp.substring(0, 4) + "-"
                                + timestamp.substring(4, 6) + "-"
                                + timestamp.substring(6, 8) + " "
                                + timestamp.substring(8, 10) + ":"
                                + timestamp.substring(10, 12));

            }
        };

        // Every later change to itemList in this class is followed by notifyDataSetChanged so the
        // list redraws.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // 创建文件夹输入框
    private void showAddFolderDialog() {
        // Asks for a new folder name under catalogId. An empty name only shows a toast. Otherwise
        // message 2 shows the loading dialog, createFolder is called and the input dialog closes
        // at once. On retcode 0 message 7 reloads page 1 with the list visible; any other retcode
        // just closes the loading dialog.
        final Dialog inputDialog = new Dialog(this, R.style.DialogConfrim);
        inputDialog.setContentView(R.layout.dialog_edit_rename);
        inputDialog.setCanceledOnTouchOutside(false); // 点击空白处不消失
        inputDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event)
            {

                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                else
                {
                    return false; //默认返回 false
                }
            }
        });
        ((TextView) inputDialog.findViewById(R.id.title)).setText("添加目录");
        final EditText name = (EditText) inputDialog.findViewById(R.id.edit_name);

        ((TextView) inputDialog.findViewById(R.id.queren)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().length() > 0) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    CloudApi.getInstance(MyFolder2.this).createFolder(username,
                            name.getText().toString(), catalogId,
                            new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    try {
                                        if (response.getString("retcode").equals("0")) {
                                            Message message = new Message();
                                            message.what = 7;
                                            handler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(int responseCode, String responseMsg) {
                                    // The network toast appears only when the loading dialog was
                                    // still open.
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        Toast.makeText(MyFolder2.this, "请检查网络是否可用",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                    inputDialog.dismiss();

                } else {
                    Toast.makeText(MyFolder2.this, "请输入目录名！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((TextView) inputDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    // 文件夹重命名输入框
    private void showRenameDialog(String oldname) {
        // Fills in the old name and sends the typed name with selectedId to renameFolder. Both
        // retcode branches post message 3, which reloads page 1, so a refused rename simply shows
        // the old name again after the reload.
        final Dialog inputDialog = new Dialog(this, R.style.DialogConfrim);
        inputDialog.setContentView(R.layout.dialog_edit_rename);
        inputDialog.setCanceledOnTouchOutside(false); // 点击空白处不消失
        inputDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        TextView title11 = ((TextView) inputDialog.findViewById(R.id.title));
        title11.setText("重命名");
        final EditText name = (EditText) inputDialog
                .findViewById(R.id.edit_name);
        name.setText(oldname);
        ((TextView) inputDialog.findViewById(R.id.queren))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        // The loading dialog from message 2 stays open until message 3 closes it.
                        // onFail and onError also close it.
                        inputDialog.dismiss();
                        CloudApi.getInstance(MyFolder2.this).renameFolder(
                                username, name.getText().toString(),
                                selectedId, new ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        try {
                                            if (jsonObject.getString("retcode").equals("0")) {
                                                Message message = new Message();
                                                message.what = 3;
                                                handler.sendMessage(message);
                                            } else {
                                                Message message = new Message();
                                                message.what = 3;
                                                handler.sendMessage(message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(int responseCode, String responseMsg) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        Toast.makeText(MyFolder2.this,
                                                "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                    }
                });

        ((TextView) inputDialog.findViewById(R.id.cancel))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDialog.dismiss();
                    }
                });
        inputDialog.show();
    }

    // 加载指定页数据
    private void loadPage(final int page) {
        // Page 1 is a full reset. Rows, selections, pending uploads and the transferring flag are
        // cleared before the request, so every reload also ends any upload batch state. Each page
        // asks for start and end positions in steps of 20: page 1 asks for 1 to 20, page 3 for 41
        // to 60.
        if (page == 1) {
            itemList.clear();
            transferring = false;
            selectedPhotos.clear();
            selectedFolderIds.clear();
            selectedFileIds.clear();
            selectedFileNames.clear();

        }
        pageIndex = page;
        CloudApi.getInstance(this).getDiskList(username, catalogId,
                "" + ((page - 1) * 20 + 1), "" + page * 20, "aa",

                new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        Log.d("log----", "目录列表==" + response);
                        try {
                            if (response.getString("retcode").equals("0")) {
                                // A nodeCount of "0" replaces the list with the empty view. Only
                                // an upload pick in onActivityResult or handler message 7 makes
                                // the list visible again.
                                if (response.getString("nodeCount").equals("0")) {
                                    nothingLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);

                                }
                                // Each entry gets isfloder and ischose before being appended. This
                                // page's folders go in first and its files after them, so within a
                                // page folders come first.
                                if (!response.getString("nodeCount").equals("0")) {
                                    JSONArray contentItems = response
                                            .getJSONObject("retdata")
                                            .getJSONArray("contentInfo");
                                    for (int i = 0; i < contentItems
                                            .length(); i++) {
                                        contentItems.getJSONObject(i).put(
                                                "isfloder", false);
                                        contentItems.getJSONObject(i).put(
                                                "ischose", false);
                                    }
                                    JSONArray folderItems = response
                                            .getJSONObject("retdata")
                                            .getJSONArray("catalogInfo");
                                    for (int i = 0; i < folderItems.length(); i++) {
                                        folderItems.getJSONObject(i).put(
                                                "isfloder", true);
                                        folderItems.getJSONObject(i).put(
                                                "ischose", false);
                                    }

                                    Utility.addJSONArray2List(folderItems,
                                            itemList); // 将对象型JSONArray的值添加至List中

                                    Utility.addJSONArray2List(contentItems,
                                            itemList); // 将对象型JSONArray的值添加至List中

                                    loadingText.setVisibility(View.INVISIBLE);
                                    loading.setVisibility(View.INVISIBLE);
                                    adapter.notifyDataSetChanged();
                                }

                            } else if (response.getString("retcode").equals("101")) {
                                loadingText.setText("没有更多了");
                                loadingText.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.INVISIBLE);
                            } else {
                                loadingText.setText("没有更多了");
                                loadingText.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int responseCode, String responseMsg) {
                        // A failure closes the loading dialog and hides the footer. pageIndex
                        // keeps the page just requested.
                        loadingDialog.dismiss();
                        Toast.makeText(MyFolder2.this, "请检查网络是否可用",
                                Toast.LENGTH_SHORT).show();
                        loadingText.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String msg) {
                        loadingDialog.dismiss();
                        loadingText.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }

                }

        );
    }

    // 删除选中的文件夹和文件
    private void deleteSelected(String folderIds, String fileIds) {

        // On retcode 0, message 4 removes the row at selectedPosition and reloads page 1, and
        // clicking quickText clears the selection and leaves select mode.
        CloudApi.getInstance(this).deleteFolder(username, folderIds,
                fileIds,
                new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        try {
                            if (response.getString("retcode").equals("0")) {
                                Log.d("log--", "删除文件夹==" + response);

                                Message message = new Message();
                                message.what = 4;
                                handler.sendMessage(message);
                                quickText.performClick();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int responseCode, String responseMsg) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(MyFolder2.this, "请检查网络是否可用",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String msg) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(MyFolder2.this, "请检查网络是否可用",
                                Toast.LENGTH_SHORT).show();
                    }

                }

        );
    }

    private void downloadFileById(String contentID) {
        // Starts one file of the download batch. Each call puts a fresh dialog into loadingDialog,
        // and transferring blocks selection, paging and folder creation until a download callback
        // or loadPage(1) clears it. On retcode 0 the returned downloadUrl is kept in currentUrl so
        // it can be cancelled, then passed to downloadToDir.
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在下载...");
        transferring = true;
        if (!isFinishing()) {
            loadingDialog.show();
            transferring = true;
        }
        CloudApi.getInstance(this).getDownloadUrl(username, contentID, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getString("retcode").equals("0")) {
                        String downUrl = response.getString("downloadUrl");
                        Log.d("log--", "getExternalStorageState==="
                                + Environment.getExternalStorageDirectory());
                        currentUrl = downUrl;
                        downloadToDir(downUrl, downloadDir);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int responseCode, String responseMsg) {
                loadingDialog.dismiss();
                Toast.makeText(MyFolder2.this, "请检查网络是否可用",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
            }
        });
    }

    private void downloadToDir(final String downUrl, final String sdpath) {
        // File.mkdir creates only the final directory, hshDownload, under the external storage
        // root.
        File file = new File(sdpath);
        if (!file.exists()) {
            file.mkdir();
        }
        // A one-element array lets the anonymous listener update the last whole percent that was
        // sent.
        final int[] percent = {0};
        ProgressListener downLoadListener = new ProgressListener() {

            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {

                // A length of -1 or 0 sends nothing. A message goes out only when the whole
                // percent changes: 512 of 2048 bytes gives 25, and later reads that still come to
                // 25 are skipped.
                if (contentLength != -1 && contentLength != 0) {
                    Log.d("log--", (100 * bytesRead) / contentLength + "% done");
                    if (percent[0] != (int) ((100 * bytesRead) / contentLength)) {
                        percent[0] = (int) ((100 * bytesRead) / contentLength);
                        Message message = new Message();
                        message.what = 6;
                        message.arg1 = percent[0];
                        handler.sendMessage(message);

                    }
                }
            }

            @Override
            public void onProgressFinish(long bytesWritten, long contentLength, boolean done) {
                super.onProgressFinish(bytesWritten, contentLength, done);
            }

            @Override
            public void onProgressStart(long bytesToWrite, long contentLength, boolean done) {
                super.onProgressStart(bytesToWrite, contentLength, done);
            }
        };
        // The file is saved under the name at downloadIndex in selectedFileNames, which pairs with
        // the id being downloaded.
        OkHttpManager.downloadFile(downUrl, sdpath,
                selectedFileNames.get(downloadIndex),
                downLoadListener, new OkHttpManager.ResultCallback() {
                    @Override
                    public void onFailure2(Request request, IOException e) {
                        // A failure clears transferring and closes the dialog. No further file of
                        // the batch starts, because only a 100 percent message advances
                        // downloadIndex.
                        transferring = false;
                        loadingDialog.dismiss();
                        Toast.makeText(MyFolder2.this, "下载失败！",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) throws Exception {
                        Log.d("log--", "requestSuccess: " + response);
                        transferring = false;
                        // Success sends a final 100 percent message when progress never reached
                        // it, because message 6 at 100 is what starts the next file or ends the
                        // batch.
                        if (percent[0] != 100) {
                            percent[0] = 100;
                            Message message = new Message();
                            message.what = 6;
                            message.arg1 = 100;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Result codes 10, 20, 30 and 40 each start an upload batch and differ only in the contentType
     * written to the placeholders: "3", "1", "2" and "5". Result 60 removes the row at
     * selectedPosition. Any other result, or a null intent with an upload code, changes nothing.
     */
    @Override
    protected void onActivityResult(int req, int result, Intent data) {
        super.onActivityResult(req, result, data);

        Log.i("log--", "onActivityResult req=" + req + "    result="
                + result);
        if (null != data && result == 10) {

            // The picked entries replace selectedPhotos. Each one gets a placeholder inserted at
            // index i, so the batch fills the first selectedPhotos.size() rows in pick order,
            // above the loaded items.
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的图片是" + selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            nothingLayout.setVisibility(View.GONE);

            uploadIndex = 0;
            upfileList.clear();
            try {

                for (int i = 0; i < selectedPhotos.size(); i++) {
                    File f = new File(selectedPhotos.get(i).url);
                    JSONObject json = new JSONObject();
                    json.put("thumbnailURL", "upload");
                    json.put("uploadPercent", 0);
                    json.put("contentName", f.getName());
                    json.put("contentSize", f.length());
                    json.put("updateTime", currentTimeString());
                    json.put("contentType", "3");
                    json.put("upid", System.currentTimeMillis());
                    json.put("isfloder", false);
                    upfileList.add(f.getName());
                    itemList.add(i, json);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList==" + upfileList);
            adapter.notifyDataSetChanged();

            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            networkInfo = manager.getActiveNetworkInfo();
            // On a non-mobile network the first upload starts at once, and on mobile it waits for
            // the warning dialog. With no active connection no upload is started.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    showUploadNetworkWarning(uploadIndex);
                } else {
                    uploadItem(uploadIndex);
                }
            }

        } else if (null != data && result == 20) {

            // Same steps as result 10, with contentType "1".
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的图片是" + selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            nothingLayout.setVisibility(View.GONE);

            uploadIndex = 0;
            upfileList.clear();
            try {

                for (int i = 0; i < selectedPhotos.size(); i++) {

                    File f = new File(selectedPhotos.get(i).url);
                    JSONObject json = new JSONObject();
                    json.put("thumbnailURL", "upload");
                    json.put("uploadPercent", 0);
                    json.put("contentName", f.getName());
                    json.put("contentSize", f.length());
                    json.put("updateTime", currentTimeString());
                    json.put("contentType", "1");
                    json.put("upid", System.currentTimeMillis());
                    json.put("isfloder", false);
                    upfileList.add(f.getName());
                    itemList.add(i, json);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList==" + upfileList);
            adapter.notifyDataSetChanged();

            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    showUploadNetworkWarning(uploadIndex);
                } else {
                    uploadItem(uploadIndex);
                }
            }

        } else if (null != data && result == 30) {

            // Same steps as result 10, with contentType "2".
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的音频是" + selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            nothingLayout.setVisibility(View.GONE);
            uploadIndex = 0;
            upfileList.clear();
            try {

                for (int i = 0; i < selectedPhotos.size(); i++) {

                    File f = new File(selectedPhotos.get(i).url);
                    JSONObject json = new JSONObject();
                    json.put("thumbnailURL", "upload");
                    json.put("uploadPercent", 0);
                    json.put("contentName", f.getName());
                    json.put("contentSize", f.length());
                    json.put("updateTime", currentTimeString());
                    json.put("contentType", "2");
                    json.put("upid", System.currentTimeMillis());
                    json.put("isfloder", false);
                    upfileList.add(f.getName());

                    itemList.add(i, json);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList==" + upfileList);
            adapter.notifyDataSetChanged();

            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    showUploadNetworkWarning(uploadIndex);
                } else {
                    uploadItem(uploadIndex);
                }
            }

        } else if (null != data && result == 40) {

            // Same steps as result 10, with contentType "5".
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的文档是" + selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            nothingLayout.setVisibility(View.GONE);
            uploadIndex = 0;
            upfileList.clear();
            try {

                for (int i = 0; i < selectedPhotos.size(); i++) {

                    File f = new File(selectedPhotos.get(i).url);
                    JSONObject json = new JSONObject();
                    json.put("thumbnailURL", "upload");
                    json.put("uploadPercent", 0);
                    json.put("contentName", f.getName());
                    json.put("contentSize", f.length());
                    json.put("updateTime", currentTimeString());
                    json.put("contentType", "5");
                    json.put("upid", System.currentTimeMillis());
                    json.put("isfloder", false);
                    upfileList.add(f.getName());

                    itemList.add(i, json);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList==" + upfileList);
            adapter.notifyDataSetChanged();

            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    showUploadNetworkWarning(uploadIndex);
                } else {
                    uploadItem(uploadIndex);
                }
            }

        } else if (result == 60) {

            // Removes the row at selectedPosition; if fewer than 20 rows remain, page 1 is
            // reloaded.
            itemList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            if (itemList.size() < 20) {
                loadPage(1);
            }
        }
    }

    // 上传文件
    private void uploadItem(final int pos) {
        // Uploads the picked file at pos in two steps: getUploadUrl with the file's size,
        // catalogId and name returns a redirectionUrl and an uploadTaskID, then uploadToUrl posts
        // the file there. transferring stays true until loadPage(1), run by message 5 at the end
        // of the batch, resets it.
        transferring = true;
        final int[] percent = {0};
        final ProgressListener upLoadListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                // Progress goes into the placeholder at uploadIndex, which equals pos on every
                // call because files are uploaded one at a time in index order. Only a change of
                // whole percent updates the row: 300 of 1000 bytes stores 30, and at 100 done is
                // also set so the adapter shows the check mark.
                if (percent[0] == (int) ((100 * bytesWritten) / contentLength)) {
                    return;
                }
                try {
                    percent[0] = (int) ((100 * bytesWritten) / contentLength);

                    itemList.get(uploadIndex).put("uploadPercent", percent[0]);
                    adapter.notifyDataSetChanged();

                    if (percent[0] == 100) {
                        itemList.get(uploadIndex).put("done", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        final File f = new File(selectedPhotos.get(pos).url);
        CloudApi.getInstance(this).getUploadUrl(username, "" + f.length(), catalogId, f.getName(),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // retryCount is shared by the whole batch and reset each time an upload
                        // URL request succeeds.
                        retryCount = 0;
                        Log.i("log--", "getupPhotoUrl===" + response);
                        try {
                            if (response.getString("retcode").equals("0")) {
                                String upUrl = response.getString("redirectionUrl");
                                String uploadID = response.getString("uploadTaskID");
                                currentUrl = upUrl;
                                uploadToUrl(uploadIndex, upUrl, uploadID, upLoadListener);
                            } else {
                                Message message = new Message();
                                message.what = 5;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int responseCode, String responseMsg) {
                        // A failure retries the same file. Starting from a reset counter, five
                        // retries are made; the sixth failure in a row shows a toast and ends the
                        // batch through message 5. onError below does the same without the toast.
                        if (retryCount < 5) {
                            uploadItem(pos);
                            retryCount++;
                        } else {
                            Toast.makeText(MyFolder2.this, "请检查网络是否可用",
                                    Toast.LENGTH_SHORT).show();
                            Message message = new Message();

                            message.what = 5;
                            handler.sendMessage(message);
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        if (retryCount < 5) {
                            uploadItem(pos);
                            retryCount++;
                        } else {
                            Message message = new Message();

                            message.what = 5;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Count of upload URL requests that failed in a row, read and changed only in uploadItem's
     * callbacks.
     */
    int retryCount = 0;

    // 上传文件
    private void uploadToUrl(final int pos, String uurl, String uploadTaskID, ProgressListener upPhotoListener) {
        // Posts the file as a form with its size and the upload task id, and the listener from
        // uploadItem receives the progress. On success the next index is started, and after the
        // last file message 5 reports the batch and reloads the list.
        final File f = new File(selectedPhotos.get(pos).url);

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("file", f);
        paramsMap.put("contentSize", f.length());
        paramsMap.put("uploadtaskID", uploadTaskID);
        paramsMap.put("Content-Length", "1");

        Log.d("log-- paramsMap==", "=" + paramsMap);
        OkHttpManager.postForm(uurl, paramsMap, upPhotoListener, new OkHttpManager.ResultCallback() {
            @Override
            public void onFailure2(Request request, IOException e) {
                Log.i("log--", "upPhotoUrlFail===" + request + ";IOException=="
                        + e);
                // A failed upload does not stop the batch; the next file is started. When the last
                // file fails, message 5 ends the batch and reloads the list.
                uploadIndex = uploadIndex + 1;
                if (uploadIndex < selectedPhotos.size()) {
                    uploadItem(uploadIndex);
                } else {
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Log.i("log--", "upPhotoUrlSuccess===" + response);
                uploadIndex = uploadIndex + 1;
                if (uploadIndex < selectedPhotos.size()) {
                    uploadItem(uploadIndex);
                } else {
                    Message message = new Message();

                    message.what = 5;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Same guard as the on-screen back button: during an upload or download the user must
        // confirm, and confirming cancels the request at currentUrl before finishing.
        if (transferring) {
            final Dialog clearDialog = new Dialog(MyFolder2.this, R.style.DialogConfrim);
            clearDialog.setContentView(R.layout.dialog_ok_cancel);
            clearDialog.setCanceledOnTouchOutside(false);
            clearDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }
            });
            TextView tv = ((TextView) clearDialog.findViewById(R.id.city_text));
            tv.setText("正在上传/下载文件，确定要关闭页面吗？");
            ((TextView) clearDialog.findViewById(R.id.queren)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OkHttpManager.getInstance().cancel(currentUrl);
                    finish();
                }
            });
            TextView cancelTextView = (TextView) clearDialog.findViewById(R.id.cancel);
            cancelTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    clearDialog.dismiss();
                }
            });
            clearDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Turns a byte count into B, KB, MB or GB using integer division. Below 1024 bytes the raw
     * count is shown, and below 1024 KB whole kilobytes, so 2048 gives "2KB". Larger sizes take
     * two decimals from a value scaled by 100: 5,500,000 bytes gives i = 5371, 5371 / 1024 = 5, j
     * = 537100 / 1024 = 524, so "5.24MB".
     */
    public String formatSize(long bytecount) {
        String size = "";
        if (bytecount < 1024) {
            size = String.valueOf(bytecount) + "B";
        } else {
            long i = bytecount / 1024;
            if (i < 1024) {
                size = String.valueOf(i) + "KB";
            } else {
                if (i / 1024 < 1024) {
                    long j = i * 100 / 1024;
                    size = String.valueOf(j / 100) + "." + String.valueOf(j % 100) + "MB";
                } else {
                    // For gigabytes the KB count is first reduced to whole MB: i = 3,000,000 gives
                    // 2929 MB, j = 292900 / 1024 = 286, so "2.86GB".
                    long j = i / 1024 * 100 / 1024;
                    size = String.valueOf(j / 100) + "." + String.valueOf(j % 100) + "GB";
                }
            }
        }
        return size;
    }

    /**
     * Local time as yyyyMMddHHmm, the twelve-character form that the adapter slices for the time
     * label.
     */
    private String currentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        long currentTime = System.currentTimeMillis();
        return sdf.format(new Date(currentTime));
    }

    /**
     * Returns the result of super.onTouchEvent for every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);
        if (getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {

            }
        }
        return super.onTouchEvent(event);
    }

    // 下载提醒框
    private void showDownloadNetworkWarning(final String fileID) {
        // Warns about mobile data before a download. The dialog is 82 percent of the screen width
        // and centred, which is 885 pixels on a screen 1080 wide. Continue downloads fileID;
        // cancel only closes the dialog and leaves the selection and select mode unchanged.
        final Dialog checkDialog = new Dialog(this, R.style.DialogConfrim);
        checkDialog.setContentView(R.layout.dialog_check_mark_message_shipin);

        android.view.WindowManager.LayoutParams layoutParams = checkDialog
                .getWindow().getAttributes();
        int screenWidth = AppUtils.getScreenWidth(this);
        AppUtils.getScreenHeight(this);
        layoutParams.width = (int) (screenWidth * 0.82);// 设置dialog的宽度为屏幕宽度的82%
        layoutParams.gravity = Gravity.CENTER;

        checkDialog.setCanceledOnTouchOutside(false); // 点击空白处不消失
        checkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        ((TextView) checkDialog.findViewById(R.id.dialog_message_label))
                .setText("您目前处于2G/3G/4G网络，下载/上传会消耗一定流量，建议使用wifi网络");
        TextView queren = ((TextView) checkDialog.findViewById(R.id.queren));

        TextView cancel = ((TextView) checkDialog.findViewById(R.id.cancel));
        queren.setBackgroundResource(R.drawable.jxgk);
        queren.setText("继续");
        queren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                downloadFileById(fileID);
                checkDialog.dismiss();

            }
        });
        cancel.setBackgroundResource(R.drawable.qxan);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                checkDialog.dismiss();

            }
        });
        if (!isFinishing())
            checkDialog.show();

    }

    // 上传提醒框
    private void showUploadNetworkWarning(final int pos) {
        // The same warning before an upload batch. Continue uploads the file at pos, and
        // uploadToUrl then chains the rest without asking again. Cancel drops this batch's
        // placeholders, clears selectedPhotos, and shows the empty view when no rows remain.
        final Dialog checkDialog = new Dialog(this, R.style.DialogConfrim);
        checkDialog.setContentView(R.layout.dialog_check_mark_message_shipin);

        android.view.WindowManager.LayoutParams layoutParams = checkDialog
                .getWindow().getAttributes();
        int screenWidth = AppUtils.getScreenWidth(this);
        AppUtils.getScreenHeight(this);
        layoutParams.width = (int) (screenWidth * 0.82);// 设置dialog的宽度为屏幕宽度的82%
        layoutParams.gravity = Gravity.CENTER;

        checkDialog.setCanceledOnTouchOutside(false); // 点击空白处不消失
        checkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        ((TextView) checkDialog.findViewById(R.id.dialog_message_label))
                .setText("您目前处于2G/3G/4G网络，下载/上传会消耗一定流量，建议使用wifi网络");
        TextView queren = ((TextView) checkDialog.findViewById(R.id.queren));

        TextView cancel = ((TextView) checkDialog.findViewById(R.id.cancel));
        queren.setBackgroundResource(R.drawable.jxgk);
        queren.setText("继续");
        queren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                uploadItem(pos);
                checkDialog.dismiss();

            }
        });
        cancel.setBackgroundResource(R.drawable.qx);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Removing index 0 repeatedly works because the placeholders were inserted at the
                // front: with three picks, three removals at 0 leave the server rows untouched.
                for (int i = 0; i < selectedPhotos.size(); i++) {

                    itemList.remove(0);
                }
                selectedPhotos.clear();

                adapter.notifyDataSetChanged();

                if (itemList.size() == 0) {
                    nothingLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                checkDialog.dismiss();

            }
        });
        if (!isFinishing())
            checkDialog.show();

    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        // The handler is created while the activity is constructed, so it runs on the main thread,
        // and the network callbacks pass their UI changes through these codes. 1 shows the
        // deleting dialog, 2 the loading dialog, 3 closes it and reloads, 4 removes
        // selectedPosition and reloads, 5 ends an upload batch, 6 reports download progress, 7
        // follows folder creation, and 8 only logs.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes 1, 2 and 7 each put a new dialog into loadingDialog, so every later dismiss
            // acts on the newest one.
            if (msg.what == 1) {
                loadingDialog = DialogUtils.creatRequestDialog(MyFolder2.this,
                        "正在删除...");
                loadingDialog.show();
            } else if (msg.what == 2) {

                loadingDialog = DialogUtils.creatRequestDialog(MyFolder2.this,
                        "正在加载...");
                loadingDialog.show();
            } else if (msg.what == 3) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadPage(1);

            } else if (msg.what == 4) {
                itemList.remove(selectedPosition);
                loadPage(1);
            } else if (msg.what == 5) {
                try {
                    // The count is selectedPhotos.size(), read before loadPage(1) clears that list
                    // and resets transferring.
                    Toast.makeText(MyFolder2.this, "已成功上传" + selectedPhotos.size() + "个文件", Toast.LENGTH_SHORT).show();
                    loadPage(1);
                } catch (Exception e) {

                }
            } else if (msg.what == 6) {
                // While the dialog is open, its tvLoad label shows the current percent.
                if (loadingDialog.isShowing()) {
                    TextView text = ((TextView) loadingDialog.findViewById(R.id.tvLoad));
                    text.setText("正在下载" + msg.arg1 + "%...");

                }
                // At 100 percent the batch moves on. With three files, indexes 0 and 1 each close
                // the dialog and start the next download. Index 2 shows the save folder, clears
                // the selection lists and leaves select mode through quickText.
                if (msg.arg1 == 100 && downloadIndex < selectedFileIds.size() - 1) {
                    loadingDialog.dismiss();
                    downloadIndex += 1;
                    downloadFileById(selectedFileIds.get(downloadIndex));
                } else if (downloadIndex == selectedFileIds.size() - 1 && msg.arg1 == 100) {
                    Toast.makeText(MyFolder2.this, "文件已保存至：" + downloadDir, Toast.LENGTH_SHORT).show();
                    selectedFolderIds.clear();
                    selectedFileIds.clear();
                    selectedFileNames.clear();
                    quickText.performClick();

                    loadingDialog.dismiss();
                }
            } else if (msg.what == 7) {
                // After a folder is created, the list is made visible again, since an empty folder
                // had replaced it with the empty view, and page 1 is reloaded.
                loadingDialog = DialogUtils.creatRequestDialog(MyFolder2.this,
                        "正在加载...");
                listView.setVisibility(View.VISIBLE);
                nothingLayout.setVisibility(View.GONE);
                loadingDialog.show();
                loadPage(1);
            } else if (msg.what == 8) {
                Log.i("log--", "nothing..");

            }

        }
    };
}
