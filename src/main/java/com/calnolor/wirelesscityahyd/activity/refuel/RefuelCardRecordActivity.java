/*
 * Lists the user's past fuel-card top-ups and returns the tapped record's card number to the
 * caller. onCreate reads the stored username, binds views, then initListeners wires item clicks
 * and starts the load. The request shows a loading dialog that each of the three callbacks
 * dismisses; a retcode of "0" with at least one record fills the list, and every other outcome
 * shows the empty-state layout.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class RefuelCardRecordActivity extends BaseActivity {

    private Context context;
    private RelativeLayout backLayout;
    private LinearLayout emptyLayout;
    private ListView recordListView;

    /**
     * Set only from a successful response; the adapter and the click listener both index into it
     * by position, so clicks are possible only after it is filled.
     */
    private List<RecordBean> records;
    private SharedPreferences prefs;
    private String username;
    private Dialog loadingDialog;
    /**
     * Written by the click listener to pick the returned card and also written by getView for each
     * row drawn.
     */
    private RecordBean selectedRecord;
    private String[] slots = new String[10];
    /**
     * Page passed to the parser; it stays "1", so only the first page is parsed.
     */
    private String pageNumber = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_card_record);

        context = this;
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // An empty username is sent as is when the key is missing.
        username = prefs.getString("username", "");

        initViews();
        initListeners();
    }

    private void initViews() {
        recordListView = findViewById(R.id.lv_record);
        backLayout = findViewById(R.id.back_login);
        emptyLayout = findViewById(R.id.ll_not_have);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initListeners() {
        recordListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped card number back under "number" with result code 88 and
                // closes; the intent's target class is not started, it only carries the extra for
                // the caller's onActivityResult.
                selectedRecord = records.get(i);
                Intent intent = new Intent(context, ZhongShiHuaPayActivity.class);
                intent.putExtra("number", selectedRecord.gasCardNo);
                setResult(88, intent);
                finish();
            }
        });
        loadRecords();
    }

    private void loadRecords() {
        // The dialog is built before the request so every callback can dismiss it; it is shown
        // only while the activity is not finishing.
        loadingDialog = DialogUtils.creatRequestDialog(context, "正在加载...");
        if (!isFinishing())
            loadingDialog.show();
        // The history lookup is keyed only by the stored username.
        RefuelApi.getInstance(context).getOrderHistory(username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("%s", "加油卡记录请求成功  >>>" + data.toString());
                String retCode = data.optString("retcode");
                // Only retcode "0" counts as success; a non-zero code is treated like an empty
                // history.
                if ("0".equals(retCode)) {
                    records = RefuelParser.parseGasCardRecords(data, pageNumber);
                    // A new adapter is set only when the parsed list has rows; an empty list shows
                    // the empty-state layout instead.
                    if (records.size() > 0) {
                        RecordAdapter adapter = new RecordAdapter();
                        recordListView.setAdapter(adapter);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFail(int returnCode, String msg) {
                // A server-side failure is reported with the network hint, and the server's msg is
                // not shown.
                Toast.makeText(context, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                emptyLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                // Errors are reported as a timeout regardless of their message.
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                emptyLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Adapter over records with a cached view holder per row; each row shows the card number, time
     * and amount.
     */
    public class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RecordViewHolder holder;
            // Inflates only when no reusable row is passed in, then caches the child views in the
            // tag.
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = View.inflate(context, R.layout.item_refuel_card_record, null);
                holder.icon = convertView.findViewById(R.id.iv_shihua);
                holder.cardNumberText = convertView.findViewById(R.id.tv_card_number);
                holder.dateText = convertView.findViewById(R.id.tv_date);
                holder.timeText = convertView.findViewById(R.id.tv_time);
                holder.moneyText = convertView.findViewById(R.id.tv_money);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            selectedRecord = records.get(i);
            holder.cardNumberText.setText(selectedRecord.gasCardNo);
            holder.dateText.setText(selectedRecord.time);
            // The amount is wrapped as "金额：" + money + "元", e.g. money "50" shows 金额：50元.
            holder.moneyText.setText("金额：" + selectedRecord.money + "元");
            return convertView;
        }
    }

    public class RecordViewHolder {
        public TextView cardNumberText;
        public TextView dateText;
        public TextView timeText;
        public ImageView icon;
        public TextView moneyText;
    }
}
