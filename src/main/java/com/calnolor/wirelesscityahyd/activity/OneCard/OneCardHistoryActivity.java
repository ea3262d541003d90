/*
 * Lists the one-card top-up records for the user saved under "username" in the "HshConfigData"
 * preferences. onCreate finds the views, then loadHistory shows a loading dialog, sends
 * OneCardApi.queryOrder and binds a HistoryAdapter to the shared records list. When the reply
 * arrives, the callback adds the returned rows to that same list and tells the adapter to redraw.
 * A retcode other than "0", or a result with no rows, shows the "no record" layout.
 */
package com.calnolor.wirelesscityahyd.activity.OneCard;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.OneCardApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 一卡通记录界面<br>
 */
public class OneCardHistoryActivity extends BaseActivity {

    private ListView listView;
    private HistoryAdapter adapter;
    private RelativeLayout emptyView;

    private TextView titleView2;//标题
    /**
     * The adapter holds this same list object, so rows added here by the request callback show up
     * in the ListView.
     */
    private ArrayList<JSONObject> records = new ArrayList<>();

    private Dialog loadingDialog;
    /**
     * This field is static, so each new instance overwrites it in onCreate, and code outside the
     * class can read it.
     */
    public static SharedPreferences prefs; // 配置属性保存接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onecardrememberxml);

        //首选项
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        initViews();
        loadHistory();
        setupListeners();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.card_remember_list);
        titleView2 = (TextView) findViewById(R.id.login_title);
        // The title text is set here because the layout is shared with OneCardRememberActivity.
        titleView2.setText("充值记录");
        emptyView = (RelativeLayout) findViewById(R.id.norecord);
    }

    private void loadHistory() {
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        // The dialog is only shown while the activity is not finishing, so it is never attached to
        // a window that is being torn down.
        if (!this.isFinishing()) {
            loadingDialog.show();
        }

        // If no username was ever saved, the query is sent with an empty string.
        OneCardApi.getInstance(this).queryOrder(prefs.getString("username", ""), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Every callback path dismisses the dialog, so the loading indicator never stays
                // up.
                loadingDialog.dismiss();

                try {
                    // getString throws JSONException if "retcode" or "retdata" is missing. The
                    // catch below only logs it, and the empty view stays hidden.
                    if (response.getString("retcode").equals("0")) {

                        Utility.addJSONArray2List(response.getJSONArray("retdata"), records);
                        // records is the adapter's own list, so this notify makes the ListView
                        // read the new size and rows.
                        adapter.notifyDataSetChanged();

                        // The empty view is only ever made visible here, never hidden again.
                        if (records.size() == 0)
                            emptyView.setVisibility(View.VISIBLE);

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int combineCode, String errorMessage) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String exception) {
                loadingDialog.dismiss();
            }
        });


        adapter = new HistoryAdapter(records, this);
        listView.setAdapter(adapter);
    }



    private void setupListeners() {
        findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneCardHistoryActivity.this.finish();
            }
        });

        // This screen hides the share icon that the shared layout provides.
        findViewById(R.id.iv_share).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapts the list of record JSON objects to rows. Each row shows name, card number, school,
     * amount and school icon.
     */
    class HistoryAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<JSONObject> items;


        public HistoryAdapter(ArrayList<JSONObject> items, Context context) {
            this.context = context;
            this.items = items;
        }


        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // There is no stable key, so the row position is used as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryViewHolder historyViewHolder;
            // This is the view-holder pattern. A row layout is inflated only when there is no
            // recycled view to reuse, and its child views are cached in the tag so later binds
            // skip findViewById.
            if (convertView == null) {
                historyViewHolder = new HistoryViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.history_itemxml, null);

                historyViewHolder.nameView = (TextView) convertView.findViewById(R.id.name_id);
                historyViewHolder.cardNoView = (TextView) convertView.findViewById(R.id.xuehao_id);
                historyViewHolder.schoolView = (TextView) convertView.findViewById(R.id.xuexiao_id);
                historyViewHolder.moneyView = (TextView) convertView.findViewById(R.id.maney_id);
                historyViewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon_image);

                convertView.setTag(historyViewHolder);

            } else {
                historyViewHolder = (HistoryViewHolder) convertView.getTag();

            }

            // 复用的视图也要按当前位置重新填充数据
            try {
                historyViewHolder.nameView.setText(items.get(position).getString("name"));
                historyViewHolder.cardNoView.setText(items.get(position).getString("cardNo"));
                historyViewHolder.schoolView.setText(items.get(position).getString("schoolName"));
                historyViewHolder.moneyView.setText("充值金额：" + items.get(position).getString("money"));

                // Glide fetches the icon URL, sizes it to 120×120 and loads it into the row's
                // ImageView. An empty icon value skips the load.
                if (items.get(position).getString("schoolIcon").length() > 0) {
                    Glide.with(this.context).load(items.get(position).getString("schoolIcon"))
                            .override(120, 120).into(historyViewHolder.iconView);
                }
            } catch (JSONException e) {
                // A missing key stops the binding at that field, so the fields after it keep
                // whatever text the view already had.
                e.printStackTrace();
            }

            return convertView;
        }


        public class HistoryViewHolder {
            public TextView nameView;
            public TextView cardNoView;
            public TextView schoolView;
            public TextView moneyView;
            private ImageView iconView;
        }

    }
}
