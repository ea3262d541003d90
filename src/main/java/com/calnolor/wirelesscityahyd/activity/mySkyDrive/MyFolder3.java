/*
 * Shows one cloud-drive folder as a paged list of subfolders and files. From that list the user
 * can create and rename folders, delete items, save files to local storage, and upload files
 * picked in other screens. Pages come from CloudApi.getDiskList into the items list that backs a
 * GenericListAdapter. A long press starts a selection mode, and the chosen ids collect in lists
 * that the rename, download and delete actions read. Uploads and downloads run as chains in which
 * each callback starts the next file, while a Handler turns numbered messages into dialogs,
 * progress text and reloads of page 1. The busy flag is set while a transfer runs; it blocks most
 * list and toolbar actions and makes leaving the screen ask for confirmation.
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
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
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row object in items holds the server fields plus local flags. isfloder tells folders from
 * files and ischose marks selection. Upload placeholder rows also carry thumbnailURL "upload",
 * uploadPercent and, once finished, done.
 */
public class MyFolder3 extends Activity{
    /**
     * Id of the folder being shown. It is sent with the list, create-folder and upload-URL
     * requests, and passed on when a photo is opened in DownPhoto.
     */
    private String catalogId;
    private SharedPreferences preferences;
    /**
     * Account name read from shared preferences in onCreate, empty when none is stored. It is sent
     * as-is with every CloudApi request in this class.
     */
    private String username="";
    private RelativeLayout backLayout;
    private ImageView addVideoButton, addPictureButton, addFileButton, addMicButton, addWordButton,
                       addFolderButton;
    /**
     * Panel that holds the upload type buttons; the upload button opens and closes it.
     */
    private LinearLayout addTypeLayout;
    /**
     * True while the upload type panel is open. The upload button flips it together with the
     * panel's visibility and its own icon.
     */
    private boolean addTypeShown=false;
    private AutoListView listView;
    private GenericListAdapter<JSONObject> adapter;
    /**
     * Backing list of the adapter. Each page appends its folders, then its files. Upload
     * placeholders are inserted at indexes 0 to n-1, so during a batch the first
     * selectedPhotos.size() rows are placeholders.
     */
    public List<JSONObject> items=new ArrayList<JSONObject>();
    /**
     * File names of the current upload batch, refilled on each picker result; within this class
     * they are only filled, cleared and logged.
     */
    public List<String> uploadNames = new ArrayList<>();
    private TextView loadingText;
    private ProgressBar loadingBar;
    /**
     * Last page number requested. The scroll listener asks for page + 1, and loadPage(1) resets
     * it.
     */
    private int page = 1;
    /**
     * quickText leaves selection mode. quickLayout holds the rename, download and delete actions
     * shown during selection.
     */
    private TextView titleText, quickText;
    private LinearLayout quickLayout;
    private TextView renameText,downloadText, deleteText ;
    /**
     * Shared progress dialog. Deleting, loading, downloading and folder creation each replace it
     * with a new instance, and callbacks dismiss whichever instance the field holds at that
     * moment.
     */
    private Dialog loadingDialog;
    /**
     * Files returned by a picker. Their count also tells the click listeners how many top rows are
     * upload placeholders to ignore.
     */
    private ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotos = new ArrayList<>();
    /**
     * Position of the file being uploaded, in both selectedPhotos and items, because the
     * placeholders were inserted in the same order as the picked files.
     */
    private int uploadIndex = 0;

    /**
     * Selection state: ids of chosen folders, plus ids and names of chosen files. The two file
     * lists are filled and emptied together so that index i in one pairs with index i in the
     * other; downloadFileTo relies on this to name the file being downloaded.
     */
    private ArrayList<String> selectedFolderIds = new ArrayList<String>();
    private ArrayList<String> selectedContentIds = new ArrayList<String>();
    /**
     * Index into selectedContentIds of the file downloading now. Handler message 6 advances it
     * when a file reaches 100%.
     */
    private int downloadIndex = 0;
    private String selectedName = "";
    private ArrayList<String> selectedContentNames = new ArrayList<String>();

    /**
     * Row saved by the first long press or by opening a photo. Rename reads its name, and a
     * successful delete or result code 60 removes this row.
     */
    private int selectedPosition;
    /**
     * Id of the item picked most recently; the rename request targets this id.
     */
    private String selectedId;
    /**
     * Set while an upload or download runs. It blocks item clicks, long presses, paging, folder
     * creation and the upload panel, and makes back navigation ask before closing. loadPage(1) and
     * the end of a download clear it.
     */
    private boolean busy = false;

