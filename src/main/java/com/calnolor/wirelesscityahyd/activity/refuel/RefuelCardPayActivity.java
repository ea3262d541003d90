/*
 * Entry screen for fuel-card top-up. onCreate reads a stored login flag and, when it is "false",
 * blocks the screen with a login prompt, then binds views, requests the banner list and wires
 * clicks; the one banner response fills both the banner image and a list of recommended apps. Taps
 * on the banner, on a card-type row or on a recommended app each open another screen chosen from
 * server-sent fields, and the visit is reported to UserApi with every callback left empty.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.JumpUtil;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefuelCardPayActivity extends BaseActivity implements OnClickListener {

    //推荐应用启动时使用的Intent Action前缀
    private static String actionPrefix = "com.calnolor.wirelesscityahyd.";

    private ImageView helpIcon;
    /**
     * Shared "HshConfigData" store; only the "havelogin" flag is read from it here.
     */
    private SharedPreferences prefs;
    private RelativeLayout loginLayout, shihuaLayout, shiyouLayout;
    private ListView recommendListView;
    private ImageView bannerImage;

    /**
     * The activity itself, kept for building intents and dialogs inside anonymous listeners.
     */
    private Context context;
    /**
     * Filled by the banner response; bannerUrl and linkMode decide what a banner tap opens, and
     * both stay null until a response with result "0" arrives, so an earlier tap does nothing.
     */
    private String bannerImageUrl, bannerUrl, linkMode;
    /**
     * Login flag as a string; only the exact value "false" triggers the prompt, and it is read
     * once in onCreate, so logging in elsewhere is not seen by this instance.
     */
    private String loginState;
    /**
     * Backs the recommended-app list; replaced by the parsed banner response and read by both the
     * adapter and the item click listener.
     */
    private List<AppEntry> recommendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_card_pay);

        context = this;
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // A missing key defaults to "false", so a fresh install counts as logged out.
        loginState = prefs.getString("havelogin", "false");

        // The prompt only needs context, so it can run before the views are bound.
        checkLogin();
        initViews();
        loadBanner();
        initListeners();

        UserApi.getInstance(this).reportClient("加油卡充值", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFail(int returnCode, String msg) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void initViews() {
        loginLayout = findViewById(R.id.back_login);
        shihuaLayout = findViewById(R.id.rl_shihua);
        shiyouLayout = findViewById(R.id.rl_shiyou);
        helpIcon = findViewById(R.id.help_icon);
        bannerImage = findViewById(R.id.iv_banner);
        recommendListView = findViewById(R.id.lv_recommend);
        // Item clicks index straight into recommendList, which must match the adapter's data by
        // position.
        recommendListView.setOnItemClickListener(new RecommendItemClickListener());
        ImageView shareImage = findViewById(R.id.iv_share);
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs the network, so the share screen opens only when NetUtils reports
                // it available; otherwise a short toast asks the user to check the connection.
                if (NetUtils
                        .isNetAvailable(MyApplication.getInstance())) {
                    Intent intent = new Intent();
                    intent.setClass(RefuelCardPayActivity.this, ShareSelectPopupWindow.class);
                    // The "appInfo" extra names this feature to the share screen.
                    intent.putExtra("appInfo", "加油卡充值");
                    startActivity(intent);
                } else {
                    Toast.makeText(MyApplication.getInstance(),
                            "请检查网络是否可用", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void initListeners() {
        // Starts the list empty so the adapter and click listener have a list before the banner
        // response replaces it.
        recommendList = new ArrayList<>();
        loginLayout.setOnClickListener(this);
        shihuaLayout.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
    }

    private void loadBanner() {
        RefuelApi.getInstance(context).getBannerList(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    LogUtil.d("%s", "banner请求成功》》" + data.toString());
                    String result = data.optString("result");
                    if ("0".equals(result)) {
                        JSONArray contents = data.optJSONArray("contents");
                        // Each element overwrites the three banner fields and loads into the same
                        // ImageView, so with several contents the last one is what shows and what
                        // a tap opens; e.g. with two entries the second entry's bannerUrl is used.
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject content = contents.optJSONObject(i);
                            bannerImageUrl = content.optString("imageUrl");
                            bannerUrl = content.optString("bannerUrl");
                            linkMode = content.optString("linkMode");
                            LogUtil.d("%s", "banner>imageUrl》》" + bannerImageUrl);
                            // Glide shows the default banner drawable while loading and on
                            // failure.
                            Glide.with(RefuelCardPayActivity.this)
                                    .load(bannerImageUrl)
                                    .placeholder(R.drawable.bnermr)
                                    .error(R.drawable.bnermr)
                                    .into(bannerImage);
                        }
                        // The recommended apps come from the same response; a new adapter is set
                        // each time rather than notifying an old one.
                        recommendList = RefuelParser.parseAppList(data);
                        RecommendAdapter adapter = new RecommendAdapter();
                        recommendListView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int returnCode, String msg) {
                LogUtil.d("%s", "票务banner请求失败》》" + msg);
                // The server's failure message is shown to the user as is.
                Toast.makeText(RefuelCardPayActivity.this, msg,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                LogUtil.d("%s", "票务banner请求error》》" + message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches by the clicked view's id; ids with no case here fall through and do nothing.
        switch (v.getId()) {
            case R.id.back_login:
                finish();
                break;
            case R.id.iv_banner:
                // Link mode "8" banners are not opened. A URL without "?c=" leaves split with one
                // element and opens with an empty c.
                if (!TextUtils.isEmpty(bannerUrl) && !"8".equals(linkMode)) {
                    // "\\?c=" escapes the question mark as a regex; e.g. page?c=12 splits into url
                    // "page" and c "12".
                    String[] split = bannerUrl.split("\\?c=");
                    String url = split[0];
                    String swfId = split.length > 1 ? split[1] : "";
                    intent = new Intent(RefuelCardPayActivity.this, BannerDetailActivity.class);
                    intent.putExtra("c", swfId);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            case R.id.rl_shihua:
                // The first card-type row opens ZhongShiHuaPayActivity with no extras.
                intent = new Intent(context, ZhongShiHuaPayActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_shiyou:
                //中石油即将上线，敬请期待
                Toast.makeText(RefuelCardPayActivity.this, "即将上线，敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows a modal prompt when logged out: back presses and outside touches are ignored, so the
     * user must pick OK, which opens LoginActivity and leaves this screen underneath, or Cancel,
     * which closes this screen.
     */
    private void checkLogin() {
        if ("false".equals(loginState)) {
            final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_ok_cancel);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so it cannot close the dialog; other
                    // keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        return true;
                    return false;
                }
            });
            TextView text = dialog.findViewById(R.id.city_text);
            text.setText("您还未登录，确定登录吗？");
            TextView ok = dialog.findViewById(R.id.queren);
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            TextView cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // finish() runs before dismiss() on purpose so both the screen and its dialog
                    // go away together.
                    finish();
                    dialog.dismiss();
                }
            });
            // Showing a dialog on a finishing activity can fail with a window error, so it is
            // shown only while the activity is alive.
            if (!isFinishing())
                dialog.show();
        }
    }

    /**
     * Adapter over recommendList; each row shows an entry's title and its icon loaded by Glide.
     */
    public class RecommendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recommendList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View showView, ViewGroup viewGroup) {
            CardPayViewHolder holder;
            // Reuses the row view and its cached child views when the list passes one back,
            // inflating only for new rows.
            if (showView == null) {
                holder = new CardPayViewHolder();
                showView = View.inflate(context, R.layout.item_refuel_recommend, null);
                holder.icon = showView.findViewById(R.id.iv_apply);
                holder.nameText = showView.findViewById(R.id.tv_apply_name);
                showView.setTag(holder);
            } else {
                holder = (CardPayViewHolder) showView.getTag();
            }
            AppEntry entry = recommendList.get(i);
            holder.nameText.setText(entry.title);
            Glide.with(RefuelCardPayActivity.this)
                    .load(entry.imageUrl)
                    .placeholder(R.drawable.tjgslk)
                    .error(R.drawable.tjgslk)
                    .into(holder.icon);
            return showView;
        }
    }

    public class CardPayViewHolder {
        public TextView nameText;
        public ImageView icon;
    }

    public class RecommendItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position maps straight to recommendList, the same list the adapter draws from.
            AppEntry entry = recommendList.get(i);
            openRecommendItem(entry);
        }
    }

    /**
     * Opens a recommended app by entry.type: 1 is an in-app feature chosen by entry.action, 3
     * opens entry.url in WebBrowserActivity with entry.title, and 4 hands entry.url to any app
     * that handles ACTION_VIEW. A null entry or any other type does nothing.
     */
    private void openRecommendItem(AppEntry entry) {
        if (entry != null) {
            Intent intent;
            switch (entry.type) {
                case 1:
                    // Known action names map to Weex pages under AppConfig.weexBaseUrl or to
                    // JumpUtil helpers; string equals is called on the literal, so a null action
                    // simply falls to the last branch.
                    if ("awardCenter".equals(entry.action)) {
                        Uri sourceUri = Uri.parse(AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js");
                        WeexUtils.startWeexPageContext(this, sourceUri);
                    } else if ("moveCar".equals(entry.action)) {
                        Uri sourceUri = Uri.parse(AppConfig.weexBaseUrl + "/dist/move-car.js");
                        WeexUtils.startWeexPageContext(this, sourceUri);
                    } else if ("smallGame".equals(entry.action)) {
                        Uri sourceUri = Uri.parse(AppConfig.weexBaseUrl + "/dist/game/game_list.js");
                        WeexUtils.startWeexPageContext(this, sourceUri);
                    } else if ("hejubao".equals(entry.action)) {
                        JumpUtil.jumpHeJvBao(this);
                    } else if ("gameCenter".equals(entry.action)) {
                        JumpUtil.jumpGameDownload(this);
                    } else if ("violateRegulationsQuery".equals(entry.action)) {
                        JumpUtil.jumpIllegal(this);
                    } else {
                        // Any other action becomes an implicit intent action with the package
                        // prefix, e.g. action "foo" gives "com.calnolor.wirelesscityahyd.foo".
                        String action = actionPrefix + entry.action;
                        intent = new Intent();
                        intent.setAction(action);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK lets the matched activity start in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no activity matches the built action, nothing is opened.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // The in-app browser reads "title" and "url" extras.
                    intent = new Intent(this, WebBrowserActivity.class);
                    intent.putExtra("title", entry.title);
                    intent.putExtra("url", entry.url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 4:
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The URL is parsed as given and passed to whichever app the system picks for
                    // viewing it.
                    Uri content_url = Uri.parse(entry.url);
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
            }
        }
    }
}
