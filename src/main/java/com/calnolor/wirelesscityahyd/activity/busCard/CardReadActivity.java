/*
 * Waits for a transit card to be read and then hands its data to the recharge screen. onCreate
 * shows an animation while waiting. onNewIntent decodes the delivered intent into card details,
 * copies them into the inherited app object and starts the recharge screen for a result. Whatever
 * comes back, onActivityResult closes this screen.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import android.content.Intent;
import android.os.Bundle;

import com.torritro.f.bean.LiactionCardInfo;
import com.torritro.f.library.LiactionCardUtil;
import com.torritro.f.util.Util;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.busCard.base.LiactionBaseActivity;
import com.calnolor.wirelesscityahyd.activity.busCard.widget.GifMovieView;

/**
 * 
 * 读卡界面
 * 
 */
public class CardReadActivity extends LiactionBaseActivity {

	private GifMovieView gifView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure while building the view goes to the inherited handleError rather than out of
		// onCreate.
		try {
			initView();			
		} catch (Exception e) {
			e.printStackTrace();
			handleError(this);
		}
	}

	private void initView() {
		setContentView(R.layout.liaction_layout_card_read);
		gifView = (GifMovieView) findViewById(R.id.mygifView);
		gifView.setMovieResource(R.raw.liaction);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent delivered to this activity is treated as a card read.
		LiactionCardInfo cardInfo = LiactionCardUtil.startReadCardInfo(intent);
		if (cardInfo.isHaveCardInfo()) {
			chargeIntent.setClass(this, ReChargeActivity.class);
			app.putString("_cardID", cardInfo.getCardID());
			app.putString("_cardAID", cardInfo.getCardAID());
			// The balance is turned into a string by concatenation because it is stored with
			// putString.
			app.putString("_balance", "" + cardInfo.getBalance());
			app.putBoolean("isShow", true);
			chargeIntent.putExtras(app);
			// AppConfig.versionCode is used as the request code, and the error screens return it
			// as their result code.
			startActivityForResult(chargeIntent, AppConfig.versionCode);						
		} else {
			// On a failed read only a log line is written and the screen stays open.
			Util.showTestLog("读卡失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The read screen closes once the recharge flow returns, whatever the request or result
		// code.
		finish();
	}

}
