/*
 * Shows the detail of one service product, named by the contId intent extra, and sends the order
 * to ComfirmActivity. onCreate clears the static expiryText and productPrice, builds the views,
 * then calls requestOrderDetail. On success that callback fills the statics, content rows, title
 * and price, then calls requestDiscount. Its result goes through applyDiscount to set payAmount
 * and the pay label, and each failure path falls back to the plain price. Tapping the agreement
 * row toggles whether the confirm button is enabled, and a confirm tap builds the order lines from
 * the statics and MoreServer.productName.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreServerOrder extends Activity {

	private TextView titleLabel;
	private ImageView backImage;
	private TextView agreementLabel;
	private Button confirmButton;
	private RelativeLayout agreeLayout;
	/**
	 * Flipped on each tap of agreeLayout; confirmButton is enabled exactly when this is true after
	 * a tap.
	 */
	private boolean agreed = false;
	private ImageView agreeImage;
	private ListView contentList;
	private GenericListAdapter<JSONObject> adapter;
	private List<JSONObject> contentItems = new ArrayList<JSONObject>();
	private TextView serverNameLabel;// 服务名称
	private ArrayList<String> orderList; // 订单列表
	/**
	 * Static so the value outlives the response callback; cleared in onCreate so a value from an
	 * earlier product is never shown for this one.
	 */
	public static String expiryText;
	/**
	 * Stays null until a successful detail response; the confirm handler uses this null as its
	 * "not loaded yet" signal.
	 */
	public static String productPrice;
	private JSONArray discountArray;
	/**
	 * Every discount calculation in applyDiscount starts from this string, parsed with
	 * Double.valueOf.
	 */
	private String price;// 原始价格
	private TextView payMoneyLabel;// 实际支付
	/**
	 * Null until requestDiscount's callback or applyDiscount sets it. The confirm handler then
	 * sends productPrice instead.
	 */
	private String payAmount;// 支付价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before the request starts, so a tap on confirm before the response sees null and
		// waits.
		expiryText = null;
		productPrice = null;
		setContentView(R.layout.activity_hospital_order);

		initViews();
		// Runs after initViews because its callbacks write to the labels and the adapter created
		// there.
		requestOrderDetail();
	}

	private void initViews() {
		orderList = new ArrayList<String>();
		titleLabel = (TextView) findViewById(R.id.title_label);
		serverNameLabel = (TextView) findViewById(R.id.server_name);
		payMoneyLabel = (TextView) findViewById(R.id.payMoney);
		agreeImage = (ImageView) findViewById(R.id.agree_iamge);

		backImage = (ImageView) findViewById(R.id.back_imgview);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agreementLabel = (TextView) findViewById(R.id.agreement);
		agreementLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreServerOrder.this,
						MoreServerAgreement.class);
				startActivity(intent);
			}
		});

		confirmButton = (Button) findViewById(R.id.billconfirm_press);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// orderList is cleared first so repeated taps do not stack duplicate lines. The
				// lines read the static fields filled by requestOrderDetail. Before that response
				// arrives they are null, and the order waits for it.
				if (productPrice == null) {
					Toast.makeText(MoreServerOrder.this, "正在获取...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				orderList.clear();
				orderList.add("产品名称：" + MoreServer.productName);
				orderList.add("订单有效期：" + expiryText);
				orderList.add("单价：￥" + productPrice);
				Intent toPayIntent = new Intent(MoreServerOrder.this,
						ComfirmActivity.class);
				// The appId extra is the fixed string "appointNum" for every order from this
				// screen.
				toPayIntent.putExtra("appId", "appointNum");
				// The confirm page receives payAmount, the amount shown after any discount, or
				// the price while no amount is shown yet.
				toPayIntent.putExtra("payMoney", TextUtils.isEmpty(payAmount) ? productPrice : payAmount);
				toPayIntent.putStringArrayListExtra("orderList", orderList);
				startActivity(toPayIntent);
			}
		});

		agreeLayout = (RelativeLayout) findViewById(R.id.agree);
		agreeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inverts the state and sets the button background and check image to
				// match, e.g. unagreed → agreed gives button_blue_bg and szmr.
				if (!agreed) {
					agreed = true;
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundResource(R.drawable.button_blue_bg);
					agreeImage.setImageResource(R.drawable.szmr);
				} else {
					agreed = false;
					confirmButton.setEnabled(false);
					confirmButton
							.setBackgroundResource(R.drawable.button_gray_bg);
					agreeImage.setImageResource(R.drawable.wszmr);
				}
			}
		});

		contentList = (ListView) findViewById(R.id.contantList);
		adapter = new GenericListAdapter<JSONObject>(this, contentItems,
				R.layout.activity_hospital_order_item) {
			@Override
			public void convert(CommonViewHolder holder, JSONObject item) {
				try {
					holder.setText(R.id.text, item.optString("content"));
					ImageView imageView = (ImageView) holder
							.getView(R.id.image);
					if (!TextUtils.isEmpty(item.optJSONArray("imgListUrl")
							.optJSONObject(0).optString("url"))) {
						
						Glide.with(context)
								.load(item.optJSONArray("imgListUrl")
										.optJSONObject(0).optString("url"))
								.into(imageView);
					}
				} catch (Exception e) {
				}
			}
		};
		contentList.setAdapter(adapter);
	}

	private void requestOrderDetail() {
		final Dialog dialog = DialogUtils.creatRequestDialog(
				MoreServerOrder.this, "正在获取...");
		if(!isFinishing())
		dialog.show();
		// If the contId extra is absent, getStringExtra yields null and that null is passed to the
		// API.
		HospitalApi.getInstance(this).getContent(
				getIntent().getStringExtra("contId"), new ApiCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						AppUtils.Trace("log-- ===" + jsonObject);

						dialog.dismiss();
						try {
							if (jsonObject.getString("result").equals("0")) {
								// expiryText defaults to expiryDate and is replaced by expiryDay
								// plus "个月" when expiryDay is non-empty, e.g. "6" gives "6个月". A
								// missing key throws before productPrice is set, so the confirm
								// button keeps waiting.
								expiryText = jsonObject.optJSONObject("content")
										.getString("expiryDate");
								if (jsonObject.optJSONObject("content")
										.getString("expiryDay").length() > 0) {
									expiryText = jsonObject
											.optJSONObject("content")
											.getString("expiryDay") + "个月";
								}
								productPrice = jsonObject.optJSONObject(
										"content").getString("productPrice");
								
								// Appends the nested content array's items to contentItems, then
								// refreshes the list.
								Utility.addJSONArray2List(
										jsonObject.optJSONObject("content")
												.optJSONArray("content"),
										contentItems);
								adapter.notifyDataSetChanged();
								titleLabel.setText(jsonObject.optJSONObject(
										"content").getString("name"));
								price = jsonObject.optJSONObject("content")
										.getString("productPrice");
								// The label joins price and name, e.g. price "30" and name "X"
								// give "30元X".
								serverNameLabel.setText(jsonObject
										.optJSONObject("content").getString(
												"productPrice")
										+ "元"
										+ jsonObject.optJSONObject("content")
												.getString("name"));
								// Called only after price is set, because applyDiscount computes
								// from it.
								requestDiscount();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage) {
						dialog.dismiss();
						Toast.makeText(MoreServerOrder.this, "请检查网络是否可用",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String errorMessage) {
						dialog.dismiss();
					}
				});
	}
	
	// 获取折扣信息
		public void requestDiscount() {

			// On a non-zero result, onFail or onError, payAmount falls back to the raw price and
			// the label shows it.
			FamilyPayApi.getInstance(this).getAppDiscount("cardRecharge", "",
					"0", "", new ApiCallback() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							AppUtils.Trace("折扣信息" + jsonObject.toString());
							// optInt yields 0 when "result" is absent, so that case also goes to
							// applyDiscount.
							if (jsonObject.optInt("result") == 0) {
								discountArray = jsonObject
										.optJSONArray("content");
								applyDiscount(discountArray);
							} else {
								payAmount = price;
								payMoneyLabel.setText("￥" + payAmount + "元");
							}
						}

						@Override
						public void onFail(int errorCode, String errorMessage) {
							payAmount = price;
							payMoneyLabel.setText("￥" + payAmount + "元");
						}

						@Override
						public void onError(String errorMessage) {
							payAmount = price;
							payMoneyLabel.setText("￥" + payAmount + "元");
						}
					});
		}

		// 应用折扣
		public void applyDiscount(JSONArray jsonArray) {
			if (jsonArray != null) {
				int length = jsonArray.length();
				try {
					if (length > 0) {
						// Computed amounts are formatted to two decimals; branches that copy price
						// keep the raw string, e.g. "30" rather than "30.00".
						DecimalFormat df = new DecimalFormat("0.00");
						
							if (jsonArray.optJSONObject(0).optString("selectType")
									.equals("0")) {// 不使用折扣
								payAmount = price;
							} else if (jsonArray.optJSONObject(0)
									.optString("selectType").equals("1")) { // 按折扣率执行
								String appDiscount = jsonArray.optJSONObject(0)
										.optString("appDiscount");
								// appDiscount is a percentage of the price, e.g. price 30 and
								// appDiscount 80 give 24.00.
								payAmount = df.format(Double.valueOf(price)
										* Double.valueOf(appDiscount) / 100);
							} else if (jsonArray.optJSONObject(0)
									.optString("selectType").equals("3")) { // 相减至限定金额，如果按折扣应给的优惠低于该金额，则按折扣率计算，否则原价减
								String appDiscount = jsonArray.optJSONObject(0)
										.optString("appDiscount");
								String limitMoney = jsonArray.optJSONObject(0)
										.optString("limitMoney");
								// The saving at the rate is compared with limitMoney, and the
								// smaller saving is used. Example: price 100 at rate 80 saves 20;
								// with limitMoney 10 the pay is 90.00, and with limitMoney 30 it
								// is 80.00.
								if (Double.valueOf(price)
										- Double.valueOf(price)
										* Double.valueOf(appDiscount) / 100 >= Double
											.valueOf(limitMoney)) {
									payAmount = df.format(Double.valueOf(price)
											- Double.valueOf(limitMoney));
								} else {
									payAmount = df.format(Double.valueOf(price)
											* Double.valueOf(appDiscount) / 100);
								}
							} else if (jsonArray.optJSONObject(0)
									.optString("selectType").equals("5")) { // 满至降至折扣
								String filled = jsonArray.optJSONObject(0)
										.optString("filled");
								String returned = jsonArray.optJSONObject(0)
										.optString("return");
								// Threshold rule: price 100 with filled 50 and return 10 gives
								// 90.00, while price 40 stays "40".
								if (Double.valueOf(price) >= Double
										.valueOf(filled)) {
									payAmount = df.format(Double.valueOf(price)
											- Double.valueOf(returned));
								} else {
									payAmount = price;
								}
							} else {
								payAmount = price;
							}
						
						payMoneyLabel.setText("￥" + payAmount + "元");
					}
				} catch (Exception e) {
					payAmount = price;
					payMoneyLabel.setText("￥" + payAmount + "元");
					e.printStackTrace();
				}
			}
		}


}
