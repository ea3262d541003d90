/*
 * Fetches a list of live-stream entries from the server and shows them in a list. The user can
 * mark one entry as collected, and a tap on an entry is routed by its link mode. onCreate reads
 * the stored username, wires the views and then calls loadLiveList. On success, loadLiveList fills
 * items and allItems and then creates or refreshes the adapter. addCollect and removeCollect
 * rebuild sortedItems from allItems, set each entry's status and copy the result into items, which
 * the adapter reads by position. Row covers load through Glide with the rounded-corner
 * transformation defined at the end.
 */
package com.calnolor.wirelesscityahyd.activity.cellPhoneLive;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellPhoneLiveActivity extends BaseActivity {

	private RelativeLayout backButton2;
	private Context context;
	private SharedPreferences preferences;
	private String username;
	/**
	 * items is what the adapter shows. allItems keeps the order of the last fetch and is the
	 * starting point for every collect or uncollect rebuild. sortedItems is scratch space for
	 * those rebuilds. addAll copies references, so all three lists share the same LiveItem
	 * objects, and setStatus on one is seen through the others.
	 */
	private List<LiveItem> items = new ArrayList<LiveItem>();
	private List<LiveItem> allItems = new ArrayList<LiveItem>();
	private List<LiveItem> sortedItems = new ArrayList<LiveItem>();
	private ListView listView;
	/**
	 * Time in milliseconds of the last collect tap that was acted on, used by the 500 ms guard in
	 * getView.
	 */
	private long lastClickTime;
	private CellPhoneAdapter adapter;
	/**
	 * Shared by the parse loop, getView and the collect click handler, so its value is whatever
	 * was set most recently.
	 */
	private LiveItem currentItem;
	private LinearLayout loadBottom;
	private ImageView shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cell_phone_live);
		// Read once here for the initial value; the collect click handler reads it again so that a
		// login made after this screen opened is picked up.
		preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		context = this;
		initViews();

		// Runs after initViews because the success callback uses listView and loadBottom.
		loadLiveList();
	}

	private void initViews() {
		// Back button
		backButton2 = (RelativeLayout) findViewById(R.id.back_login);
		loadBottom = (LinearLayout) findViewById(R.id.load_bottom);
		backButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network it only shows a toast; otherwise it opens the share screen as
				// an activity, labelled through the "appInfo" extra.
				if (!NetUtils.isNetAvailable(context)) {
					Toast.makeText(context, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				} else {
					// 分享
					Intent intent = new Intent();
					intent.setClass(context, ShareSelectPopupWindow.class);
					intent.putExtra("appInfo", "手机直播间");
					startActivity(intent);
				}

			}
		});

	}

	//列表展示
	private void loadLiveList() {
		// The dialog is shown only while this activity is not finishing. Each of the three
		// callbacks dismisses it, so it closes on success, failure and error alike.
		final Dialog loadingDialog = DialogUtils.creatRequestDialog(CellPhoneLiveActivity.this, "正在加载中");
		if (!isFinishing()) {
			loadingDialog.show();
		}
		CellPhoneLiveApi.getInstance(this).fetchLiveList(new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();
				try {
					LogUtil.d("%s", "用户当前所在的关卡列表请求成功》》" + response.toString());
					// A retcode of "0" means success; any other code leaves the list as it was and
					// only closes the dialog.
					if ("0".equals(response.optString("retcode"))) {
						JSONArray array = response.optJSONArray("CellPhoneLive");
						if (array != null) {
							// Clearing first makes a reload replace the list rather than append to
							// it.
							items.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							int linkMode = object.optInt("linkMode");
							String links = object.optString("links");
							String isSSOLogin = object.optString("isSSOLogin");
							String isNeedLogin = object.optString("isNeedLogin");
							String SSOLoginUrl = object.optString("SSOLoginUrl");
							String ssoId = object.optString("ssoId");
							
							String bannerUrl = object.optString("bannerUrl");
							String webTitle = object.optString("webTitle");
							String isShare = object.optString("isShare");
							String linkApp = object.optString("linkApp");
							
							String contentName = object.optString("contentName");
							String imageUrl = object.optString("imageUrl");
							String zhibo_type = object.optString("zhibo_type");
							String tags = object.optString("tags");
							
							String whachNum = object.optString("whachNum");
							String real_video = object.optString("real_video");
							String liveName = object.optString("liveName");
							String contId = object.optString("contId");
							
							String status = object.optString("status");
							// Fields are read with optString and optInt, so a missing key gives ""
							// or 0. A linkMode of 0 falls to the default branch of
							// handleItemClick, which does nothing.
							currentItem = new LiveItem(linkMode,links,isSSOLogin,isNeedLogin,SSOLoginUrl,ssoId,bannerUrl,webTitle,isShare,linkApp,contentName,imageUrl,zhibo_type,tags,whachNum,real_video,liveName,contId,status);
							items.add(currentItem);
						}
						// Snapshot in fetch order, the baseline that addCollect and removeCollect
						// rebuild from.
						allItems.clear();
						allItems.addAll(items);
						// The bottom bar is hidden when the server returns no entries.
						if (items.size() == 0) {
							loadBottom.setVisibility(View.GONE);
						} else {
							loadBottom.setVisibility(View.VISIBLE);
						}
						// Update adapter
						if (adapter == null) {
							adapter = new CellPhoneAdapter();
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

					}

				} catch (Exception e) {
					// Exceptions are printed and swallowed, so the user sees no error message.
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage) {
				loadingDialog.dismiss();
				LogUtil.d("%s", "用户当前所在的关卡列表请求失败》》" + errorMessage.toString());
			
			}
			
			@Override
			public void onError(String errorMessage) {
				loadingDialog.dismiss();
				LogUtil.d("%s", "用户当前所在的关卡列表请求错误》》" + errorMessage.toString());
			
			}
		});
	}

	/**
	 * On a "0" retcode, only the entry matching contId is marked "1" and every other entry "0", so
	 * at most one entry is shown as collected. The list is then sorted with the collected entry
	 * first.
	 */
	private void addCollect(String username, final String contId) {
		CellPhoneLiveApi.getInstance(this).saveCollect(username, contId, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.d("%s", "用户当前所在的关卡列表请求成功》》" + response.toString());
					if ("0".equals(response.optString("retcode"))) {

						// Starting from allItems restores the fetch order rather than the order of
						// the previous sort.
						sortedItems.clear();
						sortedItems.addAll(allItems);
						for (int i = 0; i < sortedItems.size(); i++) {
							
							if(contId.equals(sortedItems.get(i).contId)){
								sortedItems.get(i).setStatus("1");
							}else{
								sortedItems.get(i).setStatus("0");
							}
							
						}
						// 已收藏的排在前面
						Collections.sort(sortedItems, new Comparator() {

							@Override
							public int compare(Object lhs, Object rhs) {

								return compareByKey((LiveItem) lhs, (LiveItem) rhs);
							}

							public int compareByKey(LiveItem lhs, LiveItem rhs) {
								// Reversing the arguments sorts strings in descending order. For
								// example, statuses "0","1","0" become "1","0","0" because "1"
								// compares greater than "0".
								return rhs.status.compareTo(lhs.status);
							}
						});
						// 设置收藏后的数据
						items.clear();
						items.addAll(sortedItems);
						adapter.notifyDataSetChanged();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage) {
				LogUtil.d("%s", "用户当前所在的关卡列表请求失败》》" + errorMessage.toString());
			
			}
			
			@Override
			public void onError(String errorMessage) {
				LogUtil.d("%s", "用户当前所在的关卡列表请求错误》》" + errorMessage.toString());
			
			}
		});

	}

	// 取消收藏
	private void removeCollect(String username, final String contId) {
		// On success, every entry is reset to "0" whatever contId was sent, and the fetch order
		// comes back from allItems.
		CellPhoneLiveApi.getInstance(this).delCollect(username, contId, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.d("%s", "用户当前所在的关卡列表请求成功》》" + response.toString());
					if ("0".equals(response.optString("retcode"))) {

						// 全部重置为未收藏
						sortedItems.clear();
						sortedItems.addAll(allItems);
						for (int i = 0; i < sortedItems.size(); i++) {
							sortedItems.get(i).setStatus("0");
						}
						// 设置取消收藏后的数据
						items.clear();
						items.addAll(sortedItems);
						adapter.notifyDataSetChanged();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage) {
				LogUtil.d("%s", "用户当前所在的关卡列表请求失败》》" + errorMessage.toString());
			
			}
			
			@Override
			public void onError(String errorMessage) {
				LogUtil.d("%s", "用户当前所在的关卡列表请求错误》》" + errorMessage.toString());
			
			}
		});

	}



	/**
	 * Holds a row's views in the row's tag, so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		// title
		public TextView titleView;
		public TextView typeView;
		public TextView numberView;
		// name
		public TextView nameView;
		public RelativeLayout itemLayout;
		public ImageView coverView;
		public ImageView collectView;

	}

	public class CellPhoneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows items, which loadLiveList, addCollect and removeCollect
			// replace in place before notifying.
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder cellPhoneHolder;
			// Inflates and looks up views only when no recycled row is offered.
			if (convertView == null) {
				cellPhoneHolder = new ViewHolder();
				convertView = View.inflate(CellPhoneLiveActivity.this, R.layout.item_cell_phone_live, null);
				cellPhoneHolder.titleView = (TextView) convertView.findViewById(R.id.cell_item_type_name);
				cellPhoneHolder.typeView = (TextView) convertView.findViewById(R.id.cell_item_type);
				cellPhoneHolder.numberView = (TextView) convertView.findViewById(R.id.cell_item_number);
				cellPhoneHolder.nameView = (TextView) convertView.findViewById(R.id.cell_item_name);
				cellPhoneHolder.coverView = (ImageView) convertView.findViewById(R.id.cell_image);
				cellPhoneHolder.collectView = (ImageView) convertView.findViewById(R.id.collect);
				cellPhoneHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item_cellphone);
				convertView.setTag(cellPhoneHolder);
			} else {
				cellPhoneHolder = (ViewHolder) convertView.getTag();
			}

			currentItem = items.get(position);
			cellPhoneHolder.titleView.setText(currentItem.contentName);
			cellPhoneHolder.typeView.setText(currentItem.zhiboType);
			cellPhoneHolder.numberView.setText(currentItem.whachNum+"人观看");
			cellPhoneHolder.nameView.setText(currentItem.liveName);

			// 加载封面图片
			Glide.with(context).load(currentItem.imageUrl).placeholder(R.drawable.sybtmr).error(R.drawable.sybtmr)
					.transform(new BitmapTransformation[] { new RoundedBitmapTransformation(context, 3) })
					.into(cellPhoneHolder.coverView);

			// Status "1" shows the collected drawable; anything else, including "", shows the
			// uncollected one.
			if ("1".equals(currentItem.status)) {
				cellPhoneHolder.collectView.setImageResource(R.drawable.yzdbutton);
			} else {
				cellPhoneHolder.collectView.setImageResource(R.drawable.zdbutton);
			}

			// 收藏
			cellPhoneHolder.collectView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					long currentTime = System.currentTimeMillis();
					// Taps less than 500 ms apart are ignored. For example, taps at 1000 and 1300
					// act only once; a third tap at 1600 acts, because 1600 minus 1000 is 600.
					if (currentTime - lastClickTime > 500) {
						lastClickTime = currentTime;
						LogUtil.d("%s", "用户当前点击的位置》》" + position);
						// Reads the item again from items at tap time, because a sort after
						// collecting may have moved entries since this row was bound.
						currentItem = items.get(position);
						username = preferences.getString("username", "");
						if ("1".equals(currentItem.status)) {
							removeCollect(username, currentItem.contId);
						} else {
							addCollect(username, currentItem.contId);
						}
					}
				}

			});

			cellPhoneHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View arg0) {
					// Any exception thrown while handling the tap is printed instead of reaching
					// the click dispatcher.
					try {
						handleItemClick(items.get(position));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

	}

	//item的点击事件
	public void handleItemClick(LiveItem item) {
		String linkApp = item.linkApp;
		String bannerUrl = item.bannerUrl;
	
		String links = item.links;
		String isSsoLogin = item.isSsoLogin;
		String ssoLoginUrl = item.ssoLoginUrl;
		int linkMode = item.linkMode;
		String webTitle = item.webTitle;
		String isShare = item.isShare;
		String ssoId = item.ssoId;

		String isNeedLogin = item.isNeedLogin;
		if (("1".equals(isNeedLogin) && !MainActivity.instance.isLoggedIn())) {
			
		
			final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_yesno);
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// The dialog is 82% of the screen width, centred; for example, 1080 px gives 885
			// because the cast drops the .6.
			layoutParams.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
			layoutParams.gravity = Gravity.CENTER;
			dialog.setCanceledOnTouchOutside(false);
			// The back key is consumed, and with outside touches disabled as well, the dialog
			// closes only through its two buttons.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					int keyCodeBack = KeyEvent.KEYCODE_BACK;
					if (keyCodeBack == keyCode)
						return true;
					else
						return false;
				}
			});
			TextView tipMessage = (TextView) dialog.findViewById(R.id.dialog_message_label);
			tipMessage.setText("您还未登录，确定登录吗？"); 
			Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			
		}
	});
		Button confrimButton = (Button) dialog.findViewById(R.id.confirm_button);
		confrimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login screen and then closes the dialog; the tapped entry is not
				// opened afterwards.
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivity(loginIntent);
				dialog.dismiss();
			}
		});
		if (!MainActivity.instance.isFinishing()) {
			dialog.show();
		}
	}
		else {
			// Modes: 1 opens an app by linkApp, 2 a detail page, 3 the in-app web view, 4 the
			// system browser, and 5 the video player. Any other value does nothing.
			switch (linkMode) {
			case 1:// 原生应用

				AppUtils.getInstance().gotoLinkApp(context, linkApp);
				break;
			case 2:// 私有协议

				// The pattern escapes "?" so the split happens on the literal text "?c=". For
				// example, "page.html?c=open" sends "page.html" as "url" and "open" as "c".
				String[] hrefAndCMethod = links.split("\\?c=");
				String links1 = hrefAndCMethod[0];
				String methodC = hrefAndCMethod[1];
				Intent intentBannerDetailActivity = new Intent(context, BannerDetailActivity.class);
				intentBannerDetailActivity.putExtra("c", methodC);
				intentBannerDetailActivity.putExtra("url", links1);
				startActivity(intentBannerDetailActivity);
				break;
			case 3:// 内置网页

				// The in-app web view gets bannerUrl as its address together with the login,
				// sharing and single sign-on flags from the entry.
				AppUtils.getInstance().gotoWebViewApp(this, isNeedLogin, webTitle, isShare, ssoId, isSsoLogin,
						ssoLoginUrl, bannerUrl);
				break;
			case 4:// 外部打开链接

				Intent intentOut = new Intent();
				intentOut.setAction("android.intent.action.VIEW");
				// ACTION_VIEW on bannerUrl lets the system choose the app that opens the link.
				Uri content_url = Uri.parse(bannerUrl);
				intentOut.setData(content_url);
				startActivity(intentOut);
				break;
			case 5:// 视频播放
				
				// Passes an empty playPath and gives the real_video value as deviceId, with
				// collecting and saving turned off in the player.
				Intent play = new Intent(context, IjkPlayActivity.class);
				// 直播
				play.putExtra("playPath", "");//直播地址
				play.putExtra("deviceId", item.real_video);//视频id
				play.putExtra("isMap", "false");
				play.putExtra("is_collect", false);
				play.putExtra("ifshow_save", false);
				play.putExtra("name", "");
				startActivity(play);
				
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Glide transformation that copies a bitmap with rounded corners of a fixed radius.
	 */
	public class RoundedBitmapTransformation extends BitmapTransformation {

		private float radius = 0f;

		public RoundedBitmapTransformation(Context context, int dp) {
			super(context);
			// Converts dp to pixels with the system display density; for example, density 3.0 and
			// 3 dp give a radius of 9 px.
			this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return roundCorners(pool, toTransform);
		}

		private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
			if (source == null)
				return null;
			// Reuses a pooled bitmap of the same size when one is available, or else allocates a
			// new ARGB_8888 bitmap.
			Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			// Filling a rounded rectangle with a shader of the source copies the image only inside
			// that shape. CLAMP does not matter here because the rectangle matches the source size
			// exactly.
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
			canvas.drawRoundRect(rectF, radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// The radius is part of the cache key, so images rounded with different radii are
			// cached apart; 9.0 px gives the class name followed by "9".
			return getClass().getName() + Math.round(radius);
		}
	}

}
