/*
 * Binds a list of JSON account records for water, power, gas and cable TV into rows, and routes
 * row taps to bill queries and to add, modify or delete flows. The caller assigns billList,
 * editMode and the family fields, then refreshes the list, and getView reads them on each bind.
 * Tapping a row with an account number calls FamilyPayApi.queryBill and opens a result or error
 * screen chosen by type and retcode; a row without one opens the add screen. In edit mode the
 * modify and delete labels route through onClick, and a confirmed delete calls deleteBill, which
 * patches billList and may notify the OnListEmptyListener.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay.bill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.livingpay.ElectricFeeActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.ElectricFee_SearchActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.ElectricFee_SearchActivityNew;
import com.calnolor.wirelesscityahyd.activity.livingpay.GasFeeActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.GasFee_SearchActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.ResultErrorActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.TVFeeActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.TVFee_SearchActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.WaterFeeActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.WaterFee_SearchActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is itself the click listener for the modify and delete labels, while each row tap
 * gets its own listener created in getView.
 */
public class BillListAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Records are read with optString keys type, amout, remind, businessNum, name and city; when
	 * null, getCount reports zero, but getBill must not be called then.
	 */
	public List<JSONObject> billList;
	public boolean editMode = false;
	/**
	 * Passed unchanged to queryBill and to the add and modify screens; stays -1 until the caller
	 * assigns it.
	 */
	public int familyIndex = -1;
	public String familyName = null;
	/**
	 * Default city sent as FAMILY_CITY to the add and modify screens and to the water and gas
	 * result screens.
	 */
	public String familyCity="合肥";
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it is only
	 * meaningful during that call.
	 */
	private ViewHolder holder = null;
	private Activity activity;
	/**
	 * Supplies the username sent with every query and delete request.
	 */
	private SharedPreferences prefs;
	private MyApplication app;
	private OnListEmptyListener listener;
	/**
	 * Scratch copy of the current row's account number, overwritten on each bind; the click
	 * handler, onClick and deleteBill compute their own local copies instead of reading it.
	 */
	private String remind;

	@Override
	public Object getItem(int position) {
		return getBill(position);
	}

	/**
	 * The activity is kept for inflating rows, starting screens and showing dialogs, and its
	 * application must be a MyApplication or the cast fails.
	 */
	public BillListAdapter(Activity activity,OnListEmptyListener listener) {
		this.activity = activity;
		app = (MyApplication) this.activity.getApplication();
		inflater = this.activity.getLayoutInflater();
		this.prefs = activity.getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Null-safe so the list can be attached before any data has been assigned.
		return billList != null ? billList.size() : 0;
	}

	public JSONObject getBill(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.inflate_livepay_listitem,
					parent, false);
			holder.typeImage = (ImageView) convertView
					.findViewById(R.id.type_imgview);
			holder.typeLabel = (TextView) convertView
					.findViewById(R.id.type_label);
			holder.acctLabel = (TextView) convertView
					.findViewById(R.id.acct_label);
			holder.nameLabel = (TextView) convertView
					.findViewById(R.id.name_label);
			holder.arrearsLabel = (TextView) convertView
					.findViewById(R.id.arrears_label);
			holder.addAcctLabel = (TextView) convertView
					.findViewById(R.id.addacct_label);
			holder.payLabel = (TextView) convertView
					.findViewById(R.id.pay_label);
			holder.editLayout = convertView.findViewById(R.id.edit_layout);
			holder.modifyLabel = (TextView) convertView
					.findViewById(R.id.modify_label);
			holder.deleteLabel = (TextView) convertView
					.findViewById(R.id.delete_label);
			holder.acctLayout = (LinearLayout) convertView.findViewById(R.id.acct_layout);
			holder.rightAcctLabel = convertView.findViewById(R.id.view_right_acct_lable);
			holder.itemLabel=(TextView) convertView.findViewById(R.id.living_pay_listview_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may still show the prepay text set further
		// down.
		holder.payLabel.setText("立即缴费");

		JSONObject bill = getBill(position);
		final String type = bill.optString("type");
		String amout = bill.optString("amout");
		 // An empty, missing or literal "null" remind falls back to businessNum, e.g.
		 // {"remind":"null","businessNum":"3401"} displays 3401.
		 remind = bill.optString("remind");
		if(remind==null||remind.equals("")||remind.equals("null") ){
			remind = bill.optString("businessNum");
		}
		String name = bill.optString("name");
		holder.acctLabel.setText(remind);
		holder.nameLabel.setText(name);
		// The label beside the account is shown only when the record has a name.
		if(name!=null&&!name.equals("")){
			  holder.rightAcctLabel.setVisibility(View.VISIBLE);
		}else{
			 holder.rightAcctLabel.setVisibility(View.GONE);
		}
		// A negative amount other than "-0.0" is shown as arrears with its first character
		// stripped, so "-12.50" appears as 12.50 inside the arrears text; zero and non-negative
		// amounts clear the label.
		if(amout.contains("-")&&!amout.equals("-0.0")){
			holder.arrearsLabel.setText("欠费"	+amout.substring(1, amout.length())+"元");
		}else{
			holder.arrearsLabel.setText("");
		}
		if(remind==null||remind.equals("")||remind.equals("null")){
			holder.acctLayout.setVisibility(View.GONE);
		}else{
			holder.acctLayout.setVisibility(View.VISIBLE);
		}
		
		
		

		// The three TV types share one icon and label; an unrecognised type keeps whatever icon
		// and label the recycled row already had.
		if ("water".equals(type)) {
			holder.typeImage.setImageResource(R.drawable.ssf);
			holder.typeLabel.setText("水费");
		} else if ("power".equals(type)) {
			holder.typeImage.setImageResource(R.drawable.ddf);
			holder.typeLabel.setText("电费");
		} else if ("gas".equals(type)) {
			holder.typeImage.setImageResource(R.drawable.rrqf);
			holder.typeLabel.setText("燃气费");
		} else if (type.equals("hftv") || type.equals("whtv")||type.equals("agtv")) {
			holder.typeImage.setImageResource(R.drawable.yyxds);
			holder.typeLabel.setText("有线电视");
		}
       
		// The row-tap handler reads the record back from this tag when clicked.
		holder.itemLabel.setTag(bill);
		 
		// Three exclusive row states: no account number shows the add prompt, edit mode shows
		// modify and delete, and otherwise the pay button is shown.
		if (TextUtils.isEmpty(remind)) {
			holder.payLabel.setVisibility(View.GONE);
			holder.addAcctLabel.setVisibility(View.VISIBLE);
			holder.editLayout.setVisibility(View.GONE);
		} else if (editMode) {
			holder.payLabel.setVisibility(View.GONE);
			holder.addAcctLabel.setVisibility(View.GONE);
			holder.editLayout.setVisibility(View.VISIBLE);
			// Both labels are tagged with the record so the shared onClick knows which account to
			// act on.
			holder.modifyLabel.setOnClickListener(this);
			holder.modifyLabel.setTag(bill);
			holder.deleteLabel.setOnClickListener(this);
			holder.deleteLabel.setTag(bill);
		} else {
			// Only power and TV rows can switch to the prepay text; water and gas rows keep the
			// default pay text.
			if (!bill.optString("businessNum").equals("")) {
				if(type.equals("power")){
				    // Power needs an amount that is non-empty, not "error", and either "-0.0" or
				    // not negative: "15.0" shows prepay, while "-3.2" keeps the default text.
				    if (!amout.equals("") &&
					    !amout.equals("error") &&
					    ( amout.equals("-0.0") || !amout.startsWith("-") )){
				    	
				    	holder.payLabel.setText("可预缴");
				    }
				} else if((type.equals("hftv") || type.equals("whtv")||type.equals("agtv"))){
					  // Same test as for power, except that an empty amount also qualifies for the
					  // prepay text.
					  if( !amout.equals("error") &&
							( !amout.startsWith("-") || amout.equals("-0.0") )) {
					     
					     holder.payLabel.setText("可预缴");
					  }	    
				}
			}
			
			AppUtils.Trace("333333333333=="+holder.acctLabel.getText().toString()+holder.payLabel.getText().toString());
			
			holder.payLabel.setVisibility(View.VISIBLE);
			holder.addAcctLabel.setVisibility(View.GONE);
			holder.editLayout.setVisibility(View.GONE);
			
		}

		// A fresh listener per bind captures this row's type, so a recycled row never carries an
		// earlier row's type.
		holder.itemLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final JSONObject  itemBill = (JSONObject) v.getTag();
			
				// Because && binds tighter than ||, the query path runs when either businessNum or
				// remind is non-empty and not the literal "null"; otherwise the add screen opens.
				if(!TextUtils.isEmpty(itemBill.optString("businessNum"))&&!itemBill.optString("businessNum").equals("null")||(!TextUtils.isEmpty(itemBill.optString("remind"))&&!itemBill.optString("remind").equals("null") ) ){
					// The progress dialog stays up until one of the three callbacks dismisses it.
					final Dialog dialog = DialogUtils.creatRequestDialog(
							activity, "正在处理，请稍后...");
					dialog.show();
				
					String	remind = itemBill.optString("remind");
					if(remind==null||remind.equals("")||remind.equals("null") ){
						remind = itemBill.optString("businessNum");
					}
					
					Log.i("businessNum", remind);
					String city=itemBill.optString("city");
		
					// The record's city and the resolved account number are each passed twice,
					// along with the constant 4 and the row's type.
					FamilyPayApi.getInstance(activity).queryBill(familyIndex,
							prefs.getString("username", ""), familyName,
							city, city, 4, type,
							remind, remind, new ApiCallback() {
						
					
								@Override
								public void onSuccess(JSONObject data) {
									/**隐藏对话框*/
									dialog.dismiss();
									// sessioncode "2" takes precedence: only the session dialog is
									// shown and retcode is never examined.
									if("2".equals(data.optString("sessioncode"))){
										String sessionMsg = data.optString("retmsg");
										AppUtils.getInstance().showSessionDialog(activity, sessionMsg);
									}else{
										Log.i("查询response$$", data.toString());
										int retcode = data.optInt("retcode");
										String retmsg = data.optString("retmsg");
										if (retcode == 0) {
											JSONObject retdata = data
													.optJSONObject("retdata");
											/**retcode为0代表查询成功*/
											Intent intent = null;
											// Water and gas put the local familyCity in
											// FAMILY_CITY and the returned city in country,
											// whereas power and TV put the returned city in
											// FAMILY_CITY.
											if ("water".equals(type)) {
												intent = new Intent(
														activity,
														WaterFee_SearchActivity.class);
												intent.putExtra(
														"country",
														retdata.optString("city"));
												intent.putExtra(
														"FAMILY_CITY",
														familyCity);
												
											} else if ("power".equals(type)) {
												
												String rcaFlag = retdata.optString("rcaFlag");
												String qfje = retdata.optString("qfje");
												
												// rcaFlag "1" selects the newer power screen, which
												// also receives csrq and csdf; both power screens
												// get orgNo, address and qfje.
												if("1".equals(rcaFlag))
												{
													intent = new Intent(
															activity,
															ElectricFee_SearchActivityNew.class);
													intent.putExtra("FAMILY_CITY", retdata.optString("city"));
													
													String orgNo = retdata.optString("orgNo");
													String csrq = retdata.optString("csrq");
													String csdf = retdata.optString("csdf");
													String address = retdata.optString("address");
													
													intent.putExtra("orgNo", orgNo);
													intent.putExtra("csrq", csrq);
													intent.putExtra("csdf", csdf);
													intent.putExtra("address", address);
													intent.putExtra("qfje", qfje);
													
												}
												else
												{
													
													
													intent = new Intent(
															activity,
															ElectricFee_SearchActivity.class);
													intent.putExtra(
															"FAMILY_CITY",
															retdata.optString("city"));
													intent.putExtra("orgNo",
															retdata.optString("orgNo"));
													intent.putExtra(
															"address",
															retdata.optString("address"));
													intent.putExtra("qfje", qfje);
												}
												
												
												
											} else if ("gas".equals(type)) {
												intent = new Intent(
														activity,
														GasFee_SearchActivity.class);
												intent.putExtra(
														"FAMILY_CITY",
														familyCity);
												intent.putExtra(
														"country",
														retdata.optString("city"));
											} else if (type.equals("hftv")
													|| type.equals("whtv")) {
												
												intent = new Intent(
														activity,
														TVFee_SearchActivity.class);
												intent.putExtra("type", type);
												intent.putExtra(
														"FAMILY_CITY",
														retdata.optString("city"));
											}
											else if(type.equals("agtv")){
												// agtv differs from the other TV types only by also
												// forwarding the returned phoneNo.
												intent = new Intent(
														activity,
														TVFee_SearchActivity.class);
												intent.putExtra("type", type);
												intent.putExtra("phoneNo", retdata.optString("phoneNo"));
												intent.putExtra(
														"FAMILY_CITY",
														retdata.optString("city"));
												
											}
											// These three extras are added for every type and come
											// from the query response rather than the list record.
											intent.putExtra("AMOUT",
													retdata.optString("amout"));
											intent.putExtra("BUSINESS_NUM",
													retdata.optString("businessNum"));
											intent.putExtra(
													"NAME",
													retdata.optString("name"));
				
											activity.startActivity(intent);
											activity.overridePendingTransition(
													R.anim.slide_in_from_left,
													R.anim.slide_out_from_left);
										} else if (retcode == 1111) {

											 // Codes 1111 and 2222 both show the server's retmsg
											 // on the error screen; any other nonzero code shows a
											 // fixed message instead.
											 Intent intent = new Intent(activity,
													 ResultErrorActivity.class );
												intent.putExtra("retmsg",
														retmsg);

												activity.startActivity(intent);

										} else if (retcode == 2222) {

											 Intent intent = new Intent(activity,
													 ResultErrorActivity.class );
												intent.putExtra("retmsg",
														retmsg);

												activity.startActivity(intent);

										} else {
											Intent intent = new Intent(activity,
			    									 ResultErrorActivity.class);
			    							 intent.putExtra("retmsg","当前输入账户有误或未出账");
			    							 activity.startActivity(intent);
										}
									}
									
								}
								// A failed request shows its message as a toast, while onError
								// only closes the dialog.
								@Override
								public void onFail(int status, String msg) {
									/**隐藏对话框*/
									dialog.dismiss();
									Toast.makeText(activity, msg,
											Toast.LENGTH_SHORT).show();
								}
								
								@Override
								public void onError(String errlist) {
									/**隐藏对话框*/
									dialog.dismiss();
								}
							});
				}else{
					// Page flag "0" is set on the application before opening the add screen; the
					// modify path sets the same flag.
					app.setPageFlag("0");
					Intent intent=null;
					if ("water".equals(type)) {
						intent = new Intent(activity, WaterFeeActivity.class);
	
					} else if ("power".equals(type)) {
						intent = new Intent(activity, ElectricFeeActivity.class);
	
					} else if ("gas".equals(type)) {
						intent = new Intent(activity, GasFeeActivity.class);
	
					} else if (type.equals("hftv")
							|| type.equals("whtv")||type.equals("agtv")) {
						intent = new Intent(activity, TVFeeActivity.class);
	
					}
					// FORWARD_ADD tells the target screen to add an account under this family
					// index, name and city.
					intent.putExtra("FAMILY_CITY", familyCity);
					intent.putExtra("FORWARD_PAGE", "FORWARD_ADD");
					intent.putExtra("FAMILY_NAME", familyName);
					intent.putExtra("FAMILY_INDEX", familyIndex);
					activity.startActivity(intent);
					activity.overridePendingTransition(
							R.anim.slide_in_from_left,
							R.anim.slide_out_from_left);
				}

				 
			}	
		});
	
		return convertView;
	
	}

	/**
	 * Kept in a field so the confirm button's listener, created before the dialog exists, can
	 * dismiss it.
	 */
	private Dialog deleteDialog;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Relies on the tag set in getView; only the modify and delete labels register this
		// listener.
		final JSONObject  bill = (JSONObject) v.getTag();
		final String type = bill.optString("type");
		switch (v.getId()) {
		// 修改按钮
		case R.id.modify_label:
			app.setPageFlag("0");
			// Water and gas also forward the record's city, TV forwards its type, and power
			// forwards nothing extra.
			if ("water".equals(type)) {
				intent = new Intent(activity, WaterFeeActivity.class);
				/**保存水务的市*/
				intent.putExtra("waterCity", bill.optString("city"));
				
			} else if ("power".equals(type)) {
				intent = new Intent(activity, ElectricFeeActivity.class);

			} else if ("gas".equals(type)) {
				intent = new Intent(activity, GasFeeActivity.class);
				/**保存燃气的市*/
				intent.putExtra("gasCity", bill.optString("city"));
			} else if (type.equals("hftv") || type.equals("whtv")||type.equals("agtv")) {
				intent = new Intent(activity, TVFeeActivity.class);
				/**保存有线电视类型*/
				intent.putExtra("tvType", type);
			}
		    // Same remind-to-businessNum fallback as getView, so the edit screen receives the
		    // number displayed in the row.
		    String remind = bill.optString("remind");
		    if(remind==null||remind.equals("")||remind.equals("null") ){
		    	remind = bill.optString("businessNum");
			}
			intent.putExtra("FAMILY_CITY", familyCity);
			intent.putExtra("FORWARD_PAGE", "FORWARD_MODIFY");
			intent.putExtra("FAMILY_INDEX", familyIndex);
			intent.putExtra("FAMILY_NAME", familyName);
			intent.putExtra("BUSINESS_NUM", remind);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_from_left);

			break;
		// 删除按钮
		case R.id.delete_label:
			
			// The delete request is sent only after confirmation; dismissing the dialog otherwise
			// leaves the list unchanged.
			deleteDialog = DialogUtils.createYesOrNoDialog(activity,
					"确定删除吗？", new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (deleteDialog != null) {
								deleteDialog.dismiss();
							}
							deleteBill(bill);
						}
					});
			deleteDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 删除账户
	 * 
	 * @param bill
	 */
	private void deleteBill(final JSONObject  bill) {

		// Resolves the same account number the row shows and sends it with the type, username and
		// session id to deleteFamilyRemind; billList changes only when the server replies with
		// retcode 0.
		String type = bill.optString("type");
		 String remind = bill.optString("remind");
		    if(remind==null||remind.equals("")||remind.equals("null") ){
		    	remind = bill.optString("businessNum");
			}
		final String businessNum = remind;
		/** 登录成功获取到的sessionid */
		String sessionid = app.getSessionId();

		final Dialog dialog = DialogUtils.creatRequestDialog(activity,
				"正在删除...");
		dialog.show();
		FamilyPayApi.getInstance(activity).deleteFamilyRemind(
				prefs.getString("username", ""), type, businessNum,
				sessionid, new ApiCallback(){

			/**
			 * 删除家庭缴费
			 */
			@Override
			public void onSuccess(JSONObject data) {
				dialog.dismiss();
				
				if("2".equals(data.optString("sessioncode"))){
					String sessionMsg = data.optString("retmsg");
					AppUtils.getInstance().showSessionDialog(activity, sessionMsg);
				}else{
					int retcode = data.optInt("retcode");
					String retmsg = data.optString("retmsg");
					/**retcode返回0代表成功,删除成功*/
					if (retcode == 0) {
						// The refresh flag is raised on the application, then the record tagged on
						// the delete label is removed and the list redrawn.
						app.setRefreshFlag("1");
						/** 删除账户添加账户的显示 */
						billList.remove(bill);
						notifyDataSetChanged();
						// Placeholders are built for water, power and gas and dropped for any type
						// still present, e.g. deleting from [water account, gas account] leaves
						// [gas account] and appends water and power placeholders. TV types never
						// get a placeholder, and the placeholders have no account number, so
						// getView renders them as add rows.
						JSONObject addWaterBill=null;
						JSONObject addPowerBill=null;
						JSONObject addGasBill=null;
						try {
							 addWaterBill = new JSONObject(
									"{\"type\":\"water\"}");
							 addPowerBill = new JSONObject(
										"{\"type\":\"power\"}");
							 addGasBill = new JSONObject(
										"{\"type\":\"gas\"}");
							for(int i=0;i<billList.size();i++){
								/** 将移除的账户添加到集合中 */
								Log.i("dataList1.get(i)",billList.get(i).optString("type"));
								if (billList.get(i).optString("type").equals("water")) {
									addWaterBill = null;
								} else if (billList.get(i).optString("type").equals("power")) {
									addPowerBill = null;
								} else if (billList.get(i).optString("type").equals("gas")) {
									addGasBill = null;
								}
							}
							if (addWaterBill != null) {
								billList.add(addWaterBill);
							}
							if (addPowerBill != null) {
								billList.add(addPowerBill);
							}
							if (addGasBill != null) {
								billList.add(addGasBill);
							}
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						// When the first row now lacks an account number the listener receives 1;
						// e.g. deleting the only account leaves three placeholders with water
						// first, which triggers it.
						if(billList!=null&&billList.size()>0){
							String remind = billList.get(0).optString("remind");
							  if(remind==null||remind.equals("")||remind.equals("null") ){
								  remind = billList.get(0).optString("businessNum");
								}
				          	 if(remind!=null&&!remind.equals("")&&!remind.equals("null")){
				          		 
				          	 }else{
				          		 listener.onListEmpty(1); 
				          	 }
						}
							
						
					} else {
						// A nonzero retcode leaves the list untouched and shows the server
						// message.
						Toast.makeText(activity, retmsg, Toast.LENGTH_SHORT)
								.show();
					}
				}
				
			}

			@Override
			public void onFail(int status, String msg) {
				dialog.dismiss();
				Toast.makeText(activity, msg,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(final String errlist) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Caches a row's views in its convertView tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView typeImage;
		TextView typeLabel;
		TextView acctLabel;
		TextView nameLabel;
		TextView arrearsLabel;
		TextView addAcctLabel;
		TextView payLabel;
		View editLayout;
		TextView modifyLabel;
		TextView deleteLabel;
		LinearLayout acctLayout;
		View rightAcctLabel;
		TextView itemLabel;
		
	}
	/**
	 * Implemented by the host; deleteBill calls onListEmpty with 1 when the first remaining row
	 * has no account number.
	 */
	public interface OnListEmptyListener{
		/**
		 * 动态添加账户的回调函数
		 */
		public void onListEmpty(int result);
	}
}
