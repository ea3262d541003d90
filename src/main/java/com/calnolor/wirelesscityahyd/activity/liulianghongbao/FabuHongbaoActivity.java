/*
 * Shows a prepared packet's total and claimed counts and its amount, then lets the user share it.
 * onCreate reads the packet details from the launching intent and finds the views (initData),
 * fills the labels and builds the share title and URL (initView), then wires the buttons
 * (initListener). The commit button passes the title, URL and message text to
 * ShareSelectPopupWindow.
 */
package com.calnolor.wirelesscityahyd.activity.liulianghongbao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FabuHongbaoActivity extends BaseActivity{
	
	private int flowNum;
	private int snagNum;
	private TextView hongNumText;
	private String flowAmt;
	private TextView flowAmtText;
	private String shareId;
	private String abateDate;
	private String mobile;
	private String nikeName;

	private String awardName;	
	private String sstype;	
	private EditText editText;

	/**
	 * Suffix for the share title; initView prefixes it with awardName when flowAmt is present.
	 */
	private String appInfo ="，速抢！";
	private String flowH5Url="https://www.portal.example/trafficEnvelopes/index.html";
	private String testH5Url="https://www.portal.example/test/traffic/index.html";
	/**
	 * Default share target, replaced in initView by one of the two URLs above and possibly
	 * extended with query parameters.
	 */
	private String shareUrl="https://www.portal.example/trafficEnvelopes/index.html";
	private String shareContent = "美好安徽邀您玩红包";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabuliuliangxml);
		
		// initData also finds the views, so it has to run before initView uses them.
		initData();
		
		initView();
		
		initListener();
		
	}

	private void initData() {
		flowNum=getIntent().getIntExtra("flowNum", 0);
		// -1 marks an absent extra; initView then shows only the total count.
		snagNum=getIntent().getIntExtra("snagNum", -1);
		flowAmt=getIntent().getStringExtra("flowAmt");
		shareId=getIntent().getStringExtra("shareId");
		abateDate=getIntent().getStringExtra("abateDate");
		// The extra key is read exactly as written and must match the sender's key.
		mobile=getIntent().getStringExtra("moblie");
		nikeName=getIntent().getStringExtra("nikeName");

		awardName=getIntent().getStringExtra("awardName");
		sstype=getIntent().getStringExtra("sstype");

		hongNumText=(TextView) findViewById(R.id.hong_num);
		flowAmtText=(TextView) findViewById(R.id.flowAmt_text_id);
		editText =(EditText) findViewById(R.id.liu_edit_id);
	}
	
	private void initView() {
		if(snagNum==-1){
			hongNumText.setText("红包个数:"+flowNum+"个");
		}else{
			hongNumText.setText("已抢"+snagNum+"个，红包总数:"+flowNum+"个");
		}
		if(flowAmt!=null) {
			// sstype "f" shows the amount in 元 and shares testH5Url; any other value, including
			// null, shows "M" and shares flowH5Url.
			if("f".equals(sstype)) {
				flowAmtText.setText(flowAmt + "元");
				shareUrl=testH5Url;
			}else {
				flowAmtText.setText(flowAmt + "M");
				shareUrl=flowH5Url;
			}
			appInfo=awardName+appInfo;
		}
		// Query parameters are added only when both shareId and abateDate are present. Only
		// nikeName is URL-encoded, with null becoming "", and the other values are appended as
		// given. UTF-8 is a charset every Java platform must support, so the catch is not reached
		// in practice.
		if(shareId!=null && abateDate!=null){
			try {
				nikeName = URLEncoder.encode(nikeName == null ? "" : nikeName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			shareUrl=shareUrl+"?shareId="+shareId+"&abateDate="+abateDate+"&moblie="+mobile+"&nikeName="+nikeName;

		}
	}
	
	private void initListener() {
		findViewById(R.id.traceroute_rootview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Tapping the root view hides the soft keyboard.
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		});
		findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FabuHongbaoActivity.this.finish();
			}
		});
		findViewById(R.id.commit_hong_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 检查网络
				if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
					Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				} else {
					// Blank or whitespace-only input keeps the current shareContent, which is
					// either the default text or an earlier entry.
					if (editText.getText() != null && !editText.getText().toString().trim().equals("")) {
						shareContent = editText.getText().toString().trim();
					}
					Intent intent = new Intent();
					intent.setClass(FabuHongbaoActivity.this, ShareSelectPopupWindow.class);
					intent.putExtra("appInfo",appInfo);
					intent.putExtra("share_url",shareUrl);
					intent.putExtra("editstr", shareContent);
					startActivity(intent);
				}
			}
		});

	}

}
