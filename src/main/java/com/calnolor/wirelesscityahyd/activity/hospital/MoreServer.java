/*
 * Lists hospital service products fetched from HospitalApi and opens MoreServerOrder for the one
 * the user picks. onCreate binds the views and builds the adapter in initViews, sets the title and
 * back button, then calls requestServerList, which appends the response items to serverList and
 * refreshes the adapter. Each row's button sends the item's contId and contentUrl in the intent.
 * It also writes the public static fields, and MoreServerOrder reads productName from them when it
 * builds its order lines.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreServer extends Activity {

	private TextView titleLabel;
	private ImageView backImage;
	private ListView listView;
	private GenericListAdapter<JSONObject> adapter;
	/**
	 * Backing list handed to the adapter at construction. The request callback appends to this
	 * same object and then notifies, so the field must never be reassigned.
	 */
	private List<JSONObject> serverList = new ArrayList<JSONObject>();
	/**
	 * Written on each row-button tap, so it always holds the value from the most recently tapped
	 * item, here that item's contId.
	 */
	public static String expiryText;
	/**
	 * Read by MoreServerOrder as the product name line of the order summary; it stays null until a
	 * row button is tapped.
	 */
	public static String productName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_moreserver_main);

		initViews();
		titleLabel.setText("更多服务");
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after initViews because the success callback calls adapter.notifyDataSetChanged,
		// and adapter is only created there.
		requestServerList();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.more_server_listview);

		backImage = (ImageView) findViewById(R.id.back_imgview);
		titleLabel = (TextView) findViewById(R.id.title_label);

		// convert is called for each row with that row's JSON item, binding name and productPrice
		// as plain strings.
		adapter = new GenericListAdapter<JSONObject>(this, serverList,
				R.layout.activity_hospital_moreserver_listitem) {
			@Override
			public void convert(CommonViewHolder holder, final JSONObject item) {
				holder.setText(R.id.title, item.optString("name"));
				holder.setText(R.id.price, item.optString("productPrice"));

				final ImageView imageServer = (ImageView) holder
						.getView(R.id.image_server);
				// With an empty smallImgUrl the default icon is set directly. Otherwise Glide
				// loads the URL and shows the same icon if the load fails.
				if (!TextUtils.isEmpty(item.optString("smallImgUrl"))) {
					
					Glide.with(context)
							.load(item.optString("smallImgUrl")).error(R.drawable.icon_hospital_default)
							.into(imageServer);
				}else{
					imageServer.setImageResource(R.drawable.icon_hospital_default);
				}

				((Button) holder.getView(R.id.tycp))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// MoreServerOrder reads the contId extra to request the product
								// detail.
								Intent intent = new Intent(
										MoreServer.this,
										MoreServerOrder.class);
								intent.putExtra("contId",
										item.optString("contId"));
								intent.putExtra("url",
										item.optString("contentUrl"));
								expiryText = item.optString("contId");
								productName = item.optString("name");
								startActivity(intent);
							}
						});
			}
		};

		View foot = LayoutInflater.from(this).inflate(
				R.layout.more_server_main_footview, null);
		// The footer is added before setAdapter, the order older ListView versions require for
		// footers.
		listView.addFooterView(foot);
		listView.setAdapter(adapter);
	}

	private void requestServerList() {
		final Dialog dialog = DialogUtils.creatRequestDialog(MoreServer.this,
				"正在获取...");
		// The dialog is only shown while the activity is not finishing, since showing a dialog on
		// a finishing activity can fail with a bad window token.
		if(!isFinishing())
		dialog.show();
		HospitalApi.getInstance(this).getContentList(new ApiCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dialog.dismiss();
				try {
					// Only result "0" fills the list; any other result leaves it empty with no
					// message. A missing "result" key throws JSONException, which is caught and
					// printed.
					if (jsonObject.getString("result").equals("0")) {
						// Items are appended, not replaced; this request runs once per onCreate,
						// so the list starts empty each time.
						Utility.addJSONArray2List(
								jsonObject.optJSONArray("contentList"),
								serverList);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				// onFail shows a network toast, while onError only dismisses the dialog.
				dialog.dismiss();
				Toast.makeText(MoreServer.this, "请检查网络是否可用",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String errorMessage) {
				dialog.dismiss();
			}
		});
	}
}
