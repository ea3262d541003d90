/*
 * Lets the user pick document files (txt, doc, docx, xls, xlsx, ppt, pptx, pdf) found in the media
 * store and returns their paths to the calling activity. onCreate builds the views and adapters,
 * then starts LoadDocumentsTask, whose background thread runs queryDocuments to fill a file list
 * and a per-folder list; the folder list's first entry stands for every file. A Handler message
 * then copies both lists into the lists the two adapters display. Each file is a JSONObject whose
 * "choose" flag drives its check image, and selectPhotoList holds one entity per chosen url, so
 * every selection change updates both and rewrites the upload button's count.
 */
package com.calnolor.wirelesscityahyd.activity.mySkyDrive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.appwidget.AutoListView;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends either with result code 40 and the selection, from the upload button, or with a plain
 * finish from the back row.
 */
public class PhoneTxt extends Activity {

    /**
     * listView shows the files of the current folder; albumListView is the folder picker, which
     * the folder label shows and hides.
     */
    private AutoListView listView;
    private AutoListView albumListView;
    private GenericListAdapter<JSONObject> fileAdapter;
    private GenericListAdapter<JSONObject> albumAdapter;
    private TextView title_txt;
    private LinearLayout back_layout;
    private TextView all_select_txt;
    private Button updata_btn;

    private LoadDocumentsTask loadDTask;

    /**
     * Every document row found by the scan; deselect-all clears "choose" on all of these, and
     * folder filtering reads from it.
     */
    private ArrayList<JSONObject> fileList = new ArrayList<JSONObject>();
    /**
     * Files of the folder currently chosen; the scan fills it with every file, and each folder tap
     * clears and refills it. Select-all walks only this list.
     */
    private ArrayList<JSONObject> notFoundFileList = new ArrayList<JSONObject>();

    /**
     * Backing list of fileAdapter; it changes only through the handler's first copy and the
     * folder-tap refill, so edits to notFoundFileList show up only after one of those.
     */
    private ArrayList<JSONObject> showFileList = new ArrayList<JSONObject>();

    /**
     * Folder entries with "name", "albumsize" and "choose"; index 0 is seeded in initViews.
     * showalbumlist, the adapter's copy, holds the same JSONObject references after the handler
     * copies them, so flag changes made here show on notify.
     */
    private ArrayList<JSONObject> albumlist = new ArrayList<JSONObject>();
    private ArrayList<JSONObject> showalbumlist = new ArrayList<JSONObject>();
    private TextView albemshow_text;
    /**
     * Whether the folder list is showing; flipped by the folder label and reset to false when a
     * folder is picked.
     */
    private boolean isShowAlbum = false;


