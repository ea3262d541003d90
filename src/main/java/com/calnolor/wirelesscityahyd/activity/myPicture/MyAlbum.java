/*
 * Shows the user's cloud photo album as a paged list and uploads photos picked on another screen,
 * one file at a time. loadPage asks CloudApi for ten entries per page and stores them in the
 * shared albumItems list that the adapter renders, then posts message 0 so the list refreshes.
 * Scrolling to the end asks for the next page while hasMore is true. A result code of 20 starts a
 * chain: requestUploadUrl fetches an upload address for the current file, and uploadPhotoFile
 * posts the file, advances uploadIndex and starts the next one. The chain reports progress and its
 * end to messageHandler through codes 1, 2 and 5, and code 2 reloads the first page.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.OkHttpManager;
import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.SelectPhotoAdapter;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CloudApi;
import com.calnolor.wirelesscityahyd.appwidget.AutoListView;
import com.calnolor.wirelesscityahyd.appwidget.AutoListView.OnLoadListener;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册列表
 */
public class MyAlbum extends Activity
{

	private LinearLayout								backLayout;
	private RelativeLayout								emptyLayout;
	private AutoListView								listView;
	private GenericListAdapter<JSONObject>				adapter;
	/**
	 * loadingText and loadingBar form the footer indicator for loading further pages; they stay
	 * hidden until the scroll listener shows them.
	 */
	private TextView									loadingText;
	/**
	 * Shows upload progress. Its text also serves as the upload-in-progress flag for both back
	 * handlers, since only the text set at upload start and by message 1 begins with 正在上传.
	 */
	private TextView									loadingNumber;
	private ProgressBar									loadingBar;
	/**
	 * Messages 2 and 4 replace this dialog with a new one rather than reusing it, and every
	 * loadPage callback dismisses whichever dialog the field holds at that moment.
	 */
	private Dialog										loadingDialog; // 定义进度条

	private SharedPreferences							preferences;

	/**
	 * Static, so the list outlives this activity instance and can be read through
	 * MyAlbum.albumItems; loadPage(1) clears it and the adapter renders it in place.
	 */
	public static List<JSONObject>						albumItems			= new ArrayList<JSONObject>();
	/**
	 * Receives the contentID of every row the adapter binds, including rows bound again, and is
	 * emptied by message 0.
	 */
	private List<String>								uploadedIds			= new ArrayList<String>();

	/**
	 * Catalog id from the last successful list response; it stays empty until one arrives and is
	 * sent with every upload URL request.
	 */
	private String										catalogId			= "";

	private int											totalCount			= 0;	// 选择上传的文件总数
	/**
	 * Message 1 also reads this field when it builds its text, so the count shown is the value at
	 * handling time.
	 */
	private int											uploadIndex			= 0;	// 正在上传图片的序号
	ArrayList<SelectPhotoAdapter.SelectPhotoEntity>		selectedPhotos;

	private Button										uploadButton;

	/**
	 * The last page that loaded with retcode 0; the scroll listener requests pageNumber + 1, so a
	 * page that failed is requested again on the next scroll.
	 */
	private int											pageNumber			= 1;
	/**
	 * Cleared by an empty or short page or by retcode 101, and set back to true only by
	 * loadPage(1).
	 */
	private Boolean										hasMore				= true;

	private String										username			= "";

