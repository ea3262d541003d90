/*
 * Shows a fixed placeholder screen: onCreate inflates the layout and then initViews makes the
 * header's back area finish the activity and sets a fixed header title.
 */
package com.calnolor.wirelesscityahyd.activity.expectedPage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class expectedPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expected_page);
		// initViews must run after setContentView, because its findViewById lookups need the
		// inflated layout and would otherwise return null.
		initViews();
	}

	public void initViews()
	{
		TextView title_name = (TextView) findViewById(R.id.layout_header_text);// 标题对象

		LinearLayout layout_return = (LinearLayout) findViewById(R.id.layout_header_back);// 返回按钮

		layout_return.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

		title_name.setText("棋牌游戏");
	}

}
