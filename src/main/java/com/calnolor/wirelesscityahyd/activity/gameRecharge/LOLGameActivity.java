/*
 * Runs a game top-up form that the server describes at run time. On start it reads a catalog ID
 * from the launching intent and requests that catalog's products, taking the first product as the
 * default. It then requests the recharge template for the chosen product and builds the form rows
 * from the template's account list and game fields. Pickers launched with startActivityForResult
 * return their choices through onActivityResult, keyed by paired request and result codes. The OK
 * button checks every row, fills a PayInfo and hands it with a short summary list to
 * ComfirmActivity; picking another product clears the selections and reloads the template.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.PayInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.bean.GameGoodsInfo;
import com.calnolor.wirelesscityahyd.bean.GameMoneyInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one top-up form. The loading dialog spans two chained requests, goods first
 * and then template, and the form rows are rebuilt each time a template arrives.
 */
public class LOLGameActivity extends BaseActivity {
	/**
	 * Shown by loadGoodsInfo and kept open while loadTemplate runs; goods failures or any template
	 * callback dismiss it.
	 */
	private Dialog loadingDialog;
	/**
	 * Summary lines for the confirm screen, rebuilt on every successful submit.
	 */
	private ArrayList<String> orderList;
	private LinearLayout contentLayout;
	/**
	 * Slot 0 holds the user_account label, slot 1 the typed value and slot 2 the typed
	 * confirmation; the text watchers in addAccountFields write slots 1 and 2.
	 */
	private String[] accountFields;
	/**
	 * Same layout as accountFields, for the game_account rows; an empty label in slot 0 means the
	 * template had no such row and its check is skipped.
	 */
	private String[] confirmAccountFields;
	private LinearLayout productSelectLayout;
	private ImageView productArrow;
	private TextView productNameText;
	private Button okButton;
	/**
	 * Filled only when OK passes validation, and replaced with a new instance when another product
	 * is picked.
	 */
	private PayInfo payInfo;
	private TextView areaValueView,serverValueView,numValueView,rechargeTypeValueView,accountTypeValueView;
	/**
	 * Parallel to fieldLabels: index i of each list describes the same selector row, and submit
	 * walks both together.
	 */
	private List<TextView> valueViews;
	private List<String> fieldLabels;
	
	/**
	 * Each ID stays empty until its picker returns a value; serverId can only be picked once
	 * areaId is non-empty.
	 */
	private String catalogId = "";//商品分类ID
	private String productId = "";//CPid
	private String gameId = "";
	private String areaId = "";
	private String serverId = "";
	private String moneyId = "";
	private String rechargeTypeId = "";
	private String accountTypeId = "";
	private String gameName;
	
	/**
	 * Each request code is matched in onActivityResult together with a fixed result code: 100 for
	 * the three MoneySelectActivity pickers, 200 for area, 300 for server and 400 for product.
	 */
	private int moneyRequestCode = 1000;
	private int rechargeTypeRequestCode = 1001;
	private int accountTypeRequestCode = 1002;
	private int areaRequestCode = 2000;
	private int serverRequestCode = 3000;
	private int gameRequestCode = 4000;
	
	/**
	 * Parsed products that the product picker receives; filled once, from the goods response.
	 */
	private ArrayList<GameGoodsInfo> goodsList ;
	private ArrayList<GameMoneyInfo> moneyList;
	/**
	 * Option lists for the two type selectors, appended to in addTypeSelectView and emptied only
	 * when another product is picked.
	 */
	private ArrayList<GameMoneyInfo> accountTypeList;
	private ArrayList<GameMoneyInfo> rechargeTypeList;
	
