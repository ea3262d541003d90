/*
 * Supplies a list view with one row per bank entry, each row showing a name and an icon loaded
 * from a URL. A row is inflated once, and its two child views are cached in a holder stored as the
 * view's tag, so recycled rows skip the view lookups. Images are loaded through Glide with one
 * drawable used both while loading and on failure.
 */
package com.calnolor.wirelesscityahyd.adapter.hebaobank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.hebaobank.HebaoBankbean;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter {
    public BankListAdapter(Context context, ArrayList<HebaoBankbean> banks) {
        this.context = context;
        this.banks = banks;
    }
    private Context context;
    private ArrayList<HebaoBankbean> banks;

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        return banks == null ? 0 : banks.size();
    }

    @Override
    public Object getItem(int i) {
        return banks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row position rather than the bank
        // entry.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BankViewHolder holder ;

        LayoutInflater inflater = LayoutInflater.from(context);
        // A non-null view is a recycled row that already carries its holder in its tag.
        if(view==null){
            view = inflater.inflate(R.layout.layout_hebao_bank,null);
            holder = new BankViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.hebao_banktext);
            holder.imageView = (ImageView) view.findViewById(R.id.hebao_bank_img);
            view.setTag(holder);
        }else{
            holder = (BankViewHolder) view.getTag();
        }

        String imaigeurl =banks.get(i).getIMAIGEURL();
        String textname = banks.get(i).getTEXTNAME();


        if (!TextUtils.isEmpty(imaigeurl)) {
            // The image is requested at 150 by 150 pixels, and the same drawable is shown while
            // loading and on error.
            Glide.with(context).load(imaigeurl).override(150,150).placeholder(R.drawable.yxlbtx).error(R.drawable.yxlbtx).into(holder.imageView);
        }
        if (!TextUtils.isEmpty(textname)) {
            holder.nameView.setText(textname);
        }

        return view;
    }

    public class BankViewHolder {
        TextView nameView;
        ImageView imageView;

    }
}
