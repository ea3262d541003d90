/*
 * Game recharge home page: a grid of up to eight hot games, a grid of hot vendors, and a discount
 * label that opens a web page. onCreate builds the lists and adapters before looking up views, so
 * bindAdapters can attach them. Each onResume reads the login flag: a logged-out user gets a modal
 * dialog that either opens login or closes the page. A logged-in user triggers a reload only while
 * hasGameData or hasFactoryData is false. The vendor request is started only from a successful,
 * non-empty hot-game response, so the two loads always run in that order.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.adapter.FactoryImageAdapter;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.HotFactoryInfo;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.GameGridAdapter;
import com.calnolor.wirelesscityahyd.bean.GameListInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏充值主页
 */
public class GameMainActivity extends BaseActivity {
    /**
     * Bound to layout_game_right, the same id later used for gameMoreLayout.
     */
    private LinearLayout gameRightLayout;
    private GridView hotGameGrid, hotFactoryGrid;
    private TextView to32WebText;// 往32去游戏网站文字块
    private LinearLayout gameMoreLayout, factoryMoreLayout;// 更多游戏、厂商
    private GameGridAdapter gameAdapter;// 游戏列表
    /**
     * Holds the first eight entries of gameListCache; this is what the hot-game grid displays.
     */
    private List<GameListInfo> gameList;// 热门游戏列表展示数据
    /**
     * Receives the first four entries of each vendor response; shown by the vendor grid through
     * factoryAdapter.
     */
    private List<HotFactoryInfo> factoryList;// 热门厂商列表展示数据
    private FactoryImageAdapter factoryAdapter;// 厂商列表
    /**
     * Become true only after a response with retcode 0 and a non-empty retdata, and false on any
     * failure. onResume re-fetches while either one is false.
     */
    private boolean hasGameData, hasFactoryData;
    /**
     * Same preferences file that GrowthBaseActivity reads; here it is used only for the
     * "havelogin" flag.
     */
    private SharedPreferences preferences;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_main);
        preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // Order matters: initData creates the adapters, initViews assigns the grids, and
        // bindAdapters needs both, so it must run last.
        initData();
        initViews();
        bindAdapters();
    }


    /**
     * 初始化view
     */
    private void initViews() {
        gameRightLayout = (LinearLayout) findViewById(R.id.layout_game_right);
        hotGameGrid = (GridView) findViewById(R.id.gridView_hot_game);
        hotFactoryGrid = (GridView) findViewById(R.id.gridView_hot_factory);
        to32WebText = (TextView) findViewById(R.id.textView_main_to32web);
        // Uses the same id as gameRightLayout, so both fields refer to one view, and the "more
        // games" click is set on that view.
        gameMoreLayout = (LinearLayout) findViewById(R.id.layout_game_right);
        factoryMoreLayout = (LinearLayout) findViewById(R.id.layout_factory_right);
        // 更多游戏listener
        gameMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 跳到全部游戏列表页面
                Intent intent = new Intent(GameMainActivity.this, GameMoreListActivity.class);
                // Opens the full game list, which loads its own copy of the hot-game data rather
                // than reusing gameListCache.
                context.startActivity(intent);
            }
        });
        // 更多厂商listener
        factoryMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 跳到全部厂商列表页面
                Intent i = new Intent(GameMainActivity.this, FactoryMoreListActivity.class);
                context.startActivity(i);
            }
        });
        TextView textHeader = (TextView) findViewById(R.id.layout_header_text);
        ImageView imgHeader = (ImageView) findViewById(R.id.layout_header_img);
        LinearLayout btBack = (LinearLayout) findViewById(R.id.layout_header_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        textHeader.setText("游戏充值");
        imgHeader.setImageResource(R.drawable.icon_share);
        imgHeader.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Sharing opens only when NetUtils reports a network; otherwise a toast is shown
                // and nothing is started.
                if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
                    Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GameMainActivity.this, ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "游戏充值");
                    startActivity(intent);
                }
            }
        });

        // All three callbacks are empty, so the result of reportClient never affects this page.
        UserApi.getInstance(this).reportClient("游戏充值", "", new ApiCallback() {
            @Override public void onSuccess(JSONObject response) {}


            @Override public void onFail(int errorNo, String errorData) {}


            @Override public void onError(String errorData) {

            }
        });
    }


    private void initData() {
        // All lists are created before any request can run, so the callbacks can clear and fill
        // them without null checks.
        gameListCache = new ArrayList<>();
        gameList = new ArrayList();
        factoryList = new ArrayList();
        gameAdapter = new GameGridAdapter(this, gameList);
        factoryListCache = new ArrayList();
        // Built around factoryList, which loadHotFactories appends to before calling
        // notifyDataSetChanged on this adapter.
        factoryAdapter = new FactoryImageAdapter(factoryList, this);
    }


    // 获取显示与32去游戏网址的描述
    public void loadPayDiscount() {
        // The label stays in its layout-defined state unless result is 0 and "content" holds at
        // least one object; onFail shows the server's error text as a toast, and onError is
        // silent.
        FamilyPayApi.getInstance(this).getAppDiscount("gamePay", "", "0", "", new ApiCallback() {
            @Override public void onSuccess(JSONObject response) {
                if (response.optInt("result") == 0) {

                    JSONArray labelArray = response.optJSONArray("content");
                    if (labelArray != null && labelArray.length() > 0) {
                        try {
                            // appDiscount is stored in cachedText; markedInfo is the text actually
                            // placed in the label.
                            cachedText = labelArray.getJSONObject(0).optString("appDiscount");
                            String to32webUrl = labelArray.getJSONObject(0).optString("markedInfo");

                            to32WebText.setText(to32webUrl);
                            to32WebText.setVisibility(View.VISIBLE);
                            to32WebText.setClickable(true);
                            to32WebText.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    Intent intent = new Intent(GameMainActivity.this, WebBrowserActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The destination is a fixed URL under the "url" key,
                                    // independent of any server field.
                                    bundle.putString("url", "http://www.32ka.com");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }


            @Override public void onFail(int errorNo, String errorData) {
                Toast.makeText(GameMainActivity.this, errorData, Toast.LENGTH_SHORT).show();
            }


            @Override public void onError(String errorData) {

            }
        });
    }


    /**
     * 热门游戏
     */
    private void loadHotGames() {
        // One loading dialog covers only the hot-game request; the chained vendor request runs
        // without a dialog.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取游戏列表...");
        // Skipped while the activity is finishing, since showing a dialog on a closing window can
        // fail.
        if (!this.isFinishing()) {
            dialog.show();
        }
        GameService.getInstance(this).getHotGameList(new ApiCallback() {
            @Override public void onSuccess(JSONObject response) {
                // Dismissed first so that every outcome, including a parse error, closes the
                // dialog.
                dialog.dismiss();
                try {
                    Log.i("热门游戏response", response.toString());
                    // A missing or non-numeric "retcode" reads as 0 with optInt, so it counts as
                    // success here.
                    if (response.optInt("retcode") == 0) {
                        JSONArray jsonArray = response.optJSONArray("retdata");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Set before parsing; the JSONException handler below resets it if
                            // reading an element throws.
                            hasGameData = true;
                            JSONArray array = response.getJSONArray("retdata");

                            Gson gson = new Gson();

                            // Both lists are cleared before refilling, so a repeated load replaces
                            // the games instead of appending to them.
                            gameListCache.clear();
                            gameList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                gameListCache.add(gson.fromJson(array.get(i).toString(), GameListInfo.class));
                                // Keeps the whole response in the cache but only indices 0–7 in
                                // the grid; e.g. 20 games leave 20 in gameListCache and 8 in
                                // gameList.
                                if (i < 8) {
                                    gameList.add(gameListCache.get(i));
                                }
                            }

                            if (array.length() > 0) {
                                hotGameGrid.setVisibility(View.VISIBLE);
                            } else {
                                hotGameGrid.setVisibility(View.GONE);
                            }
                            gameAdapter.notifyDataSetChanged();
                            // Vendors load only after games succeed with data, so a failed or
                            // empty game response also leaves hasFactoryData false.
                            loadHotFactories();

                        }

                    } else {
                        Log.i("HotGameList$$$", "获取热门游戏列表失败");
                        // An empty retdata with retcode 0 changes neither flag, so the next
                        // onResume will request again.
                        hasGameData = false;

                    }

                } catch (JSONException e) {
                    hasGameData = false;
                    e.printStackTrace();
                }
            }


            @Override public void onFail(int errorNo, String errorData) {
                dialog.dismiss();
                // Both failure paths reset the flag, so returning to the page retries the load.
                hasGameData = false;
            }


            @Override public void onError(String errorData) {
                dialog.dismiss();
                hasGameData = false;
            }
        });
    }


    /**
     * 热门厂商
     */
    private void loadHotFactories() {
        // Called only from the hot-game success path; it does not show or dismiss any dialog.
        GameService.getInstance(this).getHotMerchantList(new ApiCallback() {
            @Override public void onSuccess(JSONObject response) {
                try {
                    Log.i("热门厂商response", response.toString());
                    if (response.optInt("retcode") == 0) {
                        JSONArray jsonArray = response.optJSONArray("retdata");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            hasFactoryData = true;
                            // Only the cache is cleared here; factoryList receives new entries
                            // appended to whatever it already holds.
                            factoryListCache.clear();
                            JSONArray array = response.getJSONArray("retdata");

                            Gson gson = new Gson();

                            for (int i = 0; i < array.length(); i++) {
                                factoryListCache.add(gson.fromJson(array.get(i).toString(), HotFactoryInfo.class));
                                // The first four entries of each response go to the grid; e.g. 10
                                // vendors fill factoryListCache with 10 and append indices 0–3 to
                                // factoryList.
                                if (i < 4) {
                                    factoryList.add(factoryListCache.get(i));
                                }
                            }
                            if (array.length() > 0) {
                                hotFactoryGrid.setVisibility(View.VISIBLE);
                            } else {
                                hotFactoryGrid.setVisibility(View.GONE);
                            }
                            factoryAdapter.notifyDataSetChanged();

                        }

                    } else {
                        Log.i("HotFactoryList$$$", "获取热门厂商列表失败");
                        hasFactoryData = false;

                    }

                } catch (JSONException e) {
                    hasFactoryData = false;
                    e.printStackTrace();
                }

            }


            @Override public void onFail(int errorNo, String errorData) {
                // Resetting the flag makes the next onResume repeat both the game and vendor
                // requests.
                hasFactoryData = false;
            }


            @Override public void onError(String errorData) {
                hasFactoryData = false;
            }
        });
    }


    @Override protected void onResume() {
        super.onResume();
        // The flag is stored as a string; a missing key yields "", which counts as logged out.
        boolean hasLogin = preferences.getString("havelogin", "").equals("true");
        if (!hasLogin) {
            final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Dialog width is 82% of the screen, truncated by the int cast; e.g. 1080 px wide
            // gives 885 px.
            params.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
            params.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so the dialog can be left only
                    // through its two buttons; other keys are not consumed.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });//忽略返回键
            TextView msg = (TextView) dialog.findViewById(R.id.dialog_message_label);
            msg.setText("您还未登录，确定登录吗？");
            Button btnOk = (Button) dialog.findViewById(R.id.confirm_button);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    //login
                    Intent i = new Intent(GameMainActivity.this, LoginActivity.class);
                    startActivity(i);
                    dialog.dismiss();
                    // The login screen is not started for a result; this page closes, so a fresh
                    // instance is needed after logging in.
                    finish();
                }
            });
            Button btnCancle = (Button) dialog.findViewById(R.id.cancel_button);
            btnCancle.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // The dialog is not shown if the activity is already finishing, which would leave its
            // window invalid.
            if (!this.isFinishing()) {
                dialog.show();
            }
        } else {
            // Once both flags are true, returning to the page keeps the existing grids without new
            // requests.
            if (!hasFactoryData || !hasGameData) {
                // 需要判断是否需要刷新游戏、厂商列表
                hotGameGrid.setVisibility(View.GONE);
                hotFactoryGrid.setVisibility(View.GONE);
                // 查询优惠政策
                loadPayDiscount();

                // Also starts the vendor request on success, so one call here refreshes both
                // grids.
                loadHotGames();

            }
        }

    }


    /**
     * 绑定适配器
     */
    private void bindAdapters() {
        // The load callbacks later call notifyDataSetChanged on these same adapter objects after
        // filling gameList and factoryList.
        hotGameGrid.setAdapter(gameAdapter);
        hotFactoryGrid.setAdapter(factoryAdapter);
    }


    @Override protected void onStop() {
        super.onStop();
    }
}
