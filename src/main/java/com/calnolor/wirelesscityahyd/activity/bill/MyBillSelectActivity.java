/*
 * Shows six bill-category tabs and opens the bill list for whichever tab is tapped. onCreate
 * inflates the layout, then initViews looks up the header and the six tab views, and only then
 * does bindClickListeners attach handlers that dereference those fields, so this order must be
 * kept. Each handler gives the tapped tab the xuanzzt background and white text and resets the
 * other five to wxzzt with #3d3d3d text. It then starts MyBillSelectDetailActivity with a "type"
 * string from "0" to "5" and an empty "currDate".
 */
package com.calnolor.wirelesscityahyd.activity.bill;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

/**
 * The six tabs are kept as fields rather than locals because every click handler restyles all of
 * them, not just the one that was tapped.
 */
public class MyBillSelectActivity extends BaseActivity {

    /**
     * Each tab field is null until initViews runs and is assigned from the layout inflated in
     * onCreate.
     */
    private TextView selectAllTab;
    private TextView selectLifeTab;
    private TextView selectCommunicateTab;
    private TextView selectTrafficTab;
    private TextView selectEntertainmentTab;
    private TextView selectOfflineTab;
    private String selectedType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById in initViews searches this
        // content view.
        setContentView(R.layout.activity_mybillselect_main);

