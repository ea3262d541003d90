/*
 * Builds the screen for writing or editing one note and lets the user fill it by typing or by
 * speech. initView stacks a title, a scrolling area with the timestamp, a live character count and
 * the editor, a keyboard/mic switch bar and a 200dp voice panel. Whether the note is new comes
 * from the base class flags isNew and data. The flag isMic decides which half of the switch bar is
 * highlighted. Recognizer callbacks post messages to a main-looper handler, which stops the wave
 * animation or appends recognized text to the editor. A SpeechRecognizer must be supplied through
 * setSpeechRcoginzer before the mic button is used.
 */
package com.iflytek.transfer.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.viafly.util.date.DateUtils;
import com.iflytek.viafly.utils.JsonParser;
import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.util.UIUtil;

/**
 * 语音备忘录写文本View
 * @description 实现备忘录片的添加、删除、编辑功能
 *
 */
public class TransferWriteView extends TransferBasePageView {
	/**
	 * Fetched in getMidView and later used to hide or toggle the soft keyboard and to check
	 * whether it is active.
	 */
	private InputMethodManager im;
	
	/**
	 * True while the title's left icon still shows the delete image. The first touch-up in the
	 * editor or the first start of speech clears it and switches the icon to the completion image.
	 */
	private boolean isDelete = true;
	private EditText writeEd;
	
	private LinearLayout topll;
	private RelativeLayout endView;
	private LinearLayout endRg;
	private ScrollView midScrollView;
	
	private RelativeLayout endMicRl;
	private TextView micTx;
	
	private ImageView mBottomImage;
	private ImageView mAddImage;

	/**
	 * Wave animation built in getPaneView. It is started and stopped by the mic button touches, by
	 * click id 109 and by the handler messages.
	 */
	private AnimationDrawable animationDrawable;
	private TextView dataTime;
	
	private RelativeLayout leftRl;
	private RelativeLayout rightRl;
	private ImageView keyBtn;
	private ImageView micBtn;
	/**
	 * Created in init from views that initView builds, so init needs the layout to exist first.
	 */
	private MicKeyboard micKeyboard;
	
	public TransferWriteView(Context context) {
		super(context);
	}
	
	public TransferWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isAnimation(){
		// Throws if called before getPaneView has assigned animationDrawable.
		return animationDrawable.isRunning();
	}
	
	public TransferWriteView(Context context, AttributeSet attrs , Intent args) {
		super(context, attrs,args);
	}
	
	//标题左侧是否仍显示删除图标
	public boolean isDelete(){
		return isDelete;
	}
	
