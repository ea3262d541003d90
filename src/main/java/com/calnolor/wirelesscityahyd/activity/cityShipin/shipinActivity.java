/*
 * Shows camera devices around a point on a Baidu map, lets the user open a device's live video,
 * and toggles whether a device is in the user's collection. The centre comes from a one-shot
 * location fix, a long press on the map, or a result from the list screen. loadNearbyDevices then
 * posts that point to the server and draws a range circle, device markers and position markers.
 * Tapping a device marker fetches its screenshot and shows the bottom panel. The video and collect
 * actions then work on the marker held in selectedMarker, whose extra-info bundle carries the
 * is_collect flag.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own marker-click listener. Every marker it draws carries an extra-info bundle whose
 * isCurrentLcation key is "true" for position markers and "false" for device markers, and
 * onMarkerClick branches on that key.
 */
public class shipinActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {

    private BaiduMap baiduMap;
    private MapView mapView;
    /**
     * Scratch descriptor for marker icons, shared by many methods; every use assigns it first, so
     * nothing depends on the value left by an earlier call.
     */
    private BitmapDescriptor icon;
    private LinearLayout upLayout;// 底下布局

    private LinearLayout collectLayout;// 收藏
    private RelativeLayout videoLayout;// 实况
    private ImageView videoImage;// 实况进入视频
    private ImageView collectImage;// 收藏与取消收藏
    private AlwaysMarqueeTextView infoNameText;// 底部名称

    /**
     * Point picked by a long press. Null means the map is centred on the device's own position;
     * onResume and the code-55 result use this null check to choose between this point and
     * defaultLatLng.
     */
    private LatLng selectedLatLng;//长按位置
    private LatLng markerLatLng;//mark位置
    private Toast toast;
    private View popView;
    /**
     * Device marker now highlighted. onMarkerClick sets it and clears it when a position marker is
     * tapped; the video button, collect calls and result handler read it to know which device to
     * act on.
     */
    private Marker selectedMarker;
    private String username;// 用户名
    private String deviceNo;// 设备号
    private String haveLogin;// 是否登录
    private SharedPreferences preferences;
    private Context context;
    private LinearLayout backLayout;//台头返回
    /**
     * Set by share() so that the next onPause and onResume both skip the MapView lifecycle calls
     * as a pair; onResume sets it back to false.
     */
    private boolean skipResume;

