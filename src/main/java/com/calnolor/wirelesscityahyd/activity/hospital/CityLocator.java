/*
 * Turns a single location fix into a city name for the hospital city screen and offers to switch
 * to that city. startLocation registers this class's listener on the application's shared location
 * helper. The callback strips the 市 character and passes the name to handleCity. handleCity either
 * writes a failure message into HosCityActivity's label or, when the city differs from the stored
 * one, shows a confirm dialog. Confirming saves the city and its id to HosCityActivity's
 * preferences and opens the hospital list. In every case the listener is removed and the helper
 * stopped after the first result.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.activity.cityLocation.CityConfirmDialog;
import com.calnolor.wirelesscityahyd.activity.cityLocation.LocationHelper;
import com.calnolor.wirelesscityahyd.util.GetCityId;

public class CityLocator {
    /**
     * Holds the application-wide helper once startLocation has run; until then it is null and
     * stopLocation does nothing.
     */
    public static LocationHelper locationClient = null;
    /**
     * Static and overwritten by every constructor call, including direct calls that bypass
     * getInstance.
     */
    private static Context appContext = null;
    private static CityLocator instance = null;

    private CityConfirmDialog cityDialog = null;

    public CityLocator(Context context) {
        appContext = context;
    }

    /**
     * Creates the shared instance on the first call; later calls ignore their context argument.
     */
    public static CityLocator getInstance(Context context) {
        if (instance == null) {
            instance = new CityLocator(context);
        }
        return instance;
    }

    public void startLocation() {
        MyApplication appContext1 = (MyApplication) appContext.getApplicationContext();
        locationClient = MyApplication.locationHelper;
        locationClient.registerListener(locationListener);
        locationClient.setOption(locationClient.getOption());
        locationClient.start();
    }

    /**
     * Kept as a field so the same object goes to registerListener and unregisterListener; a fresh
     * object could not be removed.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 获取城市出错
            if (location == null || location.getLocType() == BDLocation.TypeServerError
                    || location.getCity() == null) {
                // A missing fix, a server error and a missing city name all take the empty-string
                // path, which shows the manual-selection message.
                handleCity("");
                return;
            }

            StringBuffer sb = new StringBuffer(256);
            // Removes every 市 character, so 北京市 becomes 北京 before it is compared with the stored
            // city.
            String cityStr = location.getCity().replace("市","");

            sb.append(cityStr);

            handleCity(sb.toString());
        }

    };

    public void handleCity(String cityCode) {
        // Spaces are stripped from both the new name and the stored name before the checks below.
        final String city = cityCode.replace(" ", "");
        HosCityActivity.currentCity = HosCityActivity.currentCity.replace(" ", "");
        if (!"".equals(city) && city != null) {
            // 如果城市和上次打开的城市不一样的话，就弹出城市选择框
            if (!cityCode.equals(HosCityActivity.currentCity)) {
                HosCityActivity.curCityView.setText(cityCode);

                final CityConfirmDialog dialog = new CityConfirmDialog(HosCityActivity.activity, city);
                dialog.setListener(new CityConfirmDialog.CityConfirmListener() {
                    @Override
                    public void onConfirm() {
                        HosCityActivity.curCityView.setText(city);
                        Intent intent = new Intent();
                        intent.putExtra("CITY", city);
                        dialog.dismiss();
                        // 保存数据到preference
                        SharedPreferences.Editor edit = HosCityActivity.preferences.edit();
                        // The city name and the id looked up for it are stored together, and
                        // commit writes them synchronously before the list screen starts.
                        edit.putString("city", city);
                        edit.putString("cityId", GetCityId.getInstance(HosCityActivity.activity).getCityId(city));
                        edit.commit();

                        Intent intent1 = new Intent(HosCityActivity.activity, HospitalListActivity.class);
                        intent1.putExtra("city", city);
                        HosCityActivity.activity.startActivity(intent1);
                        // Finishing the city screen here means that pressing back from the
                        // hospital list does not return to it.
                        HosCityActivity.activity.finish();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            // Stopping after the first result means any later lookup needs startLocation again to
            // re-register the listener.
            stopLocation();
        } else {
            HosCityActivity.curCityView.setText("未能获取到您的位置,请手动选择城市");
            stopLocation();
        }

    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.unregisterListener(locationListener);
            locationClient.stop();
        }
    }

}
