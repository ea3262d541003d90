/*
 * Shows two bank lists, one per tab, each filled from ServiceApi.getBanks. onCreate builds the
 * views and then requests type "0" for chuxukaList, while the xingyongka tab requests type "1"
 * only the first time it is clicked, tracked by firstXingyongLoad. Each tab click recolors both
 * tab labels and indicator bars and swaps which ListView is visible. loadBanks shows a progress
 * dialog, turns the response into HebaoBankbean items and hands them to the ListView that matches
 * the requested type.
 */
package com.calnolor.wirelesscityahyd.activity.hebaoNew;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.hebaobank.BankListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.bean.hebaobank.HebaoBankbean;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 和包查看支持银行
 */
public class hebaoLookBankActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleText;

    private LinearLayout chuxukaLayout;
    private LinearLayout xingyongkaLayout;
    private TextView chuxukaText;
    private TextView xingyongkaText;
    private View chuxukaIndicator;
    private View xingyongkaIndicator;

    private ListView chuxukaList;
    private ListView xingyongkaList;

    /**
     * Stays true until the xingyongka tab is first opened, so that tab's list is fetched at most
     * once per activity instance, and a failed fetch is not retried by later clicks.
     */
    private boolean firstXingyongLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hebao_lookbank);
        // initViews must run first because the load callback sets an adapter on chuxukaList, which
        // is only assigned inside initViews.
        initViews();

        //加载储蓄卡默认列表
        loadDefaultBanks();
    }

    public void initViews(){
        //返回
        backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        titleText = (TextView) findViewById(R.id.layout_header_text);
        titleText.setText("支持银行");

        chuxukaLayout = (LinearLayout) findViewById(R.id.layout_hebao_chuxuka);
        xingyongkaLayout = (LinearLayout) findViewById(R.id.layout_hebao_xingyongka);

        chuxukaText = (TextView) findViewById(R.id.hebao_chuxuka);
        xingyongkaText = (TextView) findViewById(R.id.hebao_xingyongka);

        chuxukaIndicator  = findViewById(R.id.view_chuxuka);
        xingyongkaIndicator = findViewById(R.id.view_xingyongka);

        chuxukaList = (ListView) findViewById(R.id.hebao_bankchuxulist);
        xingyongkaList = (ListView) findViewById(R.id.hebao_bankxingyonglist);

        // The chuxuka tab starts no fetch because its list was already requested from onCreate.
        chuxukaLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                chuxukaText.setTextColor(getResources().getColor(R.color.business_yhq_title_text));
                chuxukaIndicator.setBackgroundResource(R.color.business_yhq_title_text);

                xingyongkaText.setTextColor(getResources().getColor(R.color.blacktext));
                xingyongkaIndicator.setBackgroundResource(R.color.gray);

                // Only visibility changes, so a list keeps its adapter while hidden; INVISIBLE
                // still reserves the hidden list's layout space, unlike GONE.
                chuxukaList.setVisibility(View.VISIBLE);
                xingyongkaList.setVisibility(View.INVISIBLE);
            }
        });

        xingyongkaLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The flag is cleared right after the request starts, so a second click while the
                // request is still running does not send another one.
                if(firstXingyongLoad){
                    loadBanks("1");
                    firstXingyongLoad = false;
                }

                chuxukaText.setTextColor(getResources().getColor(R.color.blacktext));
                chuxukaIndicator.setBackgroundResource(R.color.gray);

                xingyongkaText.setTextColor(getResources().getColor(R.color.business_yhq_title_text));
                xingyongkaIndicator.setBackgroundResource(R.color.business_yhq_title_text);

                chuxukaList.setVisibility(View.INVISIBLE);
                xingyongkaList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 加载默认储蓄卡银行列表
     */
    public void loadDefaultBanks(){
        loadBanks("0");
    }

    /**
     * Type "0" fills chuxukaList and "1" fills xingyongkaList; any other value is still requested,
     * but its result is shown in neither list. Every one of the three callbacks dismisses the
     * dialog, and the dialog is only shown while the activity is not finishing.
     */
    public void loadBanks(final String type){
        final Dialog dialog = DialogUtils.creatRequestDialog(hebaoLookBankActivity.this, "正在获取...");
        if (!this.isFinishing()){
            dialog.show();
        }

        ServiceApi.getInstance(hebaoLookBankActivity.this).getBanks(type, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dialog.dismiss();
                try {
                    AppUtils.Trace("$$$getbanklist"+jsonObject.toString());
                    String retcode = jsonObject.optString("retcode");
                    String retmsg = jsonObject.optString("retmsg");
                    // optString returns "" for a missing key, so this comparison cannot throw;
                    // only "0" counts as success, and any other code shows retmsg as a toast.
                    if(retcode.equals("0")){
                        ArrayList<HebaoBankbean> banklist = new ArrayList<HebaoBankbean>();
                        // optJSONArray returns null when retdata is missing or is not an array;
                        // array.length() then throws, the catch below only prints the trace, and
                        // no adapter is set.
                        JSONArray array = jsonObject.optJSONArray("retdata");
                        // Visits indices 0 through length-1, e.g. a three-element array yields
                        // items 0, 1 and 2 in server order.
                        for(int i=0;i<=array.length()-1;i++){
                            HebaoBankbean bean = new HebaoBankbean();
                            // If an element is not a JSON object this is null, the next line
                            // throws, and the whole list is dropped rather than skipping that
                            // entry.
                            JSONObject item = array.optJSONObject(i);

                            bean.setIMAIGEURL(item.optString("PIC"));
                            bean.setTEXTNAME(item.optString("BANK_NAME"));

                            banklist.add(bean);
                        }

                        // A fresh adapter is built for each response and replaces any adapter the
                        // target list already had.
                        BankListAdapter adapter = new BankListAdapter(hebaoLookBankActivity.this,banklist);
                        if ("0".equals(type)){
                            chuxukaList.setAdapter(adapter);
                        }else if ("1".equals(type)){
                            xingyongkaList.setAdapter(adapter);
                        }

                    }else{
                        AppUtils.Trace("查询失败");
                        Toast.makeText(hebaoLookBankActivity.this,retmsg,Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String jsonString) {
                dialog.dismiss();
            }

            @Override
            public void onError(String errMsg) {
                dialog.dismiss();
            }
        });
    }

}
