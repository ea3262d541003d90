/*
 * Binds growth-shop goods into rows that show an icon, a name, a price in gold beans and two
 * buttons, and runs the exchange flow. Each row's isBuy value sets the button labels at bind time.
 * The click handlers read those labels back to choose between confirming an exchange, showing a
 * preview or going to the backpack. Confirming calls exchangeGoods, which sends the request
 * through GrowUpService and, on retcode 0, sets isBuy to "1" and rebinds. The dialog fields are
 * shared by all rows, and each click replaces the stored dialog.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemShopBackpackActivity;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemShopMainActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.bean.GrowthDaoJvPropertyBean;
import com.calnolor.wirelesscityahyd.bean.GrowthShopGoodInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城商品的适配器
 */
public class GrowthShopGoodsAdapter extends BaseAdapter{
	private ArrayList<GrowthShopGoodInfo> goodsList;
	
	/**
	 * These are shared across rows: each click overwrites tipDialog or lookDialog, and a confirm
	 * listener dismisses whatever dialog is stored at that moment.
	 */
	private Dialog tipDialog,lookDialog,exchangeOverDialog;
	/**
	 * Scratch fields reused while building the attribute text for the most recently tapped row.
	 */
	private GrowthDaoJvPropertyBean attrBean;
	private List<GrowthDaoJvPropertyBean> attrList;
	
	private Context context;
	

	public GrowthShopGoodsAdapter(ArrayList<GrowthShopGoodInfo> goodsList, Context context) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList==null?0:goodsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return goodsList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		//判断是否为空，如果为空则重新加载布局
		final GoodsViewHolder holder;
		if (convertView==null) {
			holder = new GoodsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_growth_shop_zhuangshi_item, null);
			holder.imageIcon = (ImageView) convertView.findViewById(R.id.growth_shop_tongxin_item_icon);
			holder.nameView =(TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_price);
			holder.exchangeButton = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_exchange_btn);
			holder.lookButton = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_look_btn);
			convertView.setTag(holder);
		}else {
			holder=(GoodsViewHolder) convertView.getTag();
		}
		
		// The price is shown as the raw getGoldBeanAmount string with 金豆 appended, for example
		// "价格：100金豆".
		Glide.with(context).load(goodsList.get(position).getHomePageImage()).into(holder.imageIcon);
		holder.nameView.setText("名称："+goodsList.get(position).getGoodsName());
		holder.priceView.setText("价格："+goodsList.get(position).getGoldBeanAmount()+"金豆");
		
		//未兑换时显示立即兑换，已兑换时显示已兑换和去使用
		if (goodsList.get(position).getIsBuy().equals("0")) {
			holder.exchangeButton.setText("立即兑换");
			holder.lookButton.setText(R.string.app_core_look);
		}else{
			holder.exchangeButton.setText("已兑换");
			holder.lookButton.setText("去使用");
		}
		
		// The button's text, set above from the item's isBuy, decides the action; a successful
		// exchange in exchangeGoods marks the item bought and rebinds the rows.
		holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (holder.exchangeButton.getText().toString().equals("立即兑换")) {
					attrList = goodsList.get(position).getGoodsAttrList();
					// The text starts with three spaces and each attribute adds its own trailing
					// three: attributes (石头,10) and (纸,50) give "   石头:+10%   纸:+50%   ", and a
					// null or empty list leaves just the three spaces.
					String string="   ";
					//属性可以为空，即不显示属性
					if (attrList!=null) {
						for (int i = 0; i < attrList.size(); i++) {
							attrBean = attrList.get(i);
							//形如：石头:+10%   纸:+50%
							string = string + attrBean.getAttrName()+":+"+attrBean.getAttrVal()+"%   ";
						}
					}
					tipDialog = DialogUtils.createGrowthShopExchangeTipDialog(context,goodsList.get(position).getEjectImage(),
							goodsList.get(position).getGoodsName(),goodsList.get(position).getGoldBeanAmount()+"金豆",string, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							tipDialog.dismiss();
							// The item is read by position again at confirm time, so the exchange
							// uses the list contents at that moment.
							exchangeGoods(goodsList.get(position).getGoldBeanAmount(),goodsList.get(position).getId(),goodsList.get(position).getGoodsType(),position);
						}
					});
					tipDialog.show();
				}else{
					tipDialog = DialogUtils.createGrowthTipDialog(context, "您已兑换该商品", "我知道了");
					tipDialog.show();
				}
			}
		});
		
		holder.lookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (holder.exchangeButton.getText().toString().equals("立即兑换")) {
					// Before an exchange, the preview dialog is created with true, and its confirm
					// button starts the same exchange as the exchange button.
					lookDialog = DialogUtils.createGrowthShopLookDialog(context, goodsList.get(position).getPreviewImage(),true,new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							lookDialog.dismiss();
							exchangeGoods(goodsList.get(position).getGoldBeanAmount(),goodsList.get(position).getId(),goodsList.get(position).getGoodsType(),position);
						}
					});
					lookDialog.show();
				}else{
					//跳转到背包
					if (holder.lookButton.getText().toString().equals("去使用")) {
						// NEW_TASK is set and the context is cast to GrowthSystemShopMainActivity
						// and finished, so this adapter must be built with that activity as its
						// context; showRight "0" is passed to the backpack screen.
						Intent intent = new Intent(context, GrowthSystemShopBackpackActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("showRight", "0");
						context.startActivity(intent);
						((GrowthSystemShopMainActivity)context).finish();
					}else {
						// Created with false; its button only closes the preview.
						lookDialog = DialogUtils.createGrowthShopLookDialog(context, goodsList.get(position).getPreviewImage(),false, new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								lookDialog.dismiss();
							}
						});
						lookDialog.show();
					}
				}
			}
		});
		return convertView;
	}
	
	public class GoodsViewHolder {
		public ImageView imageIcon;
		public TextView nameView;
		public TextView priceView;
		public TextView exchangeButton;
		private TextView lookButton;
	}
	
	
	/**
	 * On success the item at position is marked bought and the rows are bound again, so each row
	 * shows the state of the item it holds, even if the tapped row has since been recycled.
	 */
	public void exchangeGoods(String price,String productId,String productType,final int position){
		// A new dialog is made on each call, so the isShowing check always passes and the dialog
		// is shown.
		final Dialog progressDialog = DialogUtils.creatRequestDialog(context, "正在兑换...");
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		
		GrowUpService.getInstance(context).exchangeGoods(price, productId, productType,new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
					//关闭进度对话框
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				try {
					AppUtils.Trace("兑换商品"+response.toString());
					int resultCode = response.optInt("retcode");
					// Only retcode 0 counts as success; a missing retcode also reads as 0, because
					// optInt defaults to 0.
					if (resultCode==0) {
						
						exchangeOverDialog = DialogUtils.createGrowthShopExchangeOverDialog(context, "恭喜您，兑换成功\n请在“我的背包”查看已兑换奖品");
						exchangeOverDialog.show();
						goodsList.get(position).setIsBuy("1");
						notifyDataSetChanged();
						
					}else {
						AppUtils.Trace("兑换商品失败");
						// Other codes show the server's retmsg as a toast, while onFail and
						// onError below only close the progress dialog without a message.
						Toast.makeText(context, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int retcode, String retmsg) {
					//关闭进度对话框
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				@Override
				public void onError(String message) {
					//关闭进度对话框
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});
	}
}
