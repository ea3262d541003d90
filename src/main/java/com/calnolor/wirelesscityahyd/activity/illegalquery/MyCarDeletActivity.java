/*
 * Lists the member cars of the user named by the "username" intent extra and lets each one be
 * deleted after a confirmation. loadCarList empties carList, fetches the cars and appends them.
 * carAdapter renders from that same list, so a notifyDataSetChanged after each change updates the
 * screen. A confirmed delete calls the delete service and, on retcode "0", reloads the list and
 * sets the static carDeleted flag. Leaving through the back area or the back key returns result
 * code 105.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCarDeletActivity extends Activity
{
	/**
	 * Shared with carAdapter; it is cleared and refilled in place so the adapter keeps pointing at
	 * the same list.
	 */
	private List<JSONObject> carList = new ArrayList<JSONObject>();

	private ListView carListView;
	private GenericListAdapter<JSONObject> carAdapter;
	private TextView noCarText;
	private RelativeLayout backLayout;
	/**
	 * Returned on both exit paths whether or not anything was deleted, so the result code alone
	 * does not say whether a car was removed.
	 */
	public static int RESULT_DELETE_CODE = 105;
	/**
	 * Static, so it outlives this instance. onCreate resets it to false and a successful delete
	 * sets it true.
	 */
	public static Boolean carDeleted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_mycar_delet);
		carDeleted = false;
		initViews();
		reloadCars();
	}

	private void initViews()
	{
		backLayout = (RelativeLayout) findViewById(R.id.back_login);
		backLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				setResult(RESULT_DELETE_CODE, intent);
				MyCarDeletActivity.this.finish();
			}
		});

		carListView = (ListView) findViewById(R.id.my_car_listview);
		noCarText = (TextView) findViewById(R.id.no_car);
		// Binds one car JSON object per row. effDate and expDate are cut to their first 10
		// characters, so each is expected to be at least that long.
		carAdapter = new GenericListAdapter<JSONObject>(MyCarDeletActivity.this, carList, R.layout.illegal_mrcar_delet_item)
		{
			@Override
			public void convert(CommonViewHolder holder, final JSONObject car)
			{
				holder.setText(R.id.licence, car.optString("licence"));
				holder.setText(R.id.fram_number, "车架号：" + car.optString("frameNumber"));
				holder.setText(R.id.type, "号牌类型：" + car.optString("type"));
				holder.setText(R.id.time, "会员有效期：" + car.optString("effDate").substring(0, 10) + "至" + car.optString("expDate").substring(0, 10));
				// Each row's delete listener captures its own car, so the confirm dialog deletes
				// the licence shown in that row.
				holder.setOnClickListener(R.id.delet, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						final Dialog dialog = new Dialog(MyCarDeletActivity.this, R.style.DialogConfrim);

						dialog.setContentView(R.layout.dialog_ok_cancel);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
						{

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
							{
								// Consuming back means the confirm dialog closes only through its
								// two buttons.
								if (keyCode == KeyEvent.KEYCODE_BACK)
								{
									return true;
								}
								return false;
							}
						});
						TextView tv = ((TextView) dialog.findViewById(R.id.city_text));
						tv.setText("确定删除吗？");
						((TextView) dialog.findViewById(R.id.queren)).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								final Dialog dialog1 = DialogUtils.creatRequestDialog(MyCarDeletActivity.this, "正在删除...");
								if (!isFinishing())
									dialog1.show();
								// The username is read from the launching intent on each call, and
								// the row's licence names the car to remove.
								IllegalQueryService.getInstance(MyCarDeletActivity.this).deleteMembership(getIntent().getStringExtra("username"), car.optString("licence"), new ApiCallback()
								{
									@Override
									public void onSuccess(JSONObject json)
									{
										// The progress dialog closes on every outcome; only
										// retcode "0" reloads the list.
										if (json.optString("retcode").equals("0"))
										{
											dialog1.dismiss();
											reloadCars();
											// Set after the reload starts, recording that at least
											// one delete succeeded during this visit.
											carDeleted = true;
										}
										else
										{
											dialog1.dismiss();
											Toast.makeText(MyCarDeletActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFail(int status, String error)
									{
										dialog1.dismiss();
										Toast.makeText(MyCarDeletActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onError(String exception)
									{
										dialog1.dismiss();
										Toast.makeText(MyCarDeletActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
									}
								});
								// The confirm dialog closes at once, while the progress dialog
								// stays up until the request answers.
								dialog.dismiss();
							}
						});
						((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});
						if (!MyCarDeletActivity.this.isFinishing())
						{
							dialog.show();
						}
					}
				});
			}
		};
		carListView.setAdapter(carAdapter);
	}

	private void reloadCars()
	{
		loadCarList();
	}

	private void loadCarList()
	{
		// Clearing and notifying first empties the screen while the request runs and keeps a
		// reload from doubling entries.
		carList.clear();
		carAdapter.notifyDataSetChanged();
		final Dialog loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
		if (!isFinishing())
			loadingDialog.show();
		IllegalQueryService.getInstance(MyCarDeletActivity.this).queryMemberCars(getIntent().getStringExtra("username"), new ApiCallback()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				if (json.optString("retcode").equals("0"))
				{
					loadingDialog.dismiss();
					JSONArray carArray = json.optJSONArray("retdata");
					// retdata's objects go into carList itself, so the following notify is what
					// makes carAdapter show them.
					Utility.addJSONArray2List(carArray, carList);
					carAdapter.notifyDataSetChanged();
					if (carArray.length() == 0)
					{
						noCarText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					loadingDialog.dismiss();
					Toast.makeText(MyCarDeletActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(int status, String error)
			{
				loadingDialog.dismiss();
				Toast.makeText(MyCarDeletActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String exception)
			{
				loadingDialog.dismiss();
				Toast.makeText(MyCarDeletActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Sets the same result code as the back area before finishing.
		Intent intent = new Intent();
		setResult(RESULT_DELETE_CODE, intent);
		finish();
		super.onBackPressed();
	}
}
