/*
 * Maps a Chinese city name to one of three id forms: a 7-digit id, a 6-digit id for hospitals and
 * a 3-digit id for customers. One process-wide instance, built on the application context, holds a
 * single cityId field that all three methods overwrite and return. Because the field is shared, a
 * name found in no table returns whatever the last call of any method produced.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;

public class GetCityId {
    private Context context;
    private static GetCityId sInstance = null;
    /**
     * Starts as the 合肥 value of getCityId, so an unknown name on a fresh instance returns
     * "2002151" from each of the three methods.
     */
    private String cityId="2002151";
    private GetCityId(Context context){
        this.context=context;
    }
    /**
     * Keeping the application context rather than the caller's means the singleton does not hold
     * on to an Activity.
     */
    public static GetCityId getInstance(Context context){
        if(sInstance==null){
            sInstance=new GetCityId(context.getApplicationContext());
        }
        return sInstance;
    }

    //返回的是7位的
    public  String getCityId(String cityName){
        // Each branch only assigns, so the chain stops at the first match and the field keeps that
        // result for later calls.
        if (cityName.equals("合肥")){
            cityId="2002151";
        }else if (cityName.equals("芜湖")){
            cityId="2002152";
        }else if(cityName.equals("黄山")){
            cityId="2002153";
        }else if(cityName.equals("马鞍山")){
            cityId="2002160";
        }else if(cityName.equals("蚌埠")){
            cityId="2002161";
        }else if(cityName.equals("阜阳")){
            cityId="2002162";
        }else if(cityName.equals("安庆")){
            cityId="2002163";
        }else if(cityName.equals("淮南")){
            cityId="2002164";
        }else if(cityName.equals("淮北")){
            cityId="2002165";
        }else if(cityName.equals("宿州")){
            cityId="2002166";
        }else if(cityName.equals("亳州")){
            cityId="2002167";
        }else if(cityName.equals("池州")){
            cityId="2002168";
        }else if(cityName.equals("铜陵")){
            cityId="2002169";
        }else if(cityName.equals("宣城")){
            cityId="2002170";
        }else if(cityName.equals("六安")){
            cityId="2002171";
        }else if(cityName.equals("滁州")){
            cityId="2002172";
        }
        return cityId;
    }

    //返回的是6位的

    public  String getCityIdForHospital(String cityName){

        if (cityName.equals("合肥")){
            cityId="340100";
        }else if (cityName.equals("芜湖")){
            cityId="340200";
        }else if(cityName.equals("黄山")){
            cityId="341000";
        }else if(cityName.equals("马鞍山")){
            cityId="340500";
        }else if(cityName.equals("蚌埠")){
            cityId="340300";
        }else if(cityName.equals("阜阳")){
            cityId="341200";
        }else if(cityName.equals("安庆")){
            cityId="340800";
        }else if(cityName.equals("淮南")){
            cityId="340400";
        }else if(cityName.equals("淮北")){
            cityId="340600";
        }else if(cityName.equals("宿州")){
            cityId="341300";
        }else if(cityName.equals("亳州")){
            cityId="341600";
        }else if(cityName.equals("池州")){
            cityId="341700";
        }else if(cityName.equals("铜陵")){
            cityId="340700";
        }else if(cityName.equals("宣城")){
            cityId="341800";
        }else if(cityName.equals("六安")){
            cityId="341500";
        }else if(cityName.equals("滁州")){
            cityId="341100";
        }
        return cityId;
    }
    public  String getCityIdForCustomer(String cityName){
        // Each listed city maps to its own 3-digit id. An unknown
        // name returns the previous value.
        if (cityName.equals("合肥")){
            cityId="551";
        }else if (cityName.equals("芜湖")){
            cityId="553";
        }else if(cityName.equals("黄山")){
            cityId="559";
        }else if(cityName.equals("马鞍山")){
            cityId="555";
        }else if(cityName.equals("蚌埠")){
            cityId="552";
        }else if(cityName.equals("阜阳")){
            cityId="558";
        }else if(cityName.equals("安庆")){
            cityId="556";
        }else if(cityName.equals("淮南")){
            cityId="554";
        }else if(cityName.equals("淮北")){
            cityId="561";
        }else if(cityName.equals("宿州")){
            cityId="557";
        }else if(cityName.equals("亳州")){
            cityId="567";
        }else if(cityName.equals("池州")){
            cityId="566";
        }else if(cityName.equals("铜陵")){
            cityId="562";
        }else if(cityName.equals("宣城")){
            cityId="563";
        }else if(cityName.equals("六安")){
            cityId="564";
        }else if(cityName.equals("滁州")){
            cityId="550";
        }
        return cityId;
    }
}
