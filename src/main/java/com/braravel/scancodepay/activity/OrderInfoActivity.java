package com.braravel.scancodepay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braravel.scancodepay.R;
import com.braravel.scancodepay.ScanCodePayManager;
import com.braravel.scancodepay.entity.OrderInfoEntity;

/**
 * An order raised by a scan or a payment code: shows it and pays it through the pay plug-in, or
 * gives it up.
 */
public class OrderInfoActivity extends StatusBarActivity {
	private OrderInfoEntity order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scpay_order_info);
		setStatusBarColor(R.color.themeColor);
		// The starter must put the order under "order"; every field below reads it.
		order = (OrderInfoEntity) getIntent().getSerializableExtra("order");
		((TextView) findViewById(R.id.title_text)).setText("订单信息");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the title arrow also gives the payment up.
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tv_mer_name)).setText(order.getMerName());
		((TextView) findViewById(R.id.tv_amount)).setText(order.getAmount());
		((TextView) findViewById(R.id.tv_product)).setText(order.getProductInfo());
		((TextView) findViewById(R.id.tv_order_id)).setText(order.getOrderId());
		((TextView) findViewById(R.id.tv_order_date)).setText(order.getOrderDate());
		Button pay = (Button) findViewById(R.id.btn_pay);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot pay the same order again before the
				// screen closes.
				v.setEnabled(false);
				ScanCodePayManager.getInstance().payOrder(0, order);
				// finish closes the screen without onBackPressed, so paying never also calls
				// cancelPay.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Backing out, by key or title arrow, cancels the payment before the screen closes.
		ScanCodePayManager.getInstance().cancelPay();
		super.onBackPressed();
	}
}