	@Override
	protected void initView(Context context) {
		//创建Aciton展示的主界面，整个界面由标签title、主显示view、切换view和语音面板组成
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		// The top part gets weight 1 and height 0, so it takes whatever height the switch bar
		// (40dp) and the voice panel (200dp) leave. On a 640dp-tall view it gets 400dp while the
		// panel is visible. While the panel is GONE its space is not reserved.
		LinearLayout vl = new LinearLayout(mContext);
		vl.setOrientation(LinearLayout.VERTICAL);
		addView(vl, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		//标题和主显示view所在的线性布局，weight为1
		 topll = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		ll.weight = 1;
		 vl.addView(topll,ll);
		 topll.setOrientation(LinearLayout.VERTICAL);
			 topll.addView(getTitleView());
			 topll.addView(getMidView(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		 // getSwitchView must run before getPaneView, because getPaneView recolors leftRl, rightRl
		 // and micBtn, which only getSwitchView creates.
		 vl.addView(getSwitchView());
		 LinearLayout.LayoutParams midAndEnd = new LinearLayout.LayoutParams(
				 LayoutParams.FILL_PARENT, UIUtil.dip2px(mContext, 200));
		 vl.addView(getPaneView(),midAndEnd);
	}
	
	@Override
	protected void init() {
		// Passes the field topll set in initView, not the inner column of the same name that is
		// local to getMidView.
		micKeyboard = new MicKeyboard((Activity) mContext, writeEd,endMicRl,rightRl,topll,this);
		micKeyboard.setEmoticonPanelVisibilityChangeListener(new MicKeyboard.OnEmojiPanelVisibilityChangeListener() {
			@Override
			public void onShowEmojiPanel() {
			}
			@Override
			public void onHideEmojiPanel() {
			}
		});
	}
	@Override
	protected ViewGroup getTitleLeft() {
		LinearLayout left=new LinearLayout(mContext);
		left.setGravity(Gravity.CENTER);
		// 标题左边的完成/删除图标
		try {
			mAddImage = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					UIUtil.dip2px(mContext, 22), UIUtil.dip2px(mContext, 22));
			lp.gravity=Gravity.CENTER;
			// A new note starts with the completion icon and an existing note with the delete
			// icon. If the drawable lookup throws, the 22dp image stays empty and only a debug
			// line is logged.
			if (isNew) {
				mAddImage.setImageDrawable(ResourceUtils.getDrawable(mContext, "transfer_write_left_comp"));
			} else {
				mAddImage.setImageDrawable(ResourceUtils.getDrawable(mContext, "transfer_write_left_delete"));
			}
			left.addView(mAddImage, lp);
		} catch (Exception e) {
			DebugLog.d("transferMainView", " set image src error ");
		}
		return left;
	}
	
	@Override
	public ViewGroup getEndView() {
		endView = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);		
		endRg = new LinearLayout(mContext);
		// Places endRg above a sibling with id 108. RelativeLayout ignores the rule when no such
		// sibling exists.
		topLp.addRule(RelativeLayout.ABOVE, 108);
		endView.addView(endRg, topLp);
		return endView;
	}
	@Override
	public ViewGroup getMidView() {
		// im is assigned here, so onClick and the editor's touch listener depend on this method
		// having run.
		im=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		LinearLayout topll = new LinearLayout(mContext);
		topll.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams lr = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lr.leftMargin =20;
		LinearLayout creatllt = new LinearLayout(mContext);
		topll.addView(creatllt,lr);
		dataTime = new TextView(mContext);
		dataTime.setTextColor(Color.parseColor("#b1b0b0"));
		creatllt.addView(dataTime);

		final TextView textSize = new TextView(mContext);
		LinearLayout.LayoutParams ltd = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ltd.setMargins(20, 0, 0, 0);
		// For an existing note the date and text come from the "time" and "context" extras of
		// data. A missing "context" extra would make the length call fail.
		if (isNew) {
			textSize.setText("0字");
			dataTime.setText(DateUtils.stampToDate());
		} else {
			dataTime.setText(data.getStringExtra("time"));
			textSize.setText(data.getStringExtra("context").length()+"字");
		}
		textSize.setTextColor(Color.parseColor("#b1b0b0"));
		creatllt.addView(textSize,ltd);

		writeEd = new EditText(mContext);
		writeEd.setTextColor(Color.BLACK);
		writeEd.setTextSize(15);
		writeEd.setGravity(Gravity.TOP);
		writeEd.setBackgroundDrawable(null);
		writeEd.setCursorVisible(true);
		writeEd.requestFocus();
		// An existing note opens with its text loaded, the caret placed after the last character
		// and the cursor hidden until the first touch.
		if (false == isNew) {
			isDelete = true;
			writeEd.setCursorVisible(false);	
			writeEd.setText(data.getStringExtra("context"));
			writeEd.setSelection(data.getStringExtra("context").length());
		}
		
		writeEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Counts UTF-16 chars of the whole text on every edit, so "你好" shows "2字".
				textSize.setText(editable.toString().length() + "字");
			}
		});
		
		writeEd.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The first tap in the editor turns edit mode on: it shows the cursor and
					// swaps the delete icon for the completion icon. Later taps skip this because
					// isDelete stays false.
					if (isDelete) {
						writeEd.setCursorVisible(true);
						isDelete = false;
						mAddImage.setImageDrawable(null);
						try {
							mAddImage.setImageDrawable(ResourceUtils.getDrawable(mContext, "transfer_write_left_comp"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Tapping the editor while the mic panel is selected and the input method is
					// active switches the bar back to keyboard mode. The non-short-circuit & still
					// gives the logical AND of two booleans.
					if((isMic & im.isActive())){
						isMic=false;
						changeBackgroud();
					}
					break;
				default:
					break;
				}
				// Returning false leaves the EditText's own touch handling, such as caret
				// placement and showing the keyboard, in effect.
				return false;
			}
		});
		
		LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		editLp.leftMargin=20;
		editLp.rightMargin=20;
		topll.addView(writeEd,editLp);

		midScrollView = new ScrollView(mContext);
		midScrollView.addView(topll);
		return midScrollView;
	}

	@Override
	public String getTitleText() {
		if (isNew) {
			return "新建";
		} else {
			return "编辑";
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The ids are the ones set in getSwitchView and getPaneView: 104 is the mic half, 105 the
		// keyboard half and 109 the mic button.
		switch (v.getId()) {
		// 切换到语音面板
		case 104:
			isMic=true;
			if (im.isActive()) {
				im.hideSoftInputFromWindow(writeEd.getWindowToken(), 0);
			}
			changeBackgroud();
			break;	
		// 切换到键盘
		case 105:
			isMic=false;	
			writeEd.requestFocus();
			// This toggles the soft keyboard rather than forcing it open, after focus has moved to
			// the editor.
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			changeBackgroud();
			break;
		case 109:
			// Toggles the wave animation and resets it to frame 0 when stopping, so it rests on
			// its first image.
			if(animationDrawable.isRunning()){
				animationDrawable.selectDrawable(0);
				animationDrawable.stop();
			}else{
				animationDrawable.start();
			}
			break;
		default:
			break;
		}
	}

	// 键盘和面板变换的背景变换
	private void changeBackgroud() {
		// Keyboard mode hides the voice panel and highlights the left half. Mic mode only swaps
		// the highlight and icons to the right half and does not change the panel's visibility
		// here.
		if(!isMic){
			endMicRl.setVisibility(View.GONE);
			rightRl.setBackgroundColor(Color.TRANSPARENT);
			leftRl.setBackgroundColor(Color.parseColor("#cac9c9"));
			try {
				keyBtn.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "note_mini_txt_sel"));
				micBtn.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "note_mini_mic_nor"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			rightRl.setBackgroundColor(Color.parseColor("#cac9c9"));
			leftRl.setBackgroundColor(Color.TRANSPARENT);
			try {
				keyBtn.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "note_mini_txt_nor"));
				micBtn.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "note_mini_mic_sel"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 动画片段
	 */
	private AnimationDrawable getAnimationDrawable() {
		// Fourteen frames of 40 ms each give a 560 ms loop. If a drawable lookup throws, the
		// frames added so far are kept and the drawable is still returned.
		AnimationDrawable animationDrawable = new AnimationDrawable();
		try {
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_1"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_2"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_3"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_4"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_5"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_6"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_7"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_8"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_9"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_10"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_11"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_12"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_13"), 40);
			animationDrawable.addFrame(ResourceUtils.getDrawable(mContext, "mic_wav_14"), 40);
		} catch (Exception e) {
			e.printStackTrace();
		}
		animationDrawable.setOneShot(false);
		return animationDrawable;

	}
	//返回编辑内容
	public String getText(){
		return writeEd.getText().toString();
	}
	//返回时间
	public String getTime(){
		return dataTime.getText().toString();
	}
	//返回item的id
	public int getItemId(){
		// Returns -1 when data has no "id" extra.
		return data.getIntExtra("id", -1);
	}
	//刷新item时间
	public void refeshTime(){
		// Overwrites the shown date with the current stamp, which getTime then returns.
		dataTime.setText(DateUtils.stampToDate());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	private SpeechRecognizer mSpeechRecognizer;
	/**
	 * Must be called before any mic-button touch, because the touch handler calls the recognizer
	 * without a null check.
	 */
	public void setSpeechRcoginzer(SpeechRecognizer mSpeechRecognizer){
		this.mSpeechRecognizer = mSpeechRecognizer;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getSwitchView(){
		// This replaces any endRg created in getEndView. The bar is two equal halves, 40dp high,
		// inside a rounded outline of 5px radius and 1px stroke. setBackground needs API 16, hence
		// the TargetApi annotation.
		endRg = new LinearLayout(mContext);
		GradientDrawable gd =new GradientDrawable();
		gd.setCornerRadius(5);
		gd.setStroke(1, Color.parseColor("#cccccc"));
		endRg.setBackground(gd);
		
		leftRl = new RelativeLayout(mContext);
		// Id 105 routes clicks on the keyboard half to the keyboard case in onClick.
		leftRl.setId(105);
		leftRl.setOnClickListener(this);
		LinearLayout.LayoutParams ra = new LinearLayout.LayoutParams(0,UIUtil.dip2px(mContext, 40));
		ra.weight = 1;
		
		keyBtn = new ImageView(mContext);
		RelativeLayout.LayoutParams lkey = new RelativeLayout.LayoutParams(
				UIUtil.dip2px(mContext, 30), UIUtil.dip2px(mContext, 30));
		lkey.addRule(RelativeLayout.CENTER_IN_PARENT);
		try {
			if(isMic){
				keyBtn.setBackgroundDrawable((ResourceUtils.getDrawable(mContext, "note_mini_txt_nor")));
			}else{
				keyBtn.setBackgroundDrawable((ResourceUtils.getDrawable(mContext, "note_mini_txt_sel")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		leftRl.addView(keyBtn,lkey);
		endRg.addView(leftRl,ra);
		
		rightRl = new RelativeLayout(mContext);
		// Id 104 routes clicks on the mic half to the mic case in onClick. micBtn gets its
		// background only in getPaneView and changeBackgroud.
		rightRl.setId(104);
		rightRl.setOnClickListener(this);
		LinearLayout.LayoutParams lb = new LinearLayout.LayoutParams(0,UIUtil.dip2px(mContext, 40) );
		lb.weight = 1;
		RelativeLayout.LayoutParams lmic = new RelativeLayout.LayoutParams(
				UIUtil.dip2px(mContext, 30), UIUtil.dip2px(mContext, 30));
		lmic.addRule(RelativeLayout.CENTER_IN_PARENT);
		micBtn = new ImageView(mContext);
		micBtn.setScaleType(ImageView.ScaleType.CENTER);
		rightRl.addView(micBtn,lmic);
		endRg.addView(rightRl,lb);
		return endRg;
	}	
	
	public RelativeLayout getPaneView(){	
		endMicRl = new RelativeLayout(mContext);
		// The panel starts hidden and is shown at the end of this method only if isMic is already
		// true. From bottom up it holds the 60dp mic button (id 109), the arrow (id 110), the hint
		// text above the arrow, and the animation area filling the space above the arrow.
		endMicRl.setVisibility(View.GONE);
		try {
			mBottomImage = new ImageView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					UIUtil.dip2px(mContext, 60), UIUtil.dip2px(mContext, 60));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mBottomImage.setImageDrawable(ResourceUtils.getDrawable(mContext, "transfer_main_mic"));
			mBottomImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			// 点击切换录音，长按录音、松开结束、上滑取消
			mBottomImage.setOnTouchListener(new View.OnTouchListener() {
				// The DOWN time and Y position are stored so that MOVE and UP can tell a tap from
				// a hold and detect an upward slide.
				private long downTime,upTime,moveTime;
				private Float rawY,rawEndY;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						try {
							mBottomImage.setImageDrawable(ResourceUtils.getDrawable(mContext, "note_mic_sel"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// DOWN always toggles the animation. A first tap starts it and the next
						// tap stops it, and UP then reads the animation state to decide whether to
						// start or stop listening.
						if(animationDrawable.isRunning()){
							animationDrawable.selectDrawable(0);
							animationDrawable.stop();
						}else{
							animationDrawable.start();
						}
						downTime = System.currentTimeMillis();
						rawY = event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						moveTime = System.currentTimeMillis();
						// After the finger has been down more than 200 ms, the first MOVE starts
						// listening if the recognizer is idle. This is the press-and-hold path.
						if(moveTime - downTime>200){
							if(!mSpeechRecognizer.isListening()){
								micTx.setText("松开结束,上滑取消");
								animationDrawable.start();
								mSpeechRecognizer.startListening(mRcoginzerListener);
							}	
						}
						break;
					case MotionEvent.ACTION_UP:
						upTime = System.currentTimeMillis();
						try {
							mBottomImage.setImageDrawable(ResourceUtils.getDrawable(mContext, "transfer_main_mic"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						rawEndY = event.getRawY();
						// Tap path (under 200 ms). On the first tap, DOWN started the animation,
						// so listening starts and the hint says to tap again to finish. On the
						// second tap, DOWN stopped the animation, so listening stops.
						if(upTime - downTime<200){
							if(animationDrawable.isRunning()){
								micTx.setText("点击完成");
								mSpeechRecognizer.startListening(mRcoginzerListener);
							}else{
								micTx.setText("点击或长按说话");
								mSpeechRecognizer.stopListening();
							}
						}else{
							
							// Hold path. Raw Y grows downward, so sliding from 900 to 750 gives
							// -150 < -100 and cancels. Any smaller upward move, or any downward
							// move, stops listening and keeps the result.
							if(rawEndY - rawY < -100){
								mSpeechRecognizer.cancel();
							}else{
								mSpeechRecognizer.stopListening();
							}
							if(animationDrawable.isRunning()){
								animationDrawable.selectDrawable(0);
								animationDrawable.stop();
							}
							micTx.setText("点击或长按说话");
						}
						break;
					}
					// Returning true consumes every event, so the long-click listener set above
					// does not fire.
					return true;
				}
			});
			mBottomImage.setId(109);	
			endMicRl.addView(mBottomImage, lp);
		} catch (Exception e) {
			DebugLog.d("transferMainView", " set image src error ");
		}
		RelativeLayout animationll = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lanim = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lanim.addRule(RelativeLayout.CENTER_IN_PARENT);
		lanim.addRule(RelativeLayout.ABOVE, 110);
		endMicRl.addView(animationll,lanim);
		
		ImageView micAnimation = new ImageView(mContext);
		// Assigned here, so getPaneView must run before any code that reads animationDrawable.
		animationDrawable=getAnimationDrawable();
		micAnimation.setImageDrawable(animationDrawable);
		RelativeLayout.LayoutParams lAni = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lAni.addRule(RelativeLayout.CENTER_IN_PARENT);
		animationll.addView(micAnimation,lAni);
		
		ImageView jiantou = new ImageView(mContext);
		jiantou.setId(110);
		
		try {
			jiantou.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "ico_jiantou"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams ljiantou = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ljiantou.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ljiantou.setMargins(0, 0, 0, UIUtil.dip2px(mContext, 5));
		ljiantou.addRule(RelativeLayout.ABOVE, 109);
		endMicRl.addView(jiantou,ljiantou);
		
		micTx = new TextView(mContext);
		micTx.setTextColor(Color.parseColor("#0091ea"));
		micTx.setText("点击或者长按说话");
		RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lb.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lb.setMargins(0, 0, 0, UIUtil.dip2px(mContext, 5));
		lb.addRule(RelativeLayout.ABOVE, 110);
		endMicRl.addView(micTx,lb);
		try {
			if(isMic){
				endMicRl.setVisibility(View.VISIBLE);
				rightRl.setBackgroundColor(Color.parseColor("#cac9c9"));
				leftRl.setBackgroundColor(Color.TRANSPARENT);
				micBtn.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "note_mini_mic_sel"));
			}else{
				rightRl.setBackgroundColor(Color.TRANSPARENT);
				leftRl.setBackgroundColor(Color.parseColor("#cac9c9"));
				micBtn.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "note_mini_mic_nor"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endMicRl;
	}
	
	/**
	 * Built with the main looper, so the view changes it makes run on the UI thread whichever
	 * thread sends the message. It is a field initializer, so mContext must already be set by the
	 * superclass constructor when it runs.
	 */
	private Handler mHandler = new Handler(mContext.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 说话结束
			case 1051:
				// End of speech stops the wave and resets it to its first frame. The recognized
				// text arrives later as message 1052.
				if (animationDrawable.isRunning()) {
					animationDrawable.selectDrawable(0);
					animationDrawable.stop();
				}
				break;
			// 识别结果
			case 1052:
				String mResultBuff = msg.getData().getString("result");
				// Appends rather than replaces, so each result message adds its text after what is
				// already in the editor.
				writeEd.append(mResultBuff);
				break;
			// 识别出错
			case 1053:
				// An error only stops the animation. The error code packed into the bundle is not
				// read here.
				if (animationDrawable.isRunning()) {
					animationDrawable.selectDrawable(0);
					animationDrawable.stop();
				}
			default:
				break;
			}
			return false;
		}
	});
	
	private RecognizerListener mRcoginzerListener = new RecognizerListener() {
			
			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				Message msg = mHandler.obtainMessage();
                msg.what = 1054;
                Bundle bundle = new Bundle();
                bundle.putInt("volume", volume);
                msg.setData(bundle);
			}
			
			@Override
			public void onBeginOfSpeech() {
				// Message 1050 matches no case in the handler, so it has no effect.
				mHandler.sendEmptyMessage(1050);
				// Starting to speak turns on edit mode just as the first editor tap does, swapping
				// the delete icon for the completion icon.
				if(isDelete){
					writeEd.setCursorVisible(true);
					isDelete = false;
					mAddImage.setImageDrawable(null);
					try {
						mAddImage.setImageDrawable(ResourceUtils.getDrawable(mContext, "transfer_write_left_comp"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onEndOfSpeech() {
				mHandler.sendEmptyMessage(1051);
			}
			
			@Override
			public void onResult(RecognizerResult recognizerResult, boolean isLast) {
		    	// Every result, whether isLast or not, is parsed to plain text and forwarded to
		    	// the handler to be appended.
		    	String text = JsonParser.parseIatResult(recognizerResult.getResultString());
		    	Message msg = mHandler.obtainMessage();
		    	msg.what = 1052;
                Bundle bundle = new Bundle();
                bundle.putString("result", text);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(SpeechError speechError) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1053;
				Bundle bundle = new Bundle();
				bundle.putInt("error", speechError.getErrorCode());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
				
			}
		};
  
}
