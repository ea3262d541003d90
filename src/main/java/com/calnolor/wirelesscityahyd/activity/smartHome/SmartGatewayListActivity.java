/*
 * Lists the gateways bound to the logged-in user and lets them pick which one is current, with the
 * choice held under "smartCurrentDeviceId" in the shared preferences. On creation loadGateways
 * fetches the list from SmartGatewayApi, turns each entry into a DeviceInfo2, settles and commits
 * the current gateway, and installs GatewayAdapter, which marks the row whose id equals
 * currentDeviceId. Tapping another row commits its id at once and opens a confirm dialog. That
 * dialog either sets SmartHomeActivity.needRefresh and starts SmartHomeActivity, or writes the
 * earlier id back. The add button checks camera permission before starting SmartSaoSaoActivity.
 * Several fields double as scratch space shared by these steps.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.CameraPermissionChecker;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartGatewayListActivity extends SmartHomeBaseActivity {

    private RelativeLayout backLayout;
    private ListView gatewayListView;
    private ImageView addNewImage;

    /**
     * Scratch value overwritten by the JSON loop, the current-gateway step, row clicks and every
     * GatewayAdapter.getView call, so it holds whatever was written last.
     */
    private String deviceId;
    private String gatewayName;
    private String softVersion;
    /**
     * Filled only by loadGateways; row positions from the list view index straight into it.
     */
    private List<DeviceInfo2> gatewayList;
    private Dialog loadingDialog;
    /**
     * Holds each new DeviceInfo2 during loading and the tapped row after a click.
     */
    private DeviceInfo2 selectedGateway;

    /**
     * Per-entry values copied out of each JSON object before building its DeviceInfo2; after
     * loading they hold the last entry's values.
     */
    private String adminFlag;
    private String hostFlag;
    private String loginFlag;
    private String password;
    private String passwordStatus;
    private String relationFlag;
    private String relationStatus;
    private String state;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_gateway_list;
    }

    @Override
    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gatewayListView = (ListView) findViewById(R.id.wifi_list);
        addNewImage = (ImageView) findViewById(R.id.add_new);
    }

    @Override
    protected void initData() {
        gatewayList = new ArrayList<>();
        // Runs after initViews, so gatewayListView exists when the success callback sets its
        // adapter.
        loadGateways();
    }

    @Override
    protected void bindListeners() {
        addNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception thrown while checking permission is only printed, and the tap
                    // then does nothing.
                    CameraPermissionChecker.hasCameraPermission(SmartGatewayListActivity.this,
                            new CameraPermissionChecker.ResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    AppUtils.Trace("权限--------->" + success);
                                    // Only a granted permission opens the scanner, under request
                                    // code 1; a refusal shows an alert pointing the user to the
                                    // system settings instead.
                                    if (success) {
                                        Intent intent = new Intent();
                                        intent.setClass(SmartGatewayListActivity.this, SmartSaoSaoActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivityForResult(intent, 1);
                                    } else {
                                        Dialog dialog = DialogUtils.createAlertDialog(SmartGatewayListActivity.this, "无法获取到相机权限，请前往设置里打开和生活相机权限", "知道了");
                                        if (SmartGatewayListActivity.this != null) {
                                            dialog.show();
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gatewayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a row writes it to preferences straight away, before the confirm
                // dialog; cancelling the dialog writes the earlier gateway back.
                selectedGateway = gatewayList.get(position);
                deviceId = selectedGateway.deviceId;
                preferences.edit().putString("smartCurrentDeviceId", deviceId).commit();

                // currentDeviceId is the snapshot read in onCreate; tapping the row already marked
                // current re-commits the same id and shows no dialog.
                if (!currentDeviceId.equals(deviceId)) {
                    showSwitchGatewayDialog(deviceId);
                }
            }
        });
    }

    private void loadGateways() {
        // The loading dialog is dismissed on success, failure, error and in the catch block, so
        // each callback path closes it.
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在获取网关...");
        if (!isFinishing()) {
            loadingDialog.show();
        }

        // userName comes from the base class's preference read; the result arrives through the
        // three ApiCallback methods below.
        SmartGatewayApi.getInstance(this).getGatewayList(userName, "1", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("%s", "网关设备请求成功》》" + jsonObject.toString());
                loadingDialog.dismiss();
                try {
                    String retcode = jsonObject.optString("retcode");
                    // Only retcode "0" is handled; any other code leaves the list view without an
                    // adapter.
                    if ("0".equals(retcode)) {
                        JSONObject retdata = jsonObject.optJSONObject("retdata");
                        // A missing retdata or boundDevices yields null, and the resulting
                        // exception is caught below, leaving no adapter set.
                        JSONArray boundDevicesArray = retdata.optJSONArray("boundDevices");
                        for (int i = 0; i < boundDevicesArray.length(); i++) {
                            JSONObject boundDevicesJSONObject = boundDevicesArray.optJSONObject(i);
                            // optString returns an empty string for any absent key, so missing
                            // fields become "" rather than null.
                            adminFlag = boundDevicesJSONObject.optString("adminFlag");
                            deviceId = boundDevicesJSONObject.optString("deviceId");
                            hostFlag = boundDevicesJSONObject.optString("hostFlag");
                            loginFlag = boundDevicesJSONObject.optString("loginFlag");
                            gatewayName = boundDevicesJSONObject.optString("name");
                            password = boundDevicesJSONObject.optString("password");
                            passwordStatus = boundDevicesJSONObject.optString("passwordStatus");
                            relationFlag = boundDevicesJSONObject.optString("relationFlag");
                            relationStatus = boundDevicesJSONObject.optString("relationStatus");
                            softVersion = boundDevicesJSONObject.optString("softVersion");
                            state = boundDevicesJSONObject.optString("state");
                            type = boundDevicesJSONObject.optString("type");

                            selectedGateway = new DeviceInfo2(adminFlag, deviceId, hostFlag,
                                    loginFlag, gatewayName, password, passwordStatus, relationFlag,
                                    relationStatus, softVersion, state, type);

                            gatewayList.add(selectedGateway);
                        }

                        // The stored current gateway is kept if it is returned; otherwise the
                        // first gateway returned becomes the current one, each time the list loads.
                        if (gatewayList.size() > 0) {
                            int current = 0;
                            for (int j = 0; j < gatewayList.size(); j++) {
                                // Without a break the last matching index wins; e.g. with stored
                                // id B and list [A, B], current becomes 1, and with no match it
                                // stays 0.
                                if (gatewayList.get(j).deviceId.equals(currentDeviceId)) {
                                    current = j;
                                }
                            }
                            deviceId = gatewayList.get(current).deviceId;
                            gatewayName = gatewayList.get(current).name;
                            softVersion = gatewayList.get(current).softVersion;
                            // Three separate commits; the currentDeviceId field itself is not
                            // updated, so the adapter still compares against the value read in
                            // onCreate.
                            preferences.edit().putString("smartCurrentDeviceId", deviceId).commit();
                            preferences.edit().putString("smartCurrentName", gatewayName).commit();
                            preferences.edit().putString("smartCurrentSoftVersion", softVersion).commit();
                        }

                        gatewayListView.setAdapter(new GatewayAdapter());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String message) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Asks the user to confirm switching to gatewayDeviceId; the back key and outside touches are
     * ignored, so only the two buttons close it.
     */
    private void showSwitchGatewayDialog(final String gatewayDeviceId) {
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_yesno);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog width is 82% of the screen width truncated to int, e.g. 1080 px gives 885.
        params.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        TextView messageText = (TextView) dialog.findViewById(R.id.dialog_message_label);
        messageText.setText("您将切换到当前网关");

        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Commits the same id the row click already wrote, then sets the static
                // needRefresh flag before starting SmartHomeActivity.
                preferences.edit().putString("smartCurrentDeviceId", gatewayDeviceId).commit();
                SmartHomeActivity.needRefresh = true;
                Intent myIntent = new Intent(context, SmartHomeActivity.class);
                startActivity(myIntent);
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Writes back the onCreate snapshot, which can differ from what loadGateways
                // committed when the stored id was absent from the returned list.
                preferences.edit().putString("smartCurrentDeviceId", currentDeviceId).commit();
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Binds one row per gatewayList entry, showing its name and device id and a check image on the
     * row matching currentDeviceId.
     */
    public class GatewayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gatewayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            GatewayViewHolder holder = null;
            // View holder pattern: a new row is inflated and its child views cached in the tag,
            // while a recycled row reuses the cached views.
            if (convertView == null) {
                holder = new GatewayViewHolder();
                view = View.inflate(SmartGatewayListActivity.this, R.layout.item_smart_gateway_list, null);
                holder.nameText = (TextView) view.findViewById(R.id.Gateway_name);
                holder.numberText = (TextView) view.findViewById(R.id.Gateway_number);
                holder.gatewayImage = (ImageView) view.findViewById(R.id.Gateway_imager);
                holder.choiceImage = (ImageView) view.findViewById(R.id.imager_choice);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (GatewayViewHolder) convertView.getTag();
            }

            String gatewayNo = gatewayList.get(position).deviceId;
            // Writes the activity-level deviceId field as a side effect of binding each row.
            deviceId = gatewayNo;
            holder.nameText.setText(gatewayList.get(position).name);
            holder.numberText.setText("网关号：" + deviceId);

            // Visibility is set in both branches because recycled rows may carry the previous
            // row's state.
            if (currentDeviceId.equals(deviceId)) {
                holder.choiceImage.setVisibility(View.VISIBLE);
            } else {
                holder.choiceImage.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the item click listener reads gatewayList by position instead of using
            // this.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Caches the child views of one inflated row so getView skips findViewById on recycled rows.
     */
    public class GatewayViewHolder {
        public TextView nameText;
        public TextView numberText;
        public ImageView gatewayImage;
        public ImageView choiceImage;
    }
}