    /**
     * Devices from the last nearby query; both lists are emptied before each request and again
     * when a response is parsed.
     */
    private List<ItemBean> deviceList;//显示设备列表
    private List<ItemBean> collectList;//收藏设备列表
    private TextView pressText;//长按文本提示
    private TextView locationNameText;//顶部地点名字
    private String address;
    /**
     * Options of the last "selected position" marker; reverseGeocode writes the resolved address
     * into its bundle when the result arrives.
     */
    private MarkerOptions currentMarkerOptions;
    /**
     * Set false by a failed fix and true by a good one; while false, showCurrentMarkers leaves out
     * the current-position marker.
     */
    private boolean locationSuccess=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The SDK is initialised before setContentView because the layout inflates a MapView,
        // which needs the SDK ready.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.shipin_baidumap_new);
        // preferences must exist before initMap, which reads the saved login state from it;
        // showLoginDialog below depends on that state.
        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);//获取保存属性的对象
        deviceList = new ArrayList<ItemBean>();
        collectList = new ArrayList<ItemBean>();
        mapView = (MapView) findViewById(R.id.bmapView);
        initMap(mapView);
        baiduMap = mapView.getMap();
        // The scale control position is computed from the map's height, so it is set only after
        // the map has loaded and the view has its size. For example, a 1000 px high map at density
        // 2 gives x = 100 and y = 1000 - 48 = 952.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 设置比例尺控件的位置
                Point zoomPoint = new Point();
                zoomPoint.x = dpToPx(50);
                zoomPoint.y = mapView.getHeight() - dpToPx(24);
                mapView.setScaleControlPosition(zoomPoint);
            }
        });
        initViews();
        showLoginDialog();
        // 声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        locationClient.registerLocationListener(locationListener);

        // 地图上覆物（覆盖物）点击事件监听器
        baiduMap.setOnMarkerClickListener(this);
        // 地图长按时间的监听器
        baiduMap.setOnMapLongClickListener(new MapLongClickListener());
        // configLocation needs the client built above, and start() then asks for the single fix
        // that locationListener handles.
        configLocation();
        locationClient.start();

    }

    //将dp转换为px根据屏幕分辨率。
    public int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 25 dp at density 1.5 gives
        // 37.5 + 0.5 = 38.0, so 38; 24 dp at density 2 gives 48.5, so 48.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initViews() {
        pressText = (TextView) findViewById(R.id.tv_press);
        locationNameText = (TextView) findViewById(R.id.tv_location_name);
        collectImage = (ImageView) findViewById(R.id.shouchang_imager);
        videoImage = (ImageView) findViewById(R.id.shipin_imager);
        infoNameText = (AlwaysMarqueeTextView) findViewById(R.id.info_name);
        collectLayout = (LinearLayout) findViewById(R.id.info_shoucang);
        upLayout = (LinearLayout) findViewById(R.id.up);
        videoLayout = (RelativeLayout) findViewById(R.id.shipin);
        mapDataLayout = (LinearLayout) findViewById(R.id.map_data);
        mapDataLayout.setVisibility(View.VISIBLE);
        // Does nothing until a device marker is selected. It hands the marker's device number,
        // name and is_collect flag to IjkPlayActivity with an empty playPath, and request code 88
        // lets onActivityResult update the marker afterwards.
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMarker != null) {
                    Bundle bundle = selectedMarker.getExtraInfo();
                    deviceNo = bundle.getString("device_no");
                    String isCollect = bundle.getString("is_collect");
                    String deviceName = bundle.getString("device_name");
                    Intent toShipin = new Intent(context, IjkPlayActivity.class);
                    toShipin.putExtra("playPath", "");
                    toShipin.putExtra("deviceId", deviceNo);
                    toShipin.putExtra("isMap", "true");
                    toShipin.putExtra("is_collect", isCollect);
                    toShipin.putExtra("name", deviceName);
                    startActivityForResult(toShipin, 88);// code=88
                }
            }
        });
        backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 88 comes back from the video screen. Result 100 applies the same state as a
        // successful addToCollect (is_collect "0", scdantbdj button image). Result 99 applies the
        // same state as removeFromCollect (is_collect "1", scdantb). Any other result code leaves
        // the marker as it was.
        if (88 == requestCode) {
            if (selectedMarker != null) {
                Bundle bundle = selectedMarker.getExtraInfo();
                if (100 == resultCode) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttbdj);
                    selectedMarker.setIcon(icon);
                    collectImage.setImageResource(R.drawable.scdantbdj);
                    bundle.putString("is_collect", "0");
                    selectedMarker.setExtraInfo(bundle);
                } else if (99 == resultCode) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttbdj);
                    selectedMarker.setIcon(icon);
                    collectImage.setImageResource(R.drawable.scdantb);
                    bundle.putString("is_collect", "1");
                    selectedMarker.setExtraInfo(bundle);
                }
            }
        } else if (55 == requestCode) {
            if (101 == resultCode) {
                if (selectedLatLng != null) {
                    collectLayout.setVisibility(View.INVISIBLE);
                    videoLayout.setVisibility(View.INVISIBLE);
                    // Clearing removes every overlay first, so device markers and circles from the
                    // previous centre do not pile up.
                    baiduMap.clear();
                    reverseGeocode(selectedLatLng);
                    // Draws with the current showRange at once; loadNearbyDevices may draw again
                    // with the range the server returns.
                    drawRangeCircle(selectedLatLng, showRange);
                    loadNearbyDevices(selectedLatLng.latitude, selectedLatLng.longitude, selectedLatLng);
                } else {
                    selectedLatLng = null;//地点显示为当前位置
                    hideSelectedMarker = true;
                    baiduMap.clear();
                    locationClient.start();
                    collectLayout.setVisibility(View.INVISIBLE);
                    videoLayout.setVisibility(View.INVISIBLE);
                }
            } else if (103 == resultCode) {
                finish();
            }
        }
    }

    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or any loc type other than a GPS, network, offline or cache fix counts
            // as a failed fix. The map then falls back to defaultLatLng and defaultAddress, which
            // hold the last successful fix or the built-in default.
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation
                    && location.getLocType() != BDLocation.TypeCacheLocation)) {
                LogUtil.d("%s", "百度地图定位失败》》");
                // With locationSuccess false and hideSelectedMarker false, showCurrentMarkers
                // draws only the "selected position" marker, placed at the fallback point.
                locationSuccess=false;
                hideSelectedMarker=false;
                showGpsDialog();
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(defaultLatLng);
                baiduMap.setMapStatus(msu);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13);
                baiduMap.setMapStatus(mapStatusUpdate);
                // Stopping after each result makes every start() give a single fix; backLcation
                // and the code-55 handler start the client again to relocate.
                locationClient.stop();// 停止定位
                loadNearbyDevices(defaultLatLng.latitude, defaultLatLng.longitude, defaultLatLng);
                infoNameText.setText(defaultAddress);
                locationNameText.setText("当前选择位置");
                locationNameText.setVisibility(View.VISIBLE);
                return;
            }
            locationSuccess=true;
            // sb only builds the debug log line below; nothing else reads it.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nlatitude : ");
            double latitude = location.getLatitude();
            sb.append(latitude);// 获取纬度信息
            sb.append("\nlontitude : ");
            double longitude = location.getLongitude();
            sb.append(longitude);// 获取经度信息
            sb.append("\nradius : ");
            sb.append(location.getAddrStr());// 获取地址信息
            sb.append("\naddress : ");
            sb.append(location.getRadius());// 获取定位精准度
            // A good fix replaces the fallback address and point, so later failed fixes and
            // onResume fall back to this last fix rather than the built-in values.
            defaultAddress = location.getAddrStr();
            infoNameText.setText(defaultAddress);
            locationNameText.setText("当前位置");
            locationNameText.setVisibility(View.VISIBLE);
            LogUtil.d("%s", "百度地图定位成功》》" + sb.toString());
            defaultLatLng = new LatLng(latitude, longitude);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(defaultLatLng);
            // Exceptions while moving the map or requesting devices are only printed; the labels
            // set above stay as they are.
            try {
                baiduMap.setMapStatus(msu);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13);
                baiduMap.setMapStatus(mapStatusUpdate);
                locationClient.stop();// 停止定位
                loadNearbyDevices(latitude, longitude, defaultLatLng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void configLocation() {
        // Asks for a high-accuracy fix in bd09ll coordinates, the system the map uses, with
        // address text included so getAddrStr() returns a value.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式

        option.setCoorType("bd09ll"); // 设置定位结果类型

        // A span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0); // 设置发起定位请求的间隔时间，单位为ms

        option.setIsNeedAddress(true); // 设置返回定位结果是否包含地址信息

        option.setOpenGps(true); // 设置是否使用gps

        option.setIgnoreKillProcess(false); // 设置是否忽略杀死定位进程

        option.SetIgnoreCacheException(false); // 设置是否收集Crash信息

        locationClient.setLocOption(option);
    }

    /**
     * 初始化地图信息
     */
    private void initMap(MapView mapView2) {
        // Reads username and the login flag, so preferences must already be assigned.
        // removeViewAt(1) drops the MapView child at index 1, so the view must have at least two
        // children.
        mapView2.showScaleControl(true);// 显示比例尺控件
        mapView2.showZoomControls(true);// 显示级别控件
        mapView2.removeViewAt(1);// 移除索引为1的子控件
        username = preferences.getString("username", "");// 获取用户名信息
        haveLogin = preferences.getString("havelogin", "false");// 获取是否登录
    }

    private LinearLayout mapDataLayout;
    /**
     * Search radius in kilometres; drawRangeCircle multiplies it by 1000, so the default 10 draws
     * a 10000 m circle. Each successful query replaces it with the server's showRange, and later
     * draws reuse that value until the next response.
     */
    private int showRange = 10;

    /**
     * 绘制选择位置和当前位置的覆盖物（Marker）
     */
    private void showCurrentMarkers(LatLng latLng) {
        // Draws up to two position markers. The "selected position" marker goes at latLng unless
        // hideSelectedMarker is set; the current-position marker goes at defaultLatLng only after
        // a good fix. Both carry isCurrentLcation "true", so tapping either shows its stored name
        // and address instead of device details.
        if (!hideSelectedMarker) {
            //添加选择位置覆盖物
            currentMarkerOptions = new MarkerOptions();
            currentMarkerOptions.position(latLng);
            Bundle bundle = new Bundle();
            bundle.putString("isCurrentLcation", "true");
            bundle.putString("locationName", "当前选择位置");
            bundle.putString("locationAddress", address);
            currentMarkerOptions.extraInfo(bundle);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.fcddbs);
            currentMarkerOptions.icon(bitmap);
            baiduMap.addOverlay(currentMarkerOptions);
        }
        // defaultLatLng holds a real fix only when locationSuccess is true, so this marker is
        // skipped after a failed fix.
        if(locationSuccess){
        //添加当前位置覆盖物
        MarkerOptions markerOptions = new MarkerOptions();// 地图标注覆盖物参数配置类
        markerOptions.position(defaultLatLng); // 覆盖物的位置坐标信息
        Bundle bundle = new Bundle(); // 保存每个标注所含有的数据
        bundle.putString("isCurrentLcation", "true"); //标识当前为当前位置标注覆盖物
        bundle.putString("locationName", "当前位置"); //保存标注的名字
        bundle.putString("locationAddress", defaultAddress); //保存标注的详细地址
        markerOptions.extraInfo(bundle); // 使用extrainfo保存标注的数据
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.dqwzhdw));// 设置标注的具体样式
        baiduMap.addOverlay(markerOptions);
    }
    }

    /***
     * @param center 中心点
     * @param radius 半径（千米）
     */
    private void drawRangeCircle(LatLng center, int radius) {
        //画圆圈
        CircleOptions circleOptions = new CircleOptions()
                .center(center)
                .radius(radius * 1000)
                .fillColor(0x384D73B3); //自定义填充颜色
        //增加圆到百度地图
        baiduMap.addOverlay(circleOptions);
    }

    /**
     * 加载当前位置附近设备信息
     */
    private void loadNearbyDevices(final double lat, double lon, final LatLng latLng) {
        // Both lists are emptied first. Unless the saved flag is exactly "true", no request is
        // made and nothing is drawn, not even the circle or position markers.
        deviceList.clear();// 清空设备列表
        collectList.clear();
        if ("true".equals(haveLogin)) {// 已经登录
            preferences.getString("username", "");
            try {
                Map<String, String> map = new HashMap<>();
                // Sends the user id and the point as decimal strings to the endpoint path appended
                // to the configured "URL" base.
                map.put("userId", username);
                map.put("lat", String.valueOf(lat));// 纬度（必传）
                map.put("lon", String.valueOf(lon));// 经度（必传）
                String url = ConfigUtils.getInstance(this).getAttrValue("URL") + "/clt/cityVideo_nearbyDevsList.msp";
                HttpHelper.post(url, map, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            LogUtil.d("%s", "百度地图请求设备列表成功》》" + response.toString());
                            String retcode = response.optString("retcode");
                            // Only retcode "0" is parsed. The first element of retdata carries
                            // showRange (optInt gives 0 if it is missing, which makes a
                            // zero-radius circle), devList and collectList. Any other code, a
                            // failed or errored call, or an exception while building the request
                            // still draws the circle and position markers.
                            if ("0".equals(retcode)) {
                                JSONArray retdata = response.optJSONArray("retdata");
                                JSONObject jsonObject = retdata.optJSONObject(0);
                                showRange = jsonObject.optInt("showRange");
                                JSONArray devList = jsonObject.optJSONArray("devList");// 获取设备列表
                                JSONArray collectLists = jsonObject.optJSONArray("collectList");// 获取收藏列表
                                deviceList.clear();
                                collectList.clear();
                                for (int i = 0; i < devList.length(); i++) {
                                    JSONObject device = devList.optJSONObject(i);
                                    String araCode = device.optString("ara_code");
                                    String deviceName = device.optString("device_name");
                                    String deviceNo = device.optString("device_no");
                                    String isCollect = device.optString("is_collect");
                                    double devDimension = device.optDouble("dev_dimension");// 纬度
                                    double devLongitude = device.optDouble("dev_longitude");// 经度
                                    // Device entries keep the server's is_collect and pass a fixed
                                    // "551" as the fifth argument, where collected entries pass
                                    // their city.
                                    ItemBean bean = new ItemBean(araCode, deviceName, deviceNo, isCollect, "551", devDimension, devLongitude);
                                    deviceList.add(bean);
                                }
                                for (int i = 0; i < collectLists.length(); i++) {
                                    JSONObject collectedDevice = collectLists.optJSONObject(i);
                                    String araCode = collectedDevice.optString("ara_code");
                                    String deviceName = collectedDevice.optString("device_name");
                                    String deviceNo = collectedDevice.optString("device_no");
                                    String city = collectedDevice.optString("city");
                                    double devDimension = collectedDevice.optDouble("dev_dimension");// 纬度
                                    double devLongitude = collectedDevice.optDouble("dev_longitude");// 经度
                                    // Collected entries are stored with is_collect "0", the same
                                    // value a successful addToCollect writes, so their markers
                                    // start in that state.
                                    ItemBean bean = new ItemBean(araCode, deviceName, deviceNo, "0", city, devDimension, devLongitude);
                                    collectList.add(bean);
                                }

                                // When either list has entries, addDeviceMarkers draws them and
                                // then the position markers. When devList is empty, the toast,
                                // circle and position markers follow.
                                if (deviceList.size() > 0 || collectList.size() > 0) {
                                    LogUtil.d("%s", "百度地图解析设备列表成功》》" + showRange + "<><><><>" +deviceList.size() );
                                    drawRangeCircle(latLng, showRange);
                                    addDeviceMarkers(deviceList, latLng);
                                }
                                if (deviceList.size() == 0) {
                                    // Built with LENGTH_LONG but then set to LENGTH_SHORT, so it
                                    // shows for the short time, centred on screen.
                                    toast = Toast.makeText(getApplicationContext(), "当前选定的位置周围暂无提供的摄像头", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    drawRangeCircle(latLng, showRange);
                                    showCurrentMarkers(latLng);
                                }
                            } else {
                                drawRangeCircle(latLng, showRange);
                                showCurrentMarkers(latLng);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        drawRangeCircle(latLng, showRange);
                        showCurrentMarkers(latLng);
                    }

                    @Override
                    public void onError(String error) {
                        drawRangeCircle(latLng, showRange);
                        showCurrentMarkers(latLng);
                    }
                });
            } catch (Exception e) {
                LogUtil.d("%s", "百度地图解析设备列表异常》》" + e.toString());
                drawRangeCircle(latLng, showRange);
                showCurrentMarkers(latLng);
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置设备覆盖物
     */
    private void addDeviceMarkers(List<ItemBean> list, LatLng latLng) {
        // Draws only devList entries whose is_collect is "1", with the plain device icon. A
        // devList entry marked "0" therefore appears only if collectList also holds it, drawn
        // there with the collected icon.
        for (int i = 0; i < list.size(); i++) {
            ItemBean bean = list.get(i);
            String isCollect = bean.isCollect;
            if ("1".equals(isCollect)) {
                markerLatLng = new LatLng(bean.devDimension, bean.devLongitude);
                MarkerOptions markerOptions = new MarkerOptions().position(markerLatLng);
                markerOptions.title(bean.deviceName);

                Bundle bundle = new Bundle();
                bundle.putString("device_no", bean.deviceNo);
                bundle.putString("device_name", bean.deviceName);
                bundle.putString("is_collect", bean.isCollect);
                bundle.putDouble("dev_dimension", bean.devDimension);
                bundle.putDouble("dev_longitude", bean.devLongitude);
                // Each bundle holds everything later handlers read: device number and name for the
                // video screen and collect calls, coordinates for showMarkerInfo, and is_collect
                // for icon and toggle choices.
                bundle.putString("isCurrentLcation", "false");//判断是否是当前位置标识
                markerOptions.extraInfo(bundle);
                icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttb);
                markerOptions.icon(icon);
                baiduMap.addOverlay(markerOptions);
            }
        }
        // Loops over the collectList field, not the list parameter, so collectList must already be
        // filled when this runs.
        for (int i = 0; i < collectList.size(); i++) {
            ItemBean bean = collectList.get(i);
            markerLatLng = new LatLng(bean.devDimension, bean.devLongitude);
            MarkerOptions markerOptions = new MarkerOptions().position(markerLatLng);
            markerOptions.title(bean.deviceName);
            Bundle bundle = new Bundle();
            bundle.putString("device_no", bean.deviceNo);
            bundle.putString("device_name", bean.deviceName);
            bundle.putString("is_collect", bean.isCollect);
            bundle.putDouble("dev_dimension", bean.devDimension);
            bundle.putDouble("dev_longitude", bean.devLongitude);
            bundle.putString("isCurrentLcation", "false");// 判断是否是当前位置标识
            markerOptions.extraInfo(bundle);
            icon = BitmapDescriptorFactory.fromResource(R.drawable.dtssctbdj);
            markerOptions.icon(icon);
            baiduMap.addOverlay(markerOptions);
        }
        // Position markers are added after all device markers.
        showCurrentMarkers(latLng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Position markers have no device_no, so for them deviceNo becomes null here; the device
        // keys matter only in the else branch.
        Bundle bundle = marker.getExtraInfo();
        deviceNo = bundle.getString("device_no");
        String isCollect = bundle.getString("is_collect");
        String isCurrentLocation = bundle.getString("isCurrentLcation");

        // Tapping a position marker hides the device panel and shows the marker's stored address
        // and name. It also returns the selected device marker to its normal icon (dtssctbdj for
        // "0", lssxttb otherwise) and clears the selection.
        if ("true".equals(isCurrentLocation)) {//点击当前标识
            collectLayout.setVisibility(View.INVISIBLE);
            videoLayout.setVisibility(View.INVISIBLE);
            infoNameText.setText(bundle.getString("locationAddress", ""));
            locationNameText.setText(bundle.getString("locationName", "当前位置"));
            locationNameText.setVisibility(View.VISIBLE);
            if (selectedMarker != null) {
                String selectedIsCollect = selectedMarker.getExtraInfo().getString("is_collect");
                if ("0".equals(selectedIsCollect)) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.dtssctbdj);
                    selectedMarker.setIcon(icon);
                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttb);
                    selectedMarker.setIcon(icon);
                }
            }
            selectedMarker = null;
        } else {
            // Tapping a different device marker restores the old one the same way. Tapping the
            // same marker again keeps it highlighted and fetches its screenshot again.
            if (selectedMarker != null && marker != selectedMarker) {
                String selectedIsCollect = selectedMarker.getExtraInfo().getString("is_collect");
                if ("0".equals(selectedIsCollect)) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.dtssctbdj);
                    selectedMarker.setIcon(icon);
                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttb);
                    selectedMarker.setIcon(icon);
                }
            }
            collectLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            // The panel appears at once; showMarkerInfo fills its image and name later, when the
            // response arrives.
            showMarkerInfo(bundle);
            locationNameText.setVisibility(View.GONE);
            //更改标注图标
            if ("0".equals(isCollect)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttbdj);
                marker.setIcon(icon);
                collectImage.setImageResource(R.drawable.scdantbdj);
            } else {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttbdj);
                marker.setIcon(icon);
                collectImage.setImageResource(R.drawable.scdantb);
            }
            selectedMarker = marker;
        }
        // Returning true marks the tap as handled by this listener.
        return true;
    }

    /**
     * 显示标注物信息
     */
    private void showMarkerInfo(Bundle bundle) {
        Dialog requestDialog = DialogUtils.creatRequestDialog(this, "");
        if (!isFinishing()) {
        }
        // Copied into final locals so the anonymous response callback can read them.
        final String deviceNo = bundle.getString("device_no");
        final String isCollect = bundle.getString("is_collect");
        final double devDimension = bundle.getDouble("dev_dimension");
        final double devLongitude = bundle.getDouble("dev_longitude");
        final String deviceName = bundle.getString("device_name");
        try {
            Map<String, String> map = new HashMap<>();
            // The device number goes out as devsn. On retcode "0", the screenshot path in
            // retdata.screen is loaded into videoImage.
            map.put("devsn", deviceNo);
            String screenUrl = ConfigUtils.getInstance(this).getAttrValue("URL") + "/clt/cityVideo_getScreenNew.msp";
            HttpHelper.post(screenUrl, map, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        LogUtil.d("%s", "百度地图解析设备成功》》" + response.toString());
                        String retcode = response.optString("retcode");
                        if ("0".equals(retcode)) {
                            JSONObject retdata = response.optJSONObject("retdata");// 获取结果集
                            String videoImgPath = retdata.optString("screen");
                            MarkerOptions markerOptions = new MarkerOptions();
                            //将infowindow展现的地理位置纬度
                            markerLatLng = new LatLng(devDimension, devLongitude);
                            markerOptions.position(markerLatLng);
                            markerOptions.title(deviceName);
                            popView = View.inflate(context, R.layout.pop_mark02, null);
                            ImageView pmImageView = popView.findViewById(R.id.imager);
                            ImageView pmImapView = popView.findViewById(R.id.image_map);
                            if ("0".equals(isCollect)) {
                                pmImapView.setImageResource(R.drawable.dtssctbdj);
                            }
                            // Glide shows sybtmr while loading and on error, and rounds the
                            // corners by 15 dp through RoundedCornersTransform.
                            Glide.with(context).load(videoImgPath).placeholder(R.drawable.sybtmr)
                                    .error(R.drawable.sybtmr).transform(new RoundedCornersTransform(shipinActivity.this, 15))
                                    .into(videoImage);
                            // The name text changes only on success; after a failure it keeps its
                            // earlier text.
                            infoNameText.setText(deviceName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int statusCode, String msg) {
                }

                @Override
                public void onError(String error) {
                    requestDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide transformation that paints the bitmap inside a rounded rectangle; the pixel radius is
     * fixed in the constructor and also forms the cache id.
     */
    public class RoundedCornersTransform extends BitmapTransformation {

        private float radius = 0f;

        public RoundedCornersTransform(Context context, int dp) {
            super(context);
            // Uses the system display density, so 15 dp at density 3.0 gives a 45 px radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used; the result always keeps the source's own size.
            return roundCorners(pool, toTransform);
        }

        private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // A pooled ARGB_8888 bitmap of the same size is reused when there is one, and a new
            // one is created when the pool returns null.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP shading paints the source pixels through the rounded rectangle, so the area
            // outside each corner stays transparent.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id ends with the rounded radius, so transforms with different radii keep
            // separate cache entries; a 45.0 px radius gives an id ending in "45".
            return getClass().getName() + Math.round(radius);
        }
    }

    /**
     * 摄像头列表
     */
    public void list(View view) {
        // Opens the list screen with code 55; its 101 and 103 results are handled in
        // onActivityResult.
        Intent backMap = new Intent(context, NewBaiduMapActivity.class);
        startActivityForResult(backMap, 55);// code=55
        overridePendingTransition(R.anim.map_imager_in, R.anim.map_imager_out);
    }

    /**
     * 恢复到初始位置
     */
    public void backLcation(View view) {
        // Rotation and overlook are set in two separate status updates, each built with only that
        // one field.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().rotate(0).build());
        baiduMap.setMapStatus(msu);
        msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(90).build());
        baiduMap.setMapStatus(msu);
        // With no selected point and hideSelectedMarker true, a good fix draws only the
        // current-position marker. start() is needed because the listener stopped the client after
        // the last fix.
        selectedLatLng = null;//地点显示为当前位置
        locationNameText.setText("当前位置");
        locationNameText.setVisibility(View.VISIBLE);
        hideSelectedMarker = true;
        baiduMap.clear();
        locationClient.start();
        collectLayout.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 地图放大
     */
    public void mapBig(View view) {
        // Zooms in one level; mapSmall below zooms out one level.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomIn();
        baiduMap.setMapStatus(msu);
    }

    /**
     * 地图缩小
     */
    public void mapSmall(View view) {
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomOut();
        baiduMap.setMapStatus(msu);
    }

    /**
     * 收藏
     */
    public void shouchang(View view) {
        // Precondition: selectedMarker must be set, since its bundle is read without a null check.
        // An is_collect of "0" leads to removeFromCollect, any other value to addToCollect.
        Bundle bundle = selectedMarker.getExtraInfo();
        String isCollect = bundle.getString("is_collect");
        if ("0".equals(isCollect)) {
            removeFromCollect(bundle);
        } else {
            addToCollect(bundle);
        }
    }

    /**
     * When true, showCurrentMarkers skips the "selected position" marker. A long press and a
     * failed fix set it false; backLcation and the code-55 reset set it true.
     */
    boolean hideSelectedMarker = true;

    /**
     * 反向地理编码获取地址
     */
    private void reverseGeocode(LatLng latLng) {
        // The result arrives asynchronously. It stores the address, shows it in the bottom text
        // and writes it into the bundle of the last selected-position marker options.
        GeoCoder geocoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        geocoder.reverseGeoCode(reverseGeoCodeOption);
        geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                address = result.getAddress();
                infoNameText.setText(address);
                // currentMarkerOptions stays null until showCurrentMarkers has drawn a selected
                // marker.
                if (currentMarkerOptions != null) {
                    Bundle bundle = currentMarkerOptions.getExtraInfo();
                    bundle.putString("isCurrentLcation", "true");
                    bundle.putString("locationName", "当前选择位置");
                    bundle.putString("locationAddress", address);
                    currentMarkerOptions.extraInfo(bundle);
                }
            }
        });
    }

    /**
     * 添加到收藏列表
     */
    private void addToCollect(final Bundle bundle) {
        // Sends the device number and user name. A sessioncode of "2" only shows the session
        // dialog. On retcode "0" the server message is toasted and the selected marker gets
        // is_collect "0" plus the matching icon and button image. Other codes only toast the
        // message, a failed call toasts a fixed text, and onError does nothing.
        String deviceNo = bundle.getString("device_no", "");
        CityVideoManager.getInstance(context).collectDevice(deviceNo, username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String sessionCode = response.optString("sessioncode");// 获取会话状态码
                if ("2".equals(sessionCode)) {// 会话失效
                    String retmsg = response.optString("retmsg");// 获取返回结果
                    AppUtils.getInstance().showSessionDialog(shipinActivity.this, retmsg);
                } else {
                    String retmsg = response.optString("retmsg");// 获取返回结果
                    String retcode = response.optString("retcode");
                    if ("0".equals(retcode)) {
                        toast = Toast.makeText(getApplicationContext(), retmsg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttbdj);
                        selectedMarker.setIcon(icon);
                        collectImage.setImageResource(R.drawable.scdantbdj);
                        bundle.putString("is_collect", "0");
                        selectedMarker.setExtraInfo(bundle);
                    } else {
                        toast = Toast.makeText(getApplicationContext(), retmsg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                toast = Toast.makeText(getApplicationContext(), "添加收藏列表失败", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 从收藏列表中移除
     */
    private void removeFromCollect(final Bundle bundle) {
        // Mirrors addToCollect: on success the selected marker gets is_collect "1" and the scdantb
        // button image. Session expiry, other codes and failures are handled the same way.
        String deviceNo = bundle.getString("device_no", "");
        CityVideoManager.getInstance(context).cancelCollect(deviceNo, username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String sessionCode = response.optString("sessioncode");// 获取会话状态码
                if ("2".equals(sessionCode)) {// 会话失效
                    String retmsg = response.optString("retmsg");// 获取返回结果
                    AppUtils.getInstance().showSessionDialog(shipinActivity.this, retmsg);
                } else {
                    String retmsg = response.optString("retmsg");// 获取返回结果
                    String retcode = response.optString("retcode");
                    if ("0".equals(retcode)) {
                        toast = Toast.makeText(getApplicationContext(), retmsg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.lssxttbdj);
                        selectedMarker.setIcon(icon);
                        collectImage.setImageResource(R.drawable.scdantb);
                        bundle.putString("is_collect", "1");
                        selectedMarker.setExtraInfo(bundle);
                    } else {
                        toast = Toast.makeText(getApplicationContext(), retmsg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                toast = Toast.makeText(getApplicationContext(), "取消收藏列表失败", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 提示是否登录
     */
    private void showLoginDialog() {
        // Shown only when the saved flag is exactly "false". The back key is consumed so it cannot
        // close the dialog; confirm opens LoginActivity and cancel finishes this screen. After a
        // login, onResume reads the new flag and loads devices.
        if ("false".equals(haveLogin)) {// 如果没有登录就提示登录对话框
            final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_ok_cancel);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_BACK);// 监听返回键
                }
            });
            TextView content = dialog.findViewById(R.id.city_text);
            content.setText("您还未登录，确定登录吗？");
            dialog.findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent logintent = new Intent(context, LoginActivity.class);
                    startActivity(logintent);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialog.dismiss();
                }
            });
            // Shows the dialog only while the activity is not finishing, such as after cancel in
            // another path.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private void showGpsDialog() {
        // Width is 82% of the screen, so 1080 px gives 885 after truncation. Outside touches and
        // the back key do not close it; only the confirm button does.
        final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_message);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK);// 监听返回键
            }
        });
        TextView dialog_message_label = dialog.findViewById(R.id.dialog_message_label);
        dialog_message_label.setText("当前无法定位到准确位置，请打开设置中GPS和WLAN选项，定位更准确");
        Button confirm_button = dialog.findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause: after share() both MapView calls are skipped once, then the flag
        // resets here.
        if (!skipResume) {
            mapView.onResume();
        } else {
            skipResume = false;
        }
        // While logged out, each resume reads the login flag and user name again. Once the flag
        // reads "true", the map is cleared and devices load around the selected point, or else
        // around defaultLatLng.
        if (!"true".equals(haveLogin)) {
            username = preferences.getString("username", "");// 获取用户名信息
            haveLogin = preferences.getString("havelogin", "false");// 获取是否登录
            if ("true".equals(haveLogin)) {
                LatLng center = selectedLatLng != null ? selectedLatLng : defaultLatLng;
                baiduMap.clear();
                loadNearbyDevices(center.latitude, center.longitude, center);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!skipResume) {
            mapView.onPause();
        }
    }

    /**
     * 分享
     */
    public void share(View view) {
        // Offline, only a toast appears. Otherwise skipResume is set before the share screen
        // opens, so the map lifecycle calls are skipped across that screen.
        if (!NetUtils.isNetAvailable(context)) {// 如果没有网络
            toast = Toast.makeText(getApplicationContext(), "请检查网络是否可用", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            skipResume = true;
            Intent intent = new Intent();
            intent.setClass(context, ShareSelectPopupWindow.class);
            intent.putExtra("appInfo", "城市实景");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed after the activity's own teardown.
        mapView.onDestroy();
    }

    /**
     * Fallback point and address for a failed fix and for onResume when nothing is selected; each
     * good fix overwrites both.
     */
    private LatLng defaultLatLng = new LatLng(31.845498, 117.213882);
    private String defaultAddress = "中国安徽省合肥市蜀山区黄山路";

    public class MapLongClickListener implements BaiduMap.OnMapLongClickListener {

        @Override
        public void onMapLongClick(LatLng longClickLatLng) {
            // Marks the pressed point as the selection and clears the map. It then loads devices
            // around the point, reverse-geocodes it for the address and zooms to level 13;
            // hideSelectedMarker is false so the selected marker is drawn with the results.
            locationNameText.setText("当前选择位置");
            locationNameText.setVisibility(View.VISIBLE);
            hideSelectedMarker = false;
            selectedLatLng = longClickLatLng;
            collectLayout.setVisibility(View.INVISIBLE);
            videoLayout.setVisibility(View.INVISIBLE);
            baiduMap.clear();
            loadNearbyDevices(longClickLatLng.latitude, longClickLatLng.longitude, longClickLatLng);
            LogUtil.d("%s", "百度地图长按的经纬度》》" + "latitude=" + longClickLatLng.latitude + "<><>" + "longitude=" + longClickLatLng.longitude);
            reverseGeocode(longClickLatLng);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13);
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    }

}
