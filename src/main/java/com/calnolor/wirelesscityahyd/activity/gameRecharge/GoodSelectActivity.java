/*
 * Product picker for a game: the caller passes a parcelable list under "gamepList" and the current
 * choice under "gamepId". The list is shown through GameGoodsAdapter with the chosen id, falling
 * back to the first product when no id is given. A tap returns productId, gamepId and gamepName to
 * the caller with result code 400 and closes the screen.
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
import com.calnolor.wirelesscityahyd.adapter.GameGoodsAdapter;
import com.calnolor.wirelesscityahyd.bean.GameGoodsInfo;

import java.util.ArrayList;

/**
 * 选择商品
 */
public class GoodSelectActivity extends BaseActivity {

    private ListView goodsListView;

    private GameGoodsAdapter goodsAdapter;

    private ArrayList<GameGoodsInfo> goodsList;
    /**
     * Never null after onCreate: a missing extra is replaced with "", which then falls back to the
     * first product's id.
     */
    private String selectedGamepId = "";


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_money_select);
        // Replaced on the next step; if "gamepList" is absent, getParcelableArrayListExtra returns
        // null and goodsList becomes null.
        goodsList = new ArrayList<>();

        try {
            goodsList = getIntent().getParcelableArrayListExtra("gamepList");
            selectedGamepId = getIntent().getStringExtra("gamepId");
            if (selectedGamepId == null) {
                selectedGamepId = "";
            }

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
        textHeader.setText("选择商品");

        // The fallback needs a non-null, non-empty list; e.g. no "gamepId" with three products
        // selects products[0]'s gamepID.
        if (selectedGamepId.equals("") && goodsList != null && goodsList.size() > 0) {
            selectedGamepId = goodsList.get(0).getGamepID();
        }

        goodsListView = (ListView) findViewById(R.id.game_money_select_listview);
        // Gets the list, which may be null, and the resolved id; the adapter uses the id to mark
        // the current product.
        goodsAdapter = new GameGoodsAdapter(this, goodsList, selectedGamepId);
        goodsListView.setAdapter(goodsAdapter);

        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(GoodSelectActivity.this, GameRechargeActivity.class);
                // Position indexes goodsList directly, so it must match the adapter's row order.
                i.putExtra("productId", goodsList.get(position).getCpID());
                i.putExtra("gamepId", goodsList.get(position).getGamepID());
                i.putExtra("gamepName", goodsList.get(position).getGamepName());
                // The intent only carries extras back through onActivityResult; its target class
                // is not started. The caller must recognise code 400.
                setResult(400, i);
                finish();

            }
        });
    }
}
