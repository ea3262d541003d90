/*
 * Detail screen for one record, filled entirely from string extras of the starting intent.
 * Licence, time, address, reason, point and fine go into text views with fixed prefixes or unit
 * suffixes. dealResult chooses between two status images. The back layout finishes the activity.
 * initData is empty, so all content is set in initViews.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

public class QueryDetailActivity extends Activity{
	/**
	 * 返回按钮
	 */
	private RelativeLayout backLayout;
	//车牌号码
	private TextView carNumberView;
	//违章时间
	private TextView timeView;
	//违章地点
	private TextView addressView;
	//违章原因
	private TextView reasonView;
	//违点
	private TextView pointView;
	//罚款
    private TextView fineView;
    //处理结果图
    private ImageView dealResultView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illeral_querydetail);
		initViews();
		initData();
		
	}
 
	private void initViews() {  
		backLayout=(RelativeLayout) findViewById(R.id.back_login);
		backLayout.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		carNumberView=(TextView) findViewById(R.id.car_number);
		timeView=(TextView) findViewById(R.id.time);
		addressView=(TextView) findViewById(R.id.address);
		reasonView=(TextView) findViewById(R.id.why);
		pointView=(TextView) findViewById(R.id.fen);
		fineView=(TextView) findViewById(R.id.money);
		dealResultView=(ImageView) findViewById(R.id.dealResult);
		
		// The extras are the ones put by QueryListActivity's item click. String concatenation
		// renders a missing extra as the text null.
		carNumberView.setText(getIntent().getStringExtra("licence"));
		timeView.setText("违章时间："+getIntent().getStringExtra("time"));
		addressView.setText("违章地点："+getIntent().getStringExtra("address"));
		reasonView.setText("违章行为："+getIntent().getStringExtra("reason"));
		pointView.setText(getIntent().getStringExtra("point")+"分");
		fineView.setText(getIntent().getStringExtra("fine")+"元");
		// An exact match with the status literal shows wclyztb, and any other value shows yjfyzt.
		if (getIntent().getStringExtra("dealResult").equals("未处理")) {
			dealResultView.setImageResource(R.drawable.wclyztb);
		}else{
		    dealResultView.setImageResource(R.drawable.yjfyzt);
		}
		
	}
	
	private void initData() {

	}
     


}