    /**
     * downloadUrl holds the URL of the latest transfer, upload or download, so that confirming an
     * exit can cancel it. downloadDir is the hshDownload folder on external storage.
     */
    private String downloadUrl, downloadDir;
    /**
     * Read again right before each download or upload, to choose between starting at once and
     * showing the mobile-data warning.
     */
    private NetworkInfo networkInfo;
    /**
     * Shown in place of the list when the folder reports no entries, or when cancelled upload
     * placeholders leave no rows.
     */
    private RelativeLayout emptyLayout;
    /**
     * Text size of the upload progress ring, scaled from 8 at a 320-pixel-wide screen. A
     * 1080-pixel width gives 8 * 1080 / 320 = 27.
     */
    private int textSize;
    /**
     * True while rows show check marks. A long press sets it and a click on quickText clears it.
     */
    private boolean selectionMode=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycloud_myfolder);

        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        username = preferences.getString("username", "");
        // initViews must run first, because initListeners attaches listeners to the views it finds
        // and builds the adapter that loadPage fills.
        initViews();
        initListeners();
        catalogId = getIntent().getStringExtra("catalogID");
        // For this one fixed catalog id the upload button is hidden, which also removes the only
        // control here that opens the upload type panel.
        if(catalogId.equals("00019700101000000001")) {
            addFileButton.setVisibility(View.GONE);
        }

        titleText.setText(getIntent().getStringExtra("title"));
        // Requests the first page. The list callbacks dismiss loadingDialog, which is assigned
        // just below.
        loadPage(1);

        // This first loading dialog stays up until the first page's response dismisses it.
        loadingDialog = DialogUtils.creatRequestDialog(MyFolder3.this, "正在加载...");
        loadingDialog.show();

        networkInfo = ((ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The trailing slash is part of the path that the completion toast shows.
        downloadDir = Environment.getExternalStorageDirectory() + "/hshDownload/";

        textSize = (int) (8 * (getWindowManager().getDefaultDisplay().getWidth() / 320f));
    }

    /**
     * Looks up each view once and hides the paging footer text and spinner until the scroll
     * listener asks for more.
     */
    private void initViews(){
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        addVideoButton = (ImageView) findViewById(R.id.add_vid);
        addPictureButton = (ImageView) findViewById(R.id.add_pic);
        addFileButton = (ImageView) findViewById(R.id.add_file);
        addMicButton = (ImageView) findViewById(R.id.add_mic);
        addWordButton = (ImageView) findViewById(R.id.add_wod);
        addFolderButton = (ImageView) findViewById(R.id.addwjj);

        addTypeLayout = (LinearLayout) findViewById(R.id.add_type_line);
        listView = (AutoListView) findViewById(R.id.listview_file);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingBar = (ProgressBar) findViewById(R.id.loading);

        quickLayout = (LinearLayout)findViewById(R.id.quickline);
        renameText = (TextView) findViewById(R.id.rename);
        downloadText = (TextView) findViewById(R.id.download);
        deleteText = (TextView)findViewById(R.id.delet);

        titleText = (TextView) findViewById(R.id.login_title);

        emptyLayout = (RelativeLayout) findViewById(R.id.nothing);
        quickText = (TextView) findViewById(R.id.quicktext);

        loadingText.setVisibility(View.GONE);
        loadingText.setEnabled(false);
        loadingBar.setVisibility(View.GONE);
        loadingBar.setEnabled(false);
    }

    /**
     * Wires the title bar, toolbar, selection actions and list listeners, then creates the
     * adapter. Several handlers call another view's performClick to reuse its logic, so they
     * depend on one another.
     */
    private void initListeners(){
        backLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                //判断是否正在上传/下载
                if(busy){
                    // While a transfer runs, closing needs confirmation. The dialog swallows the
                    // back key, so only its buttons close it, and confirming cancels the request
                    // for downloadUrl before finishing.
                    final Dialog dialog=new Dialog(MyFolder3.this, R.style.DialogConfrim);
                    dialog.setContentView(R.layout.dialog_ok_cancel);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(keyCode == KeyEvent.KEYCODE_BACK){//真机返回键
                                return true;
                            }
                            return false;
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.city_text)).setText("正在上传/下载文件，确定要关闭页面吗？");
                    ((TextView) dialog.findViewById(R.id.queren)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OkHttpManager.getInstance().cancel(downloadUrl);
                            finish();
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    finish();
                }
            }
        });

        //新建文件夹
        addFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New folders cannot be created while a transfer runs.
                if(!busy) showCreateFolderDialog();
            }
        });

        //上传视频
        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the upload button's handler leaves selection mode and toggles the type
                // panel, closing it if open. The picker's answer arrives in onActivityResult with
                // request code 10 and a result code that sets the content type of the
                // placeholders.
                addFileButton.performClick();
                Intent intent = new Intent(MyFolder3.this, PhoneVideo.class);
                startActivityForResult(intent, 10);
            }
        });

        //上传照片
        addPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the video button, but launches the photo album picker.
                addFileButton.performClick();
                Intent intent = new Intent(MyFolder3.this, PhoneAlbum.class);
                startActivityForResult(intent, 10);
            }
        });

        //上传音频
        addMicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the video button, but launches the audio picker.
                addFileButton.performClick();
                Intent intent = new Intent(MyFolder3.this, PhoneAudio.class);
                startActivityForResult(intent, 10);
            }
        });

        //上传文档
        addWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the video button, but launches the document picker.
                addFileButton.performClick();
                Intent intent = new Intent(MyFolder3.this, PhoneTxt.class);
                startActivityForResult(intent, 10);
            }
        });


        //上传
        addFileButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // First leaves selection mode through quickText's handler, then toggles the type
                // panel and swaps the button icon to match.
                if(!busy) {
                    quickText.performClick();
                    if (addTypeShown) {
                        addTypeLayout.setVisibility(View.GONE);
                        addFileButton.setBackgroundResource(R.drawable.djzkantb);
                        addTypeShown = false;
                    } else {
                        addTypeLayout.setVisibility(View.VISIBLE);
                        addFileButton.setBackgroundResource(R.drawable.djsqantb);
                        addTypeShown = true;
                    }
                }
            }
        });

        //加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last row visible, no
                // transfer is running and more than 10 rows are present, so a list of 10 rows or
                // fewer never pages. The footer shows until the response arrives.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && !busy && items.size() > 10){
                    loadPage(page + 1);
                    loadingText.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        //快捷操作
        quickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends selection mode. It clears the three selection lists, restores the folder
                // button, hides the action bar, unmarks every row and redraws.
                selectedFolderIds.clear();
                selectedContentIds.clear();
                selectedContentNames.clear();
                selectionMode = false;
                addFileButton.setEnabled(true);
                quickText.setVisibility(View.GONE);
                addFolderButton.setVisibility(View.VISIBLE);
                quickLayout.setVisibility(View.GONE);
                for(int i = 0; i < items.size(); i++) {
                    try {
                        items.get(i).put("ischose", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                selectedFolderIds.clear();
                adapter.notifyDataSetChanged();
            }
        });


        //长按进入选择模式
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press is consumed only when it starts selection mode. It falls through
                // on placeholder rows (positions below selectedPhotos.size()), on positions past
                // the end of items, during a transfer, and when selection mode is already on.
                boolean longClicklable = true;
                if(position < selectedPhotos.size() || busy || position >= items.size() || selectionMode) longClicklable = false;
                else {
                    JSONObject selectedJSON = items.get(position);
                    try {
                        selectionMode = true;
                        quickText.setVisibility(View.VISIBLE);
                        addFolderButton.setVisibility(View.GONE);
                        selectedJSON.put("ischose", true);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    quickLayout.setVisibility(View.VISIBLE);
                    selectedPosition = position;
                    // A folder offers rename and delete; a file offers delete and download. The
                    // first pick goes into the matching selection list, and a file's name is
                    // stored next to its id.
                    if(selectedJSON.optBoolean("isfloder")) {
                        selectedId = selectedJSON.optString("catalogID");
                        selectedName = selectedJSON.optString("catalogName");
                        renameText.setVisibility(View.VISIBLE);
                        deleteText.setVisibility(View.VISIBLE);
                        downloadText.setVisibility(View.GONE);
                        selectedFolderIds.add(selectedId);
                    } else {
                        selectedId = selectedJSON.optString("contentID");
                        selectedName = selectedJSON.optString("contentName");
                        renameText.setVisibility(View.GONE);
                        deleteText.setVisibility(View.VISIBLE);
                        downloadText.setVisibility(View.VISIBLE);
                        selectedContentIds.add(selectedId);
                        selectedContentNames.add(selectedName);
                    }
                }

                return longClicklable;
            }
        });

        //导航
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on placeholder rows or on positions past items, and clicks during a
                // transfer, do nothing.
                if(position < selectedPhotos.size() || busy || position >= items.size()) return;
                JSONObject selectedJSON = items.get(position);
                try {
                    // In selection mode a click toggles the row. Unmarking removes its id, and a
                    // file's name, from the lists; marking adds them and makes the row selectedId.
                    // Outside selection mode, a folder opens MyFolder2 with its id and name, a
                    // non-GIF image opens DownPhoto for a result, and any other file calls
                    // performLongClick on the row view.
                    if(selectionMode && selectedJSON.getBoolean("ischose")) {
                        ((ImageView)view.findViewById(R.id.gou_image)).setImageResource(R.drawable.xcxzh);
                        selectedJSON.put("ischose", false);
                        adapter.notifyDataSetChanged();
                        if(selectedJSON.optBoolean("isfloder")) {
                            selectedFolderIds.remove(selectedJSON.optString("catalogID"));
                        } else {
                            selectedContentIds.remove(selectedJSON.optString("contentID"));
                            selectedContentNames.remove(selectedJSON.optString("contentName"));
                        }
                    } else if(selectionMode) {
                        ((ImageView)view.findViewById(R.id.gou_image)).setImageResource(R.drawable.xcxzl);
                        selectedJSON.put("ischose", true);
                        adapter.notifyDataSetChanged();
                        if(selectedJSON.optBoolean("isfloder")) {
                            selectedFolderIds.add(selectedJSON.optString("catalogID"));
                            selectedId = selectedJSON.getString("catalogID");
                        } else {
                            selectedContentIds.add(selectedJSON.optString("contentID"));
                            selectedId = selectedJSON.getString("contentID");
                            selectedContentNames.add(selectedJSON.optString("contentName"));
                        }
                    } else if (selectedJSON.optBoolean("isfloder")){
                        Intent intent = new Intent(MyFolder3.this, MyFolder2.class);
                        try {
                            intent.putExtra("catalogID", selectedJSON.getString("catalogID"));
                            intent.putExtra("title", selectedJSON.getString("catalogName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    } else {
                        if(selectedJSON.optString("contentType").equals("1")) {
                            // A GIF name, matched by a lowercase or uppercase suffix, is not
                            // opened in the photo viewer.
                            if(selectedJSON.optString("contentName").endsWith("gif") || selectedJSON.optString("contentName").endsWith("GIF")) {
                                view.performLongClick();
                            } else {
                                // Saved so that result code 60 from the viewer can remove this
                                // row.
                                selectedPosition = position;
                                Intent intent = new Intent(MyFolder3.this, DownPhoto.class);
                                try {
                                    intent.putExtra("name", selectedJSON.optString("contentName"));
                                    intent.putExtra("id", selectedJSON.optString("contentID"));
                                    intent.putExtra("username", username);
                                    intent.putExtra("catalogID", catalogId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                startActivityForResult(intent, 10);
                            }
                        } else {
                            view.performLongClick();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("log--", "===" + selectedFolderIds + selectedContentIds + selectedContentNames);
                // After each click the action bar is adjusted. Any selected file hides rename and
                // shows download, and two or more selected folders hide rename.
                if(selectedContentIds.size()>0) {
                    renameText.setVisibility(View.GONE);
                    deleteText.setVisibility(View.VISIBLE);
                    downloadText.setVisibility(View.VISIBLE);
                }
                if(selectedFolderIds.size() > 1) renameText.setVisibility(View.GONE);
            }
        });


        //重命名
        renameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The current name comes from the row saved as selectedPosition at the long
                    // press, read as a folder name, while the request itself targets selectedId.
                    showRenameDialog(items.get(selectedPosition).getString("catalogName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folders cannot be saved, so any selected folder stops the action. Otherwise the
                // chain starts at index 0. Over a mobile network a warning dialog asks first, with
                // no connected network nothing starts, and on other networks startDownload runs
                // directly.
                if(selectedFolderIds.size() > 0) Toast.makeText(MyFolder3.this, "文件夹暂时不支持存到本地！", Toast.LENGTH_SHORT).show();
                else if(selectedContentIds.size() == 0) Toast.makeText(MyFolder3.this, "未选择文件", Toast.LENGTH_SHORT).show();
                else {
                    downloadIndex = 0;
                    networkInfo = ((ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//网络类型为移动网络 提示使用wifi
                            showCellularWarningForDownload(selectedContentIds.get(downloadIndex));
                        } else {
                            startDownload(selectedContentIds.get(downloadIndex));
                        }
                    }
                }
            }
        });

        //删除
        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming shows the deleting dialog through message 1, then joins each
                // selection list with '|' and drops the trailing bar. Folder ids a and b become
                // "a|b", and an empty list stays an empty string.
                if(selectedFolderIds.size() + selectedContentIds.size() == 0) Toast.makeText(MyFolder3.this, "未选择文件", Toast.LENGTH_SHORT).show();
                else {
                    final Dialog dialog=new Dialog(MyFolder3.this, R.style.DialogConfrim);
                    dialog.setContentView(R.layout.dialog_ok_cancel);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(keyCode == KeyEvent.KEYCODE_BACK){//真机返回键
                                return true;
                            }
                            return false;
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.city_text)).setText("确定要删除吗？");
                    ((TextView) dialog.findViewById(R.id.queren)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            String resultId = "";
                            for(int i = 0; i < selectedFolderIds.size(); i++) {
                                resultId += selectedFolderIds.get(i) + "|";
                            }
                            if(resultId.length() > 1) resultId=resultId.substring(0, resultId.length()-1);

                            String resultContentId = "";
                            for(int i = 0; i < selectedContentIds.size(); i++) {
                                resultContentId += selectedContentIds.get(i) + "|";
                            }
                            if(resultContentId.length() > 1) resultContentId=resultContentId.substring(0, resultContentId.length()-1);

                            // Folders and files go out in one request, as two separate id strings.
                            deleteItems(resultId, resultContentId);
                            dialog.dismiss();
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog is shown only while the activity is not finishing.
                    if(!isFinishing()) dialog.show();
                }
            }
        });



        // Draws each row from its JSON. Selection marks follow selectionMode and ischose. The icon
        // depends on the folder flag, contentType and name suffix, and upload placeholders get a
        // progress ring.
        adapter = new GenericListAdapter<JSONObject>(MyFolder3.this, items, R.layout.myalbum_item) {

            @Override
            public void convert(CommonViewHolder holder, JSONObject myItem) {
                RelativeLayout roundLayout = (RelativeLayout) holder.getView(R.id.roundlayout);
                ImageView selectMark = (ImageView) holder.getView(R.id.gou_image);
                RoundProgressBar roundProgressBar = (RoundProgressBar) holder.getView(R.id.roundProgressBar);
                // Row views are recycled, so the ring starts hidden on each bind and only
                // placeholder rows turn it on below.
                roundProgressBar.setVisibility(View.GONE);
                if(selectionMode) {
                    roundLayout.setVisibility(View.VISIBLE);
                    selectMark.setVisibility(View.VISIBLE);
                    if(myItem.optBoolean("ischose")) selectMark.setImageResource(R.drawable.xcxzl);
                    else selectMark.setImageResource(R.drawable.xcxzh);
                } else {
                    roundLayout.setVisibility(View.GONE);
                    selectMark.setVisibility(View.GONE);
                }

                final ImageView headImage = (ImageView) holder.getView(R.id.image);
                headImage.setBackgroundColor(Color.WHITE);
                if (myItem.optBoolean("isfloder")) {
                    // Folders get the fixed folder icon and hide the size field.
                    Glide.with(context).load(R.drawable.tjdwjjtb).into(headImage);
                    holder.setText(R.id.name, myItem.optString("catalogName") );
                    holder.setVisibility(R.id.size,View.GONE);
                } else {
                    // A remote thumbnail is loaded only for type 1 or a type ending in 3, and only
                    // when thumbnailURL is longer than 6 characters. The placeholder marker
                    // "upload" has exactly 6, so upload rows skip the network load and get a
                    // static icon.
                    if (!TextUtils.isEmpty(myItem.optString("thumbnailURL")) && myItem.optString("thumbnailURL").length()>6 &&myItem.optString("contentType").equals("1")) {//图片
                        headImage.setBackgroundResource(R.drawable.tpwjjtb);
                        // onResourceReady resets the background to white once the thumbnail
                        // arrives, replacing the type icon set as background. Both callbacks
                        // return false, so Glide still puts the image into the view itself.
                        Glide.with(context).load(myItem.optString("thumbnailURL")).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                headImage.setBackgroundColor(Color.WHITE);
                                return false;
                            }
                        }).placeholder(R.drawable.tpwjjtb).into(headImage);
                    } else if(!TextUtils.isEmpty(myItem.optString("thumbnailURL")) && myItem.optString("thumbnailURL").length()>6 && myItem.optString("contentType").endsWith("3")) {//视频
                        headImage.setBackgroundResource(R.drawable.spsctb);
                        Glide.with(context).load(myItem.optString("thumbnailURL")).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                headImage.setBackgroundColor(Color.WHITE);
                                return false;
                            }
                        }).placeholder(R.drawable.spsctb).into(headImage);
                    } else {
                        // Without a usable thumbnail the icon comes from contentType: a type
                        // ending in 3, type 1 and type 2 each have a fixed icon. Type 5 picks one
                        // by name suffix (txt, doc/docx, xls/xlsx, ppt/pptx, pdf), and other
                        // documents and any other type get the generic icon.
                        if(myItem.optString("contentType").endsWith("3"))
                            Glide.with(context).load(R.drawable.spsctb).into(headImage);
                        else if(myItem.optString("contentType").equals("1"))//图片
                            Glide.with(context).load(R.drawable.tpwjjtb).into(headImage);
                        else if(myItem.optString("contentType").equals("2"))
                            Glide.with(context).load(R.drawable.lsypmrtb).into(headImage);
                        else if(myItem.optString("contentType").equals("5"))//文档
                            if(myItem.optString("contentName").endsWith("txt"))
                                Glide.with(context).load(R.drawable.txtwjtb).into(headImage);
                            else if(myItem.optString("contentName").endsWith("doc") || myItem.optString("contentName").endsWith("docx"))
                                Glide.with(context).load(R.drawable.wordwjtb).into(headImage);
                            else if(myItem.optString("contentName").endsWith("xls") || myItem.optString("contentName").endsWith("xlsx"))
                                Glide.with(context).load(R.drawable.excelwjtb).into(headImage);
                            else if(myItem.optString("contentName").endsWith("ppt") || myItem.optString("contentName").endsWith("pptx"))
                                Glide.with(context).load(R.drawable.pptwjtb).into(headImage);
                            else if(myItem.optString("contentName").endsWith("pdf"))
                                Glide.with(context).load(R.drawable.pdfwjtb).into(headImage);
                            else{
                                Glide.with(context).load(R.drawable.kbwjtb).into(headImage);
                                headImage.setBackgroundColor(Color.WHITE);
                            }
                        else{
                            Glide.with(context).load(R.drawable.kbwjtb).into(headImage);
                            headImage.setBackgroundColor(Color.WHITE);
                        }
                    }
                    try {
                        // contentSize is parsed as a long, so a missing or non-numeric size leaves
                        // the size view as it was.
                        long size = Long.parseLong(myItem.optString("contentSize"));
                        holder.setText(R.id.size, formatSize(size));
                        holder.setVisibility(R.id.size, View.VISIBLE);
                    } catch (Exception e) {
                    }
                    holder.setText(R.id.name, myItem.optString("contentName"));
                }

                // Placeholder rows show a green ring with uploadPercent. Once done is set, the
                // ring gives way to the check mark.
                if(myItem.optString("thumbnailURL").equals("upload")) {
                    roundLayout.setVisibility(View.VISIBLE);
                    roundProgressBar.setCricleProgressColor(Color.parseColor("#00c01b"));
                    roundProgressBar.setTextColor(Color.parseColor("#00c01b"));
                    roundProgressBar.setTextSize(textSize);
                    roundProgressBar.setProgress(myItem.optInt("uploadPercent"));
                    roundProgressBar.setVisibility(View.VISIBLE);
                    try {
                        if(myItem.optBoolean("done")) {
                            roundProgressBar.setVisibility(View.GONE);
                            selectMark = (ImageView) holder.getView(R.id.gou_image);
                            selectMark.setVisibility(View.VISIBLE);
                            selectMark.setImageResource(R.drawable.xcxzl);
                        }
                    } catch (Exception e) {}
                }

                String updateTime = myItem.optString("updateTime");
                // updateTime is read as yyyyMMddHHmm and shown as "yyyy-MM-dd HH:mm".
                // getUpdateTime writes the same 12-character layout for placeholder rows.
                holder.setText(R.id.time, updateTime.substring(0, 4) + "-" + updateTime.substring(4, 6) + "-" + updateTime.substring(6, 8) + " " + updateTime.substring(8, 10) + ":"+ updateTime.substring(10, 12));
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * 展示创建文件夹对话框
     */
    private void showCreateFolderDialog(){
        // The back key is swallowed, so only the buttons close the dialog. An empty name shows a
        // toast and keeps the dialog open. Otherwise message 2 shows a loading dialog, the folder
        // is created inside catalogId, and only a retcode of 0 sends message 7, which shows the
        // list and reloads page 1.
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_edit_rename);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){//真机返回键
                    return true;
                }
                return false;
            }
        });
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText("添加目录");
        final EditText nameEdit = (EditText) dialog.findViewById(R.id.edit_name);
        TextView confirmText = (TextView) dialog.findViewById(R.id.queren);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEdit.getText().length() > 0) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);

                    CloudApi.getInstance(MyFolder3.this).createFolder(username, nameEdit.getText().toString(), catalogId, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if(loadingDialog.isShowing()) loadingDialog.dismiss();
                            try {
                                if(jsonObject.getString("retcode").equals("0")) {
                                    Message message = new Message();
                                    message.what = 7;
                                    handler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorno, String errormsg) {
                            if(loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                // The network toast appears only if the loading dialog was still
                                // showing.
                                Toast.makeText(MyFolder3.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String e) {
                            if(loadingDialog.isShowing()) loadingDialog.dismiss();
                        }
                    });
                    dialog.dismiss();
                } else Toast.makeText(MyFolder3.this, "请输入目录名！", Toast.LENGTH_SHORT).show();
            }
        });
        ((TextView)dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * 展示重命名对话框
     */
    private void showRenameDialog(String currentName){
        // The input starts with the current name. Confirming shows a loading dialog through
        // message 2 and renames selectedId. Both retcode branches send message 3, so the list
        // reloads from page 1 whether or not the server accepted the name.
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_edit_rename);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){//真机返回键
                    return true;
                }
                return false;
            }
        });
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText("重命名");
        final EditText nameEdit = (EditText) dialog.findViewById(R.id.edit_name);
        nameEdit.setText(currentName);
        TextView confirmText = (TextView) dialog.findViewById(R.id.queren);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                dialog.dismiss();

                CloudApi.getInstance(MyFolder3.this).renameFolder(username, nameEdit.getText().toString(), selectedId, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        try {
                            if(jsonObject.getString("retcode").equals("0")) {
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
                    public void onFail(int errorno, String errormsg) {
                        // On failure the dialog is closed and a network toast is shown; the list
                        // is not reloaded.
                        if(loadingDialog.isShowing()) loadingDialog.dismiss();
                        Toast.makeText(MyFolder3.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(String e) {
                        if(loadingDialog.isShowing()) loadingDialog.dismiss();
                    }
                });
            }
        });
        ((TextView)dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Requests 20 rows per page by a 1-based range: page 1 asks for 1 to 20, and page 3 for 41 to
     * 60. Page 1 first clears the list, the busy flag, the picked files and all selection lists,
     * so any reload drops the current selection.
     */
    private void loadPage(final int index){
        if(index==1) {
            items.clear();
            busy = false;
            selectedPhotos.clear();

            selectedFolderIds.clear();
            selectedContentIds.clear();
            selectedContentNames.clear();
        }
        page=index;
        CloudApi.getInstance(this).getDiskList(username, catalogId, (20*(index-1)+1)+"", (20*index)+"", "aa", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                Log.d("log----", "目录列表==" + jsonObject);
                try {
                    if(jsonObject.getString("retcode").equals("0")) {
                        // A nodeCount of "0" swaps the list for the empty view. Otherwise both
                        // arrays are tagged with the local flags, folders are appended before
                        // files, and the paging footer is hidden.
                        if(jsonObject.getString("nodeCount").equals("0")) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                        if(!jsonObject.getString("nodeCount").equals("0")) {
                            JSONArray contentArray = jsonObject.getJSONObject("retdata").getJSONArray("contentInfo");
                            for(int i = 0; i < contentArray.length(); i++) {
                                contentArray.getJSONObject(i).put("isfloder", false);
                                contentArray.getJSONObject(i).put("ischose", false);
                            }
                            JSONArray jsonArray = jsonObject.getJSONObject("retdata").getJSONArray("catalogInfo");
                            for(int i = 0; i < jsonArray.length(); i++) {
                                jsonArray.getJSONObject(i).put("isfloder", true);
                                jsonArray.getJSONObject(i).put("ischose", false);
                            }

                            Utility.addJSONArray2List(jsonArray, items);
                            Utility.addJSONArray2List(contentArray, items);
                            loadingText.setVisibility(View.INVISIBLE);
                            loadingBar.setVisibility(View.INVISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    } else if(jsonObject.getString("retcode").equals("101")){
                        loadingText.setText("没有更多了"); loadingText.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.INVISIBLE);
                    } else {
                        loadingText.setText("没有更多了"); loadingText.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorno, String errormsg) {
                // Failure and error hide the footer and dismiss the dialog without the isShowing
                // check used in other callbacks.
                loadingDialog.dismiss();
                Toast.makeText(MyFolder3.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                loadingText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String e) {
                loadingDialog.dismiss();
                loadingText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The catalogId parameter carries the '|'-joined folder ids and hides the field of the same
     * name. Only retcode 0 sends message 4, which removes the saved row and reloads page 1, and
     * then leaves selection mode.
     */
    private void deleteItems(String catalogId, String contentId) {
        CloudApi.getInstance(MyFolder3.this).deleteFolder(username, catalogId, contentId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if(jsonObject.getString("retcode").equals("0")) {
                        Log.d("log--", "删除文件夹==" + jsonObject);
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
            public void onFail(int errorno, String errormsg) {
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                Toast.makeText(MyFolder3.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String e) {
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                Toast.makeText(MyFolder3.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows a new downloading dialog, sets busy and asks the server for this file's download URL.
     * On retcode 0 the URL is kept for cancellation and passed to downloadFileTo. In a multi-file
     * download, handler message 6 calls this once for each later file.
     */
    private void startDownload(String contentId) {
        loadingDialog = DialogUtils.creatRequestDialog(MyFolder3.this, "正在下载...");
        busy = true;
        if(!isFinishing()){
            loadingDialog.show();
            busy = true;
        }

        CloudApi.getInstance(this).getDownloadUrl(username, contentId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if(jsonObject.getString("retcode").equals("0")) {
                        String url = jsonObject.getString("downloadUrl");
                        Log.d("log--", "getExternalStorageState===" + Environment.getExternalStorageDirectory());
                        downloadUrl = url;
                        downloadFileTo(url, downloadDir);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorno, String errormsg) {
                loadingDialog.dismiss();
                Toast.makeText(MyFolder3.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String e) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Saves to dir under the name paired with the current downloadIndex. mkdir creates only the
     * last level of the path. If the name does not resolve inside dir, busy is cleared and a
     * failure toast ends the chain.
     */
    private void downloadFileTo(String url, String dir) {
        File fileD = new File(dir);
        if(!fileD.exists()) fileD.mkdir();
        final String fileName = selectedContentNames.get(downloadIndex);
        if(!isInsideDir(fileD, fileName)) {
            busy = false;
            loadingDialog.dismiss();
            Toast.makeText(MyFolder3.this, "下载失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        final int[] unit = {0};
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long downlen, long maxlen, boolean done) {
                // 总长度未知时不计算进度
                if (maxlen != -1 && maxlen != 0) {
                    Log.d("log--", 100 * downlen / maxlen + "% done");
                    // Message 6 is posted only when the whole percent changes; 512 of 2048 bytes
                    // gives 100 * 512 / 2048 = 25. The counter starts at 0, so 0% itself is never
                    // posted.
                    if (unit[0] != (int) (100 * downlen / maxlen)) {
                        unit[0] = (int) (100 * downlen / maxlen);
                        Message message = new Message();
                        message.what = 6;
                        message.arg1 = unit[0];
                        handler.sendMessage(message);
                    }
                } else if (done) {
                    Message message = new Message();
                    message.what = 6;
                    message.arg1 = 100;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onProgressStart(long i, long l, boolean b) {
                super.onProgressStart(i,l,b);
            }

            @Override
            public void onProgressFinish(long i, long l, boolean b) {
                super.onProgressFinish(i, l, b);
            }
        };

        // Completion is driven by progress: success here only clears busy, while the 100% message
        // starts the next file.
        OkHttpManager.downloadFile(url, dir, fileName, listener, new OkHttpManager.ResultCallback(){
            @Override
            public void onFailure2(Request request, IOException e) {
                busy = false;
                loadingDialog.dismiss();
                Toast.makeText(MyFolder3.this, "下载失败！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) throws Exception {
                Log.d("log--", "requestSuccess: " + response);
                busy = false;

            }
        });
    }


    /**
     * Every picker here is started with request code 10, and the result code sets the placeholder
     * type: 10 gives "3", 20 gives "1", 30 gives "2" and 40 gives "5". Each of these branches adds
     * one placeholder per picked file at the top, shows the list and starts the upload chain at
     * index 0. Result 60 removes the row saved as selectedPosition.
     */
    @Override
    protected void onActivityResult(int req, int result, final Intent data) {
        super.onActivityResult(req, result, data);
        Log.i("log--", "onActivityResult req="+req+"    result="+result);
        if(data != null && result == 10) {
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的图片是"+selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            uploadIndex = 0;
            uploadNames.clear();
            try {
                for(int i = 0; i < selectedPhotos.size(); i++) {
                    File file = new File(selectedPhotos.get(i).url);
                    JSONObject jsonObject = new JSONObject();
                    // "upload" marks the row as a placeholder for the adapter and keeps it out of
                    // thumbnail loading. upid is the insertion time in milliseconds.
                    jsonObject.put("thumbnailURL", "upload");
                    jsonObject.put("uploadPercent", 0);
                    jsonObject.put("contentName", file.getName());
                    // The local file length fills the size column while the upload runs.
                    jsonObject.put("contentSize", file.length());
                    jsonObject.put("updateTime", getUpdateTime());
                    jsonObject.put("contentType", "3");
                    jsonObject.put("upid", System.currentTimeMillis());
                    jsonObject.put("isfloder", false);
                    uploadNames.add(file.getName());
                    // add(i, ...) keeps the picker order at the top, so placeholder i matches
                    // selectedPhotos i and uploadIndex can address both.
                    items.add(i,jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList=="+ uploadNames);
            adapter.notifyDataSetChanged();

            networkInfo = ((ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // With no connected network the placeholders stay and no upload starts.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//网络类型为移动网络 提示使用wifi
                    showCellularWarningForUpload(uploadIndex);
                } else {
                    uploadPhoto(uploadIndex);
                }
            }

        } else if(data != null && result == 20) {
            // Same steps as result 10, with content type "1".
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的图片是"+selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            uploadIndex = 0;
            uploadNames.clear();
            try {
                for(int i = 0; i < selectedPhotos.size(); i++) {
                    File file = new File(selectedPhotos.get(i).url);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("thumbnailURL", "upload");
                    jsonObject.put("uploadPercent", 0);
                    jsonObject.put("contentName", file.getName());
                    jsonObject.put("contentSize", file.length());
                    jsonObject.put("updateTime", getUpdateTime());
                    jsonObject.put("contentType", "1");
                    jsonObject.put("upid", System.currentTimeMillis());
                    jsonObject.put("isfloder", false);
                    uploadNames.add(file.getName());
                    items.add(i,jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList=="+ uploadNames);
            adapter.notifyDataSetChanged();

            networkInfo = ((ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//网络类型为移动网络 提示使用wifi
                    showCellularWarningForUpload(uploadIndex);
                } else {
                    uploadPhoto(uploadIndex);
                }
            }

        } else if(data != null && result == 30) {
            // Same steps as result 10, with content type "2".
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的音频是"+selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            uploadIndex = 0;
            uploadNames.clear();
            try {
                for(int i = 0; i < selectedPhotos.size(); i++) {
                    File file = new File(selectedPhotos.get(i).url);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("thumbnailURL", "upload");
                    jsonObject.put("uploadPercent", 0);
                    jsonObject.put("contentName", file.getName());
                    jsonObject.put("contentSize", file.length());
                    jsonObject.put("updateTime", getUpdateTime());
                    jsonObject.put("contentType", "2");
                    jsonObject.put("upid", System.currentTimeMillis());
                    jsonObject.put("isfloder", false);
                    uploadNames.add(file.getName());
                    items.add(i,jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList=="+ uploadNames);
            adapter.notifyDataSetChanged();

            networkInfo = ((ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//网络类型为移动网络 提示使用wifi
                    showCellularWarningForUpload(uploadIndex);
                } else {
                    uploadPhoto(uploadIndex);
                }
            }
        } else if(data != null && result == 40) {
            // Same steps as result 10, with content type "5".
            selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
            Log.i("log--", "选择的文档是"+selectedPhotos);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            uploadIndex = 0;
            uploadNames.clear();
            try {
                for(int i = 0; i < selectedPhotos.size(); i++) {
                    File file = new File(selectedPhotos.get(i).url);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("thumbnailURL", "upload");
                    jsonObject.put("uploadPercent", 0);
                    jsonObject.put("contentName", file.getName());
                    jsonObject.put("contentSize", file.length());
                    jsonObject.put("updateTime", getUpdateTime());
                    jsonObject.put("contentType", "5");
                    jsonObject.put("upid", System.currentTimeMillis());
                    jsonObject.put("isfloder", false);
                    uploadNames.add(file.getName());
                    items.add(i,jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("log--", "upfileList=="+ uploadNames);
            adapter.notifyDataSetChanged();

            networkInfo = ((ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//网络类型为移动网络 提示使用wifi
                    showCellularWarningForUpload(uploadIndex);
                } else {
                    uploadPhoto(uploadIndex);
                }
            }

        } else if(result == 60) {
            // Removes the saved row; if fewer than 20 rows remain, the list is reloaded from page
            // 1.
            items.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            if(items.size()<20) loadPage(1);
        }
    }


    /**
     * One step of the upload chain. It sets busy, asks the server for an upload URL for the file
     * at index, then posts the file through uploadToUrl. A failed URL request retries the same
     * index up to five times, counted in retryCount, which any success resets. After that, message
     * 5 ends the batch, and a refused URL (non-zero retcode) ends it too.
     */
    private void uploadPhoto(final int index) {
        busy = true;
        final int[] unit = {0};

        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long downlen, long maxlen, boolean done) {
                // Progress goes into the placeholder at uploadIndex and is redrawn only when the
                // whole percent changes. Reaching 100 sets done, which swaps the ring for a check
                // mark.
                if (unit[0] != (int) (100 * downlen / maxlen)) {
                    try {
                        unit[0] = (int) (100 * downlen / maxlen);
                        items.get(uploadIndex).put("uploadPercent", unit[0]);
                        adapter.notifyDataSetChanged();
                        if(unit[0] == 100) {
                            items.get(uploadIndex).put("done", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The file comes from the picked entry's url path; its length and name go with the URL
        // request.
        final File file = new File(selectedPhotos.get(index).url);
        CloudApi.getInstance(this).getUploadUrl(username, file.length() + "", catalogId, file.getName(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                retryCount = 0;
                Log.i("log--", "getupPhotoUrl===" + jsonObject);
                try {
                    if(jsonObject.getString("retcode").equals("0")) {
                        String url = jsonObject.getString("redirectionUrl");
                        String taskId = jsonObject.getString("uploadTaskID");
                        // The upload URL is kept in downloadUrl so that confirming an exit cancels
                        // the request for it.
                        downloadUrl=url;
                        uploadToUrl(uploadIndex, url, taskId, progressListener);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorno, String errormsg) {
                if(retryCount < 5) {
                    uploadPhoto(index);
                    retryCount++;
                } else {
                    Toast.makeText(MyFolder3.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(String e) {
                if(retryCount < 5) {
                    uploadPhoto(index);
                    retryCount++;
                } else {
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Shared by every step of the upload chain.
     */
    int retryCount = 0;
    /**
     * Posts the file as a form with its length, the task id from the URL step and the progress
     * listener. When a post succeeds, uploadIndex advances and the next file starts. After the
     * last file, message 5 reports and reloads.
     */
    private void uploadToUrl(int index, String url, String taskId, ProgressListener progressListener) {
        File file = new File(selectedPhotos.get(index).url);
        final HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("file", file);
        paramsMap.put("contentSize",file.length());
        paramsMap.put("uploadtaskID", taskId);
        paramsMap.put("Content-Length", "1");
        Log.d("log-- paramsMap==", "=" + paramsMap);
        OkHttpManager.postForm(url, paramsMap,progressListener, new OkHttpManager.ResultCallback(){
            @Override
            public void onFailure2(Request request, IOException e) {
                Log.i("log--", "upPhotoUrlFail===" + request + ";IOException==" + e);
                // A failed post is skipped. The next file still uploads, and a failure on the last
                // file still ends the batch through message 5.
                uploadIndex++;
                if(uploadIndex < selectedPhotos.size()) uploadPhoto(uploadIndex);
                else handler.sendEmptyMessage(5);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Log.i("log--", "upPhotoUrlSuccess===" + response);
                uploadIndex++;
                if(uploadIndex < selectedPhotos.size()) uploadPhoto(uploadIndex);
                else {
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Built while the activity is constructed on the main thread, so messages sent from network
     * callbacks run their UI work there. Codes: 1 and 2 show a deleting or loading dialog, 3
     * reloads after rename, 4 removes the saved row and reloads after delete, 5 ends an upload
     * batch, 6 carries download percent in arg1, 7 reloads after folder creation, and 8 only logs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                loadingDialog = DialogUtils.creatRequestDialog(MyFolder3.this, "正在删除...");
                loadingDialog.show();
            } else if(msg.what == 2) {
                loadingDialog = DialogUtils.creatRequestDialog(MyFolder3.this, "正在加载...");
                loadingDialog.show();
            } else if(msg.what == 3) {
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                loadPage(1);
            } else if(msg.what == 4) {
                items.remove(selectedPosition);
                loadPage(1);
            } else if(msg.what == 5) {
                try {
                    Toast.makeText(MyFolder3.this, "已成功上传"+ selectedPhotos.size() +"个文件", Toast.LENGTH_SHORT).show();
                    // Sent when the batch ends: after the last upload, when upload retries run out
                    // or the upload URL is refused. In each case the toast counts the whole
                    // selection.
                    loadPage(1);
                } catch (Exception e) {}
            } else if(msg.what == 6) {//下载
                // The percent goes into the dialog's tvLoad label. At 100 the next file starts if
                // one is left; after the last file a toast names the folder, the selection lists
                // are cleared and selection mode ends.
                if (loadingDialog.isShowing()) ((TextView)loadingDialog.findViewById(R.id.tvLoad)).setText("正在下载" + msg.arg1 + "%...");
                if(msg.arg1 == 100 && downloadIndex < selectedContentIds.size() - 1) {
                    loadingDialog.dismiss();
                    downloadIndex++;
                    startDownload(selectedContentIds.get(downloadIndex));
                } else if(downloadIndex == selectedContentIds.size() - 1 && msg.arg1 == 100) {
                    Toast.makeText(MyFolder3.this, "文件已保存至：" + downloadDir, Toast.LENGTH_SHORT).show();
                    //下载完成后清除标记
                    selectedFolderIds.clear();
                    selectedContentIds.clear();
                    selectedContentNames.clear();
                    // quickText's handler unmarks the rows and hides the action bar.
                    quickText.performClick();
                    loadingDialog.dismiss();
                }
            } else if(msg.what == 7) {
                loadingDialog = DialogUtils.creatRequestDialog(MyFolder3.this, "正在加载...");
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                loadingDialog.show();
                loadPage(1);
            } else if(msg.what == 8) {
                Log.i("log--", "nothing..");
            }
        }
    };

    /**
     * Same confirmation as the title-bar back area. While busy, leaving needs confirmation, and
     * confirming cancels the request for downloadUrl before finishing.
     */
    @Override
    public void onBackPressed() {
        if(busy){
            final Dialog dialog=new Dialog(MyFolder3.this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_ok_cancel);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){//真机返回键
                        return true;
                    }
                    return false;
                }
            });
            ((TextView) dialog.findViewById(R.id.city_text)).setText("正在上传/下载文件，确定要关闭页面吗？");
            ((TextView) dialog.findViewById(R.id.queren)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OkHttpManager.getInstance().cancel(downloadUrl);
                    finish();
                }
            });
            ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }



    /**
     * Steps by 1024 with integer division. 1536 bytes give "1KB". 5,000,000 bytes give 4882 KB,
     * then 4 MB, shown as "4.0MB" because the MB value is whole. 1536 MB gives 153600 / 1024 =
     * 150, shown as "1.50GB".
     */
    public String formatSize(long size) {
        if(size < 1024) return String.valueOf(size) + "B";
        else {
            long kb = size / 1024;
            if(kb < 1024) return String.valueOf(kb) + "KB";
            else {
                long mb = kb / 1024;
                if(mb < 1024) {
                    mb = mb*100;
                    return String.valueOf(mb/100) + "." + String.valueOf(mb%100) +"MB";
                }
                else {
                    long gb = (mb*100)/1024;
                    return String.valueOf(gb/100) + "."+ String.valueOf(gb%100) + "GB";
                }
            }
        }
    }


    /**
     * Resolves dir plus name to a canonical path, which must start with dir's canonical path
     * followed by a separator. A null or empty name fails. "../a.txt" lands above dir and fails.
     * "." resolves to dir itself, which lacks the trailing separator, and fails. An IOException
     * also counts as outside.
     */
    private boolean isInsideDir(File dir, String name) {
        if(name == null || name.length() == 0) return false;
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Current local time as 12 digits in yyyyMMddHHmm, the layout the adapter slices into date and
     * time.
     */
    private String getUpdateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Warns before downloading over a mobile connection. The dialog is 82% of the screen width
     * (885 pixels on a 1080-pixel screen, cut down from 885.6) and ignores the back key and
     * outside touches. Continue starts the download chain with contentId; cancel only closes,
     * leaving the selection in place.
     */
    private void showCellularWarningForDownload(final String contentId) {
        final Dialog dialog = new Dialog(MyFolder3.this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_check_mark_message_shipin);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int screenWidth = AppUtils.getScreenWidth(this);
        AppUtils.getScreenHeight(this);
        params.width = (int)(0.82 * screenWidth);

        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { //真机返回键
                if(keyCode == KeyEvent.KEYCODE_BACK) return true;
                return false;
            }
        });
        ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您目前处于2G/3G/4G网络，下载/上传会消耗一定流量，建议使用wifi网络");
        TextView confirmTextView = (TextView) dialog.findViewById(R.id.queren);
        TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancel);
        confirmTextView.setBackgroundResource(R.drawable.jxgk);
        confirmTextView.setText("继续");
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startDownload(contentId);
                dialog.dismiss();
            }
        });
        cancelTextView.setBackgroundResource(R.drawable.qxan);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if(!isFinishing()) dialog.show();
    }

    /**
     * Same warning before an upload batch. Continue calls uploadPhoto(index). Cancel removes the
     * placeholder rows at the top, clears the picked files, and shows the empty view if no rows
     * remain.
     */
    private void showCellularWarningForUpload(final int index) {
        final Dialog dialog = new Dialog(MyFolder3.this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_check_mark_message_shipin);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int screenWidth = AppUtils.getScreenWidth(this);
        AppUtils.getScreenHeight(this);
        params.width = (int)(0.82 * screenWidth);

        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { //真机返回键
                if(keyCode == KeyEvent.KEYCODE_BACK) return true;
                return false;
            }
        });
        ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您目前处于2G/3G/4G网络，下载/上传会消耗一定流量，建议使用wifi网络");
        TextView confirmTextView = (TextView) dialog.findViewById(R.id.queren);
        TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancel);
        confirmTextView.setBackgroundResource(R.drawable.jxgk);
        confirmTextView.setText("继续");
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadPhoto(index);
                dialog.dismiss();
            }
        });
        cancelTextView.setBackgroundResource(R.drawable.qx);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing index 0 repeatedly drops the top rows one by one, as many as there are
                // picked files.
                for(int i = 0; i < selectedPhotos.size(); i++) {
                    items.remove(0);
                }
                selectedPhotos.clear();
                adapter.notifyDataSetChanged();
                if(items.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                dialog.dismiss();
            }
        });

        if(!isFinishing()) dialog.show();
    }

}
