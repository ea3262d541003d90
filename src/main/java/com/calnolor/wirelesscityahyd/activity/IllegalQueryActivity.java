/*
 * Shows a waiting dialog and asks IllegalQueryService for the illegal-driving record. The answer
 * and the dialog go together to IllegalQueryCallback. onCreate finds the content layout first,
 * then starts the request, then wires the back button.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.service.IllegalQueryService;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

public class IllegalQueryActivity extends BaseActivity{

	LinearLayout contentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.illegalqueryxml);
		initViews();
		loadData();
		initListeners();

	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.lin_id);

	}

	private void loadData() {
		queryIllegalInfo();
	}

	public void queryIllegalInfo(){
		Dialog dialog = DialogUtils.creatRequestDialog(IllegalQueryActivity.this, "正在获取违章查缴信息...");
		// The dialog is shown only while the activity is not finishing, because showing a dialog
		// on a closing window can fail. It is still handed to the callback in both cases.
		if(!isFinishing()) dialog.show();
		IllegalQueryService illegalQueryService = IllegalQueryService.getInstance(IllegalQueryActivity.this);
		illegalQueryService.getIllegalInfo(new IllegalQueryCallback(this, dialog));
	}


	private void initListeners(){
		findViewById(R.id.back_login).setOnClickListener(new IllegalQueryBackListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
