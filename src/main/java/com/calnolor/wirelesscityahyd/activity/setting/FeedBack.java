/*
 * Lets a user submit feedback and read replies to earlier feedback. onCreate wires a text watcher
 * that updates the length counter and enables the submit button. Submission goes through
 * FeedbackManager.submitFeedback and opens FeedbackSuccess on retcode "0", while checkRedDot
 * fetches replies and shows the first one in a mail panel. The replies array, the index of the
 * reply on screen and the static instance are shared state. The next control steps through
 * replies, and update reports every reply id when the last reply is reached, the panel is closed,
 * or back is pressed.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FeedbackManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBack extends BaseActivity {
	private RelativeLayout backButton10;
	private TextView usernameView;
	private EditText contentEdit;
	private Button pressButton;
	private TextView nextButton;
	private TextView dateView;
	private TextView myQuestionsView;
	/**
	 * Position in replies of the reply on screen; starts at 0 because checkRedDot shows reply 0
	 * first.
	 */
	private int index = 0;
	private TextView lengthView;
	private TextView answerView;
	private RelativeLayout mailLayout;
	private SharedPreferences preferences;
	/**
	 * Assigned only when checkRedDot returns retcode "0"; until then it is null.
	 */
	private JSONArray replies;//回复内容集合
	private InputMethodManager inputMethodManager;
	/**
	 * Assigned in onCreate and not cleared here, so it refers to the most recently created
	 * FeedBack.
	 */
	public static FeedBack instance = null;//提供给意见反馈提交成功之后使用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setuo_feedback);
		instance = this;
		preferences = this.getSharedPreferences("HshConfigData",Context.MODE_PRIVATE);
		backButton10 = (RelativeLayout) findViewById(R.id.back_login);
		contentEdit = (EditText) findViewById(R.id.feedback_main);
		usernameView = (TextView) findViewById(R.id.feedback_number);
		pressButton = (Button) findViewById(R.id.press);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mailLayout = (RelativeLayout) findViewById(R.id.mail);
		lengthView = (TextView) findViewById(R.id.textleng);
		myQuestionsView = (TextView) findViewById(R.id.my_ques);
		myQuestionsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedBack.this,MyFeedback.class);
				startActivity(intent);
			}
		});
		backButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBack.this.finish();
			}
		});		
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The 200 limit is only shown here: at exactly 200 the counter turns red and the
				// button stays enabled.
				int neirong = contentEdit.getText().toString().length();
				lengthView.setText(neirong+"/200字");
				// Emptying the box greys and disables the button and leaves the counter colour as
				// it was.
				if(contentEdit.getText().length()==0){
					pressButton.setBackgroundResource(R.drawable.button_gray_bg);
					pressButton.setEnabled(false);
				}else if(contentEdit.getText().length()==200){
					lengthView.setTextColor(0xFFFF0000);
					pressButton.setBackgroundResource(R.drawable.button_blue_bg);
					pressButton.setEnabled(true);
				}else{
					lengthView.setTextColor(0xFFC0C0C0);
					pressButton.setBackgroundResource(R.drawable.button_blue_bg);
					pressButton.setEnabled(true);
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// submitFeedback later reads the username back from this view.
		usernameView.setText(preferences.getString("username", ""));
		pressButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The dialog is shown before the length check, so the empty-input branch must
				// dismiss it again.
				final Dialog dialog = DialogUtils.creatRequestDialog(FeedBack.this,"正在提交...");
				if(!isFinishing()){
					dialog.show();
				}
				if(contentEdit.getText().length()>0){
						FeedbackManager.getInstance(FeedBack.this).submitFeedback(usernameView.getText().toString(), contentEdit.getText().toString(), new ApiCallback() {
							@Override
							public void onSuccess(JSONObject data) {
								dialog.dismiss();
								try {
									// A sessioncode of "2" is checked before retcode and passes
									// retmsg to the session dialog.
									if ("2".equals(data.optString("sessioncode"))) {
										String retMsg =data.optString("retmsg");
										AppUtils.getInstance().showSessionDialog(FeedBack.this,retMsg);
									} else if (data.getString("retcode").equals("0")) {
										// Clearing the box fires the watcher, which disables the
										// submit button before FeedbackSuccess opens.
										contentEdit.setText("");
										Intent intent = new Intent(FeedBack.this, FeedbackSuccess.class);
										startActivity(intent);
									} else {
										Toast.makeText(FeedBack.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A missing retcode or retmsg only prints the trace; the
									// dialog is already dismissed.
									e.printStackTrace();
								}
							}
							@Override
							public void onFail(int statusCode, String message) {
								Toast.makeText(FeedBack.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}	
							@Override
							public void onError(String error) {
								dialog.dismiss();
							}	
						});
				}else{
					dialog.dismiss();
					Toast.makeText(FeedBack.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();	
				}			
			}
		});
		
		answerView = (TextView) findViewById(R.id.textView21);
		nextButton = (TextView) findViewById(R.id.imageView17);
		dateView = (TextView) findViewById(R.id.date);
		// Lets long replies scroll inside the text view.
		answerView.setMovementMethod(ScrollingMovementMethod.getInstance());
		//检查是否有回复
		FeedbackManager.getInstance(this).checkRedDot(preferences.getString("username", ""), new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				try {
					if(data.getString("retcode").equals("0")){
						mailLayout.setVisibility(View.VISIBLE);
						// Hides the soft keyboard only when a focused view with a window token
						// exists.
						if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
							inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						replies = data.getJSONArray("retdata");
						if(replies.length()>0){
							// With exactly one reply there is nothing to step to, so the next
							// control is hidden and disabled.
							if(replies.length()==1){
								nextButton.setVisibility(View.INVISIBLE);
								nextButton.setEnabled(false);
							}
							try {
								answerView.setText("        "+replies.getJSONObject(0).getString("answer"));
								String date = replies.getJSONObject(0).getString("modifytime");
								// modifytime needs at least 10 characters; characters 0-3, 5-6 and
								// 8-9 become year, month and day, so a value shaped like
								// yyyy-MM-dd becomes yyyy年MM月dd日.
								dateView.setText(date.substring(0, 4)+"年"+date.substring(5, 7)+"月"+date.substring(8, 10)+"日");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						mailLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Failure and error are ignored, so the mail panel keeps the visibility set by the
			// layout.
			@Override
			public void onFail(int statusCode, String message) {
				
			}
			
			@Override
			public void onError(String error) {
				
				
			}
		});
		
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three replies, clicks show index 1 and then index 2; at index 2, index+1
				// equals 3, so the control greys and update reports the replies; a further click
				// only toasts 已经是最后一封了.
				if(index+1<replies.length()){
					try {
						answerView.setText("        "+replies.getJSONObject(index+1).getString("answer"));
						// Sets the paint flags to fake bold from the second reply on, replacing
						// the view's other paint flags.
						answerView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
						String date = replies.getJSONObject(index+1).getString("modifytime");
						Log.d("log--", "=="+date);
						dateView.setText(date.substring(0, 4)+"年"+date.substring(5, 7)+"月"+date.substring(8, 10)+"日");
						// index advances only after both answer and modifytime were read, so a
						// missing field leaves it on the earlier reply.
						index++;
						if(index+1==replies.length()){
							nextButton.setTextColor(0xFF888888);
							update();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(FeedBack.this, "已经是最后一封了", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		//客户端上报
		UserApi.getInstance(this).reportClient("反馈", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				
			}
			@Override
			public void onFail(int statusCode, String message) {
				
			}			
			@Override
			public void onError(String error) {
				
			}
		});
	}
	//关闭信箱
	public void gb(View v){
		// Closing the panel also reports the replies, as reaching the last reply does.
		mailLayout.setVisibility(View.GONE);
		update();
	}
	//更改状态
	public void update(){
		// Joins every reply id with a trailing "|" (ids 7 and 9 give "7|9|") and sends the result
		// to updateQuestionState. With no replies, or before replies arrive, nothing is sent. An
		// entry whose id is missing is skipped after printing the trace, and results are ignored.
		String idString = "";
		if(replies!=null&&replies.length()>0){
			for(int i=0;i<replies.length();i++){
				try {
					idString = idString+replies.getJSONObject(i).getString("id")+"|";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			idString = idString.substring(0, idString.length());
			FeedbackManager.getInstance(this).updateQuestionState(idString, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject data) {					
				}
				
				@Override
				public void onFail(int statusCode, String message) {					
				}
				
				@Override
				public void onError(String error) {
					
				}
			});
		}
	}
	//忽略
	public void bg(View v){

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down that no view consumed hides the soft keyboard.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only the system back path calls update; the back_login control finishes without
		// reporting replies.
		update();
		this.finish();
	}
}
