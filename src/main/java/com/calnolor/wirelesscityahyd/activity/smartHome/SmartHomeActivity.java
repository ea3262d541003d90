/*
 * Runs the smart home home screen: it loads promotional banners, finds the user's gateway and
 * lists the devices under it, and routes taps to lock, mini-gateway, add-device, news, share and
 * web pages. loadData starts from the inherited currentDeviceId. When it is empty, the
 * bound-gateway list is fetched first, and its first gateway then drives requestDeviceList.
 * Otherwise the device list is fetched directly. The network callbacks, the row adapter and the
 * click and touch handlers all share mutable fields such as deviceId, topDeviceId, online and
 * gatewayDevices, so whichever callback or render ran last decides what later taps pass on. A
 * floating add button can be dragged within limits, snaps to a side when released, and counts as a
 * tap when it barely moves.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.appwidget.ImageCycleView;
import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartHomeActivity extends SmartHomeBaseActivity implements View.OnClickListener{

	 private RelativeLayout backLoginLayout;
	 private LinearLayout lockTryLayout;
	 private LinearLayout miniTryLayout;
	 private LinearLayout gatewayCenterLayout;
	 private LinearLayout helpLayout;
	 private LinearLayout addFacilityLayout;
	 private ImageView shareImage;
	 private ImageView newsImage;
	 private ImageCycleView bannerView;
	 private ArrayList<ADInfo> bannerList;
	 private MyListView gatewayListView;
	 private LinearLayout noSmartDataLayout;
	 private LinearLayout smartDataLayout;
	 private GatewayAdapter gatewayAdapter;
	 /**
	  * Bound gateways parsed from the gateway-list response; rebuilt on each successful call, and
	  * only its first entry is used afterwards.
	  */
	 private List<DeviceInfo2> deviceList;
	 /**
	  * Devices under the current gateway and the adapter's backing list; any D8 entry sits at
	  * index 0, so the row index from a tap maps straight into it.
	  */
	 private ArrayList<SmartGatewayDeviceBean> gatewayDevices;
	 private LinearLayout noMiniListLayout;
	 
	 /**
	  * Set on each row tap, but also overwritten as scratch while device responses are parsed, so
	  * it ends up holding the last parsed device.
	  */
	 private SmartGatewayDeviceBean selectedDevice;
	 /**
	  * Scratch fields filled per entry while gateway and device responses are parsed; after a loop
	  * they hold the values of the last entry.
	  */
	 private String adminFlag;
     private String deviceId = "";
     private String hostFlag;
     private String loginFlag;
     private String deviceName;
     private String password;
     private String passwordStatus;
     private String relationFlag;
     private String relationStatus;
     private String softVersion;
     private String state;
     private String type;
     /**
      * Passed to the news and add-facility screens; it is last set by the device-list parse and
      * again by getView for each D8 row drawn.
      */
     private String topDeviceId = "";
     private String bindType;
     private String deviceType;
     private String status;
     /**
      * True once a non-empty gateway list or a device list with a "devices" entry arrives, false
      * when either comes back empty or with a non-zero code; sent to AddFacilityActivity as
      * "isOnLine".
      */
     private boolean online = false;
     private String deviceCount = "";
     private String miniDeviceId = "";
     private String miniStatus = "";
     private Intent intent;
     private Dialog loadingDialog;
     private boolean keepState = true;
     private ImageView addFacilityImage;
     /**
      * The add button's own layout params object; the touch handler edits its margins in place and
      * hands it back through setLayoutParams.
      */
     private RelativeLayout.LayoutParams buttonParams;
     private int screenWidth;
     private int screenHeight;
     private int buttonWidth;
     private SmartGatewayDeviceBean masterDevice;
     /**
      * Guards the fallback from requestDeviceList to requestGatewayDevices so it happens at most
      * once per loadData call.
      */
     private boolean gatewayListRequested = false;
     /**
      * Raw screen position of the last ACTION_DOWN on the add button, used on release to tell a
      * tap from a drag.
      */
     private int downX;  
     private int downY;
     /**
      * Static, so it outlives a single instance: onDestroy sets it so the next instance reloads,
      * and onResume clears it after loading so returning from child screens does not reload.
      */
     public static boolean needRefresh = true;
     
     @Override
     protected void onResume() {
    	 super.onResume();
    	 // Clears the ids left by the previous load first, so stale values are not sent to child
    	 // screens while the new requests are pending.
    	 if(needRefresh){
    		 deviceCount = "";
    		 miniDeviceId = "";
    		 topDeviceId = "";
    		 deviceId = "";
    		 loadData();
    		 needRefresh = false;
    	 }
    	 
    	 // Runs on every resume, even when no reload happens, so the news icon reflects messages
    	 // read on other screens.
    	 checkNewMessages(currentDeviceId);
     }
     
     @Override
 	protected void onDestroy() {
 		super.onDestroy();
 		needRefresh = true;
 	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_smart_home;
	}

	@Override
	public void initViews() {
		noMiniListLayout = (LinearLayout) findViewById(R.id.none_mini_list);
		lockTryLayout = (LinearLayout) findViewById(R.id.lock_try);
        miniTryLayout = (LinearLayout) findViewById(R.id.mini_try);
        addFacilityImage = (ImageView) findViewById(R.id.add_facility_new);
        addFacilityLayout = (LinearLayout) findViewById(R.id.add_facility);
        gatewayCenterLayout = (LinearLayout) findViewById(R.id.wangguan_center);
        helpLayout = (LinearLayout) findViewById(R.id.ll_help);
        noSmartDataLayout = (LinearLayout) findViewById(R.id.ll_no_smart_data);
        smartDataLayout = (LinearLayout) findViewById(R.id.ll_smart_data);
        backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
        gatewayListView = (MyListView) findViewById(R.id.my_gateway_list);
        shareImage = (ImageView) findViewById(R.id.share_smart);
        newsImage = (ImageView) findViewById(R.id.news_smart);
        bannerView = (ImageCycleView) findViewById(R.id.smart_home_map);
        bannerView.setCity(false, "");
	}

	@Override
	protected void initData() {
		deviceList = new ArrayList<DeviceInfo2>();
        gatewayDevices = new ArrayList<SmartGatewayDeviceBean>();
        bannerList = new ArrayList<ADInfo>();
        loadBanners();
        
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();  
        screenWidth = mDisplayMetrics.widthPixels;  
        screenHeight = mDisplayMetrics.heightPixels; 
        // Kept as a field because the touch listener mutates these params directly.
        buttonParams = (RelativeLayout.LayoutParams)addFacilityLayout.getLayoutParams();
        // Button width in pixels, converted from 60 dp; it caps the right margin so the button
        // stays on screen and is used to place it at the left edge.
        buttonWidth = dpToPx(60);
	}

	@Override
	protected void bindListeners() {
		miniTryLayout.setOnClickListener(this);
        lockTryLayout.setOnClickListener(this);
        addFacilityImage.setOnClickListener(this);
        addFacilityLayout.setOnClickListener(this);
        backLoginLayout.setOnClickListener(this);
        gatewayCenterLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        
        shareImage.setOnClickListener(this);
        newsImage.setOnClickListener(this);
        gatewayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// The row index is used directly on gatewayDevices, which matches the order
				// GatewayAdapter renders.
				selectedDevice = gatewayDevices.get(index);
				// Only status "1" opens a device screen; an online device whose type is neither
				// "70" nor "D8" does nothing when tapped.
				if("1".equals(selectedDevice.status)){//设备在线
					if("70".equals(selectedDevice.deviceType)){
						intent = new Intent(context,SmartLockActivity.class);
						intent.putExtra("deviceId", selectedDevice.deviceId);
						startActivity(intent);
					}else if("D8".equals(selectedDevice.deviceType)){
						keepState = true;
						intent = new Intent(context,SmartMiniCenterActivity.class);
						intent.putExtra("deviceNumber", String.valueOf(gatewayDevices.size()));
						// The "deviceName" extra carries the device id, not the display name, and
						// "deviceNumber" is the count of listed devices including the gateway
						// itself.
						intent.putExtra("deviceName", selectedDevice.deviceId);
						intent.putExtra("topDeviceId", selectedDevice.topDeviceId);
						intent.putExtra("deviceStatus", selectedDevice.status);
						startActivity(intent);
					}
				}else{//设备离线
					AppUtils.getInstance().showToastCenter(context, "设备已离线，暂无法操作，请至【体验与帮助】查看设备可能的离线原因");
				}
			}
		});
        
        //设置只有手指抬起的时候才能够改变左右定位
        addFacilityLayout.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener drag state: lastX/lastY hold the previous event position so each move
            // applies only the step since the last event.
            int lastX = 0;
            int lastY = 0;
            int rawX = 0;
            int rawY = 0;
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://获取手指按下的位置
                        // Seeds both the incremental drag origin and the activity-level tap origin
                        // from the same down point.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    case MotionEvent.ACTION_UP://判断手指抬起的位置
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        // Snaps to whichever half the button is in: a right margin up to half the
                        // width means the right half. For example, with a 1080 px screen and a
                        // right margin of 600, the button is in the left half.
                        if(buttonParams.rightMargin <= screenWidth*0.5){//按钮在屏幕右半边时，靠到屏幕右侧
                        	buttonParams.rightMargin = 20;
                        }else if(buttonParams.rightMargin > screenWidth*0.5){
                        	// Left-edge placement leaves a 20 px gap. For example, with width 1080
                        	// and buttonWidth 180, the right margin becomes 1080 - 180 - 20 = 880.
                        	buttonParams.rightMargin = screenWidth-buttonWidth-20 ;
                        }
                        addFacilityLayout.setLayoutParams(buttonParams);
                        // The comparison is against the down position, not lastX/lastY, so a drag
                        // that returns near its start still counts as a tap. For example, a drag
                        // from (500,900) that ends at (506,905) opens AddFacilityActivity.
                        if((Math.abs(rawX - downX) < 10) && (Math.abs(rawY - downY) < 10)){//位置变化小于10px视为点击
                        	keepState = true;
                        	intent = new Intent(context,AddFacilityActivity.class);
                			intent.putExtra("topDeviceId", topDeviceId);
                			intent.putExtra("isOnLine",online);
                			startActivity(intent);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://判断手指移动的位置
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        // The step is measured from the previous event, so the total movement is
                        // the sum of these small steps.
                        int dx = (int) (rawX - lastX);
                        int dy = (int) (rawY - lastY);
                        // A right margin grows as the finger moves left, so dx is subtracted. For
                        // example, with a right margin of 800 and dx = -150, it becomes 950.
                        buttonParams.rightMargin -= dx;
                        // A step that would push the margin past screenWidth - buttonWidth is
                        // undone rather than clamped. For example, 950 is over 900 when the width
                        // is 1080 and the button 180, so the margin goes back to 800.
                        if(buttonParams.rightMargin > screenWidth-buttonWidth){//按钮不可以移出屏幕左侧
                        	buttonParams.rightMargin += dx;
                        }
                        buttonParams.bottomMargin -= dy;
                        // Vertical steps are undone when the bottom margin would leave the range
                        // 20 to half the screen height. For example, with a height of 1920,
                        // margins above 960 are rejected.
                        if((buttonParams.bottomMargin < 20) || (buttonParams.bottomMargin > screenHeight/2) ){//纵向不可以超出屏幕的一半
                        	buttonParams.bottomMargin += dy;
                        }
                        addFacilityLayout.setLayoutParams(buttonParams);
                        // The previous point advances even when a step was undone, so a rejected
                        // step is dropped rather than carried into the next move.
                        lastX = rawX;
                        lastY = rawY;
                        break;
                }
                // Consuming every event means the layout's registered OnClickListener never
                // receives a click from this view; taps are detected in ACTION_UP instead.
                return true;
            }
        });
	}
	
	private void loadBanners() {
        SmartGatewayApi.getInstance(context).getBannerList(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    LogUtil.d("%s", "mini轮播图成功》》" + object.toString());
                    // Only result "0" updates the banners; failures and other codes leave the
                    // carousel as it was.
                    String result = object.optString("result");
                    if("0".equals(result)){
                    	// optJSONArray yields null when "contents" is absent; showBanners then
                    	// throws on length(), its catch swallows the error, and nothing is shown.
                    	JSONArray ja = object.optJSONArray("contents");
                    	showBanners(ja);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(int errorId, String errorMsg) {}
            @Override
            public void onError(String errorMessage) {}
        });
    }

	/**
	 * 轮播图
	 */
    ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void onImageClick(ADInfo adInfo, int position, View view) {
        	String linkMode = adInfo.getlinkMode();
        	if("1".equals(linkMode) || "2".equals(linkMode) || "3".equals(linkMode) || "4".equals(linkMode)){
        		// Splits the content URL at the literal "?c=". For example, "page.html?c=abc"
        		// gives url "page.html" and c "abc", while a URL without the marker gives c "".
        		String[] url = adInfo.getContent().split("\\?c=");
        		String relativeUrl =url[0];
                String c =url.length > 1 ? url[1] : "";
        		Intent intent = new Intent(context, BannerDetailActivity.class);
        		intent.putExtra("url",relativeUrl);
        		intent.putExtra("c", c);
        		startActivity(intent);
        	}else if("5".equals(linkMode)){//第三方应用
        		
        		AppUtils.getInstance().gotoLinkApp(context, adInfo.getlinkApp());
        		
        	}else if("6".equals(linkMode)){//第三方网址 跳到客户端内部链接地址
                try {  
                    String mTitle = adInfo.getTitle();   
                    String isShare = adInfo.getIsshare();  
                    String link = adInfo.getlinks();
                    String isNeedLogin = adInfo.getIsNeedLogin();
                    String isSSOLogin = adInfo.getIsSSOLogin();
                    String ssoId = adInfo.getSsoId();
                    // The empty fourth argument is passed as is, with the other values taken from
                    // the banner fields set in showBanners.
                    AppUtils.getInstance().gotoWebViewApp( SmartHomeActivity.this,isNeedLogin,isSSOLogin,"",ssoId,isShare,mTitle,link);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
        		
        	}else if("7".equals(linkMode)){//第三方网址 跳到手机系统的浏览器
        	     try {  
                       String content = adInfo.getlinks();  
                       Uri uri = Uri.parse(content);  
                       // Hands the link to whatever app handles ACTION_VIEW; a malformed link or a
                       // missing handler throws and is only printed.
                       Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                       context.startActivity(it);  
               } catch (Exception e) {  
                       e.printStackTrace();  
               }  
        		
        	}else if("8".equals(linkMode)){//不做任何处理
        		
        	}else{//不支持的linkMode，提示升级
                // Any linkMode outside "1" to "8", including an empty one, shows the upgrade
                // toast.
                Toast.makeText(context, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
        	}
        	
        }

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			
			 // Shows the bnermr drawable when the image URL fails to load.
			 Glide.with(context).load(imageURL).error(R.drawable.bnermr).into(imageView);
			
		}
    };
    
    private void showBanners(JSONArray contents){
    	try {
    		// An empty array keeps the previous bannerList and carousel; the list is only cleared
    		// when at least one new entry is present.
    		if(contents.length() > 0){
    			int count = contents.length();
    			bannerList.clear();
    			for(int i=0; i<count; i++){
        			ADInfo adinfo = new ADInfo();
        			// Missing keys become empty strings through optString, so every ADInfo gets
        			// non-null fields even for sparse entries.
        			JSONObject joson = contents.optJSONObject(i);
        			
        			String linkMode = joson.optString("linkMode");
        			String linkApp = joson.optString("linkApp");
        			String links = joson.optString("links");
        			String url = joson.optString("url");
        			String imageUrl = joson.optString("imageUrl");
        			//是否需要分享
                    String isShare = joson.optString("isShare");
                    String webTitle = joson.optString("webTitle");
                    String name = joson.optString("name");
                    
                    String isNeedLogin = joson.optString("isNeedLogin");
                    String isSSOLogin = joson.optString("isSSOLogin");
                    String ssoId = joson.optString("ssoId");
                    
        			adinfo.setUrl(imageUrl);
        			adinfo.setContent(url);
        			adinfo.setlinkMode(linkMode);
        			adinfo.setlinkApp(linkApp);
        			adinfo.setlinks(links);
        			adinfo.setIsShare(isShare);
        			adinfo.setTitle(webTitle);
        			adinfo.setName(name);
        			
        			adinfo.setIsNeedLogin(isNeedLogin);
        			adinfo.setIsSSOLogin(isSSOLogin);
        			adinfo.setSsoId(ssoId);
        			
        			// 将自己的adinfo添加到bannerList
        			bannerList.add(adinfo);
        		}
        		// 设置轮播图
    			bannerView.setImageResources(bannerList, bannerListener);
    		}
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void requestGatewayDevices(){
    	// Set before the request is sent, so a device-list response that arrives during this call
    	// cannot start another gateway fetch.
    	gatewayListRequested = true;
    	SmartGatewayApi.getInstance(this).getGatewayList(userName,"1", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				// Dismissed right away; when the first gateway's device list is then requested,
				// that callback dismisses the same dialog again.
				loadingDialog.dismiss();//关闭动画
				// 响应中含设备密码，不记录响应内容
				LogUtil.d("%s", "网关请求成功》》");
				try {
					String retCode = object.optString("retcode");
					if("0".equals(retCode)){
					   // A response without "retdata" makes optJSONObject return null; the
					   // resulting exception is caught below, which dismisses the dialog and
					   // leaves the layouts unchanged.
					   JSONArray deviceArray = object.optJSONObject("retdata").optJSONArray("boundDevices");
					   int times = deviceArray.length();
					   deviceList.clear();
					   for(int i=0; i<times; i++){
						  JSONObject object2 = deviceArray.optJSONObject(i);
						  // Each entry overwrites these shared fields, so after the loop they
						  // describe the last gateway until the lines below reset them to the
						  // first.
						  adminFlag = object2.optString("adminFlag");
						  deviceId = object2.optString("deviceId");
						  hostFlag = object2.optString("hostFlag");
						  loginFlag = object2.optString("loginFlag");
						  deviceName = object2.optString("name");
						  password = object2.optString("password");
						  passwordStatus = object2.optString("passwordStatus");
						  relationFlag = object2.optString("relationFlag");
						  relationStatus = object2.optString("relationStatus");
						  softVersion = object2.optString("softVersion");
						  state = object2.optString("state");
						  type = object2.optString("type");
						  DeviceInfo2 deviceInfo = new DeviceInfo2(adminFlag,deviceId,hostFlag,loginFlag,deviceName,password,passwordStatus,relationFlag,relationStatus,softVersion,state,type);
						  deviceList.add(deviceInfo);
					   }
					   
					   // The first bound gateway becomes current: its devices and message state
					   // are requested, and its id, name and version are saved to preferences.
					   if(deviceList.size() > 0){
						   gatewayCenterLayout.setVisibility(View.VISIBLE);
						   noMiniListLayout.setVisibility(View.GONE);
		        		   addFacilityLayout.setVisibility(View.VISIBLE);
		        		   online = true;
						   smartDataLayout.setVisibility(View.VISIBLE);
						   deviceId = deviceList.get(0).deviceId;
						   deviceName = deviceList.get(0).name;
						   softVersion = deviceList.get(0).softVersion;
						   requestDeviceList(deviceId);
						   checkNewMessages(deviceId);
						   // commit writes synchronously, in three separate edits, one for each
						   // key.
						   preferences.edit().putString("smartCurrentDeviceId", deviceId).commit();
						   preferences.edit().putString("smartCurrentName", deviceName).commit();
						   preferences.edit().putString("smartCurrentSoftVersion", softVersion).commit();
					   }else{
		        		   // No bound gateway: only the empty-state layout is shown and the add
		        		   // button is hidden.
		        		   noMiniListLayout.setVisibility(View.VISIBLE);
		        		   gatewayCenterLayout.setVisibility(View.GONE);
		        		   smartDataLayout.setVisibility(View.GONE);
		        		   addFacilityLayout.setVisibility(View.GONE);
		        		   online = false;
		        		   loadingDialog.dismiss();
		        		   gatewayCenterLayout.setVisibility(View.GONE);
		        		   
						}
					   
					}else{//隐藏有设备的布局
						// A non-zero retcode is treated like an empty list.
						noMiniListLayout.setVisibility(View.VISIBLE);
						gatewayCenterLayout.setVisibility(View.GONE);
						smartDataLayout.setVisibility(View.GONE);
						addFacilityLayout.setVisibility(View.GONE);
						online = false;
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();//关闭动画
				}		 	   
			}
			
			@Override
			public void onFail(int errorId, String errorMsg) {
				loadingDialog.dismiss();
			}
			
			@Override
			public void onError(String errorMessage) {
				loadingDialog.dismiss();
			}
		});
    }
    
    private void loadData() {
    	// A new dialog is created on each load, and each callback dismisses whichever dialog is
    	// current at the time.
    	loadingDialog = DialogUtils.creatRequestDialog(context, "正在获取网关设备...");
    	// Showing a dialog on a finishing activity would fail, so it is only shown while the
    	// activity is alive.
    	if(!isFinishing()){
    		loadingDialog.show();
    	}
        // Reset here so the fallback in requestDeviceList can run once for this load.
        gatewayListRequested = false;
        // Without a current gateway id the gateway list is needed to pick one; otherwise the
        // devices are fetched directly.
        if(TextUtils.isEmpty(currentDeviceId)){//当前没有设备
        	requestGatewayDevices();
        }else{//当前有设备
        	requestDeviceList(currentDeviceId);
        }
    }
    
    /**
     * This loads the devices under one gateway. When retdata has no "devices" entry, it falls back
     * to requestGatewayDevices, unless the gateway list was already requested in this load.
     * Those two requests can call each other, so each path must keep
     * dismissing the dialog.
     */
    private void requestDeviceList(String currentDeviceId) {
    	SmartGatewayApi.getInstance(this).getGatewayDevices(userName,currentDeviceId, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				LogUtil.d("%s", "获取智能网关的下的设备列表请求成功》》"+object.toString());
				try {
					String retCode = object.optString("retcode");
					if("0".equals(retCode)){
						// A "0" retcode shows the device layouts even when no "devices" entry
						// follows and the gateway fallback runs next.
						loadingDialog.dismiss();
						noMiniListLayout.setVisibility(View.GONE);
						gatewayCenterLayout.setVisibility(View.VISIBLE);
						smartDataLayout.setVisibility(View.VISIBLE);
						addFacilityLayout.setVisibility(View.VISIBLE);
						JSONObject deviceJson = object.optJSONObject("retdata");
						// isNull is true for both a missing key and a JSON null, so either case
						// takes the fallback branch.
						if((deviceJson != null) && !deviceJson.isNull("devices")){//有二级设备
							   online = true;
							   JSONArray deviceArray = deviceJson.optJSONArray("devices");
							   gatewayDevices.clear();
							   // Cleared before the loop so a gateway from an earlier response is
							   // not reinserted.
							   masterDevice = null;
							   int times = deviceArray.length();
							   for(int i=0; i<times; i++){
								  JSONObject object2 = deviceArray.optJSONObject(i);
								  bindType = object2.optString("bindType");
								  deviceId = object2.optString("deviceId");
								  deviceType = object2.optString("deviceType");
								  deviceName = object2.optString("name");
								  status = object2.optString("status");
								  topDeviceId = object2.optString("topDeviceId");
								  
								  selectedDevice = new SmartGatewayDeviceBean(bindType,deviceId,deviceType,deviceName,status,topDeviceId);
								  //D8网关设备放到列表的第一个
								  if("D8".equals(deviceType)){
									  masterDevice = selectedDevice;
								  }else{
									  gatewayDevices.add(selectedDevice);
								  }
							   }
							   // Puts the gateway at the head of the list. For example, devices
							   // [70 A, D8 B, 70 C] end up as [B, A, C].
							   if(null!=masterDevice){
								   gatewayDevices.add(0,masterDevice);
							   }
							   // Counts the gateway row as well, so the example above gives "3".
							   deviceCount = String.valueOf(gatewayDevices.size());
							   // The adapter is created and attached on the first successful parse
							   // only; later loads just notify it because it reads gatewayDevices
							   // directly.
							   if(gatewayAdapter == null){
								   gatewayAdapter = new GatewayAdapter();
								   gatewayListView.setAdapter(gatewayAdapter);
							   }else{
								   gatewayAdapter.notifyDataSetChanged();
							   }
						   }else if(!gatewayListRequested){//没有二级设备
							   // The gateway list then calls back into this method with its first
							   // gateway; if that one also has no devices, the flag stops a second
							   // fallback.
							   requestGatewayDevices();
						   }
						
					}else{
						// A non-zero retcode only closes the dialog; the layouts and the list keep
						// their earlier state.
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();//关闭动画
				}		 	   
			}
			
			@Override
			public void onFail(int errorId, String errorMsg) {
				loadingDialog.dismiss();
			}
			
			@Override
			public void onError(String errorMessage) {
				loadingDialog.dismiss();
			}
		});
    	
    }
    
    /**
     * Caches one row's child views through setTag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder{
    	public ImageView netStatus;
    	public ImageView gatewayImage;
    	public TextView gatewayName;
    	public TextView lockText;
    	public TextView contentText;
    }

    public class GatewayAdapter extends BaseAdapter{
    	@Override
		public int getCount() {
			// Reads the live list, so any change to gatewayDevices must be followed by
			// notifyDataSetChanged.
			return gatewayDevices.size();
		}
    	@Override
		public Object getItem(int arg0) {
			return null;
		}
    	@Override
		public long getItemId(int arg0) {
			return 0;
		}
    	@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			// A fresh row is inflated only when the list offers no recycled view.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(SmartHomeActivity.this, R.layout.item_smart_gateway_device_list, null);
				
				viewHolder.gatewayName = (TextView) convertView.findViewById(R.id.gateway_name);
				viewHolder.lockText = (TextView) convertView.findViewById(R.id.mini_lock);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.mini_content);
				viewHolder.gatewayImage = (ImageView) convertView.findViewById(R.id.gateway_imager);
				viewHolder.netStatus = (ImageView) convertView.findViewById(R.id.net_status);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Status "1" is online, drawn with the znjj_zxzt icon and blue text; any other value
			// is drawn as offline in grey.
			if("1".equals(gatewayDevices.get(position).status)){
				viewHolder.netStatus.setImageResource(R.drawable.znjj_zxzt);
				viewHolder.lockText.setTextColor(Color.parseColor("#1497ea"));
			}else{
				viewHolder.netStatus.setImageResource(R.drawable.znjj_lxzt);
				viewHolder.lockText.setTextColor(Color.parseColor("#6b6b6b"));
			}
			
			if("70".equals(gatewayDevices.get(position).deviceType)){//密码门锁
				viewHolder.lockText.setVisibility(View.VISIBLE);
				viewHolder.contentText.setVisibility(View.GONE);
				// Rendering writes shared fields: the last lock row drawn sets deviceId, and the
				// D8 row below sets miniDeviceId, topDeviceId and miniStatus.
				deviceId = gatewayDevices.get(position).deviceId;
				viewHolder.lockText.setText("输入密码开锁");
				// A name equal to this marker string is replaced by a fixed label; any other name
				// is shown as received.
				if("#$default$#001".equals(gatewayDevices.get(position).name)){
					viewHolder.gatewayName.setText("密码门锁");
				}else{
					viewHolder.gatewayName.setText(gatewayDevices.get(position).name);
				}
				viewHolder.gatewayImage.setImageResource(R.drawable.znjj_znmsdtb);
				
			}else if("D8".equals(gatewayDevices.get(position).deviceType)){//Mini智能网关
				viewHolder.lockText.setText("管理网关");
				// topDeviceId set here is what the news and add-facility taps send next.
				miniDeviceId = gatewayDevices.get(position).deviceId;
				topDeviceId = gatewayDevices.get(position).topDeviceId;
				miniStatus = gatewayDevices.get(position).status;
				if("#$default$#001".equals(gatewayDevices.get(position).name)){
					viewHolder.gatewayName.setText("mini网关");
				}else{
					viewHolder.gatewayName.setText(gatewayDevices.get(position).name);
				}
				// The device total is gatewayDevices.size(), which includes the gateway row
				// itself.
				viewHolder.contentText.setText("网关号："+gatewayDevices.get(position).deviceId+"    设备："+gatewayDevices.size()+"个");
				viewHolder.gatewayImage.setImageResource(R.drawable.znjj_wgdtb);
				
			}else{
				// Rows of any other type hide both text lines and keep the name and image of
				// whatever row view was recycled.
				viewHolder.lockText.setVisibility(View.GONE);
				viewHolder.contentText.setVisibility(View.GONE);
				viewHolder.lockText.setText("智能设备");
			}
			return convertView;
		}
    }
    
    /**
     * Updates only the news icon; failures and errors are ignored, so the icon keeps its last
     * state.
     */
    private void checkNewMessages(String deviceId){
    	SmartGatewayApi.getInstance(this).isDeviceNotify(userName,deviceId, new ApiCallback(){

			@Override
			public void onSuccess(JSONObject object) {
				LogUtil.d("%s", "是否有新消息请求成功》》"+object.toString());
				try {
					String retCode = object.optString("retcode");
					String retData = object.optString("retdata");
					if("0".equals(retCode)){
						// Only "1" and "2" change the icon; any other value leaves it unchanged.
						if("1".equals(retData)){
							newsImage.setImageResource(R.drawable.znjj_xx);
						}else if("2".equals(retData)){
							newsImage.setImageResource(R.drawable.znjj_xxh);
						}
					}} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();//关闭动画
				}		 	   
			}

			@Override
			public void onFail(int errorId, String errorMsg) {
				
			}

			@Override
			public void onError(String errorMessage) {
				
			}
    		
    	});
    }
    
	@Override
	public void onClick(View view) {
		// Each case opens its screen directly; the add_facility layout has no case because its
		// taps are handled by the touch listener.
		switch(view.getId()){
		case R.id.back_login://返回
			 finish();
			 break;
		case R.id.share_smart://弹出分享对话框
			keepState = false;
			// Without a network the share screen is not opened and the method returns after the
			// toast.
			if(!NetUtils.isNetAvailable(context)){
				Toast.makeText(context, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent();
			intent.setClass(SmartHomeActivity.this,ShareSelectPopupWindow.class);
			intent.putExtra("appInfo", "智能家居");
			startActivity(intent);
			break;
		case R.id.news_smart://跳转到消息界面
			keepState = false;
		    Intent intent = new Intent(context,SmartNewsActivity.class);
		    // Sends whatever topDeviceId was last set by the device parse or by a D8 row being
		    // drawn, which is empty right after a reload.
		    intent.putExtra("topDeviceId", topDeviceId);
		    intent.putExtra("username", userName);
			startActivity(intent);
			break;
		case R.id.wangguan_center://跳转到网关列表界面
			startActivity(new Intent(context,SmartGatewayListActivity.class));
			break;
		case R.id.add_facility_new://添加设备
			// Sends the same extras as a tap on the draggable button.
			Intent intent2 = new Intent(context,AddFacilityActivity.class);
			intent2.putExtra("topDeviceId", topDeviceId);
			intent2.putExtra("isOnLine",online);
			startActivity(intent2);
			break;
		case R.id.lock_try://智能锁体验
			keepState = false;
			Intent intent3 = new Intent(context,WebBrowserActivity.class);
			// The three web entries differ only in the URL constant and the page title they pass.
			intent3.putExtra("url", SmartGatewayApi.indexPageUrl);
			intent3.putExtra("title", "智能门锁");
			startActivity(intent3);
			break;
		case R.id.mini_try://mini体验
			keepState = false;
			Intent intent4 = new Intent(context,WebBrowserActivity.class);
			intent4.putExtra("url", SmartGatewayApi.gatewayIndexUrl);
			intent4.putExtra("title", "智能网关");
			startActivity(intent4);
			break;
		case R.id.ll_help://帮助
			keepState = false;
			Intent intent5 = new Intent(context,WebBrowserActivity.class);
			intent5.putExtra("url", SmartGatewayApi.helpPageUrl);
			intent5.putExtra("title", "体验与帮助");
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
    
}
