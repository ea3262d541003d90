/*
 * Shows a list of hotel-booking banner entries fetched from HotelReserveService, together with an
 * HTML tip text, and opens a tapped entry in one of several ways chosen by its linkMode. onCreate
 * builds the views, starts both requests and then binds the listeners. The banner response fills
 * the shared items list, which both the adapter and the click listener read by position. A tap
 * reports the click, may ask for confirmation, then either prompts for login or dispatches to the
 * system browser, another app, a banner detail page or the in-app web browser, possibly after a
 * single sign-on lookup.
 */
package com.calnolor.wirelesscityahyd.activity.hotelReserve;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the stored login flag in loginState, which decides whether openItem shows the login
 * prompt, and keeps the banner entries in items, which is filled only by the loadItems success
 * callback.
 */
public class HotelReserveActivity extends BaseActivity {
    private MyListView listView;
    /**
     * One list instance is shared with HotelReserveAdapter and the click listener, so a click
     * position maps directly to the entry drawn at that row.
     */
    private ArrayList<HotelReserveItem> items;
    private TextView contentText;

    private SharedPreferences prefs;
    private String loginState;
    private Dialog loginDialog;
    private RelativeLayout backLoginLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_reserve);
        prefs=getSharedPreferences("HshConfigData", MODE_PRIVATE);
        // Read here and read again in onResume, so logging in through LoginActivity is seen
        // when this screen comes back.
        loginState = prefs.getString("havelogin", "false");
        // Created before loadData so the asynchronous banner callback has a list to clear and
        // refill.
        items = new ArrayList<>();

        // Views must be found first: the loadItems callback sets the adapter on listView, and
        // loadTips writes into contentText.
        initViews();
        loadData();
        bindListeners();

    }

    private void initViews() {
        listView = (MyListView) findViewById(R.id.hotel_reserve);
        backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Starts two independent requests; neither waits for the other, and their callbacks may arrive
     * in either order.
     */
    private void loadData() {
        loadItems();
        loadTips();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the activity's list rather than through the adapter, whose getItem
                // returns null.
                HotelReserveItem item = items.get(position);
                //上报点击
                UserApi.getInstance(HotelReserveActivity.this).reportClient("酒店预订_" + item.appName, "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onFail(int errorCode, String message) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                // An isPrompt of "1" routes through a confirmation dialog showing the entry's
                // description; any other value, including an empty string from a missing key,
                // opens the entry at once.
                if ("1".equals(item.isPrompt)) {
                    //自定义弹框
                    showTicketDialog(item);
                } else {
                    //访问item数据
                    openItem(item);
                }
            }
        });
        // The back area just closes this screen.
        backLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a confirmation dialog for an entry; only its confirm button goes on to openItem,
     * while cancel and the back key simply close it.
     */
    private void showTicketDialog(final HotelReserveItem item) {
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_ticket_message);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 82 percent of the screen width, truncated by the int cast; for example, a 1080
        // px wide screen gives 885.6, stored as 885.
        lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82); // 设置宽度
        lp.gravity = Gravity.CENTER;
        // Taps outside the dialog do not close it, so the buttons and the back key are the only
        // ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed here after dismissing; other keys return false and keep
                // their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView dialog_message_label = (TextView) dialog.findViewById(R.id.dialog_message_label);
        dialog_message_label.setText(item.description);
        TextView queren = (TextView) dialog.findViewById(R.id.queren);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //确认后打开该项
                openItem(item);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Avoids showing a window for an activity that is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Either shows a login prompt or opens the entry by its linkMode. The SSO fields are copied
     * first because the SSO branch needs them.
     */
    private void openItem(HotelReserveItem item) {
        final String isSSO = item.isSsoLogin;
        final String ssoLoginUrl = item.ssoLoginUrl;
        final String ssoId = item.ssoId;
        // The prompt branch is taken when the entry needs login ("1") and loginState is a suffix
        // of "false", which includes the default "false" stored before any login.
        if ("1".equals(item.isNeedLogin)
                && "false".endsWith(loginState)) {
            loginDialog = new Dialog(this, R.style.DialogConfrim);
            loginDialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams lp = loginDialog.getWindow().getAttributes();
            lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82); // 设置宽度
            lp.gravity = Gravity.CENTER;
            // Unlike the ticket dialog, this one cannot be closed by an outside tap or the back
            // key (the key handler consumes back without dismissing), so only its two buttons
            // close it.
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            TextView dialog_message_label = (TextView) loginDialog.findViewById(R.id.dialog_message_label);
            dialog_message_label.setText("您还未登录，确定登录吗？");
            Button comfireButton = (Button) loginDialog.findViewById(R.id.confirm_button);
            // Starts LoginActivity and closes the prompt; the entry is not reopened afterwards.
            // loginState is read again in onResume, so the user taps the entry again after logging
            // in.
            comfireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HotelReserveActivity.this, LoginActivity.class);
                    startActivity(intent);
                    loginDialog.dismiss();
                }
            });

            Button cancelButton = (Button) loginDialog.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
            if (!this.isFinishing()) {
                loginDialog.show();
            }
        } else {
            if (item != null) {
                // linkMode comes from optInt, so an entry without the key gets 0 and falls into
                // the default branch.
                int linkMode = item.linkMode;
                final String bannerUrl = item.bannerUrl;
                final String title = item.webTitle;
                final String isShare = item.isShare;
                final String linkApp = item.linkApp;
                String url = item.links;
                switch (linkMode) {
                    // Hands the links value to whatever app handles ACTION_VIEW for that URI.
                    case 4://使用系统浏览器打开
                        Intent action = new Intent();
                        action.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        action.setData(content_url);
                        startActivity(action);
                        break;
                    case 1://跳转到其他应用
                        AppUtils.getInstance().gotoLinkApp(this, linkApp);
                        break;
                    case 2://拆分出链接和c参数，打开广告详情页
                        String c;
                        // bannerUrl should contain "?c="; without it split gives one element and
                        // c is left empty. With "a?c=1?c=2" split
                        // gives three parts and only "1" is passed on.
                        String[] split = bannerUrl.split("\\?c=");
                        String url1 = split[0];
                        c = split.length > 1 ? split[1] : "";
                        Intent intent6 = new Intent(HotelReserveActivity.this, BannerDetailActivity.class);
                        intent6.putExtra("c", c);
                        intent6.putExtra("url", url1);
                        startActivity(intent6);
                        break;
                    // Mode 3 opens links in the in-app browser, either directly or, when
                    // isSsoLogin is "1", after asking the SSO endpoint for a signed-in URL.
                    case 3:
                        if ("1".equals(isSSO)) {//需要单点登录
                            openSsoPage(isShare, ssoLoginUrl, ssoId, url, title);
                        } else {//不需要单点登录
                            Intent intent1 = new Intent(
                                    HotelReserveActivity.this, WebBrowserActivity.class);
                            intent1.putExtra("title", title);
                            intent1.putExtra("url", url);
                            intent1.putExtra("isShare", isShare);
                            startActivity(intent1);
                        }
                        break;
                    // Mode 8 is accepted but does nothing.
                    case 8:
                        break;
                    // Any other mode, for example 0 or 5, only shows a toast asking the user to
                    // upgrade to the newest version.
                    default:
                        Toast.makeText(
                                HotelReserveActivity.this,
                                "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Posts ssoId to the entry's own ssoLoginUrl, not to the service base URL, and opens the
     * returned page in WebBrowserActivity. On failure, error, a thrown exception or a parse error,
     * it falls back to opening the original url and title without SSO.
     */
    private void openSsoPage(final String isShare, final String ssoLoginUrl, final String ssoId, final String url, final String title) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("ssoId", ssoId);
            HttpHelper.post(ssoLoginUrl, params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    try {
                        LogUtil.d("%s", "电子影票成功》》" + object.toString());
                        String result = object.optString("result");
                        String SSOUrl = "";
                        String name = "";
                        // If result is anything other than "0", no page is opened at all and no
                        // fallback runs.
                        if ("0".equals(result)) {
                            JSONArray content = object.optJSONArray("content");
                            // Each pass overwrites SSOUrl and name, so the last element of content
                            // wins; an empty array leaves both empty and still opens the browser
                            // with them. A missing content array makes content null, and the
                            // resulting exception lands in the catch below, which falls back to
                            // the plain url.
                            for (int i = 0; i < content.length(); i++) {
                                JSONObject optJSONObject = content.optJSONObject(i);
                                SSOUrl = optJSONObject.optString("SSOUrl");
                                name = optJSONObject.optString("name");

                            }

                            Intent intent1 = new Intent(HotelReserveActivity.this, WebBrowserActivity.class);
                            intent1.putExtra("title", name);
                            intent1.putExtra("url", SSOUrl);
                            intent1.putExtra("isShare", isShare);
                            startActivity(intent1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent1 = new Intent(
                                HotelReserveActivity.this, WebBrowserActivity.class);
                        intent1.putExtra("title", title);
                        intent1.putExtra("url", url);
                        intent1.putExtra("isShare", isShare);
                        startActivity(intent1);
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    Intent intent1 = new Intent(
                            HotelReserveActivity.this, WebBrowserActivity.class);
                    intent1.putExtra("title", title);
                    intent1.putExtra("url", url);
                    intent1.putExtra("isShare", isShare);
                    startActivity(intent1);
                }

                @Override
                public void onError(String message) {
                    Intent intent1 = new Intent(
                            HotelReserveActivity.this, WebBrowserActivity.class);
                    intent1.putExtra("title", title);
                    intent1.putExtra("url", url);
                    intent1.putExtra("isShare", isShare);
                    startActivity(intent1);
                }
            });
        } catch (Exception e) {
            LogUtil.d("%s", "最爱异常》》" + e.toString());
            e.printStackTrace();
            Intent intent1 = new Intent(
                    HotelReserveActivity.this, WebBrowserActivity.class);
            intent1.putExtra("title", title);
            intent1.putExtra("url", url);
            intent1.putExtra("isShare", isShare);
            startActivity(intent1);
        }
    }

    /**
     * 加载广告条
     */
    public void loadItems() {
        // A progress dialog ("正在获取信息...") covers the banner request; every callback path below
        // dismisses it, including the synchronous offline onFail.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取信息...");
        if (!isFinishing()) {
            dialog.show();
        }
        HotelReserveService.getInstance(this).queryBanners(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                LogUtil.d("%s", "酒店预订成功》》" + object.toString());
                dialog.dismiss();
                try {
                    // getString throws when "result" is missing, and the catch below swallows it,
                    // so the list stays unchanged.
                    if (object.getString("result").equals("0")) {
                        JSONArray jsonArray = object.getJSONArray("appList");
                        // Cleared before refilling so repeated loads do not duplicate entries.
                        items.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String appName = jsonObject.optString("appName");
                            String imager = jsonObject.optString("imageUrl");
                            int linkMode = jsonObject.optInt("linkMode");
                            String links = jsonObject.optString("links");
                            // The JSON key names differ in case from the item fields ("isSSOLogin"
                            // into isSsoLogin, "SSOLoginUrl" into sso); optString gives "" for any
                            // missing key.
                            String isSsoLogin = jsonObject.optString("isSSOLogin");
                            String isNeedLogin = jsonObject.optString("isNeedLogin");

                            String sso = jsonObject.optString("SSOLoginUrl");
                            String ssoId = jsonObject.optString("ssoId");
                            String bannerUrl = jsonObject.optString("bannerUrl");
                            String webTitle = jsonObject.optString("webTitle");
                            String isShare = jsonObject.optString("isShare");
                            String linkApp = jsonObject.optString("linkApp");
                            String contId = jsonObject.optString("contId");
                            String weiZhangType = jsonObject.optString("weiZhangType");
                            String description = jsonObject.optString("description");
                            String isPrompt = jsonObject.optString("isPrompt");
                            // Arguments are positional and must stay in the constructor's order;
                            // swapping two strings would silently mismatch fields.
                            HotelReserveItem item = new HotelReserveItem(appName, imager, linkMode, links,
                                    isSsoLogin, isNeedLogin, sso, ssoId, bannerUrl, webTitle, isShare, linkApp, contId,
                                    weiZhangType, description, isPrompt);
                            items.add(item);
                        }
                        // The adapter is attached only when at least one entry arrived; an empty
                        // appList leaves the list view without an adapter.
                        if (items.size() > 0) {
                            // The adapter gets the same items instance, so it draws exactly what
                            // the click listener later reads.
                            HotelReserveAdapter hotelReserveAdapter = new HotelReserveAdapter(items);
                            listView.setAdapter(hotelReserveAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                dialog.dismiss();
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the tip text and renders it as HTML in contentText; failures are only logged, and
     * the text view keeps its layout default.
     */
    private void loadTips() {
        HotelReserveService.getInstance(this).queryTips(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    LogUtil.d("%s", "酒店预订温馨提示》》" + object.toString());
                    String result = object.optString("result");
                    if ("0".equals(result)) {
                        JSONArray contents = object.optJSONArray("contents");
                        // Each entry replaces the text, so only the last description stays
                        // visible. A missing contents array causes an exception that the catch
                        // swallows.
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject optJSONObject1 = contents.optJSONObject(i);
                            String description = optJSONObject1.optString("description");
                            contentText.setText(Html.fromHtml(description));
                            LogUtil.d("%s", "酒店预订》》" + description);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("%s", "票务请求失败》》" + message);
            }

            @Override
            public void onError(String message) {
                LogUtil.d("%s", "票务请求error》》" + message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a login completed in LoginActivity, so the next tap on an entry needing login
        // skips the prompt.
        loginState = prefs.getString("havelogin", "false");
    }

    /**
     * Adapter that shows one image per entry.
     */
    public class HotelReserveAdapter extends BaseAdapter{
        private ArrayList<HotelReserveItem> items;
        public HotelReserveAdapter(ArrayList<HotelReserveItem> items){
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and id 0 for every row; nothing here uses them, because the click
            // listener reads the activity's list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and then recycled; the holder caches the ImageView so
            // findViewById runs only for new rows.
            if (convertView==null){
                holder=new ViewHolder();
                convertView = View.inflate(HotelReserveActivity.this, R.layout.item_hotel_reserve, null);
                holder.image = (ImageView) convertView.findViewById(R.id.holtel_imager);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            HotelReserveItem item = this.items.get(position);
            // Glide shows the jdydmrt drawable while loading and if loading fails; loading into a
            // recycled ImageView replaces the earlier request for that view.
            Glide.with(HotelReserveActivity.this).load(item.imageUrl).error(R.drawable.jdydmrt).placeholder(R.drawable.jdydmrt).into(holder.image);

            return convertView;
        }
    }
    /**
     * Per-row cache of the image view, stored as the row's tag.
     */
    public class ViewHolder {
        public ImageView image;
    }
}
