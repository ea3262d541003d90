/*
 * Edits a single note. It builds a TransferWriteView from the launching intent, creates a cloud
 * speech recognizer configured by setParam and hands the recognizer to the view. Closing reports
 * back through result codes: 1026 with text and time for a new note, 1029 for edited text, 1028
 * with an id to delete, and 1027 for cancel. The recognizer is destroyed in onDestroy.
 */
package com.iflytek.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.transfer.view.BottomMicClickListener;
import com.iflytek.transfer.view.TitleClickListener;
import com.iflytek.transfer.view.TransferWriteView;

public class TransferWriteActivity extends Activity implements BottomMicClickListener, TitleClickListener {

	private TransferWriteView transferBasePageView;
	private LinearLayout mRoot;
	private SpeechRecognizer mSpeechRecoginzer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mRoot = new LinearLayout(this);
		setContentView(mRoot);
		mRoot.setBackgroundColor(Color.parseColor("#e1e2e5"));
		transferBasePageView = new TransferWriteView(this, null, getIntent());
		transferBasePageView.setTitleClickListener(this);
		transferBasePageView.setBottomMicClickListener(this);
		mRoot.addView(transferBasePageView);
		// Created with a null init listener. setParam needs this instance, so it must run after
		// creation and before the view receives the recognizer.
		mSpeechRecoginzer = SpeechRecognizer.createRecognizer(this, null);
		setParam();
		transferBasePageView.setSpeechRcoginzer(mSpeechRecoginzer);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSpeechRecoginzer != null){
			mSpeechRecoginzer.destroy();
			mSpeechRecoginzer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Toggles the soft keyboard when the input method manager reports no active input view.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        if (!imm.isActive()) { 
            //强制显示或者关闭键盘 
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
        } 
	}

	@Override
	public void onRightTitle() {
		setResult(1027);
		finish();
	}

	@Override
	public void onMidTitle() {
		
	}

	@Override
	public void onLeftTitle() {
		// For an existing note, delete mode asks for confirmation. Otherwise the edit is returned,
		// and text emptied by the user is returned as a delete (1028) instead.
		if(!transferBasePageView.isNew()){
			if(transferBasePageView.isDelete()){
				// This dialog constructor needs API 11. Below that, pressing the button in delete
				// mode does nothing and the screen stays open.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  {
					new AlertDialog.Builder(this, 5)
						.setTitle("是否确认删除？")
						.setNegativeButton("是", new OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								int id = transferBasePageView.getItemId();
								Intent intent = new Intent();
								intent.putExtra("id", id);
								setResult(1028, intent);
								finish();
							}
						}).setPositiveButton("否", new OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								setResult(1027);
								finish();
							}
						}).show();
				 }
			}else{
				int id = transferBasePageView.getItemId();
				transferBasePageView.refeshTime();
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("time", transferBasePageView.getTime());
				intent.putExtra("context", transferBasePageView.getText());
				if(TextUtils.isEmpty(transferBasePageView.getText())){
					setResult(1028, intent);
				}else{
					setResult(1029, intent);
				}
				finish();
			}
		}else{
			String context = transferBasePageView.getText();
			// String.isEmpty needs API 9. On older versions the empty check is skipped, and any
			// text, even empty, is returned as a new note.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && context.isEmpty())  {
				Toast.makeText(this, "请输入文本内容", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.putExtra("context", context);
				intent.putExtra("time", transferBasePageView.getTime());
				setResult(1026, intent);
				finish();
			}
		}
	}

	@Override
	public void onBottomMicClick() {
		
	}
	
	/**
	 * Clears previous parameters first so that only the values set below apply.
	 */
	public void setParam() {
		// 清空参数
		mSpeechRecoginzer.setParameter(SpeechConstant.PARAMS, null);

		// 使用云端引擎
		mSpeechRecoginzer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// lag is fixed to "mandarin", so the else branch always runs and sets Chinese with a
		// mandarin accent.
		String lag = "mandarin";
		if (lag.equals("en_us")) {
			// 设置语言
			mSpeechRecoginzer.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mSpeechRecoginzer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mSpeechRecoginzer.setParameter(SpeechConstant.ACCENT, lag);
		}
		// VAD_BOS and VAD_EOS are in milliseconds: 4000 ms of leading silence or 1000 ms of
		// trailing silence ends listening. ASR_PTT "1" asks for punctuated results, and "rate"
		// sets 8000 Hz audio.
		mSpeechRecoginzer.setParameter(SpeechConstant.VAD_BOS, "4000");
		mSpeechRecoginzer.setParameter(SpeechConstant.VAD_EOS, "1000");
		mSpeechRecoginzer.setParameter(SpeechConstant.ASR_PTT, "1");
		mSpeechRecoginzer.setParameter("rate", "8000");
	}

}
