/*
 * Lets the user choose a payment unit from a single-choice list and returns it to the caller. The
 * "city" extra selects the unit list for 合肥 or 芜湖, and the row whose text equals the "tvType"
 * extra is shown checked. Tapping a row returns it as PAYMENT_UNIT with RESULT_OK and closes the
 * screen.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.appwidget.view.CheckableItemView;

import java.util.ArrayList;
import java.util.List;

public class PaymentUnitActivity extends BaseActivity {
    private ListView unitListView;
    private String cityName, tvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_unit);

        TextView title = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout goBack = (LinearLayout) findViewById(R.id.layout_header_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("缴费单位");

        cityName = getIntent().getStringExtra("city");
        tvType = getIntent().getStringExtra("tvType");
        unitListView = (ListView) findViewById(R.id.payment_unit_listview);
        // Single-choice mode makes the list record the tapped row as checked before the click
        // listener runs, so confirmUnit can read getCheckedItemPosition.
        unitListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                confirmUnit();
            }
        });
        setupUnitList();
    }

    private void setupUnitList() {
        String[] fullUnitArray = null;
        // The city must match one of the two names exactly to choose a unit array.
        if (cityName.equals("合肥")) {
            fullUnitArray = getResources().getStringArray(R.array.paymentunitshf);
        } else if (cityName.equals("芜湖")) {
            fullUnitArray = getResources().getStringArray(R.array.paymentunitswh);
        }
        List<String> unitArray = new ArrayList<>();
        for (String unit : fullUnitArray) {
            unitArray.add(unit);
        }

        String[] items = new String[unitArray.size()];
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this, R.layout.item_single_choice, unitArray.toArray(items)) {

            // Reuses convertView as a CheckableItemView when one is given. A row is checked when
            // its text equals tvType, so the unit passed in appears preselected.
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckableItemView itemView = null;
                if (convertView == null) {
                    itemView = new CheckableItemView(PaymentUnitActivity.this);
                } else {
                    itemView = (CheckableItemView) convertView;
                }
                itemView.setText(getItem(position));
                if (itemView.getText().equals(tvType)) {
                    itemView.setChecked(true);
                }
                return itemView;
            }
        };
        unitListView.setAdapter(unitAdapter);
    }

    private void confirmUnit() {
        // The checked position is an adapter index, so the unit is read from the adapter.
        String paymentUnit = (String) unitListView.getItemAtPosition(unitListView.getCheckedItemPosition());
        Intent intent = new Intent();
        intent.putExtra("PAYMENT_UNIT", paymentUnit);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