	/**
	 * The retdata array of the latest template response; only its first object is ever read.
	 */
	private JSONArray templateData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_recharge);
		// Setup and the first network request all start here, so the form is requested once per
		// activity instance.
		initViews();		
	}
	public void initViews(){
		// The collections must exist before loadGoodsInfo runs, because its callbacks and the row
		// builders add to them.
		orderList = new ArrayList<String>();
		payInfo = new PayInfo();
		moneyList = new ArrayList<GameMoneyInfo>();
		goodsList = new ArrayList<GameGoodsInfo>();
		accountTypeList = new ArrayList<GameMoneyInfo>();
		rechargeTypeList = new ArrayList<GameMoneyInfo>();
		accountFields = new String[3];
		confirmAccountFields = new String[3];
		valueViews = new LinkedList<TextView>();
		fieldLabels = new LinkedList<String>();
		loadingDialog = DialogUtils.creatRequestDialog(LOLGameActivity.this, "正在获取商品信息...");
		try {
			// getStringExtra returns null for a missing extra, so catalogId and gameName can
			// become null here.
			catalogId = getIntent().getStringExtra("gameCatalogID");
			gameName = getIntent().getStringExtra("gameName");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		TextView title_head_view = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout base_back = (LinearLayout) findViewById(R.id.layout_header_back);
		
		// The header back button closes the activity.
		base_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_head_view.setText("充值");
		productSelectLayout = (LinearLayout) findViewById(R.id.liaction_recharge_content_left_select_layout_click);
		productNameText = (TextView) findViewById(R.id.liaction_recharge_left_content_select_product_name);
		productArrow = (ImageView) findViewById(R.id.liaction_recharge_left_content_select_product_name_arrow);
		contentLayout = (LinearLayout) findViewById(R.id.frame_layout_recharge_content_left_father);
		okButton = (Button) findViewById(R.id.liaction_recharge_left_content_button_ok);
		// Checks run in a fixed order and stop at the first failure: user account entered,
		// confirmation entered, both equal, then the optional game account triple, then every
		// selector row.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before renderForm has run the slots are still null, and TextUtils.isEmpty counts
				// null as empty, so submitting stops here until the template has loaded.
				if(TextUtils.isEmpty(accountFields[1])){
					DialogUtils.createAlertDialog(LOLGameActivity.this, accountFields[0]+"不能为空", "确定").show();
				}else if(TextUtils.isEmpty(accountFields[2])){
					DialogUtils.createAlertDialog(LOLGameActivity.this, "请确认"+accountFields[0], "确定").show();
				}else{
					if(accountFields[1].equals(accountFields[2])){
						// The game account pair is checked only when the template produced that
						// row, which renderForm signals by a non-empty label in slot 0.
						if(!TextUtils.isEmpty(confirmAccountFields[0])){
							if(TextUtils.isEmpty(confirmAccountFields[1])){
								DialogUtils.createAlertDialog(LOLGameActivity.this, confirmAccountFields[0]+"不能为空", "确定").show();
								return;
							}else if(TextUtils.isEmpty(confirmAccountFields[2])){
								DialogUtils.createAlertDialog(LOLGameActivity.this, "请确认"+confirmAccountFields[0], "确定").show();
								return;
							}else if(!confirmAccountFields[1].equals(confirmAccountFields[2])){
								DialogUtils.createAlertDialog(LOLGameActivity.this, confirmAccountFields[0]+"两次输入不一致", "确定").show();
								return;
							}else{
								// When present, the game account becomes the account sent in
								// PayInfo as the game account.
								payInfo.setGameAccount(confirmAccountFields[1]);
							}
						}
						
						// Rows are checked in the order they were added; the first one whose value
						// text is empty stops submission with a prompt naming its label.
						for(int i=0;i<valueViews.size();i++){
							if(TextUtils.isEmpty(valueViews.get(i).getText().toString())){
								DialogUtils.createAlertDialog(LOLGameActivity.this, "请选择"+fieldLabels.get(i), "确定").show();;
								return ;
							}else{
								// The row kind is chosen by keywords in the template's label text,
								// and the first matching keyword wins; a row whose label matches
								// none is still required but nothing of it is copied into PayInfo.
								if(fieldLabels.get(i).contains("区域")){
									payInfo.setAreaName(valueViews.get(i).getText().toString());
									payInfo.setAreaID(areaId);
								}else if(fieldLabels.get(i).contains("服务器")){
									payInfo.setServerName(valueViews.get(i).getText().toString());
									payInfo.setServerID(serverId);
								}else if(fieldLabels.get(i).contains("金额")){
									payInfo.setPayMoney(moneyId);
									payInfo.setRechargeAmout(valueViews.get(i).getText().toString());
								}else if(fieldLabels.get(i).contains("充值类型")){
									payInfo.setRechargeType(rechargeTypeId);
									payInfo.setRechargeTypeName(valueViews.get(i).getText().toString());
								}else if(fieldLabels.get(i).contains("账号类型")){
									payInfo.setAccountType(accountTypeId);
									payInfo.setAccountTypeName(valueViews.get(i).getText().toString());
								}
							}
						}
						
						// These fields come from the current state, so a product picked after the
						// last template load is the one sent.
						payInfo.setUserAccount(accountFields[1]);
						payInfo.setGameName(gameName);
						payInfo.setGameID(gameId);
						payInfo.setProductID(productId);
						// Cleared so repeated presses of OK do not stack summary lines.
						orderList.clear();
						orderList.add("名称："+payInfo.getGameName());
						orderList.add("账号："+payInfo.getUserAccount());
						// The price line shows whatever setPayMoney last received, which is
						// moneyId from the amount row.
						orderList.add("原价：￥"+payInfo.getPayMoney());
						Intent mintent = new Intent(LOLGameActivity.this,ComfirmActivity.class);
						Bundle mbundle = new Bundle();
						// ComfirmActivity receives the PayInfo under FLAG_RECHARGE_PAY_INFO, the
						// fixed appId gamePay and the summary list.
						mbundle.putParcelable("FLAG_RECHARGE_PAY_INFO", payInfo);
						mintent.putExtras(mbundle);
						mintent.putExtra("appId", "gamePay");
						mintent.putStringArrayListExtra("orderList", orderList);
						startActivity(mintent);
					}else{
						// The two user account entries differ.
						DialogUtils.createAlertDialog(LOLGameActivity.this, accountFields[0]+"两次输入不一致", "确定").show();
					}
				}
				
			}
		});
		loadGoodsInfo();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {   
			View v = getCurrentFocus();   
			if (isTouchOutsideEditText(v, ev)) {   
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				}
			}   
			ret = super.dispatchTouchEvent(ev);
		} else {
			// Other actions go to the window first and fall back to onTouchEvent when nothing
			// there consumes them.
			ret = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return ret;
	}

	/**
	 * Fetches the catalog's products; on success it stores the first product as the default, sets
	 * up the product picker and chains into loadTemplate, leaving the loading dialog open for it.
	 */
	public void loadGoodsInfo() {
		loadingDialog.show();
		GameService.getInstance(LOLGameActivity.this).getMchGameProduct(catalogId,new ApiCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					Log.i("商品信息response", json.toString());
					// optString yields an empty string for a missing retcode, so only an explicit
					// "0" counts as success.
					if (TextUtils.equals("0",json.optString("retcode"))) {
						if (json.optJSONArray("retdata") != null&& json.optJSONArray("retdata").length() != 0) {
							JSONArray jArray = json.optJSONArray("retdata");
							// The first product becomes the selection: its name is shown, and its
							// cpID and gamepID become the IDs that loadTemplate sends.
							productNameText.setText(jArray.optJSONObject(0).optString("gamepName"));
							productId = jArray.optJSONObject(0).optString("cpID");
							gameId = jArray.optJSONObject(0).optString("gamepID");
							Gson mgson = new Gson();
							// Every product is parsed with Gson so the picker can receive them as
							// parcelables.
							for(int i=0;i<jArray.length();i++){
								goodsList.add(mgson.fromJson(jArray.get(i).toString(), GameGoodsInfo.class));
							}
							// With one product the row is inert and its arrow hidden; with two or
							// more, tapping opens GoodSelectActivity with the list and the current
							// gameId.
							if(jArray.length() == 1){//不可选择
								productSelectLayout.setClickable(false);
								productArrow.setVisibility(View.GONE);
							}else if(jArray.length() > 1){//可选择
								productSelectLayout.setClickable(true);
								productArrow.setVisibility(View.VISIBLE);
								productSelectLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(LOLGameActivity.this,GoodSelectActivity.class);
										intent.putParcelableArrayListExtra("gamepList", goodsList);
										intent.putExtra("gamepId", gameId);
										LOLGameActivity.this.startActivityForResult(intent, gameRequestCode);
									}
								});
							}
							// Must follow the ID assignments above, because loadTemplate sends
							// productId and gameId.
							loadTemplate();
						} else {
							// An empty or missing product list shows a message dialog whose button
							// closes this activity too.
							loadingDialog.dismiss();
							final Dialog dialog = new Dialog(LOLGameActivity.this, R.style.DialogConfrim);
							dialog.setContentView(R.layout.dialog_message);
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							// The dialog width is set to 82 percent of the screen width.
							lp.width = (int) (AppUtils.getScreenWidth(LOLGameActivity.this) * 0.82);
							lp.gravity = Gravity.CENTER;
							dialog.setCanceledOnTouchOutside(true);
							TextView deviceChangeTipText = (TextView) dialog.findViewById(R.id.dialog_message_label);
							deviceChangeTipText.setText("暂无商品");
							Button closeBtn = (Button) dialog.findViewById(R.id.confirm_button);
							closeBtn.setText("确定");
							closeBtn.setOnClickListener(new View.OnClickListener() {
							
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
							// Showing a dialog for an activity that is already finishing can
							// throw, so the dialog is skipped then.
							if (!LOLGameActivity.this.isFinishing()) {
								dialog.show();
							}
						}
					} else {
						// A non-zero retcode only logs; the form stays empty.
						loadingDialog.dismiss();
						Log.i("getMchGameProduct$$$", "获取商品信息失败");
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String message) {
				// Failures only close the loading dialog, leaving the form empty.
				loadingDialog.dismiss();
			}

			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				Toast.makeText(LOLGameActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * Requests the template for productId and gameId. On success it collects the amount options
	 * into moneyList and calls renderForm; on any failure the OK button ends up disabled.
	 */
	public void loadTemplate() {
		GameService.getInstance(LOLGameActivity.this).getTemplate(productId, gameId,new ApiCallback() {

					@Override
					public void onSuccess(JSONObject json) {
						// Dismissed first so every success path, including the error branches
						// below, closes the dialog.
						loadingDialog.dismiss();
						try {
							Log.i("充值模板response", json.toString());
							if (TextUtils.equals("0",json.optString("retcode"))) {
								if (json.optJSONArray("retdata") != null&& json.optJSONArray("retdata").length() != 0) {
									templateData = json.optJSONArray("retdata");
									// Only the gameFields entries named num carry options here;
									// each element of their data array becomes one GameMoneyInfo.
									if(templateData.optJSONObject(0).optJSONArray("gameFields") != null && templateData.optJSONObject(0).optJSONArray("gameFields").length() > 0 ){
										Gson mgson = new Gson();
										for(int i=0;i<templateData.optJSONObject(0).optJSONArray("gameFields").length();i++){
											if(templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("num")){
												for(int j = 0;j<templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optJSONArray("data").length();j++){
													// moneyList is cleared only when another product is
													// picked, before its template is requested.
													moneyList.add(mgson.fromJson(templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optJSONArray("data").get(j).toString(), GameMoneyInfo.class));
												}
											}
										}
									}
									// Runs even when gameFields is missing or empty, in which case
									// only the account rows are built.
									renderForm();
								} else {
									// An empty template shows the same closing message dialog as
									// an empty product list and disables OK.
									final Dialog dialog = new Dialog(LOLGameActivity.this, R.style.DialogConfrim);
									dialog.setContentView(R.layout.dialog_message);
									WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
									lp.width = (int) (AppUtils.getScreenWidth(LOLGameActivity.this) * 0.82);
									lp.gravity = Gravity.CENTER;
									dialog.setCanceledOnTouchOutside(true);
									TextView deviceChangeTipText = (TextView) dialog
											.findViewById(R.id.dialog_message_label);
									deviceChangeTipText.setText("暂无商品");
									Button closeBtn = (Button) dialog.findViewById(R.id.confirm_button);
									closeBtn.setText("确定");
									closeBtn.setOnClickListener(new View.OnClickListener() {
									
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											finish();
										}
									});
									if (!LOLGameActivity.this.isFinishing()) {
										dialog.show();
									}
									okButton.setEnabled(false);
								}
							} else {
								// A non-zero retcode leaves the earlier rows on screen but
								// disables OK.
								Log.i("getTemplate$$$", "获取充值模板失败");
								okButton.setEnabled(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
							okButton.setEnabled(false);
						}
					}

					@Override
					public void onFail(int errorCode, String message) {
						loadingDialog.dismiss();
						okButton.setEnabled(false);
					}

					@Override
					public void onError(String error) {
						loadingDialog.dismiss();
						okButton.setEnabled(false);
						Toast.makeText(LOLGameActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
		// Runs as soon as the request is issued, before any response, so OK is enabled again on
		// every reload and the failure callbacks disable it afterwards.
		okButton.setEnabled(true);
	}
	
	/**
	 * Rebuilds the whole form from templateData: it clears the old rows and state, adds the
	 * account rows, then adds the game field rows in template order; field names it does not know
	 * add nothing.
	 */
	public void renderForm() {
		contentLayout.removeAllViews();
		// Resetting to empty strings means values typed for an earlier product cannot pass
		// validation, and empty labels mark rows that do not exist.
		accountFields[0] = "";
		accountFields[1] = "";
		accountFields[2] = "";
		confirmAccountFields[0] = "";
		confirmAccountFields[1] = "";
		confirmAccountFields[2] = "";
		// Cleared together so the parallel lists stay aligned with the rows about to be added.
		valueViews.clear();
		fieldLabels.clear();
		addAccountFields();
		if(templateData.optJSONObject(0).optJSONArray("gameFields") != null && templateData.optJSONObject(0).optJSONArray("gameFields").length() > 0 ){
			for(int i=0;i<templateData.optJSONObject(0).optJSONArray("gameFields").length();i++){
				if(templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("exchange_rate")){
					addExchangeRateView(i);
				}else if(templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("tip")){
					addTipView(i);
				}else if(templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("num")){
					addMoneySelectView(i);
				}else if(templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("area_id")){
					addAreaSelectView(i);	
				}else if(templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("server_id")){
					addServerSelectView(i);	
				}
			}
		}
		
	}
	
	/**
	 * Appends a separator view below the most recent row.
	 */
	private void addBottomLine() {
		View bottomLine = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_bottom_line, null);
		contentLayout.addView(bottomLine);
	}
	
	/**
	 * Walks the template's accout_list, which must be present in its first object. Each
	 * user_account or game_account entry adds an entry row and a confirmation row whose watchers
	 * feed the arrays; recharge_type and account_type entries become selector rows.
	 */
	public void addAccountFields(){
		for(int i=0;i<templateData.optJSONObject(0).optJSONArray("accout_list").length();i++){
 			if(templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("user_account")){
				// The entry's text is the row label and also builds the hints and validation
				// messages.
				final String key = templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("text");
				View view0 = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
				TextView textView0 = (TextView) view0.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
				textView0.setText(key);
				final EditText editText0 = (EditText) view0.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
				editText0.setHint("请输入"+key);
				contentLayout.addView(view0);
				// Only the label is set now; slots 1 and 2 stay empty until the user types.
				accountFields[0] = key;
				editText0.addTextChangedListener(new TextWatcher(){
	
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
	
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
					}
	
					@Override
					public void afterTextChanged(Editable s) {
						// Reads the whole text after each edit, so the slot always mirrors the
						// field, including empty after deletion.
						accountFields[1] = editText0.getText().toString();
					}
					
				});
				addBottomLine();
				
				// The second row holds the confirmation that OK compares with the first.
				View view1 = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
				TextView textView1 = (TextView) view1.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
				textView1.setText("确认"+key);
				final EditText editText1 = (EditText) view1.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
				editText1.setHint("请再次输入"+key);
				contentLayout.addView(view1);
				editText1.addTextChangedListener(new TextWatcher(){
	
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
	
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
					}
	
					@Override
					public void afterTextChanged(Editable s) {
						accountFields[2] = editText1.getText().toString();
					}
					
				});
				addBottomLine();
			}else if(templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("game_account")){
				final String key = templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("text");
				
				View view0 = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
				TextView textView0 = (TextView) view0.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
				textView0.setText(key);
				final EditText editText0 = (EditText) view0.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
				editText0.setHint("请输入"+key);
				contentLayout.addView(view0);
				// Filling slot 0 is what turns on the game account checks in the OK handler.
				confirmAccountFields[0] = key;
				editText0.addTextChangedListener(new TextWatcher(){
	
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
	
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
					}
	
					@Override
					public void afterTextChanged(Editable s) {
						confirmAccountFields[1] = editText0.getText().toString();
					}
					
				});
				addBottomLine();
				
				View view1 = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
				TextView textView1 = (TextView) view1.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
				textView1.setText("确认"+key);
				final EditText editText1 = (EditText) view1.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
				editText1.setHint("请再次输入"+key);
				contentLayout.addView(view1);
				editText1.addTextChangedListener(new TextWatcher(){
	
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
	
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
					}
	
					@Override
					public void afterTextChanged(Editable s) {
						confirmAccountFields[2] = editText1.getText().toString();
					}
					
				});
				addBottomLine();
			}else if(templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("recharge_type")){
				
				addTypeSelectView(i);
				
			}else if(templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("account_type")){
				
				addTypeSelectView(i);
				
			}
		}
	}
	
	/**
	 * Parses the entry's data array into the matching option list, adds a selector row, and
	 * registers its value view and label for submit-time checks; a tap opens MoneySelectActivity
	 * with that list.
	 */
	private void addTypeSelectView(int fieldIndex) {
		final String label = templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(fieldIndex).optString("text");
		final String fieldName = templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(fieldIndex).optString("name");
		JSONArray jArray = templateData.optJSONObject(0).optJSONArray("accout_list").optJSONObject(fieldIndex).optJSONArray("data");
		try{
			Gson mgson = new Gson();
			// The lists are appended to and are emptied only on a product change, so they hold
			// exactly the options of the current template.
			for(int i=0;i<jArray.length();i++){
				if(fieldName.equals("account_type")){
					accountTypeList.add(mgson.fromJson(jArray.get(i).toString(), GameMoneyInfo.class));
				}else if(fieldName.equals("recharge_type")){
					rechargeTypeList.add(mgson.fromJson(jArray.get(i).toString(), GameMoneyInfo.class));
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
		TextView textView_up = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
		textView_up.setText(label);
		// Only account_type and recharge_type reach this method, so the else branch is the
		// recharge type row.
		if(fieldName.equals("account_type")){
			accountTypeValueView = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
		}else{
			rechargeTypeValueView = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
		}
		contentLayout.addView(view);
		addBottomLine();
		// Both type rows share MoneySelectActivity and are told apart only by the request code,
		// which decides which ID and view onActivityResult updates.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(fieldName.equals("account_type")){
						Intent intent = new Intent(LOLGameActivity.this,MoneySelectActivity.class);
						intent.putParcelableArrayListExtra("moneyList", accountTypeList);
						// The current ID is passed along as moneyId, empty until a first choice.
						intent.putExtra("moneyId", accountTypeId);
						LOLGameActivity.this.startActivityForResult(intent, accountTypeRequestCode);
					}else if(fieldName.equals("recharge_type")){
						Intent intent = new Intent(LOLGameActivity.this,MoneySelectActivity.class);
						intent.putParcelableArrayListExtra("moneyList", rechargeTypeList);
						intent.putExtra("moneyId", rechargeTypeId);
						LOLGameActivity.this.startActivityForResult(intent, rechargeTypeRequestCode);
					}
			
			}
		});
		// Registered after the row is added so the value view and its label share one index in the
		// two lists.
		if(fieldName.equals("account_type")){
			valueViews.add(accountTypeValueView);
		}else{
			valueViews.add(rechargeTypeValueView);
		}
		fieldLabels.add(label);
	}
	
	/**
	 * Adds the amount selector; its options are the moneyList entries collected in loadTemplate,
	 * and the picked ID and text come back under moneyRequestCode.
	 */
	private void addMoneySelectView(int fieldIndex) {
		final String label = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
		final String fieldName = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("name");
		View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
		TextView textView_up = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
		textView_up.setText(label);
		numValueView = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
		contentLayout.addView(view);
		addBottomLine();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// renderForm calls this only for fields named num, so the check always holds.
					if(fieldName.equals("num")){
						Intent intent = new Intent(LOLGameActivity.this,MoneySelectActivity.class);
						intent.putParcelableArrayListExtra("moneyList", moneyList);
						intent.putExtra("moneyId", moneyId);
						LOLGameActivity.this.startActivityForResult(intent, moneyRequestCode);
					}
			
			}
		});
		valueViews.add(numValueView);
		fieldLabels.add(label);
	}
	
	/**
	 * Adds the area selector, which opens AreaOrServerSelectActivity with the game ID, a fixed
	 * area_id of "0", the current text and the label as title.
	 */
	private void addAreaSelectView(int fieldIndex) {
		final String label = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
		final String fieldName = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("name");
		View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
		TextView textView_up = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
		textView_up.setText(label);
		areaValueView = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
		contentLayout.addView(view);
		addBottomLine();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(fieldName.equals("area_id")){
						Intent intent = new Intent(LOLGameActivity.this,AreaOrServerSelectActivity.class);
						intent.putExtra("game_id", gameId);
						intent.putExtra("area_id", "0");
						// The text now on screen goes along as textname.
						intent.putExtra("textname", areaValueView.getText().toString());
						intent.putExtra("title", label);
						LOLGameActivity.this.startActivityForResult(intent, areaRequestCode);
					}
			
			}
		});
		valueViews.add(areaValueView);
		fieldLabels.add(label);
	}
	
	/**
	 * Adds the server selector; the server list request needs a chosen area, so the area ID is
	 * sent instead of "0".
	 */
	private void addServerSelectView(int fieldIndex) {
		final String label = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
		final String fieldName = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("name");
		View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
		TextView textView_up = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
		textView_up.setText(label);
		serverValueView = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
		contentLayout.addView(view);
		addBottomLine();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(fieldName.equals("server_id")){
						// areaId is empty until an area is picked and again after a product
						// change, so the user is told to pick an area first.
						if(areaId.equals("")){
							Toast.makeText(LOLGameActivity.this, "请先选择充值区域", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent(LOLGameActivity.this,AreaOrServerSelectActivity.class);
							intent.putExtra("game_id", gameId);
							intent.putExtra("area_id", areaId);
							intent.putExtra("textname", serverValueView.getText().toString());
							intent.putExtra("title", label);
							LOLGameActivity.this.startActivityForResult(intent, serverRequestCode);
						}
					}
			
			}
		});
		valueViews.add(serverValueView);
		fieldLabels.add(label);
	}
	
	/**
	 * 汇率
	 */
	public void addExchangeRateView(int fieldIndex) {
		// Only the first element of data is read. For example, parvalue "10", rate "100" and unit
		// "pts" display as 10元=100pts.
		String text = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
		JSONArray jArray = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optJSONArray("data");
		View aView = inflater.inflate(R.layout.activity_recharge_content_left_exchange_view_part, contentLayout, false);
		TextView textView0 = (TextView) aView.findViewById(R.id.activity_recharge_content_left_exchange_view_part_left_text_view);
		textView0.setText(text);
		TextView textView1 = (TextView) aView.findViewById(R.id.activity_recharge_content_left_exchange_view_part_right_edit_view);
		textView1.setText(jArray.optJSONObject(0).optString("parvalue")+ "元=" + jArray.optJSONObject(0).optString("rate") + jArray.optJSONObject(0).optString("unit"));
		contentLayout.addView(aView);
		addBottomLine();
	}

	/**
	 * 提示
	 */
	public void addTipView(int fieldIndex) {
		// The tip is a single line of label, full-width colon and the data value, read as a
		// string.
		String text = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
		String data = templateData.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("data");
		View bView = inflater.inflate(R.layout.activity_recharge_content_left_tip_view_part, contentLayout, false);
		TextView textView0 = (TextView) bView.findViewById(R.id.activity_recharge_content_left_tip_view_part_left_text_view);
		textView0.setText(text + "：" + data);
		contentLayout.addView(bView);
		addBottomLine();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == moneyRequestCode && resultCode == 100) {
			// The option ID is kept for PayInfo while the shown text is what the row check reads.
			moneyId = data.getStringExtra("moneyId");
			numValueView.setText(data.getStringExtra("moneyValue"));
		}else if(requestCode == rechargeTypeRequestCode && resultCode == 100){
			rechargeTypeId = data.getStringExtra("moneyId");
			rechargeTypeValueView.setText(data.getStringExtra("moneyValue"));
		}else if(requestCode == accountTypeRequestCode && resultCode == 100){
			accountTypeId = data.getStringExtra("moneyId");
			accountTypeValueView.setText(data.getStringExtra("moneyValue"));
		}else if(requestCode == areaRequestCode && resultCode == 200){
			// The area ID is always replaced, but the server text is cleared only when the area
			// name changes, which forces a new server pick before submit.
			areaId = data.getStringExtra("area_id");
			if(!data.getStringExtra("area_name").equals(areaValueView.getText().toString())){
				areaValueView.setText(data.getStringExtra("area_name"));
				// serverValueView is null when the template has no server_id field.
				if(serverValueView != null)
					serverValueView.setText("");
			}
		}else if(requestCode == serverRequestCode && resultCode == 300){
			// The server picker returns its result under the area_id and area_name keys too.
			serverId = data.getStringExtra("area_id");
			serverValueView.setText(data.getStringExtra("area_name"));
		}else if(requestCode == gameRequestCode && resultCode == 400){
			// Picking another product updates the IDs and name, clears the earlier selections and
			// reloads the template, so the form is rebuilt for the new product.
			productId = data.getStringExtra("productId");
			gameId = data.getStringExtra("gamepId");
			productNameText.setText(data.getStringExtra("gamepName"));
			// Every earlier choice belonged to the old product, so all IDs start empty again.
			areaId = "";
			serverId = "";
			moneyId = "";
			rechargeTypeId = "";
			accountTypeId = "";
			// Emptied so the new template's options are not appended to the old ones.
			moneyList.clear();
			accountTypeList.clear();
			rechargeTypeList.clear();
			payInfo = new PayInfo();
			// The dialog is shown again because loadTemplate's success path dismisses it.
			loadingDialog.show();
			loadTemplate();
		}
	}
	
}
