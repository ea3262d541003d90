/*
 * Collects an amount for paying a merchant and passes it to ScanCodePayManager. The amount field
 * runs through AmountInputFilter, and the clear icon and next button follow whether the field has
 * text. Both the next button and the keyboard's Done action lead to submitAmount, which checks the
 * text before initialising the manager with this activity and submitting the amount. A
 * soft-keyboard monitor lifts the input area while the keyboard is up, and the close receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.braravel.scancodepay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravel.scancodepay.R;
import com.braravel.scancodepay.ScanCodePayManager;
import com.braravel.scancodepay.b.SoftKeyboardMonitor;
import com.braravel.scancodepay.util.AmountInputFilter;
import com.braravel.scancodepay.util.InputMethodUtil;
import com.braravel.scancodepay.util.AmountValidator;
import com.braravel.scancodepay.util.ToastUtil;

/**
 * 付款给商户
 *
 */
public class SCPaySetAmountActivity extends StatusBarActivity {
	/**
	 * Lets the user enter an amount to pay a merchant; the screen closes itself on the
	 * "com.braravel.closeSetAmountActivity" broadcast.
	 */
	private LinearLayout inputView;
	private EditText amountInput;
	private ImageView clearButton;
	private Button nextButton;
	private ImageView merIcon;
	private TextView merName;
	/**
	 * Holds the last text taken from amountInput by submitAmount.
	 */
	private String amount;
	private CloseReceiver closeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scpay_set_amount);
		setStatusBarColor(R.color.themeColor);
		initTitleBar();
		bindViews();
		closeReceiver = new CloseReceiver();
		registerReceiver(closeReceiver,new IntentFilter("com.braravel.closeSetAmountActivity"));
		// The merchant name comes from the merShortName extra; without that extra the text view
		// keeps its layout text.
		String shortName = getIntent().getStringExtra("merShortName");
		if (shortName != null){
			merName.setText(shortName);
		}
		amountInput.setFilters(new InputFilter[]{new AmountInputFilter()});
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides the clear icon and disables next; any text re-enables next,
				// and this is the only code here that turns next back on after a tap.
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
					nextButton.setEnabled(false);
				} else {
					clearButton.setVisibility(View.VISIBLE);
					nextButton.setEnabled(true);
				}
			}
		});
		amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitAmount();
				}
				// Returning false lets the default Done handling run after the submit.
				return false;
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amountInput.setText("");
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next disables itself on tap, blocking a second submit until the text changes.
				nextButton.setEnabled(false);
				InputMethodUtil.hide(SCPaySetAmountActivity.this, amountInput);
				submitAmount();
			}
		});
		SoftKeyboardMonitor.attach(this, new SoftKeyboardMonitor.KeyboardHeightListener() {
			@Override
			public void onKeyboardHidden(int keyboardHeight) {
				inputView.setPadding(0, 0, 0, 0);
			}

			@Override
			public void onKeyboardShown(int keyboardHeight) {
				// Negative top padding shifts the content up by the merchant name's top plus 25
				// pixels; with a top of 300 the padding is -325.
				inputView.setPadding(0, -merName.getTop()-25, 0, 0);
			}
		});
	}

	/**
	 * Submits only text that AmountValidator accepts and that parses above zero; for "12.50" the
	 * manager is initialised and then given the string unchanged, while a value that parses to 0
	 * shows the zero-amount toast.
	 */
	private void submitAmount(){
		amount = amountInput.getText().toString();
		if (AmountValidator.isValid(amount)) {
			InputMethodUtil.hide(this, amountInput);
			if (Double.parseDouble(amount) > 0) {
				ScanCodePayManager.getInstance().initPlugin(this);
				ScanCodePayManager.getInstance().submitDecodedAmount(amount);
			} else {
				ToastUtil.show(2, "金额不能为0");
			}
		}else {
			ToastUtil.show(2,"请输入正确的金额");
		}
	}

	private void bindViews(){
		inputView = (LinearLayout)findViewById(R.id.ll_input_view);
		amountInput = (EditText)findViewById(R.id.et_amount);
		clearButton = (ImageView)findViewById(R.id.iv_clear_amount);
		nextButton = (Button)findViewById(R.id.btn_next);
		merIcon = (ImageView)findViewById(R.id.iv_mer_icon);
		merName = (TextView)findViewById(R.id.tv_mer_name);
	}
	
	private void initTitleBar() {
		TextView back = (TextView)findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("付款给");
	}
			
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to the manager after the base class handles it, the reverse of
		// the order used on the payment-code screen.
		ScanCodePayManager.getInstance().onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
		// Releases the shared manager instance once the receiver is gone.
		ScanCodePayManager.getInstance().release();
	}

	/**
	 * Closes this screen whenever its broadcast arrives, whatever the intent carries.
	 */
	private class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
