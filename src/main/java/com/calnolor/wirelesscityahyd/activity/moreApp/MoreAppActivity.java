/*
 * Shows a logged-in user's apps as one editable grid of the user's own apps, six category grids
 * and a recommend grid, all filled from one server response. onCreate checks the stored login flag
 * and then either asks the user to log in or calls loadAppList. A successful load hands the arrays
 * to populateGrids, which rebuilds every list, adapter and listener. The header toggle switches
 * editMode: entering it snapshots the grids through buildGridJson, taps then move beans through
 * addToGrid and removeFromGrid, and leaving it calls saveUserApps to store and upload the user
 * grid. Back during edit mode throws the changes away by feeding the snapshots back into
 * populateGrids.
 */
package com.calnolor.wirelesscityahyd.activity.moreApp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.moreApp.adapter.EditableMoreAppAdapter;
import com.calnolor.wirelesscityahyd.activity.moreApp.adapter.MoreAppAdapter;
import com.calnolor.wirelesscityahyd.activity.moreApp.view.DragGrid;
import com.calnolor.wirelesscityahyd.activity.moreApp.view.OtherGridView;
import com.calnolor.wirelesscityahyd.activity.news.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.AppListApi;
import com.calnolor.wirelesscityahyd.bean.MoreAppBean;
import com.calnolor.wirelesscityahyd.fragment.HomeFragment;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the item-click listener for all eight grids, so onItemClick tells them apart by
 * the parent's view id. Cells are linked to their data by the app name shown in the cell's
 * text_item view, looked up in appInfoList.
 */
