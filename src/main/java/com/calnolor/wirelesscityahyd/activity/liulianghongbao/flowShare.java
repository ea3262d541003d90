/*
 * Shows the user's shared data-traffic red packets as an expandable list, with a lazily loaded
 * detail list of grabbed entries under each packet. onCreate reads a stored login flag: without a
 * login it only shows the login dialog, otherwise it resets a counter and calls loadHongbaoList.
 * That method fills the two totals and the group list from FlowShareApi.getShareRecord.
 * hongbaoList and yiqiangLists are parallel lists indexed by group position and handed to the
 * adapter. onGroupClick fills one slot of yiqiangLists from getSnagFlowList when a collapsed group
 * is first opened, so the group list must be loaded before any group click can work.
 */
package com.calnolor.wirelesscityahyd.activity.liulianghongbao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FlowShareApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.HongbaoList;
import com.calnolor.wirelesscityahyd.bean.HongbaoLiuliangBean;
import com.calnolor.wirelesscityahyd.bean.LiuliangHongbaoResult;
import com.calnolor.wirelesscityahyd.bean.YiqiangBean;
import com.calnolor.wirelesscityahyd.bean.YiqiangHongbaoResult;
import com.calnolor.wirelesscityahyd.bean.YiqiangList;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class flowShare extends BaseActivity implements
		ExpandableListView.OnGroupClickListener {
	private ExpandableListView listView;
	private LiuliangHongbaoAdapter adapter;
	private RelativeLayout no_date_RL;
	private TextView liuliangText, hongbaoText, liuliang_help;
	/**
	 * One entry per group, replaced wholesale by the server list in loadHongbaoList; the adapter
	 * receives this instance when it is built.
	 */
	private List<HongbaoLiuliangBean> hongbaoList = new ArrayList<HongbaoLiuliangBean>();

	/**
	 * Child rows per group, index-aligned with hongbaoList; each slot starts as an empty list and
	 * is overwritten when that group is opened.
	 */
	private List<List<YiqiangBean>> yiqiangLists = new ArrayList<List<YiqiangBean>>();

	/**
	 * Written on every group click.
	 */
	private int selectedGroup;

	/**
	 * Returning true on a collapsed group consumes the click so the list does not expand yet;
	 * expansion happens only inside the callback after the children arrive. Returning false on an
	 * expanded group lets the default handling collapse it. Both paths flip the packet's ischecked
	 * flag.
	 */
	@Override
	public boolean onGroupClick(final ExpandableListView parent, View v,
			final int groupPosition, long id) {
		selectedGroup = groupPosition;
		if (!parent.isGroupExpanded(groupPosition)) {
			// The progress dialog is dismissed in every callback branch, whether or not it was
			// shown.
			final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取红包信息...");
			if (!isFinishing()) {
				dialog.show();
			}

			FlowShareApi.getInstance(flowShare.this).getSnagFlowList(
					hongbaoList.get(groupPosition).getDrawId(),
					new ApiCallback() {

						@Override
						public void onSuccess(JSONObject response) {
							dialog.dismiss();
							try {
								if (response != null) {
									AppUtils.Trace("红包已抢response" + response.toString());
									YiqiangHongbaoResult hongbaoresult = JSON
											.parseObject(response.toString(),
													YiqiangHongbaoResult.class);
									String retcode = hongbaoresult.getRetcode();
									String retmsg = hongbaoresult.getRetmsg();

									// Any retcode other than "0" only shows the server message and
									// leaves the group collapsed.
									if (!retcode.equals("0")) {
										Toast.makeText(flowShare.this, retmsg,
												Toast.LENGTH_SHORT).show();
									} else {
										// A missing first retdata element skips the update, and
										// any parsing exception falls into the catch below, so a
										// malformed response leaves the group closed.
										if (hongbaoresult.getRetdata() != null
												&& hongbaoresult
														.getRetdata().get(0) != null) {
											// An empty grabbed list keeps the group collapsed;
											// nothing is expanded or toggled.
											if (hongbaoresult.getRetdata()
													.get(0).getList()
													.size() != 0) {
												// Only the entry at groupPosition is touched. For
												// example, with 3 groups and groupPosition 1, just
												// index 1 is toggled, filled and expanded.
												for (int i = 0; i < hongbaoList
														.size(); i++) {
													if (i == groupPosition) {
														if (hongbaoList.get(groupPosition).ischecked()) {
															hongbaoList.get(groupPosition).setIschecked(false);
														}else {
															hongbaoList.get(groupPosition).setIschecked(true);
														}
														// set() needs the slot to exist already;
														// loadHongbaoList adds one placeholder per group so
														// that this index is valid.
														yiqiangLists.set(i, hongbaoresult.getRetdata().get(0).getList());
														listView.expandGroup(groupPosition);
													}

												}
											}
										}

									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onError(String errorMessage) {
							dialog.dismiss();

						}

						@Override
						public void onFail(int responseCode, String errorMessage) {
							dialog.dismiss();
						}

					});
			return true;
		} else {
			if (hongbaoList.get(groupPosition).ischecked()) {
				hongbaoList.get(groupPosition).setIschecked(false);
			}else {
				hongbaoList.get(groupPosition).setIschecked(true);
			}
			return false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the content view is set, so it comes before super.onCreate and
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.liuliangxml);

		initViews();
		bindClickListeners();
		SharedPreferences config = getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);
		// A missing key defaults to "false", so a first launch is treated as logged out and no
		// list is loaded.
		String havelogin = config.getString("havelogin", "false");
		if ("false".equals(havelogin)) {
			AppUtils.getInstance().showLoginDialog(flowShare.this, true);
		} else {
			// The counter is reset only for a logged-in user; commit writes synchronously before
			// the list request starts.
			SharedPreferences.Editor editor = config.edit();
			editor.putInt("prizeCnt_liu", 0);
			editor.commit();// 提交修改

			loadHongbaoList();
		}

	}
	
	private void initViews() {
		no_date_RL = (RelativeLayout) findViewById(R.id.no_date_lin);
		liuliangText = (TextView) findViewById(R.id.liuliang_text);
		hongbaoText = (TextView) findViewById(R.id.hebao_text);
		liuliang_help = (TextView) findViewById(R.id.liuliang_help);
		liuliang_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		listView.setOnGroupClickListener(this);
		// Reports that this screen was opened; all three callbacks ignore the outcome.
		UserApi.getInstance(flowShare.this).reportClient("流量红包", "",
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {

					}

					@Override
					public void onFail(int responseCode, String errorMessage) {

					}

					@Override
					public void onError(String errorMessage) {

					}
				});
	}

	private void loadHongbaoList() {
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取红包信息...");
		if (!isFinishing()) {
			dialog.show();
		}
		FlowShareApi.getInstance(flowShare.this).getShareRecord(
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						dialog.dismiss();
						try {
							if (response != null) {
								AppUtils.Trace("红包response" + response.toString());
								// A sessioncode of "2" shows the session dialog instead of parsing
								// the record.
								if ("2".equals(response
										.optString("sessioncode"))) {
									String retmsg = response.optString("retmsg");
									AppUtils.getInstance().showSessionDialog(
											flowShare.this, retmsg);
								} else {
									LiuliangHongbaoResult hongbaoresult = JSON
											.parseObject(response.toString(),
													LiuliangHongbaoResult.class);
									String retcode = hongbaoresult.getRetcode();
									String retmsg = hongbaoresult.getRetmsg();

									if (!retcode.equals("0")) {
										Toast.makeText(flowShare.this, retmsg,
												Toast.LENGTH_SHORT).show();
									} else {
										if (hongbaoresult.getRetdata() != null
												&& hongbaoresult
														.getRetdata().get(0) != null) {
											// The server list replaces the field, so the adapter
											// built below sees this new list rather than the
											// initial empty one.
											hongbaoList = hongbaoresult
													.getRetdata().get(0)
													.getList();
											// Totals are shown with units appended, for example a
											// sumShare of 50 becomes "50M" and a sumMoneyShare of
											// 2 becomes "2元".
											liuliangText
													.setText(hongbaoresult
															.getRetdata()
															.get(0)
															.getSumShare()
															+ "M");
											hongbaoText
													.setText(hongbaoresult
															.getRetdata()
															.get(0)
															.getSumMoneyShare()
															+ "元");
											// A null or empty list shows the no-data layout and
											// hides the list; no adapter is created in that case.
											if (hongbaoList == null
													|| hongbaoList.size() == 0) {
												findViewById(
														R.id.no_date_lin)
														.setVisibility(
																View.VISIBLE);
												listView.setVisibility(View.GONE);
											} else {
												
												// One empty child list per group keeps yiqiangLists
												// aligned with hongbaoList; with 3 packets, indices
												// 0 to 2 each get an empty list.
												for ( int i= 0; i < hongbaoList.size(); i++) {
													List<YiqiangBean> b = new ArrayList<YiqiangBean>(){};
													yiqiangLists.add(b);
												}
												
												adapter = new LiuliangHongbaoAdapter(
														flowShare.this,
														hongbaoList,
														yiqiangLists);

												listView.setAdapter(adapter);
												findViewById(
														R.id.no_date_lin)
														.setVisibility(
																View.GONE);
												listView.setVisibility(View.VISIBLE);

											}
										}

									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int responseCode, String errorMessage) {
						dialog.dismiss();

					}

					@Override
					public void onError(String errorMessage) {
						dialog.dismiss();

					}

				});
	}

	private void bindClickListeners() {

		findViewById(R.id.back_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						flowShare.this.finish();
					}
				});
		findViewById(R.id.iv_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share screen opens only when the network is reachable; otherwise a
						// toast is shown.
						if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
							Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent i = new Intent();
							i.setClass(flowShare.this,
									ShareSelectPopupWindow.class);
							i.putExtra("appInfo", "流量红包");
							startActivity(i);
						}
					}
				});
		findViewById(R.id.liuliang_help).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(flowShare.this,LiuliangHelpActivity.class);
						startActivity(i);
					}
				});

	}

}
