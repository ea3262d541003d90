/*
 * Shows a two-page swipeable screen: a paged list of hospitals for one city, and the signed-in
 * user's registration orders. onCreate builds the views in initViews, resolves the city from the
 * "city" launch extra or the saved "hosCity" preference, wires listeners in bindEvents, then
 * requests the first hospital page. The tabs and the pager stay in step: selecting a page clicks
 * its tab, and each tab click moves the pager and toggles the views. The orders tab queries orders
 * on every selection. onResume asks for login through a dialog and can jump to the orders tab when
 * the "hosflag" preference is "1".
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.hospital.register.HospitalOrderService;
import com.calnolor.wirelesscityahyd.activity.hospital.register.MyRefreshListView;
import com.calnolor.wirelesscityahyd.activity.hospital.register.RegisterDataBean;
import com.calnolor.wirelesscityahyd.activity.hospital.register.RegisterDataParser;
import com.calnolor.wirelesscityahyd.activity.hospital.register.SubscribeDataActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.AutoListView;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.Utility;
import com.calnolor.wirelesscityahyd.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and data of both pages; the nested adapters and callbacks read the outer
 * hospitalList and registerList fields directly.
 */
public class HospitalListActivity extends BaseActivity {
    /**
     * Static, so the values set by the hospital item click are shared by the class, not by one
     * instance.
     */
    public static String selectedHospitalName;
    public static String selectedHospitalId;
    private FrameLayout hospitalTab;
    private FrameLayout mineRegistrationTab;
    public AutoListView hospitalListView;
    private MyRefreshListView registrationListView;
    private ViewPager mainPager;
    private ArrayList<View> pageViews;
    private TextView cityText;
    private String city;
    /**
     * Starting id only; onCreate overwrites it from a city name on both its normal and exception
     * paths before the first request.
     */
    private String cityId="340100";
    private List<JSONObject> hospitalList=new ArrayList<JSONObject>();
    private GenericListAdapter<JSONObject> hospitalAdapter;
    /**
     * Number of the last page requested; loadHospitalPage sets it and its failure callbacks step
     * it back.
     */
    private int pageIndex=1;
    /**
     * Rows per request; the row binder in initViews uses the same 10 when deciding that no further
     * pages exist.
     */
    private int pageSize=10;
    private SharedPreferences prefs;
    private RegisterListAdapter registerAdapter;
    /**
     * Each successful order query replaces this list. RegisterListAdapter reads the field on every
     * call, so it always sees the current list.
     */
    private List<RegisterDataBean> registerList=new ArrayList<RegisterDataBean>();
    private Context context;
    /**
     * Stays empty until checkLogin finds the logged-in flag; it is sent as the account in order
     * queries.
     */
    private String username="";
    private TextView loadingText;
    private RegisterDataBean selectedRegisterData;
    private LinearLayout moreServerLayout; 
    private RelativeLayout noHospitalLayout;
    private RelativeLayout noOrderLayout;
    private Button moreServerButton;
    private TextView hospitalTabText;
    private TextView mineTabText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_hospital_list);
        context=this;
        // Must run before the city block below, because it assigns prefs and cityText, which that
        // block uses.
        initViews();
       
        try
        {
        	// When the extra is absent, getStringExtra returns null and city.equals throws, so the
        	// catch applies the same saved-city fallback as the empty-string case.
        	city=getIntent().getStringExtra("city");
        	if(city.equals("")||city==null)
        	{
        		String lastCity=prefs.getString("hosCity","合肥");
                cityText.setText(lastCity);
                cityId=GetCityId.getInstance(this).getCityIdForHospital(lastCity);
        	}
        	else
        	{
        		cityText.setText(city);
        		// Saves the chosen city so that a later launch without the extra reuses it.
        		SharedPreferences.Editor editor=prefs.edit();
		        editor.putString("hosCity", city);
		        editor.commit();
        		cityId=GetCityId.getInstance(this).getCityIdForHospital(city);
        	}
        }
        catch(Exception e)
        {
        	String lastCity=prefs.getString("hosCity","合肥");
            cityText.setText(lastCity);
            cityId=GetCityId.getInstance(this).getCityIdForHospital(lastCity);
        }
        
        // Runs after initViews, since it attaches listeners to views created there.
        bindEvents();

        // Page 1 clears hospitalList first, so the list always starts empty.
        loadHospitalPage(1, true);
        // Reports the visit; all three callbacks ignore the outcome.
        UserApi.getInstance(this).reportClient("预约挂号", "", new ApiCallback() {

			@Override
			public void onSuccess(JSONObject result) {
			}

			@Override
			public void onFail(int code, String msg) {
			}

			@Override
			public void onError(String error) {
			}});
    }
    private void initViews()
    {
    	LayoutInflater inflater=this.getLayoutInflater();
    	inflater=LayoutInflater.from(this);
    	View hospitalView=inflater.inflate(R.layout.hostipal_viewpage_item0, null);
	    View registrationView=inflater.inflate(R.layout.hostipal_viewpage_item1, null);
    	
  		// The tabs, labels and share icon come from the activity layout. The list, footer and
  		// empty-state views live in the two inflated page layouts, so they are looked up in those
  		// views.
  		mineRegistrationTab=(FrameLayout)findView(R.id.fl_mine_registration);
  		hospitalTab=(FrameLayout)findView(R.id.fl_hospital);
  		hospitalListView=(AutoListView)hospitalView.findViewById(R.id.lv_hospital);
  		registrationListView=(MyRefreshListView)registrationView.findViewById(R.id.lv_mine_registration);
	    noOrderLayout = (RelativeLayout)registrationView.findViewById(R.id.no_Order);
  		moreServerLayout= (LinearLayout)hospitalView.findViewById(R.id.more_server);
  		moreServerButton = (Button)hospitalView.findViewById(R.id.moreserver_button);
  		noHospitalLayout = (RelativeLayout)hospitalView.findViewById(R.id.no_hospital);
  		hospitalTabText = (TextView)findViewById(R.id.hospiyaltabel1);
  		mineTabText = (TextView)findViewById(R.id.hospiyaltabel2);
  		// The hospital label starts highlighted because the pager opens on page 0.
  		hospitalTabText.setTextColor(0xff1497ea);
  		ImageView shareImageView = (ImageView)findViewById(R.id.iv_share);
  		
  		
  		shareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Sharing is refused with a toast when no network is available.
				if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
					Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用",Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(HospitalListActivity.this, ShareSelectPopupWindow.class);
				intent.putExtra("appInfo", "预约挂号");
				startActivity(intent);
			}
		});
  		   
  		// prefs is first assigned here; onCreate reads it right after initViews returns.
  		prefs = getSharedPreferences("HshConfigData",Context.MODE_PRIVATE);
	    cityText=(TextView)findView(R.id.city_change);
	    loadingText=(TextView)hospitalView.findViewById(R.id.loading_text);
        mainPager=(ViewPager)this.findViewById(R.id.main_page);
        pageViews=new ArrayList<View>();
        pageViews.add(hospitalView);
        pageViews.add(registrationView);
        mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
 	   
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				// A swipe clicks the matching tab so that its handler sets the tab indicators and,
				// for page 1, loads orders. The two label colours are then swapped.
				if(arg0==0)
				{
					hospitalTab.performClick();
					hospitalTabText.setTextColor(0xff1497ea);
				    mineTabText.setTextColor(0xffa4a4a4);
				}
				else if(arg0==1)
				{
					mineRegistrationTab.performClick();
					mineTabText.setTextColor(0xff1497ea);
					hospitalTabText.setTextColor(0xffa4a4a4);
				}					
		 		
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
        });
        
       moreServerButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(HospitalListActivity.this, MoreServer.class);
			startActivity(intent);
		}
	});
	
   	   // Binds rows from hospitalList itself, so loadHospitalPage only has to append and call
   	   // notifyDataSetChanged.
   	   hospitalAdapter=new GenericListAdapter<JSONObject>(this, hospitalList, R.layout.item_hospital) {
	
			@Override
			public void convert(CommonViewHolder viewHolder, JSONObject jsonObject) {
				viewHolder.setText(R.id.hospital_name,jsonObject.optString("hosName"));
				// An empty level name is shown as "无".
				if(jsonObject.optString("levelName").length()>0)	
					viewHolder.setText(R.id.hospital_level,"级别："+jsonObject.optString("levelName"));
				else
					viewHolder.setText(R.id.hospital_level,"级别："+"无");
				viewHolder.setText(R.id.hospital_address,"地址："+jsonObject.optString("hosName"));
				ImageView hospitalPhoto=(ImageView)viewHolder.getView(R.id.hospital_image);
				// Glide shows the default icon if the photo fails to load; a row with no photo URI
				// gets the icon directly.
				if(!TextUtils.isEmpty(jsonObject.optString("photoUri"))){
					Glide.with(context)
					        .load(jsonObject.optString("photoUri"))
                    .error(R.drawable.icon_hospital_default).into(hospitalPhoto);
				}else{
					hospitalPhoto.setImageResource(R.drawable.icon_hospital_default);
				}
				// Checked on every row bind. With 10 rows per page, a list under 10 means the
				// first page was partial, so paging stops, and under 5 the footer text is hidden
				// as well. For 7 hospitals paging stops but the text stays; for 3, both happen.
				if(hospitalList.size()<10)
				{
					hospitalListView.setHasMoreData(false);
					if(hospitalList.size()<5)
					{
						loadingText.setVisibility(View.GONE);
					}
				}
			}
		};
		hospitalListView.setAdapter(hospitalAdapter);
	   
	    // Set last, after pageViews holds both pages.
	    mainPager.setAdapter(new PageViewAdapter(pageViews));
    }
    private void bindEvents()
    {
  	  // Opens the city picker with the current city name and finishes this screen; onCreate reads
  	  // a city from the "city" extra whenever this screen is launched again.
  	  cityText.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				
				Intent intent=new Intent();
		    	intent.setClass(HospitalListActivity.this, HosCityActivity.class);
		    	Bundle data=new Bundle();
		    	data.putString("city", cityText.getText().toString());
		    	intent.putExtras(data);
		    	startActivity(intent);
		    	finish();
 			}
 		});
  	  
 	  ViewHelper.setOnClickListener(this, R.id.back_layout, finishListener);

 	  hospitalListView.setOnLoadListener(new AutoListView.OnLoadListener(){

			@Override
			public void onLoad() {
				// pageIndex holds the last page requested that did not fail, so the next request
				// asks for the page after it.
				loadHospitalPage(pageIndex + 1, false);
			}		
		});

 	  // Shows page 0 and switches the tab indicators: child 0 of each tab holds the selected
 	  // state, child 1 is shown only on the active tab.
 	  hospitalTab.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				
				mainPager.setCurrentItem(0);
				hospitalTab.getChildAt(0).setSelected(true);
				hospitalTab.getChildAt(1).setVisibility(View.VISIBLE);
				mineRegistrationTab.getChildAt(0).setSelected(false);
				mineRegistrationTab.getChildAt(1).setVisibility(View.GONE);
				hospitalListView.setVisibility(View.VISIBLE);
				registrationListView.setVisibility(View.GONE);
				// Paging is re-enabled here, then turned off again below if no hospitals are
				// loaded.
				hospitalListView.setHasMoreData(true);
				moreServerLayout.setVisibility(View.VISIBLE);
				// An empty list clears and disables the footer text and shows the no-hospital
				// layout.
				if(hospitalList.size() == 0){
					hospitalListView.setHasMoreData(false);
					loadingText.setText("");
					loadingText.setEnabled(false);	
					noHospitalLayout.setVisibility(View.VISIBLE);
					}
				else
				{
					noHospitalLayout.setVisibility(View.GONE);
				}
					
 			}
 		});
 	  // Shows page 1, hides the hospital list and the more-services bar, then queries orders.
 	  mineRegistrationTab.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				mainPager.setCurrentItem(1);
				hospitalTab.getChildAt(0).setSelected(false);
				hospitalTab.getChildAt(1).setVisibility(View.GONE);
				mineRegistrationTab.getChildAt(0).setSelected(true);
				mineRegistrationTab.getChildAt(1).setVisibility(View.VISIBLE);
				hospitalListView.setVisibility(View.GONE);
				registrationListView.setVisibility(View.VISIBLE);
				moreServerLayout.setVisibility(View.GONE);
				// Runs on every selection, whether from a tap, a swipe or onResume.
				loadRegisterRecords("1");
 			}
 		});
 	    
 	   hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			
			@Override
			public void onItemClick(AdapterView<?>adapterView, View view, int position,
				long arg3) {
				
				try
				{
					// The name is read from the tapped row's text view, and the id from
					// hospitalList at the same position. Both are stored in the static fields
					// before the department screen starts.
					selectedHospitalName=((TextView)view.findViewById(R.id.hospital_name)).getText().toString();
					Intent intent=new Intent(HospitalListActivity.this, DepartmentListActivity.class);
					intent.putExtra("HospitalID", hospitalList.get(position).optString("hospitalId"));
					selectedHospitalId=hospitalList.get(position).optString("hospitalId");
					startActivity(intent);
				}
				catch (Exception e) {
				}
			}
 		});
    }
    private void loadHospitalPage(int pageNum, final boolean refresh){
    	
    	// Page 1 clears the list, so a fresh load replaces rows instead of adding to them.
    	if (pageNum == 1) {
    		hospitalList.clear();
		}
    	
		// pageIndex advances before the response arrives and steps back when the request fails,
		// so the next load asks for the failed page again.
		pageIndex=pageNum;
  	   HospitalApi.getInstance(this).getHospitalList("340000",cityId, pageIndex,
			   pageSize,"",new ApiCallback() {

					@Override
					public void onSuccess(JSONObject result) {
						// Called first so the footer's loading state ends whatever the response
						// holds.
						hospitalListView.onLoadComplete();
						// Rows are appended only when retcode is 0; other codes leave the list as
						// it was, but the empty check below still runs.
						if(result.optInt("retcode")==0)
						{
							Utility.addJSONArray2List(
									result.optJSONObject("retdata").optJSONArray("list"), hospitalList);
							hospitalAdapter.notifyDataSetChanged();
						}
						try {
							// getJSONObject and getJSONArray throw when retdata or list is
							// missing; the catch only logs the exception.
							if(result.getJSONObject("retdata").getJSONArray("list").length()==0)
							{
								hospitalListView.setHasMoreData(false);
								// An empty first page means no hospitals at all, so the empty
								// state shows. An empty later page only ends paging.
								if(pageIndex==1)
								{
								loadingText.setText("");
								loadingText.setEnabled(false);
								noHospitalLayout.setVisibility(View.VISIBLE);
								}
								else
									noHospitalLayout.setVisibility(View.GONE);
								

									
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
  		
			@Override
			public void onFail(int code, String msg) {
				Toast.makeText(HospitalListActivity.this, "请检查网络是否可用" , Toast.LENGTH_SHORT).show();
				// For a failed page 4, pageIndex returns to 3, so the next onLoad asks for 4
				// again.
				pageIndex--;
				noHospitalLayout.setVisibility(View.VISIBLE);
				hospitalListView.onLoadComplete();
			}

			@Override
			public void onError(String error) {
				// Same as onFail, but without the toast.
				pageIndex--;
				noHospitalLayout.setVisibility(View.VISIBLE);
				hospitalListView.onLoadComplete();
			}});
    }
    private void loadRegisterRecords(String type)
    {
  	  HospitalOrderService.getInstance(this).queryOrderList(username, type, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject result) {
				AppUtils.Trace("log-- " + "----"+result);
				// A sessioncode of "2" shows the session dialog and leaves the current list and
				// adapter untouched.
				if ("2".equals(result.optString("sessioncode"))) {
					String msg = result.optString("retmsg");
					AppUtils.getInstance().showSessionDialog(HospitalListActivity.this, msg);
				}else {
					registerList.clear();
					// The parser's list replaces the field, so the clear above acts on the old
					// list object.
					registerList=RegisterDataParser.parseRegisterList(result);
					if (registerList.size()<1) {
						noOrderLayout.setVisibility(View.VISIBLE);
					}else {
						noOrderLayout.setVisibility(View.GONE);
					}
					// Builds a new adapter on each successful load, so the list view shows the new
					// registerList.
					initRegisterList();
				}
				
			}
			
			@Override
			public void onFail(int code, String msg)
			{
				// Shows the empty layout but keeps whatever list was shown before.
				noOrderLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onError(String error) {
				noOrderLayout.setVisibility(View.VISIBLE);
			}
	  
			});
    }
    private void initRegisterList()
    {
  	  // Each call attaches a new refresh listener and a new adapter.
  	  registrationListView.setOnRefreshStateListener(new RefreshStateHandler());

	  registerAdapter=new RegisterListAdapter();
	  registrationListView.setAdapter(registerAdapter);
    }
  @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	   super.onActivityResult(requestCode, resultCode, data);
  	   
   }
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Runs first so username is set before the performClick below starts loadRegisterRecords.
    	checkLogin();
    	try {
    		AppUtils.Trace("log-- " +"我的订单"+prefs.getString("hosflag","0"));
			// The flag works once: after switching to the orders tab it is reset to "0".
			if(prefs.getString("hosflag","0").equals("1"))
			{
						mineRegistrationTab.performClick();
						SharedPreferences.Editor editor=prefs.edit();
						editor.putString("hosflag", "0");
						editor.commit();
			}
		} catch (Exception e) {
		}
    }
    private void checkLogin(){
        // The login state is stored as the string "true", not as a boolean.
        if (prefs.getString("havelogin", "false").equals("true")){
            username = prefs.getString("username", "");
        } else {
            final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_ok_cancel);
            dialog.setCanceledOnTouchOutside(false);
            // Returning true for the back key consumes it, so the dialog closes only through its
            // two buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
               @Override
               public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	   return keyCode==KeyEvent.KEYCODE_BACK;
               }
            });
            TextView titleText=(TextView)dialog.findViewById(R.id.city_text);
            titleText.setText("您还未登录，确定登录吗？");
            TextView ok=(TextView)dialog.findViewById(R.id.queren);
            ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the login screen. When this activity resumes, onResume calls
					// checkLogin again and reads the username.
					Intent intent=new Intent(HospitalListActivity.this,LoginActivity.class);
				    startActivity(intent);
					dialog.dismiss();
				}
			});
            TextView cancel=(TextView)dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Declining login closes the whole screen.
					finish();
				}
			});
            // The dialog is not shown once finish has been called.
            if (!HospitalListActivity.this.isFinishing()) {
                dialog.show();
            }
        }
    }
    /**
     * Counts rows from registerList; getItem returns null and getItemId returns 0, so rows are
     * reached only through getView.
     */
    public class RegisterListAdapter extends BaseAdapter {

  	  @Override
	  public int getCount() {
		  return registerList.size();
		}

	  @Override
	  public Object getItem(int position) {
		  return null;
	  }

	  @Override
	  public long getItemId(int position) {
		  return 0;
	  }

	  @Override

	  public View getView(int position, View convertView, ViewGroup parent) {
		  View view=null;
	      ItemViewHolder itemViewHolder = new ItemViewHolder();
	      if (view == null) {
			  view = View.inflate(context, R.layout.item_registration, null); 
			  itemViewHolder.hospitalNameView = (TextView)view.findViewById(R.id.tv_hospital_name);
			  itemViewHolder.officeNameView = (TextView)view.findViewById(R.id.tv_office_name);
			  itemViewHolder.doctorNameView = (TextView)view.findViewById(R.id.tv_doctor_name);
			  itemViewHolder.priceView = (TextView)view.findViewById(R.id.tv_price);
			  itemViewHolder.stateView = (TextView)view.findViewById(R.id.state);
			  itemViewHolder.patientNameView = (TextView)view.findViewById(R.id.tv_patient_name);
			  itemViewHolder.timeView = (TextView)view.findViewById(R.id.tv_time);
			  itemViewHolder.checkButtonLayout = (LinearLayout)view.findViewById(R.id.btn_check);
			  itemViewHolder.typeView = (TextView)view.findViewById(R.id.type_hos);
			  view.setTag(itemViewHolder);
		  }else {
			  itemViewHolder = (ItemViewHolder) view.getTag();
		  }
		  final RegisterDataBean registerData = registerList.get(position);
		  // Six state codes map to fixed labels, and any other code shows blank text.
		  if(registerData.state.equals("11"))
		      itemViewHolder.stateView.setText("预约中");
		  else if(registerData.state.equals("99"))
			  itemViewHolder.stateView.setText("已退号");
		  else if(registerData.state.equals("12"))
			  itemViewHolder.stateView.setText("预约成功");
		  else if(registerData.state.equals("13"))
			  itemViewHolder.stateView.setText("挂号失败");
		  else if(registerData.state.equals("31"))
			  itemViewHolder.stateView.setText("提交成功");
		  else if(registerData.state.equals("32"))
			  itemViewHolder.stateView.setText("购买成功");
		  else
			  itemViewHolder.stateView.setText("");
		  
		  // The stored price is in hundredths and is divided as a float. For example, 1250 becomes
		  // 12.5 and is shown as "￥12.5".
		  float price=1f*registerData.numberprice/100;
		  itemViewHolder.priceView.setText("￥"+price);
		  // Value-added orders reuse the row's fields differently: the doctor field shows
		  // hospitalName, the patient field shows hosdeptName, and the office field is left unset.
		  if (registerData.orderType.equals("增值产品")) {
			  itemViewHolder.doctorNameView.setText(registerData.hospitalName);
			  itemViewHolder.hospitalNameView.setText("增值服务");
			  itemViewHolder.timeView.setText("有效期："+registerData.registerDate);
			  itemViewHolder.typeView.setText("订单号: ");
			  itemViewHolder.patientNameView.setText(registerData.hosdeptName);
			  itemViewHolder.checkButtonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedRegisterData = registerData;
					Intent intent = new Intent(MyApplication.appContext, MoreServer.class);
					startActivity(intent);
				}
			});
		  }else {
			  itemViewHolder.hospitalNameView.setText(registerData.hospitalName);
			  itemViewHolder.officeNameView.setText(registerData.hosdeptName);
			  itemViewHolder.timeView.setText("就诊时间："+registerData.registerDate);
			  itemViewHolder.doctorNameView.setText(registerData.doctorName);
			  itemViewHolder.patientNameView.setText(registerData.patientName);
			  itemViewHolder.checkButtonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores the tapped order and passes it as the "RegisterDataBean" extra, with
					// request code 100. onActivityResult here only calls super.
					selectedRegisterData = registerData;
					Intent intent = new Intent(MyApplication.appContext, SubscribeDataActivity.class);
					intent.putExtra("RegisterDataBean",registerData);
					startActivityForResult(intent, 100);
				}
			});
		  }
		  
		  
	      return view;
		}
    }

	
  /**
   * Fills the footer of the orders list when it asks for more rows. A null result shows the error
   * footer, an empty result hides both footers, and any rows are appended.
   */
  public class RefreshStateHandler implements MyRefreshListView.OnRefreshStateListener {

	
	@Override
	public void onLoadMore(View view) {
		RelativeLayout moreLoadingLayout = (RelativeLayout)view.findViewById(R.id.rl_more_loading);
		RelativeLayout moreErrorLayout = (RelativeLayout)view.findViewById(R.id.rl_more_error);
		// getRegisterList as shown returns a new empty list, so the empty branch runs and nothing
		// is appended.
		List<RegisterDataBean> result = getRegisterList();//加载更多数据;
		if(result==null){
			moreLoadingLayout.setVisibility(View.GONE);
			moreErrorLayout.setVisibility(View.VISIBLE);
			
			
		} else if(result.size()==0){
			moreLoadingLayout.setVisibility(View.GONE);
			moreErrorLayout.setVisibility(View.GONE);
		} else{
			moreLoadingLayout.setVisibility(View.VISIBLE);
			moreErrorLayout.setVisibility(View.GONE);
			registerList.addAll(result);
			registerAdapter.notifyDataSetChanged();
		}
	}
  }
  
/**
 * Returns a new empty list on every call.
 */
private List<RegisterDataBean> getRegisterList() {
	return new ArrayList<RegisterDataBean>();
  }

/**
 * Serves the two fixed page views; the list passed in is used directly.
 */
private class PageViewAdapter extends PagerAdapter {  
    private List<View> views; 
    
    public PageViewAdapter(List<View> views) {
        this.views = views;   
        
     }  
    
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {   
          container.removeView(views.get(position)); 
    }  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
         // Adds the stored page view and returns that same view as the page key, which is why
         // isViewFromObject can compare references.
         container.addView(views.get(position), null);  
         return views.get(position); 
    }  
    @Override  
    public int getCount() {     
          return views.size();   
    }  
    @Override  
    public boolean isViewFromObject(View arg0, Object arg1) { 
        return arg0==arg1;
    }  
}
/**
 * Keeps a row's subviews together; getView stores it as the row's tag.
 */
public class ItemViewHolder {
	public TextView hospitalNameView;
	public TextView officeNameView;
	public TextView doctorNameView;
	public TextView priceView;
	public TextView stateView;
	public TextView timeView;
	public TextView patientNameView;
	public LinearLayout checkButtonLayout;
	public TextView typeView;
}

}
