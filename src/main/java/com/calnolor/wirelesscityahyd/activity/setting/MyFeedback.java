/*
 * Shows the user's feedback entries and the replies to them as an endlessly scrolling list. Pages
 * of 10 items are requested by number. Page 1 is requested in onCreate, and each load event from
 * the list view asks for the next page. Successful pages are appended to feedbackList, which the
 * adapter renders in place. A failed request rolls currentPage back, so the next scroll retries
 * the same page.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FeedbackManager;
import com.calnolor.wirelesscityahyd.appwidget.AutoListView;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyFeedback
 * @Description: 我的反馈
 * 
 */
public class MyFeedback extends Activity {
	private SharedPreferences preferences;
	public void back(View v) {
		finish();
	}

	private List<JSONObject> feedbackList = new ArrayList<JSONObject>();
	private GenericListAdapter<JSONObject> adapter;
	private AutoListView listView;
	private RelativeLayout emptyLayout;
	private TextView noMoreText;
	/**
	 * The last page requested. It moves forward before a request is sent and moves back in the
	 * failure callbacks.
	 */
	private int currentPage = 1;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_my_feedback);
		listView = (AutoListView) findViewById(R.id.listview);
		emptyLayout = (RelativeLayout) findViewById(R.id.no_ques);
		noMoreText = (TextView) findViewById(R.id.nomore);
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		loadFeedbackPage(currentPage);
		adapter = new GenericListAdapter<JSONObject>(this, feedbackList, R.layout.myfeedback_item) {

			@Override
			public void convert(CommonViewHolder holder, JSONObject obj) {
				String time = obj.optString("createtime");
				// Slices createtime at fixed offsets, assuming a "yyyy-MM-dd HH:mm:ss" shape, so
				// that form becomes "yyyy年MM月dd日 HH:mm:ss". Any value shorter than 11 characters
				// throws here.
				holder.setText(
						R.id.time,
						time.substring(0, 4) + "年" + time.substring(5, 7)
								+ "月" + time.substring(8, 10) + "日 "
								+ time.substring(11, time.length()));
				holder.setText(R.id.contant, obj.optString("content"));
				holder.setText(R.id.answer, "您的产品经理回复：" + obj.optString("answer"));
			}
		};
		listView.setAdapter(adapter);
		// The check runs right after the adapter is set, before the first page's response has been
		// handled.
		if (listView.getCount() < 1) {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				currentPage += 1;
				loadFeedbackPage(currentPage);
			}
		});
	}

	private void loadFeedbackPage(final int page) {
		FeedbackManager.getInstance(this).getMyQuestions(preferences.getString("username", ""), page, "10",
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						// Called first on every path, so the list's loading state always ends
						// whatever the response.
						listView.onLoadComplete();
						try {
							if (data.getString("retcode").equals("0")) {
								JSONArray array = data.optJSONArray("retdata");
								Utility.addJSONArray2List(array, feedbackList);
								adapter.notifyDataSetChanged();
							} else {
								// On a non-"0" retcode, a count of exactly 1 is treated as no
								// entries at all and shows the empty layout. Any other count is
								// treated as running past the last page.
								if (listView.getCount() == 1) {
									emptyLayout.setVisibility(View.VISIBLE);
								} else {
									noMoreText.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String message) {
						listView.onLoadComplete();
						// Restores the previous page number so the next load asks again. For
						// example, a failed page 3 sets currentPage to 2, and the next scroll
						// requests 3 again. Page 1 is never rolled back.
						if (page > 1) {
							currentPage = page - 1;
						}
					}

					@Override
					public void onError(String message) {
						listView.onLoadComplete();
						if (page > 1) {
							currentPage = page - 1;
						}
					}
				});
	}
}
