/*
 * Shows the about screen. A back control closes the activity, and a rating control opens a chooser
 * of market apps for this app's store page. Two labels show the installed version name with
 * HttpHelper.channel appended and the build string resource. The about handler opens AboutInfo,
 * while version and score do nothing.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.HttpHelper;

/**
 * 关于
 */
public class About extends BaseActivity{
	private RelativeLayout backButton7;
	private TextView versionCodeView;//版本build
	private TextView versionNameView;//版本名字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_about);
		backButton7 = (RelativeLayout) findViewById(R.id.back_login);
		backButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.finish();
			}
		});
		//去好评
		findViewById(R.id.gotocover_id).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.calnolor.wirelesscityahyd"));
				// The chooser lets the user pick which installed market app opens the details
				// page.
				startActivity(Intent.createChooser(intent,"请选择要查看的市场软件"));
			}
		});
		versionCodeView = (TextView) findViewById(R.id.versionCode);
		versionNameView = (TextView) findViewById(R.id.versionName);
		// Any exception here, such as the package lookup failing, is only printed, and the labels
		// keep their layout text; on success the name reads like 当前版本：V<versionName>_<channel>.
		try {
			versionNameView.setText("当前版本："+"V"+getVersionName()+"_"+HttpHelper.channel);
			versionCodeView.setText("build:"+getResources().getString(R.string.build));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//公司简介、版权声明
	public void about(View v){
		Intent intent = new Intent(About.this,AboutInfo.class);
		startActivity(intent);
	}
	public void version(View v){
	}
	public void score(View v){
	}
	//获取当前的版本名称
	private String getVersionName() throws Exception
    {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        // Reads versionName from this app's own PackageInfo; flags 0 asks for no extra details.
        return packInfo.versionName;
    }

	
}
