package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class IllegalQueryActivityNew$5 implements View.OnClickListener
{
    final  IllegalQueryActivityNew activity;
    final JSONObject carInfo;
    IllegalQueryActivityNew$5(IllegalQueryActivityNew activity, JSONObject carInfo) {
    this.activity = activity;
    this.carInfo = carInfo;
}
    @Override
    public void onClick(View v) {
            Intent intent = new Intent(activity, AddNewCarActivity.class);
            // Drops the first character of the plate before passing it on, e.g. "X12345" becomes
            // "12345"; an empty licence makes substring(1, 0) throw.
            intent.putExtra("car_number", carInfo.optString("licence").substring(1, carInfo.optString("licence").length()));
            intent.putExtra("frame_number", carInfo.optString("frameNumber"));
            intent.putExtra("type", carInfo.optString("type"));
            intent.putExtra("username", activity.username);
            // Request code 10 lets the activity match the result returned by AddNewCarActivity.
            activity.startActivityForResult(intent, 10);
        }
    }
