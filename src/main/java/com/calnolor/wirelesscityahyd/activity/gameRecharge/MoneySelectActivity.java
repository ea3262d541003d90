/*
 * Amount picker: shows the "moneyList" parcelable extra through GameMoneyAdapter with the
 * "moneyId" extra marking the current amount. A tap returns the chosen entry's id and value to the
 * caller with result code 100 and closes the screen.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.GameMoneyAdapter;
import com.calnolor.wirelesscityahyd.bean.GameMoneyInfo;

import java.util.ArrayList;

/**
 * 选择充值金额
 */
public class MoneySelectActivity extends BaseActivity {

    private ListView moneyListView;

    private GameMoneyAdapter moneyAdapter;

    private ArrayList<GameMoneyInfo> moneyList;
    /**
     * Ends up null if "moneyId" is absent, since getStringExtra's result is used as is.
     */
    private String selectedMoneyId = "";


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_money_select);
        // Overwritten on the next step; if "moneyList" is absent, getParcelableArrayListExtra
        // returns null and moneyList becomes null.
        moneyList = new ArrayList<>();

        try {
            moneyList = getIntent().getParcelableArrayListExtra("moneyList");
            selectedMoneyId = getIntent().getStringExtra("moneyId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView textHeader = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout btBack = (LinearLayout) findViewById(R.id.layout_header_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        textHeader.setText("选择充值金额");

        moneyListView = (ListView) findViewById(R.id.game_money_select_listview);
        // Receives the list, which may be null, and the selected id; the adapter uses the id to
        // mark the current amount.
        moneyAdapter = new GameMoneyAdapter(this, moneyList, selectedMoneyId);
        moneyListView.setAdapter(moneyAdapter);

        moneyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MoneySelectActivity.this, GameRechargeActivity.class);
                // Position indexes moneyList directly, so the adapter must keep the list's order.
                i.putExtra("moneyId", moneyList.get(position).getId());
                i.putExtra("moneyValue", moneyList.get(position).getValue());
                // Result code 100 tells the caller this came from the amount picker; the intent's
                // target class is never started, it only carries the extras.
                setResult(100, i);
                finish();

            }
        });
    }
}