	/**
	 * Bound to the looper of the thread that creates the activity. Codes: 0 refreshes the list, 1
	 * shows progress, 2 means all files are done, 4 shows a loading dialog, 5 means the upload
	 * stopped.
	 */
	private Handler										messageHandler		= new Handler()
																			{
																				public void handleMessage(
																						android.os.Message msg)
																				{
																					super.handleMessage(msg);
																					if (msg.what == 0)
																					{
																						// A reload repopulates uploadedIds through convert,
																						// so the old ids are dropped first.
																						uploadedIds
																								.clear();
																						adapter.notifyDataSetChanged();
																					}
																					else if (msg.what == 1)
																					{ // 正在上传
																						// With 3 photos, uploadIndex is 1 after the first
																						// file, and this shows 正在上传(1/3)...
																						loadingNumber
																								.setText("正在上传("
																										+ uploadIndex
																										+ "/"
																										+ totalCount
																										+ ")...");
																					}
																					else if (msg.what == 2)
																					{ // 上传完毕
																						loadingNumber
																								.setText("完成上传！");
																						loadingDialog
																								.dismiss();
																						// A fresh dialog covers the reload below, and the
																						// loadPage callbacks dismiss it.
																						loadingDialog = DialogUtils
																								.creatRequestDialog(
																										MyAlbum.this,
																										"正在加载...");
																						loadingDialog
																								.show();
																						uploadButton
																								.setBackgroundResource(R.drawable.button_blue_bg);
																						uploadButton
																								.setEnabled(true);
																						// Reloads from the first page so newly uploaded
																						// photos appear; this clears albumItems and sets
																						// hasMore again.
																						loadPage(1);
																					}
																					else if (msg.what == 4)
																					{ // 请求数据
																						loadingDialog = DialogUtils
																								.creatRequestDialog(
																										MyAlbum.this,
																										"正在加载...");
																						loadingDialog.show();
																					}
																					else if (msg.what == 5)
																					{
																						// Replacing the uploading text also ends the
																						// confirm-on-exit behaviour of both back handlers.
																						loadingNumber
																								.setText("上传中断，请重试！！");
																						uploadButton
																								.setBackgroundResource(R.drawable.button_blue_bg);
																						uploadButton
																								.setEnabled(true);
																					}
																				}
																			};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myalbum);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		emptyLayout = (RelativeLayout) findViewById(R.id.nothing);
		listView = (AutoListView) findViewById(R.id.listview);

		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingNumber = (TextView) findViewById(R.id.loadingnumber);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		uploadButton = (Button) findViewById(R.id.Button);

		// The account name keys every list and upload request and is an empty string when absent.
		preferences = this.getSharedPreferences("HshConfigData", Activity.MODE_PRIVATE);
		username = preferences.getString("username", "");

		loadingText.setVisibility(View.INVISIBLE);
		loadingText.setEnabled(false);
		loadingBar.setVisibility(View.INVISIBLE);
		loadingBar.setEnabled(false);
		// setupViews creates the adapter, so it must run before setAdapter below. The dialog must
		// exist before loadPage because every loadPage callback dismisses it.
		setupViews();
		loadingDialog = DialogUtils.creatRequestDialog(MyAlbum.this, "正在加载...");
		loadingDialog.show();
		loadPage(1);
		listView.setAdapter(adapter);
	}

	private void setupViews()
	{
		backLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same check and dialog as onBackPressed, so the header button and the system back
				// key behave alike during an upload.
				if (loadingNumber.getText().toString().startsWith("正在上传"))
				{
					final Dialog dialog = new Dialog(MyAlbum.this, R.style.DialogConfrim);
					dialog.setContentView(R.layout.dialog_ok_cancel);
					dialog.setCanceledOnTouchOutside(false);
					// Swallowing the back key leaves the two buttons as the only way to close the
					// dialog.
					dialog.setOnKeyListener(new OnKeyListener()
					{
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
								return true;// 拦截返回键
							return false;
						}
					});
					TextView text = (TextView) dialog.findViewById(R.id.city_text);
					text.setText("正在上传照片，确定要关闭页面吗？");
					TextView queren = (TextView) dialog.findViewById(R.id.queren);
					queren.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							finish();
						}
					});
					TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
					cancel.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				else
				{
					finish();
				}
			}
		});

		uploadButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// DownPhoto uses request code 10 as well; onActivityResult tells the cases apart
				// by result code only.
				Intent intent = new Intent(MyAlbum.this, PhoneAlbum.class);
				MyAlbum.this.startActivityForResult(intent, 10);
			}
		});

		listView.setOnLoadListener(new OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				// No request is made once hasMore is false, and the footer is left as it was.
				if (hasMore)
				{
					loadPage(pageNumber + 1);
					loadingText.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// The adapter wraps albumItems itself, so changes made by loadPage show after
		// notifyDataSetChanged without building a new adapter.
		adapter = new GenericListAdapter<JSONObject>(MyAlbum.this, albumItems, R.layout.myalbum_item)
		{
			@Override
			public void convert(CommonViewHolder helper, final JSONObject item)
			{
				// Runs on every bind, so scrolling back over a row adds its id again.
				uploadedIds.add(item.optString("contentID"));
				ImageView imageView = (ImageView) helper.getView(R.id.image);
				// No load is started for an empty thumbnailURL, and the image view is left as it
				// is.
				if (!TextUtils.isEmpty(item.optString("thumbnailURL")))
				{
					Glide.with(context)
							.load(item.optString("thumbnailURL"))
							.into(imageView);
				}
				helper.setText(R.id.name, item.optString("contentName"));
				// Integer division truncates: a contentSize of 204800 shows 200KB and 1500 shows
				// 1KB. A non-numeric size makes parseInt throw NumberFormatException.
				helper.setText(R.id.size, (Integer.parseInt(item.optString("contentSize")) / 1024) + "KB");
				// Characters 0-3, 4-5 and 6-7 become year-month-day and 8-9 and 10-11 become
				// hour:minute. Anything after them is dropped, and a value shorter than twelve
				// characters makes substring throw.
				String time = item.optString("uploadTime");
				time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
						+ time.substring(8, 10) + ":" + time.substring(10, 12);
				helper.setText(R.id.time, time);
				helper.setOnClickListener(R.id.itenlayout, new OnClickListener()
				{
							@Override
							public void onClick(View v)
							{
								// Its result returns through onActivityResult under request code
								// 10.
								Intent intent = new Intent(MyAlbum.this, DownPhoto.class); // 图片的详情
								intent.putExtra("name", item.optString("contentName"));
								intent.putExtra("id", item.optString("contentID"));
								intent.putExtra("username", username);
								MyAlbum.this.startActivityForResult(intent, 10);
							}
						});
			}
		};
	}

	private void loadPage(final int page)
	{
		// Page 1 is a full refresh: the shared list is emptied before the request and paging is
		// reopened.
		if (page == 1)
		{
			albumItems.clear();
			hasMore = true;
		}
		// Asks for ten entries as 1-based start and end positions: page 1 requests 1 to 10, and
		// page 3 requests 21 to 30.
		CloudApi.getInstance(this)
				.getDiskList(username, "00019700101000000001", ((page - 1) * 10 + 1) + "", page * 10 + "", "aa",
						new ApiCallback()
						{
							@Override
							public void onSuccess(JSONObject response)
							{
								// The dialog is dismissed before parsing, so a JSONException below
								// still clears it.
								loadingDialog.dismiss();
								try
								{
									if (response.getString("retcode").equals("0"))
									{
										catalogId = response.getString("catalogID");
										// pageNumber moves only on retcode 0, so the next scroll
										// asks for the page after this one.
										pageNumber = page;
										Utility.addJSONArray2List(response.getJSONArray("retdata"), albumItems);
										// A nodeCount of 0 ends paging and shows the empty view
										// only if nothing at all is loaded. Below 10 marks the
										// last page, and 10 or more leaves hasMore true.
										if (response.getString("nodeCount").equals("0"))
										{ // 为空
											hasMore = false;
											if (albumItems.isEmpty())
											{
												emptyLayout.setVisibility(View.VISIBLE);
												listView.setVisibility(View.GONE);
											}
										}
										else if (Integer.parseInt(response.getString("nodeCount")) < 10)
										{ // 已经到最后一页
											hasMore = false;
											emptyLayout.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
										}
										else
										{
											emptyLayout.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
										}
										// Message 0 clears uploadedIds and redraws the list from
										// albumItems.
										Message msg = new Message();
										msg.what = 0;
										messageHandler.sendMessage(msg);
										loadingText.setVisibility(View.INVISIBLE);
										loadingBar.setVisibility(View.INVISIBLE);
									}
									else if (response.getString("retcode").equals("101"))
									{ // 没有更多了
										// Retcode 101 closes paging. Other non-zero codes below
										// show the same text but leave hasMore set, so a later
										// scroll asks again.
										hasMore = false;
										loadingText.setText("没有更多了");
										loadingText.setVisibility(View.VISIBLE);
										loadingBar.setVisibility(View.INVISIBLE);
									}
									else
									{ // 没有更多了
										loadingText.setText("没有更多了");
										loadingText.setVisibility(View.VISIBLE);
										loadingBar.setVisibility(View.INVISIBLE);
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}

							@Override
							public void onFail(int errorCode, String msg)
							{
								loadingDialog.dismiss();
								Toast.makeText(MyAlbum.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
								// GONE, unlike the INVISIBLE used on success, also removes the
								// space the footer takes.
								loadingText.setVisibility(View.GONE);
								loadingText.setEnabled(false);
								loadingBar.setVisibility(View.GONE);
								loadingBar.setEnabled(false);
							}

							@Override
							public void onError(String errorInfo)
							{
								// Same as onFail, but without the toast.
								loadingDialog.dismiss();
								loadingText.setVisibility(View.GONE);
								loadingText.setEnabled(false);
								loadingBar.setVisibility(View.GONE);
								loadingBar.setEnabled(false);
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Robin", "onActivityResult req=" + requestCode + "    result=" + resultCode);
		// Result code 20 with an intent uploads the photos under the selectPhotos extra. An empty
		// selection makes selectedPhotos.get(0) in requestUploadUrl throw.
		if (data != null && resultCode == 20)
		{ // 上传图片
			selectedPhotos = data.getParcelableArrayListExtra("selectPhotos");
			Log.i("Robin", "选择的图片是" + selectedPhotos);
			// Resets the chain's position; retryCount is not reset here.
			uploadIndex = 0;
			totalCount = selectedPhotos.size();
			loadingNumber.setText("正在上传(0/" + totalCount + ")...");
			// The button is disabled right after the chain starts and is only re-enabled by
			// message 2 or message 5.
			requestUploadUrl(uploadIndex);
			uploadButton.setBackgroundResource(R.drawable.button_gray_bg);
			uploadButton.setEnabled(false);
		}
		else if (resultCode == 60)
		{
			// Result code 60 reloads from page 1 whatever the request code.
			loadPage(1);
		}
	}

	/**
	 * Shared by every URL request of a chain and reset only by a successful URL response. After
	 * giving up it stays at 5, so the first failure of a later upload gives up at once.
	 */
	int	retryCount	= 0;

	/**
	 * The callbacks use the field uploadIndex instead of this parameter; every caller passes the
	 * field, so the two agree.
	 */
	private void requestUploadUrl(final int uploadIndex)
	{
		// The file's length is sent as a decimal string, together with the catalog id and the file
		// name.
		final File file = new File(selectedPhotos.get(uploadIndex).url);
		CloudApi.getInstance(MyAlbum.this)
				.getUploadUrl(username, "" + file.length(), catalogId, file.getName(), new ApiCallback()
				{
					@Override
					public void onSuccess(JSONObject response)
					{
						retryCount = 0;
						Log.i("log--", "getupPhotoUrl===" + response);
						try
						{
							// Any retcode other than "0" ends the chain with no retry and sends
							// message 5.
							if (response.getString("retcode").equals("0"))
							{
								String uploadUrl = response.getString("redirectionUrl");
								String upTaskId = response.getString("uploadTaskID");
								// If a key is missing, the JSONException below ends the chain
								// without sending any message, and the upload button stays
								// disabled.
								uploadPhotoFile(MyAlbum.this.uploadIndex, uploadUrl, upTaskId);
							}
							else
							{
								Message msg = new Message();
								msg.what = 5;
								messageHandler.sendMessage(msg);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String msg)
					{
						// After 5 failed retries the chain stops here. uploadIndex is not advanced
						// and no message 2 is sent; message 5 re-enables the upload button.
						if (retryCount < 5)
						{
							// The retry is issued before the increment; starting from 0, this
							// allows five retries, six requests in all, before giving up.
							requestUploadUrl(MyAlbum.this.uploadIndex);
							retryCount++;
						}
						else
						{
							Toast.makeText(MyAlbum.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
							Message msg1 = new Message();
							msg1.what = 5;
							messageHandler.sendMessage(msg1);
						}
					}

					@Override
					public void onError(String errorInfo)
					{
						// Same retry rule as onFail, without the toast.
						if (retryCount < 5)
						{
							requestUploadUrl(MyAlbum.this.uploadIndex);
							retryCount++;
						}
						else
						{
							Message msg2 = new Message();
							msg2.what = 5;
							messageHandler.sendMessage(msg2);
						}
					}
				});
	}

	private void uploadPhotoFile(final int uploadIndex, String uploadUrl, String upTaskId)
	{
		// Form fields are the file itself, its length as a long and the task id from
		// requestUploadUrl; the Content-Length field is always the string 1.
		File file = new File(selectedPhotos.get(uploadIndex).url);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("file", file);
		params.put("contentSize", file.length());
		params.put("uploadtaskID", upTaskId);
		params.put("Content-Length", "1");

		// Progress is ignored, and only the result callbacks move the chain.
		OkHttpManager.postForm(uploadUrl, params, new ProgressListener()
		{

			@Override
			public void onProgress(long progress, long total, boolean done)
			{

			}
		}, new OkHttpManager.ResultCallback()
		{

			@Override
			public void onFailure2(Request request, IOException e)
			{
				Log.i("log--", "upPhotoUrlFail===" + request + ";IOException==" + e);
				// A failed upload is not retried: the index moves on exactly as on success, so the
				// photo is skipped and the chain still ends with message 2.
				MyAlbum.this.uploadIndex++;
				if (MyAlbum.this.uploadIndex < selectedPhotos.size())
				{
					// Message 1 follows the next URL request; with five photos the text reads
					// 正在上传(2/5)... after the second file.
					requestUploadUrl(MyAlbum.this.uploadIndex);
					Message msg1 = new Message();
					msg1.what = 1;
					messageHandler.sendMessage(msg1);
				}
				else
				{
					Message msg2 = new Message();
					msg2.what = 2;
					messageHandler.sendMessage(msg2);
				}
			}

			@Override
			public void onSuccess(String response) throws Exception
			{
				Log.i("log--", "upPhotoUrlSuccess===" + response);
				// Advances the same way as onFailure2: with 3 photos, the third result makes
				// uploadIndex 3, equal to the size, and message 2 reloads the list.
				MyAlbum.this.uploadIndex++;
				if (MyAlbum.this.uploadIndex < selectedPhotos.size())
				{
					requestUploadUrl(MyAlbum.this.uploadIndex);
					Message msg1 = new Message();
					msg1.what = 1;
					messageHandler.sendMessage(msg1);
				}
				else
				{
					Message msg2 = new Message();
					msg2.what = 2;
					messageHandler.sendMessage(msg2);
				}
			}
		});

	}

	@Override
	public void onBackPressed()
	{
		// Whether an upload is running is read from the progress text, as in the header back
		// button; otherwise the activity finishes at once.
		if (loadingNumber.getText().toString().startsWith("正在上传"))
		{
			final Dialog dialog = new Dialog(MyAlbum.this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			// Swallowing the back key leaves only the two buttons to close the dialog.
			dialog.setOnKeyListener(new OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
						return true;// 拦截返回键
					return false;
				}
			});
			TextView text = (TextView) dialog.findViewById(R.id.city_text);
			text.setText("正在上传照片，确定要关闭页面吗？");
			TextView queren = (TextView) dialog.findViewById(R.id.queren);
			queren.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else
		{
			finish();
		}
	}

}
