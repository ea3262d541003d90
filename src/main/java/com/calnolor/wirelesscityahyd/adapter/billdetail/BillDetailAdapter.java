/*
 * Lists bill detail entries as name/value rows, reusing rows through a BillDetailHolder kept in
 * each row's tag. The entry's ISCOPY flag decides both the value's colour and whether tapping the
 * value does anything. Whether the value starts with "http" then picks between opening a browser
 * page and copying to the clipboard.
 */
package com.calnolor.wirelesscityahyd.adapter.billdetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.bean.billdetail.BillDetailInfo;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * 账单详情列表适配器
 */

public class BillDetailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BillDetailInfo> details;

    public BillDetailAdapter(Context context, ArrayList<BillDetailInfo> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillDetailHolder billDetailHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView==null){
            convertView = inflater.inflate(R.layout.billdetail_item, null);
            billDetailHolder = new BillDetailHolder();
            billDetailHolder.nameView = (TextView) convertView.findViewById(R.id.billdetail_item_name);
            billDetailHolder.valueView = (TextView) convertView.findViewById(R.id.billdetail_item_value);
            convertView.setTag(billDetailHolder);
        }else {
            billDetailHolder = (BillDetailHolder) convertView.getTag();
        }

        // These are final so the click listeners below capture this row's value. Re-binding the
        // row replaces the listener, so a recycled row never acts on an older entry.
        final BillDetailInfo detailInfo = details.get(position);
        final String value = detailInfo.getVALUE();
        final String iscopy = detailInfo.getISCOPY();

        billDetailHolder.nameView.setText(detailInfo.getNAME());
        billDetailHolder.valueView.setText(value);

        // The match is exact and case-sensitive: "y" or a null flag gets the grey colour and no
        // click action.
        if ("Y".equals(iscopy)){
            billDetailHolder.valueView.setTextColor(Color.parseColor("#0b8cdd"));
        } else {
            billDetailHolder.valueView.setTextColor(Color.parseColor("#a4a4a4"));
        }

        // An http value marked "Y" opens in WebBrowserActivity, and a non-http "Y" value is copied
        // to the clipboard. Values not marked "Y" have any earlier listener cleared.
        if (!TextUtils.isEmpty(value) && value.startsWith("http") && "Y".equals(iscopy)){
            billDetailHolder.valueView.setTextIsSelectable(false);
            billDetailHolder.valueView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    // The full value, unchanged, is passed as the "url" extra.
                    intent.putExtra("url", value);
                    context.startActivity(intent);
                }
            });
        } else if ("Y".equals(iscopy)){
            billDetailHolder.valueView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    //点击文本复制到粘贴板
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The value is trimmed before copying, so " 12345 " puts "12345" on the
                    // clipboard.
                    cm.setText(value.trim());
                    Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Clearing is needed because rows are recycled; without it an unflagged row could keep
            // a handler from a flagged entry shown earlier in the same view.
            billDetailHolder.valueView.setOnClickListener(null);
        }
        return convertView;
    }

    public class BillDetailHolder{
        TextView nameView;
        TextView valueView;
    }
}
