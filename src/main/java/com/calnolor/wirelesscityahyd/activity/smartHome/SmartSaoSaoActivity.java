/*
 * Receives decoded scan text from MipcaActivityCapture and chooses where to send it. An empty
 * result only shows a toast. Without the "smartBind" extra, the scanned id is saved in the
 * "HshConfigData" preferences and passed to SmartSaoSaoChoiceActivity, and this screen closes.
 * With the extra, the text is returned to the caller as RESULT_OK under "result".
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.MipcaActivityCapture;
import com.calnolor.wirelesscityahyd.util.LogUtil;

/**
 * @describe 智能家居扫一扫界面
 */
public class SmartSaoSaoActivity extends MipcaActivityCapture {

	private SharedPreferences preferences; // 数据缓存对象
	private Context context3;
	private String smartBind = ""; // 智能家居控制界面跳过来的标识
	/**
	 * @describe 本类的onCreate方法
	 * @param arg0
	 */
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// This layout replaces the content after the parent's onCreate runs; the back area below
		// only closes the screen.
		setContentView(R.layout.activity_smart_sao_sao);
		preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		context3 = SmartSaoSaoActivity.this;
		// Stays null when the extra is absent. TextUtils.isEmpty treats null and "" alike, so
		// either value selects the direct-bind path.
		smartBind = getIntent().getStringExtra("smartBind");
		/** 返回键的点击监听 */
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.back_login);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * @describe 处理扫描结果
	 * @param result
	 * @param barcode
	 */
	@Override
	public void handleResult(String result, Bitmap barcode) {
		LogUtil.d("%s", "智能家居扫一扫结果》》" + result);
		if (TextUtils.isEmpty(result)) {// 扫描失败
			Toast.makeText(SmartSaoSaoActivity.this, "扫描失败!", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(smartBind)){
			// 缓存扫描的数据
			preferences.edit().putString("smartDeviceId", result).commit();
			Intent intent = new Intent(this, SmartSaoSaoChoiceActivity.class);
			intent.putExtra("deviceID", result);
			startActivity(intent);
			finish();
		}else{
		    // The caller reads the scanned text from the returned extras under the key "result".
		    Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            finish();
		}
	}
}