public class MoreAppActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Bean lists behind the grids. moveList holds gooutService entries, lifeList lifeService,
     * communiList correspondService, shoppingList entertainmentShoppingService, familyList
     * intelligentFamilyService, vipList clusteringService, userList myAppList and recommendList
     * recommendAppList. populateGrids clears and refills each list in place and then wraps it in a
     * new adapter.
     */
    private List<MoreAppBean> moveList = new ArrayList<MoreAppBean>();
    private List<MoreAppBean> lifeList = new ArrayList<MoreAppBean>();
    private List<MoreAppBean> communiList = new ArrayList<MoreAppBean>();
    private List<MoreAppBean> shoppingList = new ArrayList<MoreAppBean>();
    private List<MoreAppBean> familyList = new ArrayList<MoreAppBean>();
    private List<MoreAppBean> vipList = new ArrayList<MoreAppBean>();
    private List<MoreAppBean> userList = new ArrayList<MoreAppBean>();
    private List<MoreAppBean> recommendList = new ArrayList<MoreAppBean>();
    /**
     * Adapters are created only in populateGrids, so they stay null until the first successful
     * load. The edit toggle touches them only when appInfoList is non-empty, and that list is
     * filled only inside populateGrids, so by then they exist.
     */
    private MoreAppAdapter lifeAdapter;
    private MoreAppAdapter moveAdapter;
    private MoreAppAdapter vipAdapter;
    private MoreAppAdapter shoppingAdapter;
    private MoreAppAdapter familyAdapter;
    private MoreAppAdapter communiAdapter;
    private EditableMoreAppAdapter userAdapter;
    private MoreAppAdapter recommendAdapter;
    /**
     * Resolved from the stored city name in onCreate. The same id is sent with the list request
     * and again with the save request in saveUserApps.
     */
    private String cityId;
    /**
     * Fallback value used when nothing is read from preferences. onCreate overwrites it only on
     * the logged-in path, and it is sent with both the list request and the save request.
     */
    private String userName = "123456";
    private DragGrid userGrid;// 用户选择的频道
    /**
     * Arrays as the server last returned them, set in loadAppList's success path.
     * recommendAppListJson is also written to by buildGridJson, which copies current contStatus
     * values into its objects so that a cancel restores the recommend grid's marks.
     */
    JSONArray lifeServiceJson;
    JSONArray shoppingServiceJson;
    JSONArray gooutServiceJson;

    JSONArray correspondServiceJson;
    JSONArray familyServiceJson;
    JSONArray clusteringServiceJson;
    JSONArray myAppListJson;
    JSONArray recommendAppListJson;
    /**
     * Edit-mode snapshots that buildGridJson builds and populateGrids replays when editing is
     * cancelled. They are null until edit mode has been entered once, and each entry of edit mode
     * replaces them.
     */
    JSONArray userJson;
    JSONArray communiJson;
    JSONArray lifeJson;
    JSONArray shoppingJson;
    JSONArray moveJson;
    JSONArray familyJson;
    JSONArray vipJson;
    /**
     * Preferences file read in onCreate for the login flag, the user name and the city name.
     */
    private SharedPreferences prefs;
    private String loginFlag;
    /**
     * Shown instead of loading any data when the stored login flag is not "true". Both of its
     * buttons finish this activity.
     */
    private Dialog loginDialog;
    /**
     * Number of user-list entries whose isDefault is exactly "1", recounted on every populateGrids
     * pass. In edit mode, user-grid positions below this count ignore taps.
     */
    public int defaultCount = 0;
    /**
     * Whether taps move apps between grids instead of opening them. onItemClick and the long-click
     * listeners branch on it, and the code keeps it in step with the header label, 管理 when off and
     * 完成 when on.
     */
    public boolean editMode = false;
    /**
     * Rebuilt in populateGrids by appending each user-list app name with no separator between
     * names.
     */
    private StringBuffer appNamesBuffer;
    /**
     * Header toggle for edit mode. Long presses on the category and recommend grids call its
     * performClick to enter edit mode, so they go through the same listener and its checks.
     */
    public RelativeLayout editLayout;
    public TextView editButton;
    /**
     * Placeholder texts shown when their grid has no items. They are checked again after every
     * load, add and remove.
     */
    private TextView noMoveText;
    private TextView noLifeText;
    private TextView noCommuniText;
    private TextView noShoppingText;
    private TextView noFamilyText;
    /**
     * Unlike the text placeholders, this layout is made visible when the vip grid has items and
     * hidden when the grid is empty.
     */
    private LinearLayout noVipLayout;
    /**
     * Holds one map of string fields for each kept category entry, in the order move, life,
     * shopping, communi, family, vip, as populateGrids fills it. Opening, snapshotting and saving
     * all look up entries here by the first match on appName. User and recommend entries are never
     * added, so a user-grid or recommend cell resolves only through a category record that has the
     * same name.
     */
    private List<Map<String, String>> appInfoList;
    /**
     * Category grids, one for each server category. Each is bound to its own MoreAppAdapter in
     * populateGrids.
     */
    private OtherGridView moveGrid;
    private OtherGridView lifeGrid;
    private OtherGridView vipGrid;
    private OtherGridView communiGrid;
    private OtherGridView shoppingGrid;
    private OtherGridView familyGrid;// 其它频道

    /**
     * Shows recommended apps. In edit mode, a tap adds the app to the user grid under whichever
     * category grid shows the same name.
     */
    private OtherGridView recommendGrid;

    /**
     * Returns the count from the most recent populateGrids pass. It is 0 before the first load.
     */
    public int getDefaultCount() {
        return defaultCount;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public RelativeLayout getEditLayout() {
        return editLayout;
    }

    /**
     * Branches on the stored "havelogin" flag. Only the exact string "true" loads the app list.
     * Any other value, including the default "false" when nothing is stored, shows a modal login
     * prompt, and on that path initViews never runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_app_main);
        // The same private preferences file holds the login flag, the user name and the city name
        // read below.
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        loginFlag = prefs.getString("havelogin", "false");

        if ("true".equals(loginFlag)) {
            userName = prefs.getString("username", "123456");
            String cityName = prefs.getString("city", "合肥");
            // Turns the stored city name into the id sent with the requests. When no city is
            // stored, the fallback name 合肥 is looked up instead.
            cityId = GetCityId.getInstance(this).getCityId(cityName);
            initViews();
            // initViews has just set the label to 管理, so this branch leaves editMode false when
            // the screen opens.
            if (editButton.getText().toString().equals("管理")) {
                editMode = false;
            } else {
                editMode = true;
            }
            // Passing true shows the blocking loading dialog while the first request runs.
            loadAppList(cityId, true);
        } else {
            loginDialog = new Dialog(this, R.style.DialogConfrim);
            loginDialog.setContentView(R.layout.dialog_yesno);

            Window dialogWindow = loginDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog width is 82 percent of the screen width, truncated to an int. A
            // 1080-pixel-wide screen gives 0.82 × 1080 = 885.6, stored as 885.
            lp.width = (int) (0.82 * AppUtils.getScreenWidth(this));
            lp.gravity = Gravity.CENTER;
            // The prompt cannot be dismissed by touching outside it, and the key listener below
            // swallows Back, so only its two buttons close it.
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true marks the Back key as handled. Every other key returns false
                    // and falls through to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            TextView message = (TextView) loginDialog.findViewById(R.id.dialog_message_label);
            message.setText("您还未登录，确定登录吗？");
            ((Button) loginDialog.findViewById(R.id.confirm_button)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the login screen and finishes this one instead of waiting for a
                    // result. The login flag is read only in onCreate, so this screen must be
                    // started again to see the new state.
                    Intent intent = new Intent(MoreAppActivity.this, LoginActivity.class);
                    startActivity(intent);
                    loginDialog.dismiss();
                    finish();
                }
            });
            ((Button) loginDialog.findViewById(R.id.cancel_button)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Declining closes both the dialog and the activity, so the user cannot stay
                    // on this screen while logged out.
                    loginDialog.dismiss();
                    finish();
                }
            });
            // The dialog is not shown if the activity is already finishing, because its window
            // would be going away.
            if (!isFinishing()) {
                loginDialog.show();
            }
        }
    }

    /**
     * Binds all views and installs the edit toggle and header-back handlers. It must run before
     * populateGrids, which writes to these grids and placeholders, and before any name lookup,
     * because this is where appInfoList is created.
     */
    private void initViews() {
        noMoveText = (TextView) findViewById(R.id.none_move);
        noLifeText = (TextView) findViewById(R.id.none_life);
        noCommuniText = (TextView) findViewById(R.id.none_communi);
        noShoppingText = (TextView) findViewById(R.id.none_shopping);
        noFamilyText = (TextView) findViewById(R.id.none_family);
        noVipLayout = (LinearLayout) findViewById(R.id.none_vip);

        appInfoList = new ArrayList<Map<String, String>>();

        userGrid = (DragGrid) findViewById(R.id.userGridView);
        moveGrid = (OtherGridView) findViewById(R.id.moveGridView);
        lifeGrid = (OtherGridView) findViewById(R.id.lifeGridView);
        communiGrid = (OtherGridView) findViewById(R.id.communiGridView);
        shoppingGrid = (OtherGridView) findViewById(R.id.shoppingGridView);
        familyGrid = (OtherGridView) findViewById(R.id.familyGridView);
        vipGrid = (OtherGridView) findViewById(R.id.vipGridView);
        recommendGrid = (OtherGridView) findViewById(R.id.recommendGridView);
        editLayout = (RelativeLayout) findViewById(R.id.linear_tv_edit);
        editButton = (TextView) findViewById(R.id.tv_edit);
        editButton.setText("管理");
        editButton.setVisibility(View.VISIBLE);
        editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // appInfoList stays empty until a load produces at least one kept category entry,
                // so the toggle does nothing before data arrives. This also means the adapters it
                // notifies already exist.
                if (appInfoList.size() != 0) {
                    // Entering edit mode takes the buildGridJson snapshot right after the flag is
                    // set and before any adapter redraws. The snapshot therefore records the grids
                    // as they stood when editing began. All eight adapters are then refreshed so
                    // every grid redraws for the new mode.
                    if (editButton.getText().toString().endsWith("管理")) {
                        editButton.setText("完成");
                        editMode = true;
                        buildGridJson();
                        userAdapter.notifyDataSetChanged();
                        moveAdapter.notifyDataSetChanged();
                        lifeAdapter.notifyDataSetChanged();
                        vipAdapter.notifyDataSetChanged();
                        communiAdapter.notifyDataSetChanged();
                        recommendAdapter.notifyDataSetChanged();
                        shoppingAdapter.notifyDataSetChanged();
                        familyAdapter.notifyDataSetChanged();
                    } else {
                        editButton.setText("管理");
                        saveUserApps();
                        editMode = false;
                        userAdapter.notifyDataSetChanged();
                        moveAdapter.notifyDataSetChanged();
                        lifeAdapter.notifyDataSetChanged();
                        vipAdapter.notifyDataSetChanged();
                        communiAdapter.notifyDataSetChanged();
                        recommendAdapter.notifyDataSetChanged();
                        shoppingAdapter.notifyDataSetChanged();
                        familyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        LinearLayout layout_header_back = (LinearLayout) findViewById(R.id.layout_header_back);
        TextView layout_header_text = (TextView) findViewById(R.id.layout_header_text);
        layout_header_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed. Outside edit mode it closes the screen. Inside edit mode
                // it cancels editing by rebuilding every grid from the buildGridJson snapshots,
                // without saving anything.
                if (editButton.getText().toString().endsWith("管理")) {
                    editMode = false;
                    finish();
                } else {
                    editButton.setText("管理");
                    editMode = false;
                    populateGrids(moveJson, lifeJson, communiJson, vipJson, userJson, recommendAppListJson, shoppingJson,
                            familyJson);
                }
            }
        });

        layout_header_text.setText("全部应用");
    }

    /**
     * Requests the user's app data for a city. On retcode 0 it stores the eight arrays in fields
     * and passes them to populateGrids. The loading dialog is dismissed in all three callbacks, so
     * it closes whatever the outcome. A non-zero retcode shows retmsg, onFail shows errorMsg, and
     * onError closes the dialog without any message.
     */
    private void loadAppList(String cityId, final boolean showDialogFlag) {
        // The dialog is created whether or not it is shown. Dismissing a dialog that was never
        // shown does nothing, so the callbacks can dismiss it unconditionally.
        final Dialog loadingDialog = DialogUtils.creatRequestDialog(MoreAppActivity.this, "正在获取...");
        if (showDialogFlag && !isFinishing()) {
            loadingDialog.show();
        }
        AppListApi.getInstance(MoreAppActivity.this).getMoreNewAppList(userName, cityId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                loadingDialog.dismiss();
                Log.i("log--更多应用response", json.toString());
                // optInt returns 0 when retcode is missing, so a response without that key takes
                // the success branch.
                int retcode = json.optInt("retcode");
                String retmsg = json.optString("retmsg");
                if (retcode == 0) {
                    // optJSONArray leaves a field null when its key is missing from the response.
                    // The server keys map to grids as named in the bean-list comment above:
                    // gooutService to move, correspondService to communi, clusteringService to
                    // vip, and so on.
                    gooutServiceJson = json.optJSONArray("gooutService");
                    lifeServiceJson = json.optJSONArray("lifeService");
                    correspondServiceJson = json.optJSONArray("correspondService");
                    clusteringServiceJson = json.optJSONArray("clusteringService");
                    myAppListJson = json.optJSONArray("myAppList");
                    recommendAppListJson = json.optJSONArray("recommendAppList");
                    shoppingServiceJson = json.optJSONArray("entertainmentShoppingService");
                    familyServiceJson = json.optJSONArray("intelligentFamilyService");
                    // The arguments follow the order populateGrids declares: goout, life,
                    // correspond, clustering, user, recommend, shopping, family. Both cancel paths
                    // pass their snapshots in this same order.
                    populateGrids(gooutServiceJson, lifeServiceJson, correspondServiceJson, clusteringServiceJson,
                            myAppListJson, recommendAppListJson, shoppingServiceJson, familyServiceJson);
                } else {
                    Utility.showToast(MoreAppActivity.this, retmsg);
                }
            }

            @Override
            public void onFail(int errorType, String errorMsg) {
                loadingDialog.dismiss();
                Utility.showToast(MoreAppActivity.this, errorMsg);
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds every list, adapter and listener from eight arrays, so it serves both a fresh
     * server load and a cancel from edit mode. Each kept category entry becomes both a map in
     * appInfoList and a bean in its grid's list. User and recommend entries become beans only.
     * Entries whose clientType is "2" are skipped in every loop. A JSONException on one entry
     * drops only that entry, because each loop catches it inside the iteration.
     */
    private void populateGrids(JSONArray gooutServiceJson, JSONArray lifeServiceJson, JSONArray correspondServiceJson,
                               JSONArray clusteringServiceJson, JSONArray myAppListJson, JSONArray recommendAppListJson,
                               JSONArray shoppingServiceJson, JSONArray familyServiceJson) {
        // Lists are cleared rather than reallocated, and appInfoList is cleared too. Name lookups
        // after this call therefore see only the data passed in now, never a mix with an earlier
        // load.
        appInfoList.clear();
        moveList.clear();
        lifeList.clear();
        communiList.clear();
        vipList.clear();
        shoppingList.clear();
        familyList.clear();
        userList.clear();
        recommendList.clear();

        // The move loop reads every field with optString, so a missing key becomes an empty string
        // and the entry is still kept. The other category loops read the seven keys from
        // clientType through appCorner with getString. There a missing key throws and drops the
        // whole entry before anything is added to a list.
        for (int i = 0; i < gooutServiceJson.length(); i++) {
            JSONObject item;
            try {
                item = gooutServiceJson.getJSONObject(i);
                if (item.optString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.optString("appName");
                String linkApp = item.optString("linkApp");
                String imageUrl = item.optString("imageUrl");
                String name = item.optString("name");
                String srcContId = item.optString("srcContId");
                String appCorner = item.optString("appCorner");
                // cornerImageUrl is stored as an empty string for every entry. It is carried so
                // that saveUserApps and buildGridJson find the key when they copy records.
                String cornerImageUrl = "";
                String clientType = item.optString("clientType");
                String isNeedLogin = item.optString("isNeedLogin");
                String isSSOLogin = item.optString("isSSOLogin");
                String SSOLoginUrl = item.optString("SSOLoginUrl");
                String ssoId = item.optString("ssoId");
                String isShare = item.optString("isShare");
                String webTitle = item.optString("webTitle");
                String links = item.optString("links");
                String linkMode = item.optString("linkMode");
                String appType = item.optString("appType");
                String contStatus = item.optString("contStatus");
                String isDefault = item.optString("isDefault");
                // This map is the record that onItemClick, saveUserApps and buildGridJson later
                // find by appName, so every key they copy must be put here.
                Map<String, String> map = new HashMap<String, String>();
                map.put("appName", appName);
                map.put("imageUrl", imageUrl);
                map.put("name", name);
                map.put("srcContId", srcContId);
                map.put("linkApp", linkApp);
                map.put("appCorner", appCorner);
                map.put("cornerImageUrl", cornerImageUrl);
                map.put("clientType", clientType);

                map.put("isNeedLogin", isNeedLogin);
                map.put("isSSOLogin", isSSOLogin);
                map.put("SSOLoginUrl", SSOLoginUrl);
                map.put("ssoId", ssoId);
                map.put("isShare", isShare);
                map.put("webTitle", webTitle);
                map.put("links", links);
                map.put("linkMode", linkMode);
                map.put("appType", appType);
                map.put("isDefault", isDefault);
                map.put("contStatus", contStatus);
                appInfoList.add(map);
                // The bean's index is i, the entry's position in the JSON array, which counts
                // skipped entries too. If entry 1 has clientType "2", the next kept bean gets
                // index 2. The trailing 1 matches the code the appType mapping below gives
                // gooutService.
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, 1);
                moveList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Uses category code 2. Its shape is the same as the shopping, communi, family and vip
        // loops that follow, which use codes 5, 3, 6 and 4.
        for (int i = 0; i < lifeServiceJson.length(); i++) {
            JSONObject item;
            try {
                item = lifeServiceJson.getJSONObject(i);
                if (item.getString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.getString("appName");
                String linkApp = item.getString("linkApp");
                String imageUrl = item.getString("imageUrl");
                String name = item.getString("name");
                String srcContId = item.getString("srcContId");
                String appCorner = item.getString("appCorner");
                String cornerImageUrl = "";
                String clientType = item.getString("clientType");
                String isNeedLogin = item.optString("isNeedLogin");
                String isSSOLogin = item.optString("isSSOLogin");
                String SSOLoginUrl = item.optString("SSOLoginUrl");
                String ssoId = item.optString("ssoId");
                String isShare = item.optString("isShare");
                String webTitle = item.optString("webTitle");
                String links = item.optString("links");
                String linkMode = item.optString("linkMode");
                String appType = item.optString("appType");
                String contStatus = item.optString("contStatus");
                String isDefault = item.optString("isDefault");
                Map<String, String> map = new HashMap<String, String>();
                map.put("appName", appName);
                map.put("imageUrl", imageUrl);
                map.put("name", name);
                map.put("srcContId", srcContId);
                map.put("linkApp", linkApp);
                map.put("appCorner", appCorner);
                map.put("cornerImageUrl", cornerImageUrl);
                map.put("clientType", clientType);

                map.put("isNeedLogin", isNeedLogin);
                map.put("isSSOLogin", isSSOLogin);
                map.put("SSOLoginUrl", SSOLoginUrl);
                map.put("ssoId", ssoId);
                map.put("isShare", isShare);
                map.put("webTitle", webTitle);
                map.put("links", links);
                map.put("linkMode", linkMode);
                map.put("appType", appType);
                map.put("isDefault", isDefault);
                map.put("contStatus", contStatus);
                appInfoList.add(map);
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, 2);
                lifeList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A null shopping or family array counts as length 0, so that grid simply stays empty.
        int shoppingLength = shoppingServiceJson != null ? shoppingServiceJson.length() : 0;
        for (int i = 0; i < shoppingLength; i++) {
            JSONObject item;
            try {
                item = shoppingServiceJson.getJSONObject(i);
                if (item.getString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.getString("appName");
                String linkApp = item.getString("linkApp");
                String imageUrl = item.getString("imageUrl");
                String name = item.getString("name");
                String srcContId = item.getString("srcContId");
                String appCorner = item.getString("appCorner");
                String cornerImageUrl = "";
                String clientType = item.getString("clientType");
                String isNeedLogin = item.optString("isNeedLogin");
                String isSSOLogin = item.optString("isSSOLogin");
                String SSOLoginUrl = item.optString("SSOLoginUrl");
                String ssoId = item.optString("ssoId");
                String isShare = item.optString("isShare");
                String webTitle = item.optString("webTitle");
                String links = item.optString("links");
                String linkMode = item.optString("linkMode");
                String appType = item.optString("appType");
                String contStatus = item.optString("contStatus");
                String isDefault = item.optString("isDefault");
                Map<String, String> map = new HashMap<String, String>();
                map.put("appName", appName);
                map.put("imageUrl", imageUrl);
                map.put("name", name);
                map.put("srcContId", srcContId);
                map.put("linkApp", linkApp);
                map.put("appCorner", appCorner);
                map.put("cornerImageUrl", cornerImageUrl);
                map.put("clientType", clientType);

                map.put("isNeedLogin", isNeedLogin);
                map.put("isSSOLogin", isSSOLogin);
                map.put("SSOLoginUrl", SSOLoginUrl);
                map.put("ssoId", ssoId);
                map.put("isShare", isShare);
                map.put("webTitle", webTitle);
                map.put("links", links);
                map.put("linkMode", linkMode);
                map.put("appType", appType);
                map.put("isDefault", isDefault);
                map.put("contStatus", contStatus);
                appInfoList.add(map);
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, 5);
                shoppingList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < correspondServiceJson.length(); i++) {
            JSONObject item;
            try {
                item = correspondServiceJson.getJSONObject(i);
                if (item.getString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.getString("appName");
                String linkApp = item.getString("linkApp");
                String imageUrl = item.getString("imageUrl");
                String name = item.getString("name");
                String srcContId = item.getString("srcContId");
                String appCorner = item.getString("appCorner");
                String cornerImageUrl = "";
                String clientType = item.getString("clientType");
                String isNeedLogin = item.optString("isNeedLogin");
                String isSSOLogin = item.optString("isSSOLogin");
                String SSOLoginUrl = item.optString("SSOLoginUrl");
                String ssoId = item.optString("ssoId");
                String isShare = item.optString("isShare");
                String webTitle = item.optString("webTitle");
                String links = item.optString("links");
                String linkMode = item.optString("linkMode");
                String appType = item.optString("appType");
                String contStatus = item.optString("contStatus");

                String isDefault = item.optString("isDefault");
                Map<String, String> map = new HashMap<String, String>();
                map.put("appName", appName);
                map.put("imageUrl", imageUrl);
                map.put("name", name);
                map.put("srcContId", srcContId);
                map.put("linkApp", linkApp);
                map.put("appCorner", appCorner);
                map.put("cornerImageUrl", cornerImageUrl);
                map.put("clientType", clientType);
                map.put("isNeedLogin", isNeedLogin);
                map.put("isSSOLogin", isSSOLogin);
                map.put("SSOLoginUrl", SSOLoginUrl);
                map.put("ssoId", ssoId);
                map.put("isShare", isShare);
                map.put("webTitle", webTitle);
                map.put("links", links);
                map.put("linkMode", linkMode);
                map.put("appType", appType);
                map.put("isDefault", isDefault);
                map.put("contStatus", contStatus);
                appInfoList.add(map);
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, 3);
                communiList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int len = familyServiceJson != null ? familyServiceJson.length() : 0;
        for (int i = 0; i < len; i++) {
            JSONObject item;
            try {
                item = familyServiceJson.getJSONObject(i);
                if (item.getString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.getString("appName");
                String linkApp = item.getString("linkApp");
                String imageUrl = item.getString("imageUrl");
                String name = item.getString("name");
                String srcContId = item.getString("srcContId");
                String appCorner = item.getString("appCorner");
                String cornerImageUrl = "";
                String clientType = item.getString("clientType");
                String isNeedLogin = item.optString("isNeedLogin");
                String isSSOLogin = item.optString("isSSOLogin");
                String SSOLoginUrl = item.optString("SSOLoginUrl");
                String ssoId = item.optString("ssoId");
                String isShare = item.optString("isShare");
                String webTitle = item.optString("webTitle");
                String links = item.optString("links");
                String linkMode = item.optString("linkMode");
                String appType = item.optString("appType");
                String contStatus = item.optString("contStatus");
                String isDefault = item.optString("isDefault");

                Map<String, String> map = new HashMap<String, String>();
                map.put("appName", appName);
                map.put("imageUrl", imageUrl);
                map.put("name", name);
                map.put("srcContId", srcContId);
                map.put("linkApp", linkApp);
                map.put("appCorner", appCorner);
                map.put("cornerImageUrl", cornerImageUrl);
                map.put("clientType", clientType);

                map.put("isNeedLogin", isNeedLogin);
                map.put("isSSOLogin", isSSOLogin);
                map.put("SSOLoginUrl", SSOLoginUrl);
                map.put("ssoId", ssoId);
                map.put("isShare", isShare);
                map.put("webTitle", webTitle);
                map.put("links", links);
                map.put("linkMode", linkMode);
                map.put("appType", appType);
                map.put("isDefault", isDefault);
                map.put("contStatus", contStatus);
                appInfoList.add(map);
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, 6);
                familyList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < clusteringServiceJson.length(); i++) {
            JSONObject item;
            try {
                item = clusteringServiceJson.getJSONObject(i);
                if (item.getString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.getString("appName");
                String linkApp = item.getString("linkApp");
                String imageUrl = item.getString("imageUrl");
                String name = item.getString("name");
                String srcContId = item.getString("srcContId");
                String appCorner = item.getString("appCorner");
                String cornerImageUrl = "";
                String clientType = item.getString("clientType");
                String isNeedLogin = item.optString("isNeedLogin");
                String isSSOLogin = item.optString("isSSOLogin");
                String SSOLoginUrl = item.optString("SSOLoginUrl");
                String ssoId = item.optString("ssoId");
                String isShare = item.optString("isShare");
                String webTitle = item.optString("webTitle");
                String links = item.optString("links");
                String linkMode = item.optString("linkMode");
                String appType = item.optString("appType");
                String contStatus = item.optString("contStatus");
                String isDefault = item.optString("isDefault");

                Map<String, String> map = new HashMap<String, String>();
                map.put("appName", appName);
                map.put("imageUrl", imageUrl);
                map.put("name", name);
                map.put("srcContId", srcContId);
                map.put("linkApp", linkApp);
                map.put("appCorner", appCorner);
                map.put("cornerImageUrl", cornerImageUrl);
                map.put("clientType", clientType);

                map.put("isNeedLogin", isNeedLogin);
                map.put("isSSOLogin", isSSOLogin);
                map.put("SSOLoginUrl", SSOLoginUrl);
                map.put("ssoId", ssoId);
                map.put("isShare", isShare);
                map.put("webTitle", webTitle);
                map.put("links", links);
                map.put("linkMode", linkMode);
                map.put("appType", appType);
                map.put("isDefault", isDefault);
                map.put("contStatus", contStatus);
                appInfoList.add(map);
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, 4);
                vipList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The count and the name buffer are reset before the user loop, so a rebuild starts from
        // zero instead of adding to values from an earlier load.
        defaultCount = 0;
        appNamesBuffer = new StringBuffer();

        // User entries become beans but not appInfoList records. Their cells are opened,
        // snapshotted and saved through the category record that shares their appName.
        for (int i = 0; i < myAppListJson.length(); i++) {
            JSONObject item;
            try {
                item = myAppListJson.getJSONObject(i);
                if (item.getString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.getString("appName");
                String linkApp = item.getString("linkApp");
                String imageUrl = item.getString("imageUrl");
                String isDefault = item.optString("isDefault");
                String name = item.getString("name");
                String srcContId = item.getString("srcContId");
                String appCorner = item.getString("appCorner");
                String clientType = item.getString("clientType");
                String isNeedLogin = item.optString("isNeedLogin");
                String isSSOLogin = item.optString("isSSOLogin");
                String SSOLoginUrl = item.optString("SSOLoginUrl");
                String ssoId = item.optString("ssoId");
                String isShare = item.optString("isShare");
                String webTitle = item.optString("webTitle");
                String links = item.optString("links");
                String linkMode = item.optString("linkMode");
                String appType = item.optString("appType");
                String contStatus = item.optString("contStatus");

                String cornerImageUrl = "";
                Map<String, String> map = new HashMap<String, String>();
                map.put("appName", appName);
                map.put("linkApp", linkApp);
                map.put("imageUrl", imageUrl);
                map.put("name", name);
                map.put("srcContId", srcContId);
                map.put("isDefault", isDefault);
                map.put("appCorner", appCorner);
                map.put("cornerImageUrl", cornerImageUrl);
                map.put("clientType", clientType);
                map.put("isNeedLogin", isNeedLogin);
                map.put("isSSOLogin", isSSOLogin);
                map.put("SSOLoginUrl", SSOLoginUrl);
                map.put("ssoId", ssoId);
                map.put("isShare", isShare);
                map.put("webTitle", webTitle);
                map.put("links", links);
                map.put("linkMode", linkMode);
                map.put("appType", appType);
                map.put("contStatus", contStatus);
                // Maps appType to a category code: gooutService 1, lifeService 2,
                // correspondService 3, clusteringService 4, entertainmentShoppingService 5,
                // intelligentFamilyService 6, and anything else 0. getString throws when appType
                // is missing, which drops the entry. A code of 0 matches no category branch in
                // onItemClick, addToGrid or removeFromGrid.
                int type = 0;
                if (item.getString("appType").equals("gooutService")) {
                    type = 1;

                } else if (item.getString("appType").equals("lifeService")) {
                    type = 2;
                } else if (item.getString("appType").equals("correspondService")) {
                    type = 3;
                } else if (item.getString("appType").equals("clusteringService")) {
                    type = 4;
                } else if (item.getString("appType").equals("entertainmentShoppingService")) {
                    type = 5;
                } else if (item.getString("appType").equals("intelligentFamilyService")) {
                    type = 6;
                }
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, type);
                userList.add(bean);
                // Names are joined with no separator, so "ab" followed by "c" gives "abc".
                appNamesBuffer.append(appName);
                // isDefault is read again with getString, which throws when the key is missing.
                // The bean has already been added at that point, so such an entry stays in the
                // user grid but is not counted. Only the exact string "1" counts: entries with 1,
                // 0, 1 give defaultCount 2.
                if (myAppListJson.getJSONObject(i).getString("isDefault").equals("1")) {
                    defaultCount++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Recommend entries read only the fields a bean needs. appName, imageUrl, appCorner and
        // appType use getString, so a missing one drops the entry. Opening a recommended app still
        // depends on a category record with the same name.
        for (int i = 0; i < recommendAppListJson.length(); i++) {
            JSONObject item;
            try {
                item = recommendAppListJson.getJSONObject(i);
                if (item.getString("clientType").equals("2")) {
                    continue;
                }
                String appName = item.getString("appName");
                String imageUrl = item.getString("imageUrl");
                String appCorner = item.getString("appCorner");
                String contStatus = item.optString("contStatus");
                int type = 0;
                if (item.getString("appType").equals("gooutService")) {
                    type = 1;
                } else if (item.getString("appType").equals("lifeService")) {
                    type = 2;
                } else if (item.getString("appType").equals("correspondService")) {
                    type = 3;
                } else if (item.getString("appType").equals("clusteringService")) {
                    type = 4;
                } else if (item.getString("appType").equals("entertainmentShoppingService")) {
                    type = 5;
                } else if (item.getString("appType").equals("intelligentFamilyService")) {
                    type = 6;
                }
                MoreAppBean bean = new MoreAppBean(appName, appName, "show", contStatus, i, imageUrl, appCorner, type);
                recommendList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // New adapters are built on every call and replace those from any earlier load. Only the
        // user grid gets the editable adapter.
        moveAdapter = new MoreAppAdapter(MoreAppActivity.this, moveList);
        moveGrid.setAdapter(moveAdapter);
        lifeAdapter = new MoreAppAdapter(MoreAppActivity.this, lifeList);
        lifeGrid.setAdapter(lifeAdapter);
        communiAdapter = new MoreAppAdapter(MoreAppActivity.this, communiList);
        communiGrid.setAdapter(communiAdapter);

        shoppingAdapter = new MoreAppAdapter(MoreAppActivity.this, shoppingList);
        shoppingGrid.setAdapter(shoppingAdapter);
        familyAdapter = new MoreAppAdapter(MoreAppActivity.this, familyList);
        familyGrid.setAdapter(familyAdapter);
        vipAdapter = new MoreAppAdapter(MoreAppActivity.this, vipList);
        vipGrid.setAdapter(vipAdapter);

        userAdapter = new EditableMoreAppAdapter(MoreAppActivity.this, userList);
        userGrid.setAdapter(userAdapter);
        recommendAdapter = new MoreAppAdapter(MoreAppActivity.this, recommendList);
        recommendGrid.setAdapter(recommendAdapter);

        // onItemClick handles clicks for all eight grids and tells them apart by the parent's id.
        moveGrid.setOnItemClickListener(this);
        lifeGrid.setOnItemClickListener(this);
        communiGrid.setOnItemClickListener(this);
        vipGrid.setOnItemClickListener(this);
        shoppingGrid.setOnItemClickListener(this);
        familyGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
        recommendGrid.setOnItemClickListener(this);
        // Outside edit mode, a long press enters edit mode by simulating a click on the toggle and
        // consumes the event. Inside edit mode it returns false and leaves the event unconsumed.
        // The same listener is repeated for each category grid and the recommend grid.
        moveGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!editMode) {
                    editLayout.performClick();
                    return true;
                }
                return false;
            }
        });
        lifeGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!editMode) {
                    editLayout.performClick();
                    return true;
                }
                return false;
            }
        });
        shoppingGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!editMode) {
                    editLayout.performClick();
                    return true;
                }
                return false;
            }
        });
        familyGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!editMode) {
                    editLayout.performClick();
                    return true;
                }
                return false;
            }
        });
        communiGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!editMode) {
                    editLayout.performClick();
                    return true;
                }
                return false;
            }
        });
        vipGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!editMode) {
                    editLayout.performClick();
                    return true;
                }
                return false;
            }
        });
        recommendGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!editMode) {
                    editLayout.performClick();
                    return true;
                }
                return false;
            }
        });
        // Each text placeholder is shown only when its grid has no items.
        if (moveGrid.getCount() == 0) {
            noMoveText.setVisibility(View.VISIBLE);
        } else {
            noMoveText.setVisibility(View.GONE);
        }
        if (lifeGrid.getCount() == 0) {
            noLifeText.setVisibility(View.VISIBLE);
        } else {
            noLifeText.setVisibility(View.GONE);
        }
        if (shoppingGrid.getCount() == 0) {
            noShoppingText.setVisibility(View.VISIBLE);
        } else {
            noShoppingText.setVisibility(View.GONE);
        }
        if (familyGrid.getCount() == 0) {
            noFamilyText.setVisibility(View.VISIBLE);
        } else {
            noFamilyText.setVisibility(View.GONE);
        }
        if (communiGrid.getCount() == 0) {
            noCommuniText.setVisibility(View.VISIBLE);
        } else {
            noCommuniText.setVisibility(View.GONE);
        }
        if (vipGrid.getCount() == 0) {
            noVipLayout.setVisibility(View.GONE);
        } else {
            noVipLayout.setVisibility(View.VISIBLE);
        }
        userGrid.setFocusable(true);
        userGrid.setFocusableInTouchMode(true);
        userGrid.requestFocus();

    }

    /**
     * Outside edit mode, a tap opens the app. In edit mode, it moves the app between the user grid
     * and the other grids, with the branch chosen by the parent grid's id. Opening identifies the
     * app by the cell's displayed name, while edit-mode moves use the adapter bean at the tapped
     * position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (!editMode) {
            TextView scName = (TextView) view.findViewById(R.id.text_item);
            String name = scName.getText().toString();
            // Takes the first appInfoList record whose appName equals the cell text and stops
            // there. A name with no record does nothing.
            for (int i = 0; i < appInfoList.size(); i++) {
                String itemName = appInfoList.get(i).get("appName");
                if ((name.equals(itemName))) {
                    String linkApp = appInfoList.get(i).get("linkApp");
                    // A linkApp starting with SSOLogin opens a web view with the record's login,
                    // share, title and link fields. Any other linkApp is passed to gotoLinkApp
                    // unchanged.
                    if (linkApp.startsWith("SSOLogin")) {//是SSO免登录应用
                        Map<String, String> map = appInfoList.get(i);
                        AppUtils.getInstance().gotoWebViewApp(MoreAppActivity.this, map.get("isNeedLogin"),
                                map.get("isSSOLogin"), map.get("SSOLoginUrl"), map.get("ssoId"), map.get("isShare"),
                                map.get("webTitle"), map.get("links"));
                    } else {
                        AppUtils.getInstance().gotoLinkApp(MoreAppActivity.this, linkApp);
                    }
                    break;
                }
            }
            return;
        }
        switch (parent.getId()) {
            case R.id.userGridView:
                // Positions 0 through defaultCount - 1 are fixed and ignore taps. With
                // defaultCount 3, a tap at position 2 does nothing and a tap at position 3 removes
                // that app.
                if (position <= defaultCount - 1) {

                } else {
                    try {
                        ImageView moveImageView = createDragImage(view);
                        if (null != moveImageView) {
                            EditableMoreAppAdapter adapter = (EditableMoreAppAdapter) parent.getAdapter();
                            MoreAppBean bean = adapter.getBean(position);
                            if (bean.type == 1) {
                                // setSelectedPosition must come before removeFromGrid, which
                                // removes the selected item from the user adapter. The six
                                // branches are identical, so a bean with code 0 matches none of
                                // them and stays in the grid.
                                userAdapter.setSelectedPosition(position);
                                // 再从用户频道删除
                                removeFromGrid(bean, userGrid);
                            } else if (bean.type == 2) {
                                userAdapter.setSelectedPosition(position);
                                // 再从用户频道删除
                                removeFromGrid(bean, userGrid);
                            } else if (bean.type == 3) {
                                userAdapter.setSelectedPosition(position);
                                // 再从用户频道删除
                                removeFromGrid(bean, userGrid);
                            } else if (bean.type == 4) {
                                userAdapter.setSelectedPosition(position);
                                // 再从用户频道删除
                                removeFromGrid(bean, userGrid);
                            } else if (bean.type == 5) {
                                userAdapter.setSelectedPosition(position);
                                // 再从用户频道删除
                                removeFromGrid(bean, userGrid);
                            } else if (bean.type == 6) {
                                userAdapter.setSelectedPosition(position);
                                // 再从用户频道删除
                                removeFromGrid(bean, userGrid);
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    return;
                }
                return;
            // Searches the category grids for the tapped name in the order move, life, communi,
            // vip, shopping, family. The first grid that shows the name sets the bean's category
            // code, and the bean is then added to the user grid. Passing recommendGrid, which is
            // not a DragGrid, makes addToGrid also flag the category and recommend adapters. A
            // name found in no category grid is not added.
            case R.id.recommendGridView:
                try {
                    TextView scName = (TextView) view.findViewById(R.id.text_item);
                    String itemName = scName.getText().toString();
                    boolean isFind = false;
                    // The search reads each grid's child views, so it compares against the names
                    // as currently drawn.
                    for (int i = 0; i < moveGrid.getCount(); i++) {
                        View view1 = moveGrid.getChildAt(i);
                        TextView moveText = (TextView) view1.findViewById(R.id.text_item);
                        String moveTextName = moveText.getText().toString();
                        if (moveTextName.equals(itemName)) {
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        ImageView moveImageView = createDragImage(view);
                        if (null != moveImageView) {
                            MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                            MoreAppBean bean = adapter.getBean(position);
                            // Setting the code here overrides the one the recommend entry got from
                            // its appType. The category grid that shows the name therefore decides
                            // which adapter addToGrid flags.
                            bean.type = 1;
                            addToGrid(bean, recommendGrid);
                        }
                        break;
                    }

                    isFind = false;
                    for (int i = 0; i < lifeGrid.getCount(); i++) {
                        View view1 = lifeGrid.getChildAt(i);
                        TextView moveText = (TextView) view1.findViewById(R.id.text_item);
                        String moveTextName = moveText.getText().toString();
                        if (moveTextName.equals(itemName)) {
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        ImageView moveImageView = createDragImage(view);
                        if (null != moveImageView) {
                            MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                            MoreAppBean bean = adapter.getBean(position);
                            bean.type = 2;
                            addToGrid(bean, recommendGrid);
                        }
                        break;
                    }

                    isFind = false;
                    for (int i = 0; i < communiGrid.getCount(); i++) {
                        View view1 = communiGrid.getChildAt(i);
                        TextView moveText = (TextView) view1.findViewById(R.id.text_item);
                        String moveTextName = moveText.getText().toString();
                        if (moveTextName.equals(itemName)) {
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        ImageView moveImageView = createDragImage(view);
                        if (null != moveImageView) {
                            MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                            MoreAppBean bean = adapter.getBean(position);
                            bean.type = 3;
                            addToGrid(bean, recommendGrid);
                        }
                        break;
                    }
                    isFind = false;
                    for (int i = 0; i < vipGrid.getCount(); i++) {
                        View view1 = vipGrid.getChildAt(i);
                        TextView moveText = (TextView) view1.findViewById(R.id.text_item);
                        String moveTextName = moveText.getText().toString();
                        if (moveTextName.equals(itemName)) {
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        ImageView moveImageView = createDragImage(view);
                        if (null != moveImageView) {
                            MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                            MoreAppBean bean = adapter.getBean(position);
                            bean.type = 4;
                            addToGrid(bean, recommendGrid);
                        }
                        break;
                    }
                    isFind = false;
                    for (int i = 0; i < shoppingGrid.getCount(); i++) {
                        View view1 = shoppingGrid.getChildAt(i);
                        TextView moveText = (TextView) view1.findViewById(R.id.text_item);
                        String moveTextName = moveText.getText().toString();
                        if (moveTextName.equals(itemName)) {
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        ImageView moveImageView = createDragImage(view);
                        if (null != moveImageView) {
                            MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                            MoreAppBean bean = adapter.getBean(position);
                            bean.type = 5;
                            addToGrid(bean, recommendGrid);
                        }
                        break;
                    }
                    for (int i = 0; i < familyGrid.getCount(); i++) {
                        View view1 = familyGrid.getChildAt(i);
                        TextView moveText = (TextView) view1.findViewById(R.id.text_item);
                        String moveTextName = moveText.getText().toString();
                        if (moveTextName.equals(itemName)) {
                            ImageView moveImageView = createDragImage(view);
                            if (null != moveImageView) {
                                MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                                MoreAppBean bean = adapter.getBean(position);
                                bean.type = 6;
                                addToGrid(bean, recommendGrid);
                            }
                            break;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A tap on a category cell adds its bean to the user grid. addToGrid ignores the tap
            // when the bean's contStatus is already "1".
            case R.id.lifeGridView:
                try {
                    ImageView moveImageView = createDragImage(view);
                    if (null != moveImageView) {
                        MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                        MoreAppBean bean = adapter.getBean(position);
                        addToGrid(bean, lifeGrid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.shoppingGridView:
                try {
                    ImageView moveImageView = createDragImage(view);
                    if (null != moveImageView) {
                        MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                        MoreAppBean bean = adapter.getBean(position);
                        addToGrid(bean, shoppingGrid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.moveGridView:
                try {
                    ImageView imageView = createDragImage(view);
                    if (null != imageView) {
                        MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                        MoreAppBean bean = adapter.getBean(position);
                        addToGrid(bean, moveGrid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.communiGridView:
                try {
                    ImageView moveImageView = createDragImage(view);
                    if (null != moveImageView) {
                        MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                        MoreAppBean bean = adapter.getBean(position);
                        addToGrid(bean, communiGrid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.familyGridView:
                try {
                    ImageView moveImageView = createDragImage(view);
                    if (null != moveImageView) {
                        MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                        MoreAppBean bean = adapter.getBean(position);
                        addToGrid(bean, familyGrid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.vipGridView:
                try {
                    ImageView moveImageView = createDragImage(view);
                    if (null != moveImageView) {
                        MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
                        MoreAppBean bean = adapter.getBean(position);
                        addToGrid(bean, vipGrid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Adds a bean to the user grid and flags it as added wherever else it is shown. A contStatus
     * of "1" means the bean is already there, so a second tap returns at once and nothing is added
     * twice. The bean is marked and added before the category updates, and those updates run only
     * when the source view is not the DragGrid.
     */
    private void addToGrid(MoreAppBean bean, GridView view) {
        if ("1".equals(bean.getContStatus())) {
            return;
        }

        bean.setContStatus("1");
        userAdapter.addItem(bean);

        try {
            if ((view instanceof DragGrid)) {
            } else {
                // The category code picks the adapter whose matching entry is flagged "1". The
                // recommend adapter is flagged in every case, including code 0, so an app listed
                // in both places shows as added in both.
                if (bean.type == 1) {

                    userAdapter.setAddButtonVisible(true);
                    userAdapter.notifyDataSetChanged();
                    moveAdapter.updateContStatus(bean, "1");
                    moveAdapter.notifyDataSetChanged();
                } else if (bean.type == 2) {
                    userAdapter.setAddButtonVisible(true);
                    userAdapter.notifyDataSetChanged();
                    lifeAdapter.updateContStatus(bean, "1");
                    lifeAdapter.notifyDataSetChanged();
                } else if (bean.type == 3) {
                    userAdapter.setAddButtonVisible(true);
                    userAdapter.notifyDataSetChanged();
                    communiAdapter.updateContStatus(bean, "1");
                    communiAdapter.notifyDataSetChanged();
                } else if (bean.type == 4) {
                    userAdapter.setAddButtonVisible(true);
                    userAdapter.notifyDataSetChanged();
                    vipAdapter.updateContStatus(bean, "1");
                    vipAdapter.notifyDataSetChanged();
                } else if (bean.type == 5) {
                    userAdapter.setAddButtonVisible(true);
                    userAdapter.notifyDataSetChanged();
                    shoppingAdapter.updateContStatus(bean, "1");
                    shoppingAdapter.notifyDataSetChanged();

                } else if (bean.type == 6) {
                    userAdapter.setAddButtonVisible(true);
                    userAdapter.notifyDataSetChanged();
                    familyAdapter.updateContStatus(bean, "1");
                    familyAdapter.notifyDataSetChanged();
                }
                recommendAdapter.updateContStatus(bean, "1");
                recommendAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholders are checked again the same way populateGrids checks them after a load.
        if (moveGrid.getCount() == 0) {
            noMoveText.setVisibility(View.VISIBLE);
        } else {
            noMoveText.setVisibility(View.GONE);
        }
        if (lifeGrid.getCount() == 0) {
            noLifeText.setVisibility(View.VISIBLE);
        } else {
            noLifeText.setVisibility(View.GONE);
        }
        if (shoppingGrid.getCount() == 0) {
            noShoppingText.setVisibility(View.VISIBLE);
        } else {
            noShoppingText.setVisibility(View.GONE);
        }
        if (familyGrid.getCount() == 0) {
            noFamilyText.setVisibility(View.VISIBLE);
        } else {
            noFamilyText.setVisibility(View.GONE);
        }
        if (communiGrid.getCount() == 0) {
            noCommuniText.setVisibility(View.VISIBLE);
        } else {
            noCommuniText.setVisibility(View.GONE);
        }
        if (vipGrid.getCount() == 0) {
            noVipLayout.setVisibility(View.GONE);
        } else {
            noVipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses addToGrid for a bean tapped in the user grid. The bean's category adapter and the
     * recommend adapter flag it "0", and the user adapter drops its selected item. Nothing happens
     * unless the view is the DragGrid, and the caller must call setSelectedPosition first. With
     * code 0, only the recommend flag changes and the user item stays.
     */
    private void removeFromGrid(MoreAppBean bean, GridView view) {
        try {
            if ((view instanceof DragGrid)) {
                if (bean.type == 1) {
                    moveAdapter.updateContStatus(bean, "0");
                    moveAdapter.setAddButtonVisible(true);
                    moveAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                } else if (bean.type == 2) {
                    lifeAdapter.updateContStatus(bean, "0");
                    lifeAdapter.setAddButtonVisible(true);
                    lifeAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                } else if (bean.type == 3) {
                    communiAdapter.updateContStatus(bean, "0");
                    communiAdapter.setAddButtonVisible(true);
                    communiAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                } else if (bean.type == 4) {
                    vipAdapter.updateContStatus(bean, "0");
                    vipAdapter.setAddButtonVisible(true);
                    vipAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                } else if (bean.type == 5) {
                    shoppingAdapter.updateContStatus(bean, "0");
                    shoppingAdapter.setAddButtonVisible(true);
                    shoppingAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                } else if (bean.type == 6) {
                    familyAdapter.updateContStatus(bean, "0");
                    familyAdapter.setAddButtonVisible(true);
                    familyAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                }
                // The recommend adapter is cleared for every code, so a recommended app can be
                // added again after it is removed.
                recommendAdapter.updateContStatus(bean, "0");
                recommendAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholders are checked again after the removal, matching addToGrid.
        if (moveGrid.getCount() == 0) {
            noMoveText.setVisibility(View.VISIBLE);
        } else {
            noMoveText.setVisibility(View.GONE);
        }
        if (lifeGrid.getCount() == 0) {
            noLifeText.setVisibility(View.VISIBLE);
        } else {
            noLifeText.setVisibility(View.GONE);
        }
        if (shoppingGrid.getCount() == 0) {
            noShoppingText.setVisibility(View.VISIBLE);
        } else {
            noShoppingText.setVisibility(View.GONE);
        }
        if (familyGrid.getCount() == 0) {
            noFamilyText.setVisibility(View.VISIBLE);
        } else {
            noFamilyText.setVisibility(View.GONE);
        }
        if (communiGrid.getCount() == 0) {
            noCommuniText.setVisibility(View.VISIBLE);
        } else {
            noCommuniText.setVisibility(View.GONE);
        }
        if (vipGrid.getCount() == 0) {
            noVipLayout.setVisibility(View.GONE);
        } else {
            noVipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the view's current rendering into a new ImageView. The drawing cache is destroyed
     * first, so it is rebuilt from how the view looks now. The bitmap is copied with createBitmap
     * before the cache is disabled, because disabling the cache releases the cached bitmap. The
     * method returns a new, non-null ImageView on every call.
     */
    private ImageView createDragImage(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap1 = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView imageView = new ImageView(MoreAppActivity.this);
        imageView.setImageBitmap(bitmap1);
        return imageView;
    }

    /**
     * Stores the user grid as the app list. It sets HomeFragment.needRefresh and
     * MyApplication.myAppListChanged, stores a JSON array of the matching records on
     * MyApplication, and sends the linkApp values of non-default apps to the server as a
     * comma-separated string.
     */
    private void saveUserApps() {
        HomeFragment.needRefresh = true;
        String linkApps = "";
        JSONArray appJsonArray = new JSONArray();
        // Names come from the user grid's child views. Every appInfoList record with the same name
        // adds an object, and adds its linkApp too when that record is not a default.
        for (int i = 0; i < userGrid.getCount(); i++) {
            View view = userGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        // Default apps go into the stored array but not into the upload string.
                        // The string is built with a leading comma, so apps a and bc give ",a,bc".
                        if (!"1".equals(appInfoList.get(j).get("isDefault"))) {
                            linkApps = linkApps + "," + appInfoList.get(j).get("linkApp");
                        }

                        appJsonArray.put(object);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        MyApplication.getInstance().setMyAppList(appJsonArray);
        MyApplication.myAppListChanged = true;
		// The string is sent only when it is empty or longer than two characters. The leading
		// comma is cut first, so ",a,bc" is sent as "a,bc". An empty string, meaning no
		// non-default records matched, is traced and sent as is.
		if(linkApps.length()>2||linkApps.length()==0)
		{
			if(linkApps.length()==0){
				AppUtils.Trace("$$$linkApp=="+linkApps);
			}else{
				linkApps = linkApps.substring(1, linkApps.length());
			}
			// The reply only reports problems. A retcode other than "0" shows retmsg, and onFail
			// shows a network hint. A missing retcode throws inside the try and shows nothing. The
			// list on MyApplication is stored before the request, so it stands whatever the server
			// answers.
			AppListApi.getInstance(this).saveMyApp(userName, cityId, linkApps, new ApiCallback() {
	            @Override
	            public void onSuccess(JSONObject json) {
	                try {
	                    if (!json.getString("retcode").equals("0")) {
	                        Toast.makeText(MoreAppActivity.this, json.getString("retmsg"), Toast.LENGTH_SHORT).show();
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }

	            @Override
	            public void onFail(int errorType, String errorMsg) {
	                Toast.makeText(MoreAppActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
	            }

	            @Override
	            public void onError(String errorMsg) {
	            }
	        });
		}
		
    }

    /**
     * Back outside edit mode clears the flag and closes the screen. Inside edit mode, Back cancels
     * editing instead of leaving and puts the label back to 管理.
     */
    @Override
    public void onBackPressed() {
        if (editButton.getText().toString().endsWith("管理")) {
            editMode = false;
            finish();
        } else {
            editButton.setText("管理");
            editMode = false;
            // The recommend grid is rebuilt from recommendAppListJson, the array the server last
            // returned, with the contStatus values that buildGridJson wrote into it. The other
            // seven arrays are the edit-mode snapshots. They must already exist, which holds
            // because edit mode can only begin through buildGridJson.
            populateGrids(moveJson, lifeJson, communiJson, vipJson, userJson, recommendAppListJson, shoppingJson,
                    familyJson);
        }
    }

    /**
     * This takes a snapshot of each editable grid as JSON just before edit mode starts, so that a
     * cancel can rebuild the screen as it was. Each cell is identified only by its displayed name.
     * The name is matched against appInfoList, and the first entry with the same appName supplies
     * every field except a category cell's contStatus, which comes from that grid's current bean.
     * Two apps that share a name therefore collapse into the first entry's data.
     */
    private void buildGridJson() {
        // All seven arrays are replaced rather than appended to, so each snapshot reflects only
        // the grids as they are now.
        userJson = new JSONArray();
        moveJson = new JSONArray();
        lifeJson = new JSONArray();
        shoppingJson = new JSONArray();
        familyJson = new JSONArray();
        communiJson = new JSONArray();
        vipJson = new JSONArray();
        for (int i = 0; i < userGrid.getCount(); i++) {
            View view = userGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                // User cells take contStatus from the appInfoList record, which holds the value
                // parsed from the server. The user grid's own beans are not consulted.
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        object.put("isDefault", appInfoList.get(j).get("isDefault"));
                        object.put("appType", appInfoList.get(j).get("appType"));
                        object.put("contStatus", appInfoList.get(j).get("contStatus"));
                        userJson.put(object);
                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < moveGrid.getCount(); i++) {
            View view = moveGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        object.put("isDefault", appInfoList.get(j).get("isDefault"));
                        object.put("appType", appInfoList.get(j).get("appType"));
                        // The i-th child view supplies the name and the adapter's i-th bean
                        // supplies contStatus. Both are assumed to describe the same cell.
                        object.put("contStatus", moveAdapter.getBean(i).getContStatus());
                        moveJson.put(object);
                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < lifeGrid.getCount(); i++) {
            View view = lifeGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        object.put("isDefault", appInfoList.get(j).get("isDefault"));
                        object.put("appType", appInfoList.get(j).get("appType"));
                        object.put("contStatus", lifeAdapter.getBean(i).getContStatus());
                        lifeJson.put(object);
                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < shoppingGrid.getCount(); i++) {
            View view = shoppingGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        object.put("isDefault", appInfoList.get(j).get("isDefault"));
                        object.put("appType", appInfoList.get(j).get("appType"));
                        object.put("contStatus", shoppingAdapter.getBean(i).getContStatus());
                        shoppingJson.put(object);
                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < familyGrid.getCount(); i++) {
            View view = familyGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        object.put("isDefault", appInfoList.get(j).get("isDefault"));
                        object.put("appType", appInfoList.get(j).get("appType"));
                        object.put("contStatus", familyAdapter.getBean(i).getContStatus());
                        familyJson.put(object);
                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < communiGrid.getCount(); i++) {
            View view = communiGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        object.put("isDefault", appInfoList.get(j).get("isDefault"));
                        object.put("appType", appInfoList.get(j).get("appType"));
                        object.put("contStatus", communiAdapter.getBean(i).getContStatus());
                        communiJson.put(object);
                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < vipGrid.getCount(); i++) {
            View view = vipGrid.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.text_item);
            String itemName = text.getText().toString();
            for (int j = 0; j < appInfoList.size(); j++) {
                if ((appInfoList.get(j).get("appName").equals(itemName))) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("appName", appInfoList.get(j).get("appName"));
                        object.put("linkApp", appInfoList.get(j).get("linkApp"));
                        object.put("imageUrl", appInfoList.get(j).get("imageUrl"));
                        object.put("srcContId", appInfoList.get(j).get("srcContId"));
                        object.put("name", appInfoList.get(j).get("name"));
                        object.put("appCorner", appInfoList.get(j).get("appCorner"));
                        object.put("cornerImageUrl", appInfoList.get(j).get("cornerImageUrl"));
                        object.put("clientType", appInfoList.get(j).get("clientType"));
                        object.put("isNeedLogin", appInfoList.get(j).get("isNeedLogin"));
                        object.put("isSSOLogin", appInfoList.get(j).get("isSSOLogin"));
                        object.put("SSOLoginUrl", appInfoList.get(j).get("SSOLoginUrl"));
                        object.put("ssoId", appInfoList.get(j).get("ssoId"));
                        object.put("isShare", appInfoList.get(j).get("isShare"));
                        object.put("webTitle", appInfoList.get(j).get("webTitle"));
                        object.put("links", appInfoList.get(j).get("links"));
                        object.put("linkMode", appInfoList.get(j).get("linkMode"));
                        object.put("isDefault", appInfoList.get(j).get("isDefault"));
                        object.put("appType", appInfoList.get(j).get("appType"));
                        object.put("contStatus", vipAdapter.getBean(i).getContStatus());
                        vipJson.put(object);
                        break;
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        // A cancel rebuilds the recommend grid from recommendAppListJson, so its contStatus
        // values are brought up to date from the recommend grid's current beans.
        for (int i = 0; i < recommendAdapter.getCount(); i++) {
            // Every recommend object whose appName equals the bean's getChName value is updated,
            // not only the first one.
            for (int j = 0; j < recommendAppListJson.length(); j++) {
                JSONObject item = recommendAppListJson.optJSONObject(j);
                if (item != null && recommendAdapter.getBean(i).getChName().equals(item.optString("appName"))) {
                    try {
                        item.put("contStatus", recommendAdapter.getBean(i).getContStatus());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
