/*
 * Runs one location fix for the city picker and acts on the result. startLocation registers a
 * listener on the application's shared LocationHelper and starts it. The callback reports the city
 * name, with "市" removed, or an empty string on failure to showCityDialog, which stops locating
 * first. showCityDialog casts the stored context to cityActivity and writes the outcome into that
 * screen's label. When the located city differs from the screen's current one, it shows a dialog
 * whose confirm button saves the city and city id to "HshConfigData" and opens MainActivity.
 */
package com.calnolor.wirelesscityahyd.activity.cityLocation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.util.GetCityId;

public class CityLocator {
	private static CityLocator instance = null;
    private static Context context = null;
    public static LocationHelper locationManager = null;
    
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location, a null city or a location type of 167 counts as failure and is
            // reported with an empty title, which showCityDialog turns into a manual-selection
            // message.
            if ((location == null) || (location.getLocType() == 167)
                    || (location.getCity() == null)) {
            	showCityDialog("");
                return;
            }
            StringBuffer titleBuffer = new StringBuffer(256);
            // Removes every "市" character, so a fix in 合肥市 gives 合肥, the form used by the city
            // list.
            String locationCityTitle  = location.getCity().replace("市", "");
            titleBuffer.append(locationCityTitle);
            showCityDialog(titleBuffer.toString());
        }
     };
	
      public CityLocator(Context context){
            this.context = context;
      }
    
      public static CityLocator getInstance(Context context){  
        if(instance == null){  
               instance = new CityLocator(context);  
        }
        // The first instance is kept, but the shared context is replaced on every call, so
        // showCityDialog casts whichever activity called getInstance last.
        CityLocator.context = context;
            return instance;
      }  
    
      public void startLocation(){  
        MyApplication baiduApp   = ((MyApplication)context.getApplicationContext());
        locationManager = MyApplication.locationHelper;
    	locationManager.addListener(locationListener);
        // Reapplies the helper's default option; setOption stops a running client first, so
        // start() then begins with these settings.
        LocationClientOption mOption = locationManager.getOption();
        locationManager.setOption(mOption);
        locationManager.start();
      }
      public void showCityDialog(final String locationCityTitle){

    	try {
    		// Locating stops before any UI work, so later fixes cannot open more dialogs.
    		stopLocation();
    		final String mCurrentCity = locationCityTitle.replace(" ", "");
            final cityActivity activity = (cityActivity) context;
            final String curCityTitle = activity.getCurrentCity().replace(" ", "");
            if( "".equals(mCurrentCity) || mCurrentCity == null){
         	   activity.getCurCityView().setText("未能获取到您的位置,请手动选择城市");
            }else if(!locationCityTitle.equals(curCityTitle)){
         	   activity.getCurCityView().setText(locationCityTitle);
         	   final Dialog cityDialog = new Dialog(context,R.style.DialogConfrim);
         	   cityDialog.setContentView(R.layout.dialog_city);
         	   cityDialog.setCanceledOnTouchOutside(false);
         	   
         	   Button queren = (Button) cityDialog.findViewById(R.id.city_queren);
         	   TextView mdialog_text = (TextView) cityDialog.findViewById(R.id.city_text);
         	   mdialog_text.setText("定位您在"+mCurrentCity+"，是否切换？");
         	   queren.setOnClickListener(new View.OnClickListener() {
         				
         				@Override
         				public void onClick(View arg0) {
         					activity.getCurCityView().setText(mCurrentCity);
         					
         			        Intent nextIntent = new Intent();
         			        nextIntent.putExtra("CITY",mCurrentCity);
         					cityDialog.dismiss();      
         					
         					//修改城市时同时修改城市和城市ID
         					SharedPreferences.Editor edit = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit();
         					edit.putString("city", mCurrentCity);
         					// The city and its id are written in the same commit, so the stored id
         					// matches the stored name.
         					edit.putString("cityId",  GetCityId.getInstance(activity).getCityId(mCurrentCity));
         					  
      						edit.commit();
         					
         					  Intent intent  = new Intent(activity, MainActivity.class);
         					  intent.putExtra("city", mCurrentCity);
         					  activity.startActivity(intent);
         					  // Opens MainActivity with the new city and closes the picker, so the
         					  // main screen starts from the saved choice.
         					  activity.finish();
         				}
         		}); 
         	   Button Cancel = (Button) cityDialog.findViewById(R.id.city_quxiao);
         	   Cancel.setOnClickListener(new View.OnClickListener() {
         				
         				@Override
         				public void onClick(View arg0) {
         					cityDialog.dismiss();
         				}
         		});  
         	   
         	  // Showing is skipped once the activity is finishing, since the dialog needs the
         	  // activity's window.
         	  if(!activity.isFinishing()){
         		  if(null != cityDialog){
         			 cityDialog.show();
         		  }
         	  }
            }
		} catch (Exception e) {
			// Any failure, including a context that is not a cityActivity, is only printed, and no
			// dialog appears.
			e.printStackTrace();
		}
      }
      
      public void stopLocation(){
    	  // Stays null until startLocation has run, so stopping before that does nothing.
    	  if(locationManager!=null){
    		    locationManager.removeListener(locationListener);
                locationManager.stop();
    	  }
      }
}
