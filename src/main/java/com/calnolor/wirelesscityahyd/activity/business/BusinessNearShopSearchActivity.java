/*
 * Lets the user search for shops near a location by keyword, and opens a route screen for the shop
 * they pick. The location and city come from the launching intent's "lat", "lon" and "city"
 * extras, and both the adapter and every search request reuse them. Typing only updates the
 * keyword and the clear button. A request is sent only when the keyboard's search action fires,
 * and its response refills the shared shop list that the adapter shows. Tapping a row starts
 * BusinessNearShopRouteActivity with the start and end coordinates, the merchant id and a
 * promotion flag and label derived from the row.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.BusinessNearShopAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.bean.BusinessNearShopInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商圈--搜索商家
 */
public class BusinessNearShopSearchActivity extends BaseActivity{
	private EditText searchEditText;
	private ImageView clearButton;
	private RelativeLayout backLayout;
	private ListView shopListView;
    private BusinessNearShopAdapter shopAdapter;
    private ArrayList<BusinessNearShopInfo> shopList;
    /**
     * Every writer trims this value, and searchShops sends it as it stands, so whitespace-only
     * input searches with "".
     */
    private String keyword = "";
    /**
     * getStringExtra returns null for an absent key instead of throwing, so a missing extra leaves
     * these fields null; the catch's "" values apply only when reading the intent throws.
     */
    private String latitude;
    private String longitude;
    private String city;

