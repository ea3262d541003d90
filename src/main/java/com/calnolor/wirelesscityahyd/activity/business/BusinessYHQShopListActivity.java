/*
 * Lists the shops passed in the detailInfos extra. When the adapter reports a shop chosen, it
 * opens BusinessNearShopRouteActivity for the route from the user's position to that shop. The
 * user's position arrives as the lat and lon extras, which go to the adapter and, unchanged, to
 * the route screen as its start point.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.BusinessYhqDetailAdapter;
import com.calnolor.wirelesscityahyd.bean.BusinessYHQDetailInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.util.ArrayList;

/**
 * 适用商户: the shops where the coupon of BusinessYHQDetailActivity is taken; a shop's arrow opens the
 * walking route to it from where the user is.
 */
public class BusinessYHQShopListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_offline_detail_more);
        ((TextView) findViewById(R.id.layout_header_text)).setText("适用商户");
        findViewById(R.id.layout_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String lat = getIntent().getStringExtra("lat");
        final String lon = getIntent().getStringExtra("lon");
        ArrayList<BusinessYHQDetailInfo> shops = getIntent().getParcelableArrayListExtra("detailInfos");
        // A missing extra becomes an empty list, so neither the adapter nor the click handler ever
        // receives null.
        final ArrayList<BusinessYHQDetailInfo> list = shops == null ? new ArrayList<BusinessYHQDetailInfo>() : shops;
        BusinessYhqDetailAdapter adapter = new BusinessYhqDetailAdapter(list, this, lat, lon);
        adapter.setOnItemClickListener(new OnSelectListener() {
            @Override
            public void onChanged(int position) {
                // The position is used as an index into the same list that the adapter was given.
                BusinessYHQDetailInfo shop = list.get(position);
                Intent intent = new Intent(BusinessYHQShopListActivity.this, BusinessNearShopRouteActivity.class);
                intent.putExtra("shopName", shop.getSHOP_NAME());
                intent.putExtra("merId", shop.getMER_ID());
                // The start is the user's position and the end is the shop's coordinates; lat and
                // lon are null when the opening screen sent no such extras, and they are passed on
                // as null.
                intent.putExtra("latStart", lat);
                intent.putExtra("lonStart", lon);
                intent.putExtra("latEnd", shop.getLAT());
                intent.putExtra("lonEnd", shop.getLON());
                startActivity(intent);
            }
        });
        ((ListView) findViewById(R.id.business_offline_detail_more_listview)).setAdapter(adapter);
    }
}
