/*
 * Shows scenic-spot banners with a tip text above them and opens each banner's target. onCreate
 * reads the login flag and username from the HshConfigData preferences, asks the user to log in
 * when the flag is "false", then fires the tip and banner requests through SightsRequester without
 * waiting for that prompt. The banner reply fills items, which the inner adapter draws as images;
 * a tap goes straight to handleItemClick or, when the item has a description, first through a
 * confirm dialog. handleItemClick dispatches on linkMode to another app, the system browser, the
 * in-app browser (possibly via an SSO lookup in openTicketPage) or a banner detail screen. The
 * currentItem field is overwritten by the loader, the adapter and the click handler alike.
 */
package com.calnolor.wirelesscityahyd.activity.Sights;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SightsActivity extends BaseActivity {

    private RelativeLayout backLayout;
    /**
     * Filled only by loadSights, in reply order; list positions index it directly.
     */
    private List<SightsItem> items;
    /**
     * Scratch slot written by several methods; its value only means something right after the line
     * that sets it.
     */
    private SightsItem currentItem;
    private TextView tipText;//温馨提示
    private String tipContent;//提示内容
    private SightsListAdapter adapter;
    private ListView listView;
    private String imageUrl;
    private SharedPreferences prefs;
    /**
     * Compared with "false" in checkLogin; a missing key also reads as "false" and so counts as
     * logged out.
     */
    private String loginState;
    private Context context;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sights);
        context = this;
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        loginState = prefs.getString("havelogin", "false");
        username = prefs.getString("username", "");
        items = new ArrayList<>();

        // checkLogin only shows a dialog and does not block, so loadData still runs while the
        // prompt is on screen.
        checkLogin();
        bindViews();
        loadData();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.listView);
        tipText = (TextView) findViewById(R.id.tv_content);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentItem = items.get(position);
                // optString gives an empty description when the key is absent, so such items open
                // at once and the rest need confirmation first.
                if (TextUtils.isEmpty(currentItem.description)) {
                    handleItemClick(currentItem);
                } else {
                    showTicketDialog(currentItem);
                }
            }
        });

    }

    private void showTicketDialog(final SightsItem item) {
        final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_ticket_message);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Example: on a screen 1080 px wide the dialog gets 1080 × 0.82 = 885.6, truncated by the
        // cast to 885 px.
        wl.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
        wl.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Back closes only this dialog and is consumed, so it does not also reach the
                // activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;

                }
                return false;
            }
        });
        TextView tv = (TextView) dialog
                .findViewById(R.id.dialog_message_label);
        tv.setText(item.description);
        TextView queren = (TextView) dialog.findViewById(R.id.queren);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        // Confirm dismisses first and then runs the same dispatch as an item without a
        // description.
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handleItemClick(item);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Skips showing the dialog when the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    private void loadData() {
        loadTips();
        loadSights();
    }

    private void checkLogin() {
        if ("false".equals(loginState)) {
            final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_ok_cancel);
            dialog.setCanceledOnTouchOutside(false);
            // Back is consumed without dismissing and outside touches are ignored, so only the two
            // buttons can close this prompt.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;

                    }
                    return false;
                }
            });

            TextView tv = (TextView) dialog.findViewById(R.id.city_text);
            tv.setText("您还未登录，确定登录吗？");
            TextView queren = (TextView) dialog.findViewById(R.id.queren);
            queren.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirm opens the login screen but leaves this activity underneath, so its
                    // list is still there when the user returns.
                    Intent intents = new Intent(context, LoginActivity.class);
                    startActivity(intents);
                    dialog.dismiss();

                }
            });
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel closes the whole activity, not just the dialog.
                    SightsActivity.this.finish();
                    dialog.dismiss();

                }
            });

            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private void loadTips() {
        // Only a reply with result "0" is used; onFail and onError leave the tip text unchanged.
        SightsRequester.getInstance(context).requestTips(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.d("%s", "获得温馨提示请求成功》》" + json.toString());
                try {
                    if ("0".equals(json.optString("result"))) {
                        JSONArray array = null;
                        JSONObject itemJson = null;
                        // If contents is absent optJSONArray returns null and the length call
                        // throws, which the catch below swallows.
                        array = json.optJSONArray("contents");
                        for (int i = 0; i < array.length(); i++) {
                            itemJson = array.optJSONObject(i);
                            tipContent = itemJson.optString("description");
                            // Each element overwrites the text, so the last element's description
                            // is what stays on screen, rendered from HTML.
                            tipText.setText(Html.fromHtml(tipContent));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int status, String msg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void loadSights() {
        SightsRequester.getInstance(context).requestBanners(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.d("%s", "获得数据请求成功》》" + json.toString());
                try {
                    // Elements are appended to items without clearing it, so each successful reply
                    // adds to the list.
                    if ("0".equals(json.optString("result"))) {
                        JSONArray array = null;
                        JSONObject itemJson = null;
                        array = json.optJSONArray("appList");
                        for (int i = 0; i < array.length(); i++) {
                            itemJson = array.optJSONObject(i);
                            // Missing keys fall back to empty strings, and linkMode to 0, which
                            // lands in the default branch of handleItemClick.
                            imageUrl = itemJson.optString("imageUrl");
                            int linkMode = itemJson.optInt("linkMode");
                            String url = itemJson.optString("links");
                            String isSsoLogin = itemJson.optString("isSSOLogin");
                            String isNeedLogin = itemJson.optString("isNeedLogin");
                            String ssoLoginUrl = itemJson.optString("SSOLoginUrl");
                            String ssoId = itemJson.optString("ssoId");
                            String webTitle = itemJson.optString("webTitle");
                            String isShare = itemJson.optString("isShare");
                            String linkApp = itemJson.optString("linkApp");
                            String contId = itemJson.optString("contId");
                            String name = itemJson.optString("name");
                            String description = itemJson.optString("description");
                            currentItem = new SightsItem(imageUrl, linkMode,
                                    url, isSsoLogin, isNeedLogin, ssoLoginUrl,
                                    ssoId, webTitle, isShare, linkApp, contId, name,description);
                            items.add(currentItem);
                        }
                        // The adapter is created and attached on the first successful reply; later
                        // replies only refresh it.
                        if (adapter == null) {
                            adapter = new SightsListAdapter();
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int status, String msg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Draws each item as one banner image; the count follows items, and the click handler reads
     * items by position rather than through getItem or getItemId.
     */
    public class SightsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            // A recycled row keeps its ImageView in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = View.inflate(context,
                        R.layout.item_sights, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.iv_train);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            currentItem = items.get(position);
            // The same drawable stands in while the image loads and when loading fails.
            Glide.with(context)
                    .load(currentItem.imageUrl)
                    .placeholder(R.drawable.bnermr)
                    .error(R.drawable.bnermr)
                    .into(holder.image);
            return convertView;
        }

    }

    public class ImageHolder {
        public ImageView image;
    }

    /**
     * Dispatches on linkMode: 1 hands linkApp to AppUtils.gotoLinkApp, 4 opens links through the
     * system, 8 does nothing, 3 opens the in-app browser directly or via openTicketPage, 2 opens
     * BannerDetailActivity, and any other value shows a toast.
     */
    private void handleItemClick(SightsItem item) {
        String isSsoLogin = item.isSsoLogin;
        String ssoLoginUrl = item.ssoLoginUrl;
        String ssoId = item.ssoId;
        String isNeedLogin = item.isNeedLogin;

        if (item != null) {
            switch (item.linkMode) {
                case 1:
                    //app应用(具体应用包名在linkApp字段中)
                    AppUtils.getInstance().gotoLinkApp(SightsActivity.this, item.linkApp);
                    break;
                case 4:
                    // 链接
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    // ACTION_VIEW lets the system pick the app that handles the links URI, so the
                    // page opens outside this app.
                    Uri content_url = Uri.parse(item.links);
                    it.setData(content_url);
                    startActivity(it);
                    break;
                case 8:
                    break;
                case 3:
                    //H5
                    if ("1".equals(isSsoLogin)) {
                        openTicketPage(item.isShare, ssoLoginUrl, ssoId, item.links, item.webTitle);

                    } else {
                        Intent intent = new Intent(this, WebBrowserActivity.class);
                        intent.putExtra("title", item.webTitle);
                        intent.putExtra("url", item.links);
                        intent.putExtra("isShare", item.isShare);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    // split takes a regex, so the question mark is escaped to match a literal
                    // "?c=". Example: "a?c=b" gives url "a" and c "b"; without "?c=" the whole
                    // string is url and c is empty; "a?c=b?c=d" splits into three parts and c is
                    // only "b".
                    String[] strings = item.links.split("\\?c=");
                    String url = strings[0];
                    String c = strings.length > 1 ? strings[1] : "";
                    Intent intent = new Intent(this, BannerDetailActivity.class);
                    intent.putExtra("c", c);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    break;
                default:
                    Toast.makeText(this, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Posts the ssoId given as key to the item's SSO URL behind a progress dialog and opens the
     * in-app browser at the page the reply names; onFail and onError open defaultUrl instead, and
     * every path passes defaultTitle and isShare.
     */
    private void openTicketPage(final String isShare, String url, String key, final String defaultUrl, final String defaultTitle) {
        try {
            Dialog progressDialog = DialogUtils.creatRequestDialog(SightsActivity.this, "正在获取...");
            progressDialog.show();

            Map<String, String> param = new HashMap<>();
            param.put("ssoId", key);
            HttpHelper.post(url, param, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Each callback dismisses the progress dialog first, so it closes however the
                    // request ends.
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                    try {
                        LogUtil.d("%s", "电子影票成功》》" + json.toString());
                        // A reply with any other result closes the dialog and opens nothing.
                        if ("0".equals(json.optString("result"))) {
                            JSONArray array = json.optJSONArray("content");
                            JSONObject object;
                            String url = "";
                            String name = "";
                            // The loop keeps the last element's SSOUrl; an empty array leaves url
                            // as "" and that empty value is still passed to the browser.
                            for (int i = 0; i < array.length(); i++) {
                                object = array.optJSONObject(i);
                                url = object.optString("SSOUrl");
                                name = object.optString("name");
                            }

                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            intent.putExtra("title", defaultTitle);
                            intent.putExtra("url", url);
                            intent.putExtra("isShare", isShare);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int status, String msg) {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("title", defaultTitle);
                    intent.putExtra("url", defaultUrl);
                    intent.putExtra("isShare", isShare);
                    startActivity(intent);
                }

                @Override
                public void onError(String msg) {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("title", defaultTitle);
                    intent.putExtra("url", defaultUrl);
                    intent.putExtra("isShare", isShare);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            LogUtil.d("%s", "最爱异常》》" + e.toString());
            e.printStackTrace();
        }
    }

}