        // The views are looked up before the listeners are bound, since bindClickListeners calls
        // setOnClickListener on these fields and would fail on an unset one.
        initViews();
        bindClickListeners();
    }

    public void initViews() {
        TextView tvHeader = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout llFeaderBack = (LinearLayout) findViewById(R.id.layout_header_back);
        // The header back area finishes this screen and returns to whatever started it.
        llFeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHeader.setText("账单");

        // These ids must exist in activity_mybillselect_main; a missing id leaves its field null,
        // and bindClickListeners would then throw on that tab.
        selectAllTab = (TextView) findViewById(R.id.select_all);
        selectLifeTab = (TextView) findViewById(R.id.select_life);
        selectCommunicateTab = (TextView) findViewById(R.id.select_communicate);
        selectTrafficTab = (TextView) findViewById(R.id.select_traffic);
        selectEntertainmentTab = (TextView) findViewById(R.id.select_entertainment);
        selectOfflineTab = (TextView) findViewById(R.id.select_offline);
    }

    private void bindClickListeners() {
        // The "all" tab sends type "0", which the detail screen titles with its default header.
        selectAllTab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // All six backgrounds are set explicitly on every tap, so the highlight is correct
                // whichever tab was selected before, without tracking the previous one.
                selectAllTab.setBackgroundResource(R.drawable.xuanzzt);
                selectLifeTab.setBackgroundResource(R.drawable.wxzzt);
                selectCommunicateTab.setBackgroundResource(R.drawable.wxzzt);
                selectTrafficTab.setBackgroundResource(R.drawable.wxzzt);
                selectEntertainmentTab.setBackgroundResource(R.drawable.wxzzt);
                selectOfflineTab.setBackgroundResource(R.drawable.wxzzt);

                // Color.parseColor reads the "#rrggbb" form as an opaque color, so the selected
                // tab gets white text and the others get #3d3d3d.
                selectAllTab.setTextColor(Color.parseColor("#ffffff"));
                selectLifeTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectCommunicateTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectTrafficTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectEntertainmentTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectOfflineTab.setTextColor(Color.parseColor("#3d3d3d"));

                // This activity is not finished here, so pressing back on the detail screen
                // returns to this screen with the tapped tab still highlighted.
                Intent intent = new Intent(MyBillSelectActivity.this,MyBillSelectDetailActivity.class);
                intent.putExtra("type","0");
                // currDate is always sent empty from these tabs; the detail screen passes it
                // straight into the bill query.
                intent.putExtra("currDate","");
                startActivity(intent);
            }
        });

        // The life tab sends type "1", which the detail screen maps to its life-consumption title.
        selectLifeTab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                selectAllTab.setBackgroundResource(R.drawable.wxzzt);
                selectLifeTab.setBackgroundResource(R.drawable.xuanzzt);
                selectCommunicateTab.setBackgroundResource(R.drawable.wxzzt);
                selectTrafficTab.setBackgroundResource(R.drawable.wxzzt);
                selectEntertainmentTab.setBackgroundResource(R.drawable.wxzzt);
                selectOfflineTab.setBackgroundResource(R.drawable.wxzzt);

                selectAllTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectLifeTab.setTextColor(Color.parseColor("#ffffff"));
                selectCommunicateTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectTrafficTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectEntertainmentTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectOfflineTab.setTextColor(Color.parseColor("#3d3d3d"));

                Intent intent = new Intent(MyBillSelectActivity.this,MyBillSelectDetailActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("currDate","");
                startActivity(intent);
            }
        });
        // The communication tab sends type "2"; the restyling pattern is the same as in the other
        // handlers, with only the highlighted index changed.
        selectCommunicateTab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                selectAllTab.setBackgroundResource(R.drawable.wxzzt);
                selectLifeTab.setBackgroundResource(R.drawable.wxzzt);
                selectCommunicateTab.setBackgroundResource(R.drawable.xuanzzt);
                selectTrafficTab.setBackgroundResource(R.drawable.wxzzt);
                selectEntertainmentTab.setBackgroundResource(R.drawable.wxzzt);
                selectOfflineTab.setBackgroundResource(R.drawable.wxzzt);

                selectAllTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectLifeTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectCommunicateTab.setTextColor(Color.parseColor("#ffffff"));
                selectTrafficTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectEntertainmentTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectOfflineTab.setTextColor(Color.parseColor("#3d3d3d"));

                Intent intent = new Intent(MyBillSelectActivity.this,MyBillSelectDetailActivity.class);
                intent.putExtra("type","2");
                intent.putExtra("currDate","");
                startActivity(intent);
            }
        });
        // The traffic tab sends type "3", which selects the traffic title on the detail screen.
        selectTrafficTab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                selectAllTab.setBackgroundResource(R.drawable.wxzzt);
                selectLifeTab.setBackgroundResource(R.drawable.wxzzt);
                selectCommunicateTab.setBackgroundResource(R.drawable.wxzzt);
                selectTrafficTab.setBackgroundResource(R.drawable.xuanzzt);
                selectEntertainmentTab.setBackgroundResource(R.drawable.wxzzt);
                selectOfflineTab.setBackgroundResource(R.drawable.wxzzt);

                selectAllTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectLifeTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectCommunicateTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectTrafficTab.setTextColor(Color.parseColor("#ffffff"));
                selectEntertainmentTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectOfflineTab.setTextColor(Color.parseColor("#3d3d3d"));

                Intent intent = new Intent(MyBillSelectActivity.this,MyBillSelectDetailActivity.class);
                intent.putExtra("type","3");
                intent.putExtra("currDate","");
                startActivity(intent);
            }
        });
        // The entertainment tab sends type "4", which selects the entertainment title on the
        // detail screen.
        selectEntertainmentTab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                selectAllTab.setBackgroundResource(R.drawable.wxzzt);
                selectLifeTab.setBackgroundResource(R.drawable.wxzzt);
                selectCommunicateTab.setBackgroundResource(R.drawable.wxzzt);
                selectTrafficTab.setBackgroundResource(R.drawable.wxzzt);
                selectEntertainmentTab.setBackgroundResource(R.drawable.xuanzzt);
                selectOfflineTab.setBackgroundResource(R.drawable.wxzzt);

                selectAllTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectLifeTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectCommunicateTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectTrafficTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectEntertainmentTab.setTextColor(Color.parseColor("#ffffff"));
                selectOfflineTab.setTextColor(Color.parseColor("#3d3d3d"));

                Intent intent = new Intent(MyBillSelectActivity.this,MyBillSelectDetailActivity.class);
                intent.putExtra("type","4");
                intent.putExtra("currDate","");
                startActivity(intent);
            }
        });
        // The offline tab sends type "5". This is the highest type sent from here, although the
        // detail screen also handles "6" and "7".
        selectOfflineTab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                selectAllTab.setBackgroundResource(R.drawable.wxzzt);
                selectLifeTab.setBackgroundResource(R.drawable.wxzzt);
                selectCommunicateTab.setBackgroundResource(R.drawable.wxzzt);
                selectTrafficTab.setBackgroundResource(R.drawable.wxzzt);
                selectEntertainmentTab.setBackgroundResource(R.drawable.wxzzt);
                selectOfflineTab.setBackgroundResource(R.drawable.xuanzzt);

                selectAllTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectLifeTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectCommunicateTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectTrafficTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectEntertainmentTab.setTextColor(Color.parseColor("#3d3d3d"));
                selectOfflineTab.setTextColor(Color.parseColor("#ffffff"));

                Intent intent = new Intent(MyBillSelectActivity.this,MyBillSelectDetailActivity.class);
                intent.putExtra("type","5");
                intent.putExtra("currDate","");
                startActivity(intent);
            }
        });
    }
}