    private Dialog dialog;
    private RelativeLayout nothing_relativelayout;
    /**
     * One entity per chosen file url, in the order chosen; the upload button returns it, and its
     * size is the count on that button.
     */
    ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectPhotoList = new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>();
    /**
     * Gets an entity for every scanned file in queryDocuments.
     */
    ArrayList<SelectPhotoAdapter.SelectPhotoEntity> pictureList = new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>();
    private int currentPage = 1;
    /**
     * Created with the activity, so it handles messages on the main thread; the loader thread
     * posts 2 before scanning and 3 when done, which keeps dialog and adapter work off the
     * background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 3 ends the scan: the dialog closes and the scanned folders and files are
            // appended to the adapters' lists. It is posted at most once per scan, so appending
            // without clearing does not double entries.
            if (msg.what == 3) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    showalbumlist.addAll(albumlist);
                    showFileList.addAll(notFoundFileList);
                    albumAdapter.notifyDataSetChanged();
                    fileAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            } else if (msg.what == 2) {
                // Message 2 comes from the start of loadDocuments, before the query runs.
                if (!dialog.isShowing()) {
                    dialog.show();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_audio);

        // initViews must run first: it creates the adapters and seeds the first folder entry,
        // which queryDocuments counts into and the handler copies.
        initViews();


        // The dialog has to exist before the task starts, because the task's first message makes
        // the handler call dialog.isShowing().
        dialog = DialogUtils.creatRequestDialog(PhoneTxt.this, "正在加载...");

        loadDTask = new LoadDocumentsTask();
        loadDTask.execute(new String[]{"获取本地文件"});

    }


    private void initViews() {

        listView = (AutoListView) findViewById(R.id.lv_audio);
        albumListView = (AutoListView) findViewById(R.id.lv_albumlist);
        // Hides the footer inside the folder list; the file list hides its loading text and
        // spinner below, because both lists get all their rows at once after the scan.
        albumListView.findViewById(R.id.listview_footerview).setVisibility(View.GONE);

        albemshow_text = (TextView) findViewById(R.id.albemshow);


        listView.findViewById(R.id.loading_text).setVisibility(View.GONE);
        listView.findViewById(R.id.loading).setVisibility(View.GONE);


        updata_btn = (Button) findViewById(R.id.update_pic);
        title_txt = ((TextView) findViewById(R.id.title_label));
        all_select_txt = (TextView) findViewById(R.id.all_chose);


        nothing_relativelayout = (RelativeLayout) findViewById(R.id.nothing);

        title_txt.setText("手机文档");
        albemshow_text.setText("所有文档");

        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The label's own text picks the mode: with the select-all text it selects every file in
        // the current folder; otherwise it clears all selections.
        all_select_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (all_select_txt.getText().toString().equals("全选")) {

                    // Select-all adds an entry for every visible file that is not already
                    // chosen.
                    for (int i = 0; i < notFoundFileList.size(); i++) {
                        // Files already chosen are skipped, so selectPhotoList gets no second
                        // entry for the same url.
                        if (notFoundFileList.get(i).optBoolean("choose")) {
                            continue;
                        }
                        SelectPhotoAdapter.SelectPhotoEntity entity = new SelectPhotoAdapter.SelectPhotoEntity();
                        try {
                            entity.url = notFoundFileList.get(i).getString("url");
                            notFoundFileList.get(i).put("choose", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        selectPhotoList.add(entity);
                    }
                    fileAdapter.notifyDataSetChanged();
                    all_select_txt.setText("取消全选");

                    // The button shows the count in parentheses, e.g. "(3)" after three picks, and
                    // plain text when nothing is chosen; every selection path repeats this rule.
                    if (selectPhotoList.size() != 0) {
                        updata_btn.setText("上传(" + selectPhotoList.size() + ")");
                    } else {
                        updata_btn.setText("上传");
                    }


                } else {

                    // Clearing walks fileList, not the current folder, and empties
                    // selectPhotoList, so choices made in other folders are dropped too.
                    for (int i = 0; i < fileList.size(); i++) {
                        try {
                            fileList.get(i).put("choose", false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    selectPhotoList.clear();
                    fileAdapter.notifyDataSetChanged();
                    all_select_txt.setText("全选");
                    if (selectPhotoList.size() != 0) {
                        updata_btn.setText("上传(" + selectPhotoList.size() + ")");
                    } else {
                        updata_btn.setText("上传");
                    }

                }
            }
        });

        updata_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Returns the chosen entities under "selectPhotos" with result code 40 and closes;
                // with nothing chosen, only a toast is shown.
                if (selectPhotoList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("selectPhotos", selectPhotoList);
                    intent.putExtra("isFromCamera", false);
                    setResult(40, intent);
                    finish();
                } else {
                    Toast.makeText(PhoneTxt.this, "未选择上传的文档！", Toast.LENGTH_SHORT).show();
                }

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps only refresh the count; choosing happens in the row listener set in
                // fileAdapter.convert.
                updata_btn.setText("上传(" + selectPhotoList.size() + ")");
            }
        });


        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A folder tap resets the select-all label and rebuilds the file list;
                // selectPhotoList is kept, so files chosen in other folders stay chosen.
                all_select_txt.setText("全选");
                notFoundFileList.clear();
                int firstvisible = albumListView.getFirstVisiblePosition();
                int lastvisible = albumListView.getLastVisiblePosition();

                // Hides the check mark of the previously chosen folder row when it is on screen;
                // any failure here is logged and the tap goes on.
                try {
                    for (int i = 0; i < albumlist.size(); i++) {
                        if (albumlist.get(i).getBoolean("choose")) {
                            if (i >= firstvisible && i <= lastvisible) {
                                albumListView.getChildAt(i).findViewById(R.id.headerLeftButton).setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // getChildAt counts only the rows on screen, so the tapped row's view is at
                // position minus the first visible position; e.g. tapping position 5 while row 3
                // is first gives child 2.
                albumListView.getChildAt(position - firstvisible).findViewById(R.id.headerLeftButton).setVisibility(View.VISIBLE);

                // Moves the single "choose" flag to the tapped folder, so the adapter shows one
                // check after the refresh.
                try {
                    for (int i = 0; i < albumlist.size(); i++) {
                        albumlist.get(i).put("choose", false);
                    }
                    albumlist.get(position).put("choose", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("log--", "albumlist==" + albumlist);
                // The seeded first folder takes every file; any other folder takes only files
                // whose "floder" equals its name.
                for (int i = 0; i < fileList.size(); i++) {
                    try {
                        if (albumlist.get(position).optString("name").equals("所有文档")) {
                            notFoundFileList.add(fileList.get(i));

                        } else if (fileList.get(i).getString("floder").equals(albumlist.get(position).optString("name"))) {
                            notFoundFileList.add(fileList.get(i));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // notFoundFileList is not the adapter's list, so the shown list is refilled from
                // it before notifying.
                showFileList.clear();
                showFileList.addAll(notFoundFileList);
                albumAdapter.notifyDataSetChanged();
                fileAdapter.notifyDataSetChanged();
                // Picking a folder also closes the folder list.
                albumListView.setVisibility(View.GONE);
                isShowAlbum = false;
                albemshow_text.setText(albumlist.get(position).optString("name"));

            }
        });
        // Toggles the folder list and keeps isShowAlbum in step with its visibility.
        albemshow_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isShowAlbum) {
                    albumListView.setVisibility(View.GONE);
                    isShowAlbum = false;
                } else {
                    albumListView.setVisibility(View.VISIBLE);
                    isShowAlbum = true;

                }

            }
        });


        albumAdapter = new GenericListAdapter<JSONObject>(this, showalbumlist,
                R.layout.layout_item_album_gray) {

            @Override
            public void convert(CommonViewHolder helper, JSONObject item) {

                // The check icon follows the "choose" flag that folder taps move.
                if (item.optBoolean("choose")) {
                    helper.getView(R.id.headerLeftButton).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.headerLeftButton).setVisibility(View.GONE);
                }

                helper.setText(R.id.tv_directory_name, item.optString("name"));
                helper.setText(R.id.tv_directory_nums, item.optString("albumsize"));
                helper.setImageResource(R.id.iv_directory_pic, R.drawable.sywbwjtb);

            }
        };
        fileAdapter = new GenericListAdapter<JSONObject>(this, showFileList, R.layout.audio_item) {
            @Override
            public void convert(CommonViewHolder helper, JSONObject item) {
                // The final copies let the click listener below change this row's JSONObject and
                // image directly, without an adapter refresh.
                final JSONObject item0 = item;
                final ImageView choseImg = (ImageView) helper.getView(R.id.gou_btn);
                if (item.optBoolean("choose")) {
                    choseImg.setBackgroundResource(R.drawable.xcxzl);
                } else {
                    choseImg.setBackgroundResource(R.drawable.xcxzh);
                }


                // The type icon is picked by name suffix, tested in this order; the suffixes match
                // the patterns in queryDocuments.
                if (item.optString("name").endsWith("txt")) {

                    helper.getView(R.id.type_image).setBackgroundResource(R.drawable.txtwjtb);
                } else if (item.optString("name").endsWith("doc") || item.optString("name").endsWith("docx")) {
                    helper.getView(R.id.type_image).setBackgroundResource(R.drawable.wordwjtb);
                } else if (item.optString("name").endsWith("xls") || item.optString("name").endsWith("xlsx")) {
                    helper.getView(R.id.type_image).setBackgroundResource(R.drawable.excelwjtb);
                } else if (item.optString("name").endsWith("ppt") || item.optString("name").endsWith("pptx")) {
                    helper.getView(R.id.type_image).setBackgroundResource(R.drawable.pptwjtb);
                } else if (item.optString("name").endsWith("pdf")) {
                    helper.getView(R.id.type_image).setBackgroundResource(R.drawable.pdfwjtb);
                }

                helper.setText(R.id.name, item.optString("name"));

                // size is stored as a long.
                helper.setText(R.id.size, formatFileSize(item.optLong("size")));


                // A tap anywhere on the row toggles the file: the flag, the check image and
                // selectPhotoList change together.
                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // At 500 selected files, items can only be deselected
                            if (selectPhotoList.size() >= 500) {
                                // At the cap a chosen file can still be removed, and the method
                                // returns after updating the count.
                                if (item0.optBoolean("choose")) {
                                    choseImg.setBackgroundResource(R.drawable.xcxzh);
                                    item0.put("choose", false);
                                    for (int i = 0; i < selectPhotoList.size(); i++) {
                                        if (item0.optString("url").equals(selectPhotoList.get(i).url)) {
                                            selectPhotoList.remove(i);
                                        }
                                    }
                                }
                                if (selectPhotoList.size() != 0) {
                                    updata_btn.setText("上传(" + selectPhotoList.size() + ")");
                                } else {
                                    updata_btn.setText("上传");
                                }
                                return;
                            } else {
                                // Below the cap a tap flips the file; removal drops the
                                // selectPhotoList entries whose url matches this file.
                                if (item0.optBoolean("choose")) {
                                    choseImg.setBackgroundResource(R.drawable.xcxzh);
                                    item0.put("choose", false);
                                    for (int i = 0; i < selectPhotoList.size(); i++) {
                                        if (item0.optString("url").equals(selectPhotoList.get(i).url)) {
                                            selectPhotoList.remove(i);
                                        }
                                    }
                                } else {
                                    // Selecting adds a new entity carrying only the url.
                                    choseImg.setBackgroundResource(R.drawable.xcxzl);
                                    item0.put("choose", true);
                                    SelectPhotoAdapter.SelectPhotoEntity entity = new SelectPhotoAdapter.SelectPhotoEntity();
                                    entity.url = item0.optString("url");
                                    selectPhotoList.add(entity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("log--", "selectedPhotoList  ==" + selectPhotoList);
                        if (selectPhotoList.size() != 0) {
                            updata_btn.setText("上传(" + selectPhotoList.size() + ")");
                        } else {
                            updata_btn.setText("上传");
                        }

                    }
                });

            }

        };


        // Seeds folder entry 0 before the scan; queryDocuments adds each folder after it and
        // finally sets its "albumsize" to the number of rows found, and folder taps test its name
        // to show every file.
        try {
            JSONObject album = new JSONObject();
            album.put("name", "所有文档");
            album.put("albumsize", 0);
            album.put("choose", true);
            albumlist.add(album);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adapters are attached last, once both are built.
        albumListView.setAdapter(albumAdapter);
        listView.setAdapter(fileAdapter);


    }

    /**
     * A raw AsyncTask: execute gets a String[], which Java passes as the Object[] varargs array
     * itself, so doInBackground can cast params back to String[] for loadDocuments.
     */
    class LoadDocumentsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            return loadDocuments((String[]) params);
        }

        protected String loadDocuments(String... args) {

            // Runs on the background thread, so it only posts to the handler; 2 asks it to show
            // the dialog before the scan starts.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);

            // queryDocuments fills the shared lists on this thread and posts message 3 itself when
            // done.
            queryDocuments();
            return null;
        }

    }

    // Scans the media store for document files and groups them by parent folder.
    private void queryDocuments() {
        // Queries the external files table with no projection, so the cursor has every column;
        // only DATA, the file path, is read.
        Uri fileUri = Uri.parse("content://media/external/file");
        // Eight LIKE tests joined by OR, one per placeholder, so a row matches if its path fits
        // any of the suffix patterns.
        String selection =
                MediaStore.Files.FileColumns.DATA + " like ? or "
                        + MediaStore.Files.FileColumns.DATA + " like ? or "
                        + MediaStore.Files.FileColumns.DATA + " like ? or "
                        + MediaStore.Files.FileColumns.DATA + " like ? or "
                        + MediaStore.Files.FileColumns.DATA + " like ? or "
                        + MediaStore.Files.FileColumns.DATA + " like ? or "
                        + MediaStore.Files.FileColumns.DATA + " like ? or "
                        + MediaStore.Files.FileColumns.DATA + " like ? ";

        // The order matches the placeholders; "%" matches any prefix, so "%.pdf" matches
        // "/sdcard/Download/a.pdf".
        String[] selectionArgs = new String[]{"%.txt", "%.doc", "%.docx", "%.xls", "%.xlsx", "%.ppt", "%.pptx", "%.pdf"};

        Cursor cur = getContentResolver().query(fileUri, null, selection, selectionArgs, null);
        Log.i("log--", "准备查找文档");
        if (cur != null) {
            int size = cur.getCount();

            Log.i("log--", "查到的size是" + size);
            // size is the cursor's row count; it becomes the total on folder entry 0 even if a row
            // fails below.
            if (size != 0) {
                for (int i1 = 0; i1 < size; i1++) {
                    cur.moveToPosition(i1);
                    // Paths are split on '/': e.g. "/sdcard/Download/a.pdf" gives name "a.pdf" and
                    // folder "Download", the last part of its parent directory.
                    String str = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    File file = new File(str);
                    JSONObject file0 = new JSONObject();
                    try {
                        file0.put("url", str);
                        file0.put("name", str.substring(str.lastIndexOf('/') + 1));
                        // File.length returns 0 for a file that does not exist, so such a row is
                        // listed as 0B.
                        file0.put("size", file.length());
                        String album = file.getParent().substring(file.getParent().lastIndexOf('/') + 1);
                        file0.put("floder", album);
                        file0.put("choose", false);

                        // The same JSONObject goes into both lists, so a "choose" change made
                        // through one is seen in the other.
                        fileList.add(file0);
                        notFoundFileList.add(file0);


                        // Folders are matched by name only, so same-named folders under different
                        // parents share one entry and count. For example, two files in Download
                        // and one in Docs give Download 2 and Docs 1, and entry 0 later gets 3.
                        boolean isFound = false;
                        for (int j = 0; j < albumlist.size(); j++) {
                            if (albumlist.get(j).getString("name").equals(album)) {
                                int temp = albumlist.get(j).getInt("albumsize");
                                temp++;
                                albumlist.get(j).put("albumsize", temp);
                                isFound = true;
                            }
                        }
                        if (!isFound) {
                            JSONObject temp = new JSONObject();
                            temp.put("name", album);
                            temp.put("albumsize", 1);
                            temp.put("choose", false);
                            albumlist.add(temp);
                        }


                        SelectPhotoAdapter.SelectPhotoEntity temp = new SelectPhotoAdapter.SelectPhotoEntity();
                        temp.url = str;
                        pictureList.add(temp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("log--", "查到的所有albumlist: " + albumlist);

                try {
                    // Entry 0 gets the cursor count once the loop has finished.
                    albumlist.get(0).put("albumsize", size);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("log--", "查到的所有文档是: " + fileList);
                cur.close();


                // Message 3 is posted only after all lists are filled, so the handler copies
                // complete lists.
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);

            }else {
                // With no rows, message 3 still goes out to close the dialog; then the empty-state
                // view is shown, and the folder label and upload button are disabled.
                cur.close();
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                // Runs on the loader thread, so view changes go to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nothing_relativelayout.setVisibility(View.VISIBLE);
                        albemshow_text.setEnabled(false);
                        updata_btn.setEnabled(false);
                    }
                });

            }
        }

    }


    /**
     * Formats a byte count in 1024-based units, with integer division at each step.
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeString = "";
        // Under 1024 the raw count is kept, e.g. 500 gives "500B".
        if (fileSize < 1024) {

            fileSizeString = String.valueOf(fileSize) + "B";
        } else {
            // Whole kilobytes, truncated: 5000 bytes gives 4 and "4KB".
            fileSize = fileSize / 1024;
            if (fileSize < 1024) {
                fileSizeString = String.valueOf(fileSize) + "KB";
            } else {
                fileSize = fileSize / 1024;
                if (fileSize < 1024) {
                    // fileSize is already whole megabytes here, so times 100 then %100 gives 0:
                    // 5,500,000 bytes gives 5371 KB, then 5 MB, then 500, and "5.0MB".
                    fileSize = fileSize * 100;
                    fileSizeString = String.valueOf(fileSize / 100)
                            + "." + String.valueOf(fileSize % 100)
                            + "MB";
                } else {
                    // Hundredths of a gigabyte from whole megabytes: 1536 MB gives 153600 / 1024 =
                    // 150, printed "1.50GB".
                    fileSize = fileSize * 100 / 1024;
                    fileSizeString = String.valueOf(fileSize / 100)
                            + "." + String.valueOf(fileSize % 100)
                            + "GB";

                }
            }
        }
        return fileSizeString;
    }

}
