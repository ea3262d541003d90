/*
 * Lists the cameras bound to the signed-in account, plus cameras reported on the local network,
 * with thumbnails, and opens live preview for a tapped entry. onCreate registers an SDK
 * camera-message listener, starts a background thread for bitmap decoding and fetches the cloud
 * list in an AsyncTask. Online events refresh or add entries, open a TCP relay wrapper for non-LAN
 * cameras and start a thumbnail download; offline events remove LAN entries and close wrappers.
 * The cameras and lanCameras lists and the srcId-keyed wrapper map are shared by these paths, and
 * adapter refreshes go through uiHandler message 0.
 */
package com.calnolor.wirelesscityahyd.activity.closeli;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.GetCameraThumbnailResult;
import com.arcsoft.closeli.fullrelay.TcpBufferManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.model.CameraNotificationInfo;
import com.arcsoft.closeli.model.CustomizedMessageInfo;
import com.arcsoft.closeli.model.DownloadProgressInfo;
import com.arcsoft.closeli.model.MechanicalShutterInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.elmerex.video.closeli.LivePreviewActivity;
import com.elmerex.video.closeli.NotificationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CameralistActivity extends BaseActivity {
    /**
     * the camera list adapter
     */
    private CameraListAdapter cameraAdapter;
    /**
     * the background (not UI) thread
     */
    private HandlerThread thumbnailThread;
    /**
     * handler for the background thread
     */
    private Handler thumbnailHandler;
    /**
     * Kept in fields so the confirm listener inside each dialog can dismiss the dialog it belongs
     * to; each click replaces the previous instance.
     */
    private Dialog logoutDialog, wifiDialog;
    /**
     * Static, and assigned in onCreate from the private "hemu" preferences file; the logout
     * confirmation blanks the stored entries through prefsEditor.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * TCP buffer wrappers attached to camera <br> - key: camera source ID <br> - value: {@link TcpBufferManager.ITcpBufferWrapper}
     */
    private final HashMap<String, TcpBufferManager.ITcpBufferWrapper> tcpBufferWrappers = new HashMap<>();
    /**
     * cameras that attached to your account
     */
    private ArrayList<CameraItem> cameras = new ArrayList<>();
    /**
     * cameras that in LAN
     */
    private ArrayList<LanCamera> lanCameras = new ArrayList<>();
    /**
     * When true, the adapter's count, positions and rows all come from lanCameras instead of
     * cameras.
     */
    private boolean showingLanCameras = false;
    /**
     * UI handler
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // update UI
                cameraAdapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                // get camera list
                fetchCameraList();
            } else if (msg.what == 2) {
                // download thumbnail
                final String srcId = String.valueOf(msg.obj);
                final CameraItem c = findCameraBySrcId(srcId);
                loadThumbnail(c);
            } else if (msg.what == 3) {
            }
        }
    };
    /**
     * listen the camera status such as camera online, offline, device message
     */
    public OnCameraMessageListener cameraMessageListener = new OnCameraMessageListener() {

        // UI refreshes and thumbnail loads are sent through uiHandler rather than run here, so
        // they reach the main thread whatever thread delivers this callback.
        @Override
        public void onCameraOnline(String srcId) {
            final CameraItem c = findCameraBySrcId(srcId);
            if (c != null) {
                // refresh camera list
                uiHandler.sendEmptyMessage(0);
                // prepare TcpBuffer for cameras not in LAN
                if (!LanCamera.class.isInstance(c)) {
                    getOrCreateTcpWrapper((CameraInfo) c);
                }
                // download camera thumbnail
                final Message msg = uiHandler.obtainMessage(2);
                msg.obj = c.getSrcId();
                msg.sendToTarget();
            } else {
                // in LAN
                if (srcId.startsWith("CAMLS_")) {
                    LanCamera lanCam = new LanCamera(srcId);
                    lanCam.setSrcId(srcId);
                    lanCameras.add(lanCam);
                    // refresh camera list
                    uiHandler.sendEmptyMessage(0);
                    // download camera thumbnail
                    final Message msg = uiHandler.obtainMessage(2);
                    msg.obj = lanCam.getSrcId();
                    msg.sendToTarget();
                }
            }
        }

        @Override
        public void onCameraOffline(String srcId) {
            // Only LAN entries are removed; cloud entries stay, with whatever online state they
            // last parsed. The wrapper close does nothing if none was opened for this srcId.
            final CameraItem c = findCameraBySrcId(srcId);
            if (LanCamera.class.isInstance(c)) {
                lanCameras.remove(c);
            }
            // refresh camera list
            uiHandler.sendEmptyMessage(0);
            // close TCP wrapper opened to this camera
            closeTcpWrapper(srcId);
        }

        @Override
        public void onCameraMessage(MessageType msgType, Object msgObject) {
            // Each branch checks the payload's class before casting and skips payloads of the
            // wrong class, except the customized branch, which toasts them as unknown.
            if (msgType == MessageType.CameraNotification) {
                if (msgObject instanceof CameraNotificationInfo) {
                    final CameraNotificationInfo notification = (CameraNotificationInfo) msgObject;
                    // Show notification in status bar
                    NotificationUtils.generateNotification(notification.getTitle(),
                            notification.getMessage(),
                            notification.getSrcId());
                }
            } else if (msgType == MessageType.Customized) {
                // demo of customized message
                if (CustomizedMessageInfo.class.isInstance(msgObject)) {
                    CustomizedMessageInfo msg = (CustomizedMessageInfo) msgObject;
                    final CameraItem source = findCameraBySrcId(msg.getSrcId());
                    if (source != null) {
                        // Uses the camera's display name when the srcId is in either list,
                        // otherwise the raw srcId.
                        showLongToast(String.format("Receive customized message [%s] from [%s]", msg.getMessage(), source.getName()));
                    } else {
                        showLongToast(String.format("Receive customized message [%s] from [%s]", msg.getMessage(), msg.getSrcId()));
                    }
                } else {
                    showLongToast(String.format("Unknown customized message: %s", msgObject));
                }
            } else if (msgType == MessageType.DownloadProgress) {
                // download progress
                if (DownloadProgressInfo.class.isInstance(msgObject)) {
                    DownloadProgressInfo msg = (DownloadProgressInfo) msgObject;
                    CameraItem source = findCameraBySrcId(msg.getSrcId());
                    if (source != null) {
                        // The latest progress is stored on the camera so getDownloadPercent can
                        // turn it into the percentage shown in the toast.
                        source.setDownloadProgress(msg);
                        showShortToast(String.format("Received download progress, camera=[%s], progress=[%s]",
                                source.getName(), source.getDownloadPercent()));
                    }
                }
            } else if (msgType == OnCameraMessageListener.MessageType.CameraMessage) {
                if (CameraMessageInfo.class.isInstance(msgObject)) {
                    CameraMessageInfo msg = (CameraMessageInfo) msgObject;
                    showShortToast(String.format("Received camera message: srcId=[%s], type=[%s], data=[%s]",
                            msg.getSrcId(), msg.getType(), msg.getValue()));
                }
            } else if (msgType == OnCameraMessageListener.MessageType.MechanicalShutter) {
                if (MechanicalShutterInfo.class.isInstance(msgObject)) {
                    MechanicalShutterInfo msg = (MechanicalShutterInfo) msgObject;
                    if (msg != null) {
                        showShortToast(String.format("Mechanical shutter is %s", msg.isShutterOpen() ? "opened." : "closed."));
                    }
                }
            }

        }
    };

    /**
     * Scans every network entry for one whose type name is "WIFI" and that is connected; a missing
     * service or array gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conmanager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conmanager != null) {
            NetworkInfo[] netinfo = conmanager.getAllNetworkInfo();
            if (netinfo != null) {
                for (int i = 0; i < netinfo.length; i++) {
                    if (netinfo[i].getTypeName().equals("WIFI") && netinfo[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closeli_main);
        // register camera message listener
        Closeli.registerCameraMessageListener(cameraMessageListener);
        prefs = getSharedPreferences("hemu", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // create background thread for thumbnail
        thumbnailThread = new HandlerThread("UpdateThumbnailThread");
        // The thread must be started before its looper is read for the handler.
        thumbnailThread.start();
        thumbnailHandler = new Handler(thumbnailThread.getLooper());
        // Views come first because the list-fetch callback uses cameraAdapter and the empty-state
        // views.
        initViews();
        // load camera list
        loadCameras();
    }



    private void initViews() {
        LinearLayout backbtn = (LinearLayout) this.findViewById(R.id.main_img_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button logs out of the SDK session before finishing, as the hardware
                // back key does in onKeyDown.
                Closeli.logout();
                finish();
            }
        });
        ImageView erweima = (ImageView) this.findViewById(R.id.camera_list_erweima);
        erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens a fixed download page in whichever app handles VIEW for that address.
                intent.setAction("android.intent.action.VIEW");
                //设置跳转的连接地址
                intent.setData(Uri.parse("https://camera-app.example/download"));
                startActivity(intent);
            }
        });

        ImageView logoutbtn = (ImageView) this.findViewById(R.id.main_img_loginout);
        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialog = DialogUtils.createYesOrNoDialog(CameralistActivity.this,"确定注销当前账户吗？",new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // Confirming blanks the stored token, phone and password, commits them
                        // synchronously, logs out and returns to the login screen.
                        if (null != logoutDialog)
                            logoutDialog.dismiss();
                        prefsEditor.putString("hemuToken", "");
                        prefsEditor.putString("hemuPhone", "");
                        prefsEditor.putString("hemuPass", "");
                        prefsEditor.commit();
                        Closeli.logout();
                        Intent intent = new Intent(CameralistActivity.this,HemuLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                if (!isFinishing()) {
                    logoutDialog.show();
                }
            }
        });
        // init camera list adapter
        cameraAdapter= new CameraListAdapter();
        // get list view
        ListView list = (ListView) this.findViewById(R.id.main_lv_camera_list);
        // set camera list adapter
        list.setAdapter(cameraAdapter);
        // add camera click listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Null when the position is past the end of the list currently shown.
                CameraItem cam = cameraAdapter.getCameraAt(position);
                if (cam != null) {
                    // start live-preview activity
                    if(isWifiConnected(CameralistActivity.this)){
                        Intent intent = new Intent(CameralistActivity.this, LivePreviewActivity.class);
                        intent.putExtra("CameraInfo", cam.getSrcId());
                        startActivity(intent);
                    }else {
                        wifiDialog = DialogUtils.createYesOrNoDialog(CameralistActivity.this, "建议在wifi环境下观看,土豪请随意。", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != wifiDialog)
                                    wifiDialog.dismiss();
                                Intent intent = new Intent(CameralistActivity.this, LivePreviewActivity.class);
                                intent.putExtra("CameraInfo", cam.getSrcId());
                                startActivity(intent);
                            }
                        });
                        wifiDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops SDK callbacks into this activity; quitting the thread discards any
        // decode runnables still queued.
        Closeli.unreigsterCameraMessageListener(cameraMessageListener);
        thumbnailThread.quit();
        super.onDestroy();
    }

    /**
     * load camera list from Closeli Cloud
     */
    private void loadCameras() {
        // Delegates to fetchCameraList, the same call uiHandler message 1 makes.
        fetchCameraList();
    }

    /**
     * fetch camera list from Closeli Cloud, it does not include LAN camera
     */
    private void fetchCameraList() {
        // Shown for the duration of the fetch and dismissed in the result callback whether the
        // fetch succeeds or fails.
        final Dialog requestDialog = DialogUtils.creatRequestDialog(CameralistActivity.this, "正在获取摄像头列表...");
        if (!isFinishing()) {
            requestDialog.show();
        }
        // fetch camera list
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return fetchCameraListInBackground(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // callback in main-thread
                onCameraListResult(result);
            }

            /**
             * execute in background thread, call SDK to finish camera list fetching
             *
             * @param params AsyncTask params
             * @return error code, 0 on success
             */
            protected Integer fetchCameraListInBackground(Void... params) {
                // Blocks in the background thread; a result of 0 means the manager's camera list
                // is ready to read.
                return CameraInfoManager.getInstance().loadCameraList();
            }

            /**
             * callback of camera list fetching
             *
             * @param result the error code of camera list fetching, 0 on success
             */
            protected void onCameraListResult(Integer result) {
                // close progress dialog
                requestDialog.dismiss();
                if (result == 0) {
                    // success
					ArrayList<CameraInfo> cams = CameraInfoManager.getInstance().getCameraList();
                    Log.i("CameraList===", String.valueOf(cams));
                    // Merges by srcId: existing entries are re-parsed in place, keeping their
                    // thumbnail and progress, and new ids are appended. Entries missing from the
                    // returned list are left as they are.
                    for (CameraInfo c : cams) {
                        CameraItem cam = findCameraBySrcId(c.getSrcId());
                        if (cam != null) {
                            cam.parse(c);
                        } else {
                            cam = new CameraItem(c.getSrcId());
                            cam.parse(c);
                            cameras.add(cam);
                        }
                        // Offline cameras get no wrapper or download and are drawn in the offline
                        // layout.
                        if (cam.isOnline()) {
                            // prepare TcpBuffer
                            getOrCreateTcpWrapper((CameraInfo) cam);
                            // download camera thumbnail
                            loadThumbnail(cam);
                        }
                    }
                    // update UI
                    cameraAdapter.notifyDataSetChanged();
                    Log.i("mListAdapterCount",String.valueOf(cameraAdapter.getCount()));
                    // Toggles between the list and the empty-state view; the count follows
                    // showingLanCameras, so it is the cloud list unless that flag is set.
                    if (cameraAdapter.getCount() == 0) {
                        findViewById(R.id.main_listview).setVisibility(View.GONE);
                        findViewById(R.id.main_listview_none).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.main_listview).setVisibility(View.VISIBLE);
                        findViewById(R.id.main_listview_none).setVisibility(View.GONE);
                    }
                } else {
                    // failed
                    showShortToast(String.format("GetCameraList failed: %s", result));
                }
            }
        }.execute();
    }

    /**
     * load camera thumbnail, called after device online
     *
     * @param source the camera that the thumbnail downloaded from
     */
    @SuppressLint("SdCardPath")
    private void loadThumbnail(final CameraItem source) {
        if (source != null) {
            // The path depends only on srcId, so each camera has a single file location under the
            // fixed folder.
            final String thumbnailPath = "/sdcard/closeli/thumbnail/" + source.getSrcId() + ".jpg";
            new AsyncTask<Void, Void, GetCameraThumbnailResult>() {

                @Override
                protected GetCameraThumbnailResult doInBackground(Void... params) {
                    // execute in background
                    return loadThumbnailInBackground(params);
                }

                @Override
                protected void onPostExecute(GetCameraThumbnailResult result) {
                    // callback in main-thread
                    onThumbnailLoaded(result);
                }

                protected GetCameraThumbnailResult loadThumbnailInBackground(Void... params) {
                    final GetCameraThumbnailResult ret;
                    // Three routes: a LAN camera is fetched by itself and the path, an internet
                    // camera goes through its relay wrapper if one exists, and otherwise through
                    // the camera's thumbnail URL.
                    if (LanCamera.class.isInstance(source)) {
                        // LAN camera
                        ret = Closeli.getCameraThumbnail(source, thumbnailPath);
                    } else {
                        // Internet camera
                        if (tcpBufferWrappers.get(source.getSrcId()) != null) {
                            // relay
                            ret = Closeli.getCameraThumbnail(source, tcpBufferWrappers.get(source.getSrcId()), thumbnailPath);
                        } else {
                            // direct connection
                            ret = Closeli.getCameraThumbnail(source, source.getThumbnailURL(), thumbnailPath);
                        }
                    }
                    return ret;
                }

                protected void onThumbnailLoaded(final GetCameraThumbnailResult result) {
                    // A failed result is dropped, so the row keeps showing its loading or offline
                    // state.
                    if (result.isSuccess()) {
                        // Decoding runs on the thumbnail thread, the camera is looked up again by
                        // the result's srcId, and the redraw is sent to uiHandler as message 0 so
                        // the adapter is notified on the main thread.
                        thumbnailHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CameraItem cam = findCameraBySrcId(result.getSrcId());
                                if (cam != null) {
                                    Bitmap thumbnailBitmap = BitmapFactory.decodeFile(result.getImagePath());
                                    if (thumbnailBitmap != null) {
                                        cam.setThumbnail(thumbnailBitmap);
                                        // notify UI
                                        uiHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        });
                    }
                }
            }.execute();
        }
    }

    /**
     * search camera in camera array list
     *
     * @param srcId camera srcId (serial number)
     * @return cameras that has same srcId as input
     */
    private CameraItem findCameraBySrcId(String srcId) {
        // Matches ignoring case, searching cloud cameras before LAN ones, and returns the first
        // match.
        for (CameraItem c : cameras) {
            if (c.getSrcId().equalsIgnoreCase(srcId)) {
                return c;
            }
        }
        // search in LAN camera
        for (LanCamera c : lanCameras) {
            if (c.getSrcId().equalsIgnoreCase(srcId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * get TCP buffer wrapper connected to this camera, create if NULL
     *
     * @param item the camera that TCP buffer stands for
     * @return TCP buffer connected to this camera else NULL
     */
    private TcpBufferManager.ITcpBufferWrapper getOrCreateTcpWrapper(CameraInfo item) {
        TcpBufferManager.ITcpBufferWrapper itwdev;
        // Lookup and insert happen under one lock, so two callers for the same srcId end up
        // sharing one wrapper.
        synchronized (tcpBufferWrappers) {
            if (tcpBufferWrappers.containsKey(item.getSrcId())) {
                itwdev = tcpBufferWrappers.get(item.getSrcId());
            } else {
                // The result is stored as returned; a null stays in the map, later calls return it
                // without retrying, and the thumbnail loader then takes the direct URL route.
                itwdev = TcpBufferManager.getTcpProxy(this, item);
                tcpBufferWrappers.put(item.getSrcId(), itwdev);
            }
        }
        return itwdev;
    }

    /**
     * close the TCP buffer wrapper connected to this camera, remove this wrapper from {@link #tcpBufferWrappers}
     *
     * @param srcId the camera's serial number
     */
    private void closeTcpWrapper(String srcId) {
        synchronized (tcpBufferWrappers) {
            TcpBufferManager.ITcpBufferWrapper itwdev = tcpBufferWrappers.get(srcId);
            if (itwdev != null) {
                // Closed and removed under the same lock, so getOrCreateTcpWrapper cannot hand out
                // a wrapper while it is being closed.
                itwdev.close(false);
                tcpBufferWrappers.remove(srcId);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with repeat count 0, logs out and finishes, and returning
        // true consumes it; repeats from a held key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Closeli.logout();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * the customized list adapter to display thumbnail
     */
    private class CameraListAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            // Delegates to getCameraAt, so out-of-range positions give null rather than an
            // exception.
            return getCameraAt(position);
        }

        public int getCount() {
            // Follows showingLanCameras, so getCount and getCameraAt index the same list.
            return showingLanCameras ? lanCameras.size() : cameras.size();
        }

        public CameraItem getCameraAt(int index) {
            if (showingLanCameras) {
                if (index < lanCameras.size()) {
                    return lanCameras.get(index);
                }
            } else {
                if (index < cameras.size()) {
                    return cameras.get(index);
                }
            }
            return null;
        }

        public long getItemId(int position) {
            // The position doubles as the row id, so ids shift when entries are added or removed.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final CameraItem c = getCameraAt(position);
            if (c == null) {
                return null;
            }
            final LayoutInflater inflater=LayoutInflater.from(CameralistActivity.this);
            // A new row is inflated on every call and convertView is not reused, so each redraw
            // also builds new click listeners.
            final View view = inflater.inflate(R.layout.camera_item, null);
            // set text in the item data fetched from the data source
            TextView textText1 = ((TextView) view.findViewById(android.R.id.text1));
            textText1.setText(c.getName());

            ((TextView) view.findViewById(R.id.camera_item_question)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The question icon opens a help dialog that closes on an outside tap or its
                    // OK button.
                    final Dialog dialog = new Dialog(CameralistActivity.this, R.style.hemuDialogTheme);
                    View myview = inflater.inflate(R.layout.hemu_listitem_question, null);
                    dialog.setContentView(myview);
                    dialog.setCanceledOnTouchOutside(true);
                    ((TextView)myview.findViewById(R.id.listitem_question_ok)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            });
            // Three row states: a downloaded thumbnail shows the image, an online camera without
            // one shows the loading indicator, and an offline camera shows the second layout with
            // the ckh button background.
            if (c.getThumbnail() != null) {
                // thumbnail downloaded
                ImageView cameraThumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                cameraThumbnail.setImageBitmap(c.getThumbnail());
                view.findViewById(R.id.main_layout_img).setVisibility(View.VISIBLE);
                view.findViewById(R.id.main_layout_img2).setVisibility(View.GONE);
                (view.findViewById(R.id.camera_item_btn)).setBackgroundResource(R.drawable.ck);
            } else if (c.isOnline()) {
                // online, thumbnail still loading
                view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.main_layout_img).setVisibility(View.VISIBLE);
                view.findViewById(R.id.main_layout_img2).setVisibility(View.GONE);
                (view.findViewById(R.id.camera_item_btn)).setBackgroundResource(R.drawable.ck);

            } else {
                // offline
                view.findViewById(R.id.main_layout_img).setVisibility(View.GONE);
                view.findViewById(R.id.main_layout_img2).setVisibility(View.VISIBLE);
                (view.findViewById(R.id.camera_item_btn)).setBackgroundResource(R.drawable.ckh);
            }
            return view;
        }
    }

    /**
     * the structure to describe the camera that in LAN
     */
    private class LanCamera extends CameraItem {

        public LanCamera(String uniqueName) {
            super(uniqueName);
            // LAN entries are only created from online events, so they start online and carry a
            // fixed display name.
            setName("In LAN Camera");
            setOnline(true);
        }
    }

    /**
     * the structure to describe the cameras that attached to your account
     */
    private class CameraItem extends CameraInfo {
        /**
         * thumbnail downloaded
         */
        private Bitmap thumbnail;
        /**
         * the latest download progress
         */
        private DownloadProgressInfo downloadProgress;

        public CameraItem(String srcId) {
            super(srcId);
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setDownloadProgress(DownloadProgressInfo downloadProgress) {
            this.downloadProgress = downloadProgress;
        }

        /**
         * Integer percentage of downloaded over total size, e.g. 300 of 1200 gives 25. Without
         * progress, or when the total is zero or negative, it returns 0, which also avoids
         * dividing by zero.
         */
        public long getDownloadPercent() {
            if (downloadProgress == null || downloadProgress.getTotalSize() <= 0) {
                return 0;
            } else {
                return downloadProgress.getDownloadedSize() * 100 / downloadProgress.getTotalSize();
            }
        }
    }
}
