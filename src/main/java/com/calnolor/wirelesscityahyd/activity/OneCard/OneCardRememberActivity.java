/*
 * Shows a list of two rows made from a fixed string, plus a footer. Tapping the footer or any
 * row's button opens OneCardSolutionActivity. The back button finishes the screen. The share icon
 * opens ShareSelectPopupWindow with an "appInfo" label, but only when a network is available;
 * otherwise it shows a toast.
 */
package com.calnolor.wirelesscityahyd.activity.OneCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;

/**
 * 功能： 一卡通记录界面<br>
 */
public class OneCardRememberActivity extends BaseActivity {

    private ListView listView;
    private RememberAdapter adapter;

    private ArrayList<String> items = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onecardrememberxml);
        initViews();
        loadData();
        setupListeners();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.card_remember_list);
    }

    private void loadData() {
        // Two copies of the same string are added. getCount reads this size, so the list shows two
        // rows.
        for (int i = 0; i < 2; i++)
            items.add("edde");

        adapter = new RememberAdapter(items,this);
        listView.setAdapter(adapter);

        // Inflating with a null parent means layout params on the footer's root element are not
        // applied.
        View footerView =  getLayoutInflater().inflate(R.layout.list_footerview, null);
        footerView.findViewById(R.id.lin_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneCardRememberActivity.this,OneCardSolutionActivity.class);
                startActivity(intent);
            }
        });

        // The footer is not counted in the adapter's getCount. ListView wraps the adapter and adds
        // the footer after the last row.
        listView.addFooterView(footerView);

    }

    private void setupListeners() {
        findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneCardRememberActivity.this.finish();
            }
        });


        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the application context, which outlives this activity.
                if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
                    Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(OneCardRememberActivity.this, ShareSelectPopupWindow.class);
                    // The "appInfo" extra passes the label for the item being shared to the share
                    // window.
                    intent.putExtra("appInfo", "一卡通充值");
                    OneCardRememberActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the string list to rows built from remember_itemxml. getView never reads the strings,
     * so only the list's size affects what appears.
     */
    class RememberAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> items;


        public RememberAdapter(ArrayList<String> items, Context context) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RememberViewHolder rememberViewHolder;

            // Row views are inflated once, and their child views are cached in the tag for reuse
            // on recycled rows.
            if (convertView == null) {
                rememberViewHolder = new RememberViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.remember_itemxml, null);

                rememberViewHolder.nameView = (TextView) convertView.findViewById(R.id.name_id);
                rememberViewHolder.iconView=(ImageView)convertView.findViewById(R.id.icon_image);
                rememberViewHolder.button=(Button)convertView.findViewById(R.id.btn_id) ;
                convertView.setTag(rememberViewHolder);

            } else {
                rememberViewHolder = (RememberViewHolder) convertView.getTag();

            }
            final RememberViewHolder finalRememberViewHolder = rememberViewHolder;
            // A new listener is set on every bind, replacing any earlier one on a recycled button.
            // Every row opens the same screen whatever its position.
            finalRememberViewHolder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(OneCardRememberActivity.this,OneCardSolutionActivity.class);
                    OneCardRememberActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }



        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        public class RememberViewHolder{
            public TextView nameView;
            private ImageView iconView;
            private Button button;
        }

    }
}
