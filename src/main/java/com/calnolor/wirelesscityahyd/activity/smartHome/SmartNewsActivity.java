/*
 * Lists a gateway's notification messages in a paged RecyclerView grouped by day. initData reads
 * the user name and gateway id, wires NewsAdapter to the shared items list and requests page 0.
 * loadMessages parses each page into NewsItem objects and appends them. It then advances page and
 * sets the footer state, which also redraws the list. Letting the list come to rest on the footer
 * asks for the next page, and the refresh icon restarts from page 0. lastDate and position carry
 * the day grouping across pages.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 智能家居网关消息界面
 */
public class SmartNewsActivity extends SmartHomeBaseActivity {

	/** 网关刷新 */
	private ImageView refreshImage;
	/** 返回键 */
	private RelativeLayout backLayout;
	/** 消息列表 */
	private RecyclerView newsList;
	/** 空提示界面 */
	private LinearLayout emptyLayout;
	/**
	 * Updated on every scroll. The idle check compares it with the adapter count to tell when the
	 * footer is visible.
	 */
	private int lastVisiblePosition;
	/** recyclerview 布局 */
	private LinearLayoutManager layoutManager;
	/** 适配器对象 */
	private NewsAdapter adapter;
	private List<NewsItem> items; // 消息对象
	private NewsItem item;
	/** 当前请求页码 */
	private int page = 0;
	private String[] dateParts;
	// 判断是否请求
	boolean isLoading = false;
	/** 消息名称 */
	private String name1;
	/** 消息详情 */
	private String describe;
	/** 消息创建年月日 */
	private String createTime;
	/** 消息以天为单位归组 */
	private String lastDate = "";
	/** 消息组索引 */
	private int position;
	/** 网关id */
	private String topDeviceId;
	/** 日期列表 */
	private List<String> dates;
	/** 转化成的中间变量 */
	private List<NewsItem> items1;
	/** 请求dialog */
	private Dialog requestDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_smart_news;
	}

	@Override
	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back_login);// 返回键
		refreshImage = (ImageView) findViewById(R.id.freshen_smart);
		newsList = (RecyclerView) findViewById(R.id.recyclerView);
		emptyLayout = (LinearLayout) findViewById(R.id.none_news);

	}

	@Override
	protected void initData() {
		// Overwrites the inherited userName with the "username" extra; loadMessages sends it with
		// each request.
		userName = getIntent().getStringExtra("username");// 用户昵称
		topDeviceId = getIntent().getStringExtra("topDeviceId");// 网关id
		items = new ArrayList<NewsItem>();
		dates = new ArrayList<String>();
		items1 = new ArrayList<NewsItem>();
		// 1:创建一个用于布局的LinearLayoutManager
		layoutManager = new LinearLayoutManager(context);
		// 2:setLayoutManager
		newsList.setLayoutManager(layoutManager);

		// 3:创建适配器对象
		newsList.setNestedScrollingEnabled(false);
		// The adapter keeps this same list instance. Clearing or adding to items changes what it
		// shows once it is notified through setFootState.
		adapter = new NewsAdapter(context, items);
		// 4:设置给RecycleView
		newsList.setAdapter(adapter);
		loadMessages(String.valueOf(page));

	}

	@Override
	protected void bindListeners() {
		refreshImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 网关刷新
				// Refresh starts over at page 0 with an empty list before requesting again.
				page = 0;
				items.clear();
				loadMessages(String.valueOf(page));
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {// 返回键
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads only when scrolling has stopped and the last visible row is the footer.
				// For example, with 10 messages the count is 11, and lastVisiblePosition 10
				// satisfies 10 + 1 == 11.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
					// isLoading keeps overlapping requests for the same page out; it is reset
					// once the request completes.
					if (!isLoading) {
						isLoading = true;
						loadMessages(String.valueOf(page));
					} else {
						return;
					}
				}
			}
		});

	}

	/**
	 * @describe 获取消息
	 * @param pageNo
	 */
	private void loadMessages(String pageNo) {
		// Each call creates and shows a new progress dialog unless the activity is finishing.
		requestDialog = DialogUtils.creatRequestDialog(this, "正在获取消息列表...");
		if (!SmartNewsActivity.this.isFinishing()) {
			requestDialog.show();
		}
		SmartGatewayApi.getInstance(this).queryDeviceNotify(pageNo, userName, topDeviceId, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject object) {
				LogUtil.d("%s", "消息请求成功》》" + object.toString());
				requestDialog.dismiss();
				isLoading = false;
				try {
					if ("0".equals(object.optString("retcode"))) {// 请求成功
						// If "retdata" is absent, array is null and the loop throws. The catch
						// below then shows the empty view.
						JSONArray array = object.optJSONArray("retdata");
						items1.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							describe = jsonObject.optString("describe");
							createTime = jsonObject.optString("createTime");
							name1 = jsonObject.optString("name");
							// Splits createTime on "T". A value shaped like "yyyy-MM-ddTHH:mm:ss"
							// gives the date in part 0 and the time in part 1. Without a "T", part
							// 1 is missing and the exception goes to the catch.
							dateParts = splitDate(createTime);
							if (!lastDate.equals(dateParts[0])) {
								// The group start index assumes 10 messages per page. For example,
								// on page 1 the item at i = 3 gets 13, and later items from that
								// day also store 13.
								position = page * 10 + i;
								lastDate = dateParts[0];
							}
							item = new NewsItem(name1, describe, dateParts[0], dateParts[1], position);
							items1.add(item);
						}
						// The footer state depends on the total number of messages shown, not on
						// the size of this page. Fewer than 10 in all shows the end text (2);
						// otherwise it shows loading (1). For example, 15 messages after two pages
						// gives state 1.
						if (items1.size() > 0) {
							page++;
							items.addAll(items1);
							if (items.size() < 10) {
								adapter.setFootState(2);
							} else {
								adapter.setFootState(1);
							}

						} else {
							// An empty page marks the end, and page stays unchanged.
							adapter.setFootState(2);
						}
						isLoading = false;
						if (items.size() > 0) {
							emptyLayout.setVisibility(View.GONE);
						} else {
							// The empty hint follows the whole list, not only this page.
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestDialog.dismiss();
					// A parse failure shows the empty hint, even if earlier pages are still in the
					// list.
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(int code, String message) {
				// Failures reset isLoading, so a later scroll to the footer can try the same page
				// again.
				requestDialog.dismiss();
				isLoading = false;
				emptyLayout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onError(String message) {
				requestDialog.dismiss();
				isLoading = false;
				emptyLayout.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * @describe 消息时间分割
	 * @param time
	 *            待分割的时间
	 * @return 返回分割后的数组
	 */
	private String[] splitDate(String time) {
		// The split pattern is a regular expression, and the literal "T" matches the time
		// separator. The result is also stored in the dateParts field.
		dateParts = time.split("T");
		return dateParts;
	}

	public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * footState uses typeFoot (1) and typeFootText (2), the values loadMessages passes to
		 * setFootState.
		 */
		private final int typeNormal = 0;// 普通布局
		private final int typeFoot = 1;// 脚布局
		private final int typeFootText = 2;// 脚字符布局
		private int footState = typeFoot;
		private Context context;
		// 消息数据
		private List<NewsItem> items;

		public NewsAdapter(Context context, List<NewsItem> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			View view = null;
			// typeNormal inflates a message row; any other type inflates the footer.
			if (viewType == typeNormal) // 普通布局
			{
				view = LayoutInflater.from(context).inflate(R.layout.item_smart_news, parent, false);
				holder = new NewsViewHolder(view);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.item_home_search_foot, parent, false);
				holder = new FootViewHolder(view);
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// 列表为空时脚布局先全部清空
			if (position == 0 && holder instanceof FootViewHolder) {
				((FootViewHolder) holder).progressBar.setVisibility(View.GONE);
				((FootViewHolder) holder).line1Text.setVisibility(View.GONE);
				((FootViewHolder) holder).line2Text.setVisibility(View.GONE);
				((FootViewHolder) holder).footText.setText("");
			}
			// 脚布局的处理
			if (holder instanceof FootViewHolder) {
				// State 1 shows the spinner with loading text. State 2 hides the spinner and shows
				// the end text in black, leaving the two line views as they were.
				switch (footState) {
				case typeFoot:
					((FootViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
					((FootViewHolder) holder).line1Text.setVisibility(View.GONE);
					((FootViewHolder) holder).line2Text.setVisibility(View.GONE);
					((FootViewHolder) holder).footText.setText("正在加载...");
					break;
				case typeFootText:
					((FootViewHolder) holder).progressBar.setVisibility(View.GONE);
					((FootViewHolder) holder).footText.setText("已经加载到底了");
					((FootViewHolder) holder).footText.setTextColor(getResources().getColor(R.color.black));
					break;
				}
			}

			if (holder instanceof NewsViewHolder) {
				// Reuses the activity's item field to hold the row being bound.
				item = items.get(position);
				((NewsViewHolder) holder).newsText.setText("【" + item.name + "】通过" + item.describe);
				((NewsViewHolder) holder).hourText.setText(item.time);
				((NewsViewHolder) holder).yearText.setText(item.date);
				// Only the first message of a day has position equal to its groupPosition, so only
				// that row shows the date header.
				if (position == item.groupPosition) {
					((NewsViewHolder) holder).yearLayout.setVisibility(View.VISIBLE);
				} else {
					((NewsViewHolder) holder).yearLayout.setVisibility(View.GONE);
				}

			}

		}

		@Override
		public int getItemViewType(int position) {
			// The last position is always the footer, because getItemCount adds one to the message
			// count.
			int dataItemCount = getItemCount();
			if (position + 1 == dataItemCount) {
				return typeFoot;
			} else {
				return typeNormal;
			}
		}

		@Override
		public int getItemCount() {
			return items.size() + 1; // 长度+1，最后一项为脚布局
		}

		// 1:定义Viewholder。
		public class NewsViewHolder extends RecyclerView.ViewHolder {
			/** 消息内容 */
			public TextView newsText;
			/** 消息创建时间年月日 */
			public TextView yearText;
			/** 消息创建时 */
			public TextView hourText;
			/** 年月日布局 */
			public LinearLayout yearLayout;

			public NewsViewHolder(View itemView) {
				super(itemView);
				// 初始化TextView控件
				newsText = (TextView) itemView.findViewById(R.id.smart_news);
				hourText = (TextView) itemView.findViewById(R.id.new_time_hour);
				// 获取创建年月日
				yearText = (TextView) itemView.findViewById(R.id.new_time_year);
				yearLayout = (LinearLayout) itemView.findViewById(R.id.ll_year_time);

			}
		}

		/**
		 * 设置正在加载状态
		 * 
		 * @param footState
		 */
		public void setFootState(int footState) {
			this.footState = footState;
			// Rebinding all rows is also how newly appended messages become visible.
			notifyDataSetChanged();
		}

		class FootViewHolder extends RecyclerView.ViewHolder {
			// 加载
			private ProgressBar progressBar;
			private TextView footText;
			private TextView line1Text;
			private TextView line2Text;

			public FootViewHolder(View itemView) {
				super(itemView);
				progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
				footText = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
				line1Text = (TextView) itemView.findViewById(R.id.tv_line1);
				line2Text = (TextView) itemView.findViewById(R.id.tv_line2);
			}
		}

	}

}