	/**
	 * A successful search with no shops shows this view, and one with shops hides it; failed or
	 * non-zero-code requests leave it as it was.
	 */
	private RelativeLayout emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_nearshop_search);

        initView();

    }
    
    public void initView(){
    	try {
			latitude = getIntent().getStringExtra("lat");
			longitude = getIntent().getStringExtra("lon");
			city = getIntent().getStringExtra("city");
		} catch (Exception e) {
			latitude ="";
			longitude = "";
			city = "";
		}
		// searchShops clears and refills this same instance rather than replacing it, then
		// notifies the adapter, so this is the only list the adapter is given.
		shopList = new ArrayList<BusinessNearShopInfo>();
		backLayout = (RelativeLayout)findViewById(R.id.business_nearshop_search_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopListView = (ListView)findViewById(R.id.business_nearshop_search_listview);
		emptyView = (RelativeLayout) findViewById(R.id.business_nearshop_search_nonedata);
		searchEditText = (EditText)findViewById(R.id.business_nearshop_search_edittext);

		clearButton = (ImageView)findViewById(R.id.imageButton_search_edit_delete);

		shopAdapter = new BusinessNearShopAdapter(shopList, this, latitude, longitude);
		shopAdapter.setOnItemClickListener(new OnSelectListener() {
			@Override
			public void onChanged(int position) {
				String flag = "";
				String activityName = "";
				// Picks the promotion in priority order: any coupon type wins and gives flag "1",
				// otherwise a discount type gives "2" with its action name, otherwise "3" with no
				// label.
				if(!TextUtils.isEmpty(shopList.get(position).getCOUPON_TYPE())){
					DecimalFormat df=new DecimalFormat("0");
					flag = "1";
					if(!TextUtils.isEmpty(shopList.get(position).getLIMITPRICE()) && !TextUtils.isEmpty(shopList.get(position).getPRICE())){
						// Prices are divided by 100 and formatted with no decimals; for example
						// LIMITPRICE "10000" and PRICE "2000" give 100 and 20, so the label reads
						// "满100减20".
						Double d1 = Double.valueOf(shopList.get(position).getLIMITPRICE())/100;
						Double d2 = Double.valueOf(shopList.get(position).getPRICE())/100;
                        activityName = "满"+df.format(d1)+"减"+df.format(d2);
					}else{
						activityName = "";
					}
				}else if(!TextUtils.isEmpty(shopList.get(position).getDISCOUNT_TYPE())){
					flag = "2";
					activityName = shopList.get(position).getDISCOUNT_ACTION_NAME();
				}else{
					flag = "3";
					activityName = "";
				}
                Intent intentLine = new Intent();
	            intentLine.putExtra("shopName", shopList.get(position).getSHOP_NAME());
	            intentLine.setClass(BusinessNearShopSearchActivity.this, BusinessNearShopRouteActivity.class);
	            intentLine.putExtra("latStart", latitude);
                intentLine.putExtra("latEnd", shopList.get(position).getLAT());
                intentLine.putExtra("lonStart", longitude);
                intentLine.putExtra("lonEnd", shopList.get(position).getLON());
                // "flag" is always "1" here, while the promotion type computed above travels
                // separately as "imgFlag".
                intentLine.putExtra("flag", "1");
                intentLine.putExtra("imgFlag", flag);
                intentLine.putExtra("merId", shopList.get(position).getMER_ID());
				intentLine.putExtra("activityName", activityName);
                startActivity(intentLine);
			}
		});
		shopListView.setAdapter(shopAdapter);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		// Focus is requested and the keyboard is forced open, so the user can type as soon as the
		// screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search IME action starts a request; returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = searchEditText.getText().toString();
					keyword = keyword.trim();
					//关闭软键盘
					InputMethodManager imm = ((InputMethodManager) searchEditText.getContext().
							getSystemService(Context.INPUT_METHOD_SERVICE));
					// The keyboard is closed through the window token of whatever view currently
					// has focus before the request starts.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					searchShops();
					return true;
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The keyword is kept current on every edit, but no request is sent here; the
				// clear button follows the untrimmed text, so spaces alone still show it.
				keyword = searchEditText.getText().toString();
				keyword = keyword.trim();
				if (searchEditText.getText().toString().equals("")) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the clear button; the
				// results already listed stay until the next search.
				searchEditText.setText("");
				keyword = searchEditText.getText().toString();
				keyword = keyword.trim();
			}
		});

    }

    /**
     * Shows a loading dialog, then asks MallApi for shops near the stored coordinates that match
     * the keyword and city, with the other query arguments empty. Each of the three callbacks
     * dismisses the dialog before doing anything else, so it closes whatever the outcome.
     */
    public void searchShops() {
        final Dialog dialog = DialogUtils.creatRequestDialog(
                this, "正在加载...");
        // The dialog is shown only while the activity is not finishing.
        if (!this.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        MallApi.getInstance(this).getShopsNearby(latitude, longitude, "", "", keyword, "", city, "", "",
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        AppUtils.Trace("查询门店信息"+jsonObject.toString());
                        try {
                            // optInt returns 0 for a missing key, so a response without "retcode"
                            // is handled as a success.
                            int result = jsonObject.optInt("retcode");
                            if(result == 0){
                                // The list is emptied before parsing; if parsing throws partway,
                                // the items already added stay in the list and the adapter is not
                                // notified.
                                shopList.clear();
                                JSONArray jArray = jsonObject.optJSONArray("retdata");
                                if(jArray != null && jArray.length() > 0){
									emptyView.setVisibility(View.GONE);
                                    Gson gson = new Gson();
                                    for(int i=0;i<jArray.length();i++){
                                        BusinessNearShopInfo info = gson.fromJson(jArray.get(i).toString(), BusinessNearShopInfo.class);
                                        shopList.add(info);
                                    }

                                }else{
									emptyView.setVisibility(View.VISIBLE);
								}
                                shopAdapter.notifyDataSetChanged();
                            }else{
                                // A non-zero code is only traced; the list and the empty view keep
                                // their previous state.
                                AppUtils.Trace("查询门店信息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String error_msg) {
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                       AppUtils.Trace("查询门店信息onFail");
                    }

                    @Override
                    public void onError(String error_msg) {
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                       AppUtils.Trace("查询门店信息onError");
                    }
                }
        );
    }
}
