/*
 * Binds a list of QualityBillListInfo voucher orders to rows showing the coupon name, price, a
 * state label and an image, and opens a detail screen for the order when a row is tapped. The
 * refresh library's create and bind callbacks forward to inflateViewHolder and bindItem, while
 * holders built through getViewHolder skip the child-view lookup. Each bind reads the entry at the
 * given position from the shared list again for every field rather than holding it in a local.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponBillDetailActivity;
import com.calnolor.wirelesscityahyd.bean.QualityBillListInfo;

import java.text.DecimalFormat;
import java.util.List;

public class QualityVouchersAdapter  extends BaseRecyclerAdapter {
    /**
     * Kept by reference; the row count and every bind read its current contents.
     */
    private final List<QualityBillListInfo> voucherList;
    private final Context context;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isStaggeredGridLayout) {
        bindItem((VouchersViewHolder) holder, position, isStaggeredGridLayout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isStaggeredGridLayout) {
        return inflateViewHolder(parent, viewType, isStaggeredGridLayout);
    }

    public QualityVouchersAdapter(final Context context, List<QualityBillListInfo> voucherList) {
        this.context = context;
        this.voucherList = voucherList;
    }

    public VouchersViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean isStaggeredGridLayout) {
        // 这里应该返回自定义viewHolder的实例对象
        View view = LayoutInflater.from(context).inflate(R.layout.layout_quality_vouchers_bill, null);
        // isItem true is what makes the holder find its child views.
        return new VouchersViewHolder(view, true);
    }
    @Override
    public int getAdapterItemCount() {
        // A null list is treated as empty.
        return voucherList == null ? 0 : voucherList.size();
    }

    /**
     * Expects position to be a valid index; a null entry leaves the recycled row untouched.
     */
    public void bindItem(VouchersViewHolder holder, final int position, boolean isStaggeredGridLayout) {
        // 这里进行adapter的viewHolder的相关数据绑定
        if(voucherList != null && voucherList.get(position) !=null) {
            holder.nameText.setText(voucherList.get(position).getCouponName());
            DecimalFormat df = new DecimalFormat("0.00");
            // getMoney is a numeric string divided by 100 and shown with two decimals, e.g. "1999"
            // becomes ￥19.99; a non-numeric value throws NumberFormatException.
            holder.moneyText.setText("￥" + df.format(Double.parseDouble(voucherList.get(position).getMoney())/100));
            // Only states "1", "4" and "6" set a label; any other state clears it,
            // and a null state throws.
            if(voucherList.get(position).getState().equals("1")){
                holder.stateText.setText("支付成功");
            }else if(voucherList.get(position).getState().equals("4")){
                holder.stateText.setText("提交成功");
            }else if(voucherList.get(position).getState().equals("6")){
                holder.stateText.setText("出票成功");
            }else{
                holder.stateText.setText("");
            }

            // Glide shows the default coupon drawable while the image loads and also when the load
            // fails.
            Glide.with(context).load(voucherList.get(position).getSamllImageUrl()).placeholder(R.drawable.ecoupon_default).error(R.drawable.ecoupon_default).into(holder.iconImage);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is read from the list at click time using the position captured
                    // at bind time; any exception while building or starting the intent is caught
                    // and printed, so a failed tap does nothing visible.
                    try {
                        Intent intent = new Intent(context,BusinessEcouponBillDetailActivity.class);
                        intent.putExtra("orderId",voucherList.get(position).getOrderId());
                        context.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public VouchersViewHolder createViewHolder(View view) {
        // isItem false leaves every view field null, so such a holder cannot be bound by bindItem.
        return new VouchersViewHolder(view,false);
    }

    public class VouchersViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView moneyText;
        ImageView iconImage;
        TextView stateText;
        LinearLayout layout;
        public VouchersViewHolder(View itemView,boolean isItem) {
            super(itemView);
            if(isItem){
                layout = (LinearLayout) itemView.findViewById(R.id.quality_vouchers_bill_layout);
                nameText = (TextView) itemView.findViewById(R.id.quality_vouchers_bill_name);
                moneyText = (TextView)itemView.findViewById(R.id.quality_vouchers_bill_money);
                stateText = (TextView)itemView.findViewById(R.id.quality_vouchers_bill_state);
                iconImage = (ImageView)itemView.findViewById(R.id.quality_vouchers_bill_icon);
            }
        }
    }
}
