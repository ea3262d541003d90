/*
 * Builds the favourites page. It has a top banner, a grid of category entries and four marketing
 * labels. Three sections (watch, read, listen) each have four entry tiles, a "more" link and a
 * swappable recommendation batch, and below them is an endless two-column look-back feed. loadData
 * sends the favourites requests and one recommend-list request per room; their asynchronous
 * callbacks refill shared lists in place and then notify adapters or redraw tiles. Per-room page
 * strings and the canLoadMore flag carry state between requests. Look-back cards are added one at
 * a time from image-load callbacks, and clicks end in openFavourite or openRecommendItem, which
 * prompt for login or dispatch on linkMode.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.ImageCycleView;
import com.calnolor.wirelesscityahyd.appwidget.pulltorefresh.PullToRefreshBase;
import com.calnolor.wirelesscityahyd.appwidget.pulltorefresh.PullToRefreshScrollViewLife;
import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.NoDoubleItemClickListener;
import com.calnolor.wirelesscityahyd.util.Utility;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最爱下的内容fragment
 */
public class MostLoveFragment extends LoadingFragment implements View.OnClickListener {
	private PullToRefreshScrollViewLife refreshLayout; // 下拉刷新布局
	/**
	 * Made visible after each pull-to-refresh and passed to the refresh layout through setRelative
	 * on every resume.
	 */
	private RelativeLayout stickyLabelLayout;
	private ProgressBar loadingProgress; // 加载更多进度
	private TextView loadingText; // 加载更多提示
	private Dialog loginDialog; // 登录提示框
	/**
	 * Cached cast of the host activity, set in initViews. The two open methods use it for the
	 * login check and to skip showing a dialog while the activity is finishing.
	 */
	private MainActivity mainActivity;
	/**
	 * Opened in initViews; onResume reads the header image URL from it.
	 */
	private SharedPreferences preferences;

	// 顶部banner
	private ImageCycleView upBanner;
	// 底部banner
	private ImageCycleView downBanner;

	// 分类入口
	private MyGridview loveTypeGrid;
	/**
	 * These four labels are filled from the favouriteMarketing response. Each label gets a click
	 * listener only when its array entry exists, so a label with no entry keeps whatever text and
	 * listener it had before.
	 */
	private TextView kanHuodongText;
	private TextView readHuodongText;
	private TextView musicHuodongText;
	private TextView hotHuodongText;
	/**
	 * The three section divider lines serve as scroll anchors for the first three category grid
	 * positions. Their getTop values are read at click time, so they must already be laid out.
	 */
	private LinearLayout lineKan;
	private LinearLayout lineDu;
	private LinearLayout lineTing;
	
	// 爱看部分
	private MyGridview wonderfulGrid;// 爱看
	private TextView wonderfulRecommendText;// 爱看更多推荐
	private ImageView changeLookImage;// 爱看推荐换一批
	/**
	 * Tapping this layout spins changeLookImage and requests the projectionRoom page held in
	 * projectionRoomCursor.
	 */
	private LinearLayout wonderfulBatchLayout;
	
	/**
	 * Look-back cards are appended here and in rightContent. The measured heights of the two
	 * columns decide where the next batch starts.
	 */
	private LinearLayout leftContent;// 爱看左边容器
	private LinearLayout rightContent;// 爱看右边容器
	
	private ImageView mostHotImage; //最新热点图标
	private TextView mostHotName; //最新热点名称
	private LinearLayout hotLayout; //最新热点
	private LinearLayout lineMostHot; //最新热点线
	
	private ImageView broadcastImage; //电视直播图标
	private TextView broadcastName; //电视直播名称
	private LinearLayout broadcastLayout; //电视直播布局
	
	private ImageView locationBroadcastImage; //本地电台图标
	private TextView locationBroadcastName; //本地频道名称
	private LinearLayout locationBroadcastLayout; //本地频道布局
	
	private ImageView broadcastMostImage; //更多频道图标
	private TextView broadcastMostName; //更多频道名称
	private LinearLayout broadcastMostLayout;//更多频道布局
	
	// 爱读部分
	private TextView everybodyLookText; // 更多爱读
	private ImageView changeReadImage;// 爱读推荐换一批
	private MyListView everybodyList;// 爱读
	private LinearLayout everybodyBatchLayout;// 爱读推荐的换一批布局
	
	private ImageView listenerBookImage; //听书入口图标
	private TextView listenerBookName; //听书入口名称
	private LinearLayout listenerBookLayout;//听书入口布局
	
	private LinearLayout lineListenerBook;//听书入口线
	
	private ImageView printImage; //阅读印刻图标
	private TextView printName; //阅读印刻名称
	private LinearLayout printLayout;//阅读印刻布局
	
	private ImageView hotBookImage; //热门阅读图标
	private TextView hotBookName; //热门阅读名称
	private LinearLayout hotBookLayout;//热门阅读布局
	
	private ImageView vipBookImage; //会员书架图标
	private TextView vipBookName; //会员书架名称
	private LinearLayout vipBookLayout;//会员书架布局
	
	// 爱听部分
	private MyGridview wonderfulMusicGrid;// 爱听
	private TextView wonderfulMusicRecommendText;// 爱听更多推荐
	private ImageView changeListenerImage;// 爱听推荐换一批
	private LinearLayout wonderfulMusicBatchLayout;//爱听推荐换一批布局
	
	private ImageView privateFmImage; //私人FM图标
	private TextView privateFmName; //私人FM名称
	private LinearLayout privateFmLayout;//私人FM布局
	
	private LinearLayout linePrivateFm;//私人FM线
	private ImageView digitalAlbumImage; //数字专辑图标
	private TextView digitalAlbumName; //数字专辑名称
	private LinearLayout digitalAlbumLayout;//数字专辑布局
	
	private ImageView newMusicImage; //最新音乐图标
	private TextView newMusicName; //最新音乐名称
	private LinearLayout newMusicLayout;//最新音乐布局
	
	private ImageView vipMusicImage; //VIP音乐图标
	private TextView vipMusicName; //VIP音乐名称
	private LinearLayout vipMusicLayout;//VIP音乐布局

	/**
	 * Holds the look-back item whose card is being built. The image callbacks read this field, not
	 * a local copy, so it must still point at that card's item when the callback fires. The chain
	 * moves it on only after the card has been added and the next addHistoryItem call begins.
	 */
	private RecommendItem currentItem; //当前的回顾

	/**
	 * Set by bindHotItems from the entry whose contType is "1". It stays null until such an entry
	 * arrives, and while it is null the "more" tap does nothing.
	 */
	private FavouriteItem topFavourite; //爱看更多入口
	private FavouriteItem listenerBookFavourite; //爱读更多入口
	private FavouriteItem wonderfulMusicFavourite; //爱听更多入口

	private EverybodyLookAdapter everybodyAdapter;//爱读适配
	private WonderfulMusicAdapter wonderfulMusicAdapter;//爱听适配
	private WonderfulAdapter wonderfulAdapter; //爱看适配

	/**
	 * Cleared and refilled by setBanners only when a non-empty banner array arrives, then handed
	 * to upBanner together with bannerListener.
	 */
	private ArrayList<ADInfo> bannerList; // 上部分Banner图集合
	private ArrayList<ADInfo> bottomBannerList; // 底部部分Banner图集合

	/**
	 * Filled in server order by bindHotItems. The four watch tiles in onClick read positions 0 to
	 * 3, each guarded by a size check.
	 */
	private ArrayList<FavouriteItem> hotList; //最新热点
	private ArrayList<FavouriteItem> listenerBookList; //阅读
	private ArrayList<FavouriteItem> privateFmList; //听歌

	/**
	 * Each section list is the same object its adapter holds, so it is cleared and refilled in
	 * place. The grid and list item click handlers index into it by position.
	 */
	private ArrayList<RecommendItem> wonderfulItems; //爱看推荐内容
	private ArrayList<RecommendItem> everybodyItems; //爱读推荐内容
	private ArrayList<RecommendItem> wonderfulMusicItems; //爱听推荐内容

	/**
	 * Each section keeps two strings from its last non-empty response. The Cursor is the server's
	 * nextPage and is used by the change-batch tap; the Page is the page just shown and is used by
	 * pull-to-refresh. Both start at "1", so a change-batch tap before any response arrives
	 * requests page 1 again.
	 */
	private String projectionRoomCursor = "1";
	private String projectionRoomPage = "1";
	private String libraryCursor = "1";
	private String libraryPage = "1";
	private String musicHallCursor = "1";
	private String musicHallPage = "1";
	
	/**
	 * Next look-back page to request. It is advanced only when a new look-back page is actually
	 * laid out.
	 */
	private String lookBackCursor = "1";
	/**
	 * Page string of the last look-back page laid out, compared as text with the response's
	 * pageMax. Starting at "0" means the first response is treated as the end only if its pageMax
	 * is "0".
	 */
	private String lookBackLastPage = "0";
	/**
	 * Reset to 0 before each look-back batch is laid out; the chain itself passes the index as a
	 * parameter from there on.
	 */
	private int historyIndex = 0;
	/**
	 * Count of all look-back cards added since the fragment was created. Each card's view id is
	 * set to this value, and the click handler uses the id to index historyItems.
	 */
	private int historyCount = 0;
	/**
	 * Items of every look-back card added so far, across both columns, in the order the cards were
	 * attached. Position n matches the card whose id is n.
	 */
	private ArrayList<RecommendItem> historyItems;
	/**
	 * Shared parse buffer for every recommend-list response, including lookBack. The section lists
	 * and the look-back chain take their contents out of it before the next response clears it.
	 */
	private ArrayList<RecommendItem> recommendItems; //爱听、爱看、爱读推荐内容

	/**
	 * One animation instance shared by the three change-batch icons, loaded once in initViews and
	 * started on each change-batch tap.
	 */
	private Animation refreshAnimation;

	/**
	 * Copied from each look-back response's pageMax before it is compared with lookBackLastPage.
	 */
	private String lookBackPageMax = "1";
	/**
	 * Gate for the scroll-to-bottom trigger. It is cleared when a look-back request starts and set
	 * again when the card chain runs out of items, or when the request fails, errors, throws or
	 * returns nothing. While it is false, bottom events start no new request.
	 */
	private boolean canLoadMore = true;
	/**
	 * Any message delivered to this handler reopens canLoadMore; the message contents are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loadMoreHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			canLoadMore = true;
		}
	};
	/**
	 * Time of the last accepted onClick in milliseconds. It is shared by every view routed through
	 * onClick, and it starts at 0 so the first click always passes.
	 */
	private long lastClickTime = 0;

	/**
	 * initViews looks up every view by id in rootView, so each id it uses must exist in the layout
	 * returned here.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_most_love_new;
	}

	/**
	 * Prepares everything before any data arrives. It creates the empty lists that the adapters
	 * and click handlers share, computes the look-back column width, looks up the views and
	 * installs the listeners. The lists must exist before initListeners runs, because the category
	 * adapter is built over typeItems and the handlers index the section lists.
	 */
	@Override
	protected void initViews() {
		preferences = getActivity().getSharedPreferences("HshConfigData", getActivity().MODE_PRIVATE);
		// 初始化界面
		bannerList = new ArrayList<ADInfo>();
		bottomBannerList = new ArrayList<ADInfo>();
		hotList = new ArrayList<FavouriteItem>();
		listenerBookList = new ArrayList<FavouriteItem>();
		privateFmList = new ArrayList<FavouriteItem>();
		wonderfulItems = new ArrayList<RecommendItem>();
		everybodyItems = new ArrayList<RecommendItem>();
		wonderfulMusicItems = new ArrayList<RecommendItem>();
		historyItems = new ArrayList<RecommendItem>();
		recommendItems = new ArrayList<RecommendItem>();
		// The cast assumes the fragment is hosted by MainActivity; in any other host this line
		// throws ClassCastException.
		mainActivity = (MainActivity) getActivity();

		// 初始化数据
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// imageWidth is half the screen minus 23dp, which is roughly one column's content width.
		// For example, a 1080px screen at density 3 gives 540 − 69 = 471px.
		imageWidth = screenWidth / 2 - dipToPx(23);
		
		// 初始化视图
		refreshLayout = (PullToRefreshScrollViewLife) rootView.findViewById(R.id.refresh_id);
		loadingText = (TextView) rootView.findViewById(R.id.loding_content);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		stickyLabelLayout = (RelativeLayout) rootView.findViewById(R.id.liftlabel);
		
		// The layout's own title view is hidden on this page.
		TextView lovest_title = (TextView) rootView.findViewById(R.id.title);
		lovest_title.setVisibility(View.GONE);
		
		wonderfulRecommendText = (TextView) rootView.findViewById(R.id.wonderful_recommend);
		wonderfulMusicRecommendText = (TextView) rootView.findViewById(R.id.wonderful_music_recommend);
		everybodyLookText = (TextView) rootView.findViewById(R.id.everybody_look);

		loveTypeGrid = (MyGridview) rootView.findViewById(R.id.love_type_gridview);
		kanHuodongText = (TextView) rootView.findViewById(R.id.kan_huodong); //活动1
		readHuodongText = (TextView) rootView.findViewById(R.id.read_huodong); //活动2
		musicHuodongText = (TextView) rootView.findViewById(R.id.music_huodong); //活动3
		hotHuodongText = (TextView) rootView.findViewById(R.id.hot_huodong); //活动4

		lineKan = (LinearLayout) rootView.findViewById(R.id.line_kan); //爱看线
		lineDu = (LinearLayout) rootView.findViewById(R.id.line_du); //爱读线
		lineTing = (LinearLayout) rootView.findViewById(R.id.line_ting); //听歌线

		wonderfulGrid = (MyGridview) rootView.findViewById(R.id.gv_wonderful); //爱看推荐列表
		upBanner = (ImageCycleView) rootView.findViewById(R.id.ad_vi_up);
		upBanner.setCity(false,"合肥");
		changeLookImage = (ImageView) rootView.findViewById(R.id.change_look); //爱看换一批
		wonderfulBatchLayout = (LinearLayout) rootView.findViewById(R.id.for_a_batch_wonderful);//爱看换一批布局
		lineMostHot = (LinearLayout) rootView.findViewById(R.id.line_most_hot); //最新热点线
		hotLayout = (LinearLayout) rootView.findViewById(R.id.most_hot); //最新热点布局
		mostHotImage = (ImageView) rootView.findViewById(R.id.most_hot_imager); //最新热点图片
		mostHotName = (TextView) rootView.findViewById(R.id.most_hot_name); //最新热点名称
		broadcastLayout = (LinearLayout) rootView.findViewById(R.id.tv_broadcast); //电视直播布局
		broadcastImage = (ImageView) rootView.findViewById(R.id.tv_broadcast_imaer); //电视直播图片
		broadcastName = (TextView) rootView.findViewById(R.id.tv_broadcast_name); //电视直播名称
		locationBroadcastLayout = (LinearLayout) rootView.findViewById(R.id.location_broadcast); //本地频道布局
		locationBroadcastImage = (ImageView) rootView.findViewById(R.id.location_broadcast_imager); //本地频道图片
		locationBroadcastName = (TextView) rootView.findViewById(R.id.location_broadcast_name); //本地频道名称
		broadcastMostLayout = (LinearLayout) rootView.findViewById(R.id.broadcast_most); //更多频道布局
		broadcastMostImage = (ImageView) rootView.findViewById(R.id.broadcast_most_imager); //更多频道图片
		broadcastMostName = (TextView) rootView.findViewById(R.id.broadcast_most_name); //更多频道名称

		everybodyList = (MyListView) rootView.findViewById(R.id.lv_everybody);//爱读列表
		everybodyBatchLayout = (LinearLayout) rootView.findViewById(R.id.for_a_batch_everybody);//爱读换一批布局
		changeReadImage = (ImageView) rootView.findViewById(R.id.change_read);//爱读换一批图标
		
		lineListenerBook = (LinearLayout) rootView.findViewById(R.id.line_listener_book); //听书线
		listenerBookLayout = (LinearLayout) rootView.findViewById(R.id.listener_book); //听书布局
		listenerBookImage = (ImageView) rootView.findViewById(R.id.listener_book_imager); //听书图片
		listenerBookName = (TextView) rootView.findViewById(R.id.listener_book_name); //听书名称
		printLayout = (LinearLayout) rootView.findViewById(R.id.print); //阅读印刻布局
		printImage = (ImageView) rootView.findViewById(R.id.print_imaer); //阅读印刻图片
		printName = (TextView) rootView.findViewById(R.id.print_name); //阅读印刻名称
		hotBookLayout = (LinearLayout) rootView.findViewById(R.id.hot_book); //热门阅读布局
		hotBookImage = (ImageView) rootView.findViewById(R.id.hot_book_imager); //热门阅读图片
		hotBookName = (TextView) rootView.findViewById(R.id.hot_book_name); //热门阅读名称
		vipBookLayout = (LinearLayout) rootView.findViewById(R.id.vip_book); //会员书架布局
		vipBookImage = (ImageView) rootView.findViewById(R.id.vip_book_imager); //会员书架图片
		vipBookName = (TextView) rootView.findViewById(R.id.vip_book_name); //会员书架名称

		wonderfulMusicGrid = (MyGridview) rootView.findViewById(R.id.gv_wonderful_music);//爱听列表
		downBanner = (ImageCycleView) rootView.findViewById(R.id.ad_vi_down);
		downBanner.setCity(false,"合肥");
		changeListenerImage = (ImageView) rootView.findViewById(R.id.change_listener);// 爱听推荐换一批
		wonderfulMusicBatchLayout = (LinearLayout) rootView.findViewById(R.id.for_a_batch_wonderful_music);//爱听换一批布局
		
		linePrivateFm = (LinearLayout) rootView.findViewById(R.id.line_private_fm);//线
		privateFmLayout = (LinearLayout) rootView.findViewById(R.id.private_FM); //私人FM布局
		privateFmImage = (ImageView) rootView.findViewById(R.id.private_FM_imager); //私人FM图片
		privateFmName = (TextView) rootView.findViewById(R.id.private_FM_name); //私人FM名称
		newMusicLayout = (LinearLayout) rootView.findViewById(R.id.new_music); //最新音乐布局
		newMusicImage = (ImageView) rootView.findViewById(R.id.new_music_imaer); //最新音乐图片
		newMusicName = (TextView) rootView.findViewById(R.id.new_music_name); //最新音乐名称
		digitalAlbumLayout = (LinearLayout) rootView.findViewById(R.id.digital_album); //数字专辑布局
		digitalAlbumImage = (ImageView) rootView.findViewById(R.id.digital_album_imager); //数字专辑图片
		digitalAlbumName = (TextView) rootView.findViewById(R.id.digital_album_name); //数字专辑名称
		vipMusicLayout = (LinearLayout) rootView.findViewById(R.id.vip_music); //VIP音乐布局
		vipMusicImage = (ImageView) rootView.findViewById(R.id.vip_music_imager); //VIP音乐图片
		vipMusicName = (TextView) rootView.findViewById(R.id.vip_music_name); //VIP音乐名称

		leftContent = (LinearLayout) rootView.findViewById(R.id.content_left); //最爱列表左容器
		rightContent = (LinearLayout) rootView.findViewById(R.id.content_right); //最爱列表右容器
		
		// 初始化控件监听
		initListeners();
		
		// 加载转圈动画
		refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zhanghu_refresh_anim);
	}

	/**
	 * dip转pix工具
	 */
	public int dipToPx(float dip) {
		// Rounds to the nearest pixel. For example, 150dp at density 2.0 gives 300 + 0.5, which
		// becomes 300.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Backing list for the category grid. loadFavourites clears and refills it in place, and the
	 * grid click reads it by position, so its order is the server's order after the clientType
	 * filter.
	 */
	private List<JSONObject> typeItems = new ArrayList<JSONObject>();
	private GenericListAdapter<JSONObject> typeAdapter;
	/**
	 * 初始化控件监听 initListeners
	 */
	private void initListeners() {
		// The adapter is built over typeItems itself, so calling notifyDataSetChanged after the
		// list is refilled is enough to redraw the grid. Each cell shows the entry's name and
		// loads imageUrl with a placeholder. A missing key yields an empty string from optString,
		// not an exception.
		typeAdapter = new GenericListAdapter<JSONObject>(getActivity(), typeItems, R.layout.mostlove_type_item){
			@Override
			public void convert(CommonViewHolder helper, JSONObject item) {
				try {
					helper.setText(R.id.textid, item.optString("name"));
					ImageView iv = (ImageView) helper.getView(R.id.imageid);
					Glide.with(getActivity()).load(item.optString("imageUrl")).placeholder(R.drawable.lovest_entrance_img_none).into(iv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		loveTypeGrid.setAdapter(typeAdapter);
		loveTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The first three grid positions scroll to the section headers instead of
					// opening a link, so the server order of referralPosition decides which entry
					// acts as an anchor. Note that position 1 scrolls to the listening line and
					// position 2 to the reading line. Positions from 3 on open the entry.
					if(position==0){
						// The offsets passed to smoothScrollTo are raw pixels, so the gap left
						// above each anchor line varies with screen density.
						ScrollView sv=(ScrollView) refreshLayout.getRefreshableView();
						sv.smoothScrollTo(0,lineKan.getTop() - 70);
					}else if(position==1){
						ScrollView sv=(ScrollView) refreshLayout.getRefreshableView();
						sv.smoothScrollTo(0,lineTing.getTop() - 90);
					}else if(position==2){
						ScrollView sv=(ScrollView) refreshLayout.getRefreshableView();
						sv.smoothScrollTo(0,lineDu.getTop()-70);
					}else {
						// Positions 3 and above build a FavouriteItem from the JSON entry's fields
						// and open it like an entry tile. The event label uses webTitle, not
						// favouriteName.
						JSONObject item=typeItems.get(position);
						FavouriteItem entity=new FavouriteItem(item.optString("favouriteName"), item.optString("imageUrl"), item.optInt("linkMode"),
								item.optString("links"), item.optString("isSSOLogin"), item.optString("isNeedLogin"), item.optString("SSOLoginUrl"),
								item.optString("ssoId"), item.optString("bannerUrl"), item.optString("webTitle"), item.optString("isShare"),
								item.optString("linkApp"), item.optString("contId"));
						openFavourite(entity);
						reportEvent("最爱_"+item.optString("webTitle"), "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Pull-to-refresh waits 2000ms on a new main-thread handler before it reloads the
		// sections, marks the refresh complete and shows the sticky label again.
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The refreshed data is requested only after a fixed delay of 2000ms, and
				// completion is signalled right after the requests are sent, before any of them
				// has answered.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((MainActivity)getActivity()).resumeSuspend();
						// 更新数据
						refresh();
						// 更新界面
						refreshLayout.onRefreshComplete();
						stickyLabelLayout.setVisibility(View.VISIBLE);
					}
				}, 2000);
			}
		});
		
		// Reaching the bottom of the scroll view requests the next look-back page, but only when
		// canLoadMore is open. The flag is closed first, so further bottom events during the
		// request are ignored.
		refreshLayout.setScrollBottomListener(new PullToRefreshScrollViewLife.OnScrollBottomListener() {
			@Override
			public void onScrollBottom() {
				// 滚动到底部时加载更多回顾
				if(canLoadMore){
					canLoadMore = false;
					loadingProgress.setVisibility(View.VISIBLE);
					loadingText.setText("正在加载.....");
					loadingText.setVisibility(View.VISIBLE);

				loadRecommendList("lookBack", lookBackCursor);}
			}
		});
		
		// Every tile, "more" link and change-batch layout below is routed through onClick, so they
		// all share its single 800ms throttle.
		hotLayout.setOnClickListener(this);
		broadcastLayout.setOnClickListener(this);
		locationBroadcastLayout.setOnClickListener(this);
		wonderfulBatchLayout.setOnClickListener(this);
		wonderfulRecommendText.setOnClickListener(this);
		broadcastMostLayout.setOnClickListener(this);
		
		listenerBookLayout.setOnClickListener(this);
		printLayout.setOnClickListener(this);
		hotBookLayout.setOnClickListener(this);
		vipBookLayout.setOnClickListener(this);
		everybodyBatchLayout.setOnClickListener(this);
		everybodyLookText.setOnClickListener(this);
		
		privateFmLayout.setOnClickListener(this);
		newMusicLayout.setOnClickListener(this);
		digitalAlbumLayout.setOnClickListener(this);
		vipMusicLayout.setOnClickListener(this);
		wonderfulMusicBatchLayout.setOnClickListener(this);
		wonderfulMusicRecommendText.setOnClickListener(this); // 爱听更多
		
		// 爱看列表的ItemClick
		wonderfulGrid.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecommendItem item = wonderfulItems.get(position);
				reportContentVisit(item.contId);
				openRecommendItem(item);
				reportEvent("最爱_爱看", item.name);
			}
		});
		
		// 爱听列表的ItemClick
		wonderfulMusicGrid.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecommendItem item = wonderfulMusicItems.get(position);
				reportContentVisit(item.contId);
				openRecommendItem(item);
				reportEvent("最爱_爱听", item.name);
			}
		});
		
		// 爱读列表的ItemClick
		everybodyList.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecommendItem item = everybodyItems.get(position);
				reportContentVisit(item.contId);
				openRecommendItem(item);
				reportEvent("最爱_爱读", item.name);
			}
		});
	}
	
	/**
	 * 行为上报
	 */
	private void reportEvent(String name,String webId) {
		// Fire-and-forget: all three callbacks are empty, so a failed report has no visible effect
		// and nothing waits for it.
		UserApi.getInstance(getActivity()).reportClient(name, webId, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) {
			}
			@Override
			public void onFail(int errorCode, String errorMsg) {
			}
			@Override
			public void onError(String errorMsg) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks less than 800ms after the last accepted click are dropped across all buttons on
		// this fragment, not per button.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime >= 800) {
			lastClickTime = currentTime;
			
			// Tile cases read a fixed position of their section list. "More" cases use the
			// section's contType "1" entry. Change-batch cases spin their icon and request the
			// section's stored cursor.
			switch (v.getId()) {
			// 最新热点的点击
				case R.id.most_hot:
					// Each tile reads a fixed position in its list, so the size check keeps a tap
					// on a hidden or empty tile from going out of bounds.
					if (hotList.size() > 0) {
						FavouriteItem item = hotList.get(0);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱看_"+item.name,"");
						openFavourite(item);
					}
					break;
				
				//热点的点击
				case R.id.tv_broadcast:
					if (hotList.size() > 1) {
						FavouriteItem item = hotList.get(1);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱看_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.location_broadcast:
					if (hotList.size() > 2) {
						FavouriteItem item = hotList.get(2);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱看_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.broadcast_most:
					if (hotList.size() > 3) {
						FavouriteItem item = hotList.get(3);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱看_"+item.name,"");
						openFavourite(item);
					}
					break;
				
				// 爱看推荐有个更多
				case R.id.wonderful_recommend:
					if (topFavourite != null) {
						reportContentVisit(topFavourite.contId);
						reportEvent("最爱_爱看_更多","");
						openFavourite(topFavourite);
					}
					break;

				// 爱看换一批点击
				case R.id.for_a_batch_wonderful:
					changeLookImage.startAnimation(refreshAnimation);
					// Sends the nextPage saved from the last non-empty projectionRoom response, so
					// each tap moves one page forward. If the server returned an empty or repeated
					// nextPage, that value is what gets sent.
					loadRecommendList("projectionRoom", projectionRoomCursor);
					break;

				// 听书入口
				case R.id.listener_book:
					if (listenerBookList.size() > 0) {
						FavouriteItem item = listenerBookList.get(0);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱读_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.print:
					if (listenerBookList.size() > 1) {
						FavouriteItem item = listenerBookList.get(1);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱读_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.hot_book:
					if (listenerBookList.size() > 2) {
						FavouriteItem item = listenerBookList.get(2);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱读_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.vip_book:
					if (listenerBookList.size() > 3) {
						FavouriteItem item = listenerBookList.get(3);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱读_"+item.name,"");
						openFavourite(item);
					}
					break;
					
				// 爱读更多
				case R.id.everybody_look:
					if (listenerBookFavourite != null) {
						reportContentVisit(listenerBookFavourite.contId);
						reportEvent("最爱_爱读_更多","");
						openFavourite(listenerBookFavourite);
					}
					break;

				// 爱读换一批
				case R.id.for_a_batch_everybody:
					changeReadImage.startAnimation(refreshAnimation);
					// The room name here is "Library", capitalised, and loadRecommendList matches
					// rooms with equals, so the same spelling must be used everywhere the room is
					// named.
					loadRecommendList("Library", libraryCursor);
					break;
					
				// 爱听入口
				case R.id.private_FM:
					if (privateFmList.size() > 0) {
						FavouriteItem item = privateFmList.get(0);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱听_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.new_music:
					if (privateFmList.size() > 1) {
						FavouriteItem item = privateFmList.get(1);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱听_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.digital_album:
					if (privateFmList.size() > 2) {
						FavouriteItem item = privateFmList.get(2);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱听_"+item.name,"");
						openFavourite(item);
					}
					break;

				case R.id.vip_music:
					if (privateFmList.size() > 3) {
						FavouriteItem item = privateFmList.get(3);
						reportContentVisit(item.contId);
						reportEvent("最爱_爱听_"+item.name,"");
						openFavourite(item);
					}
					break;
					
				// 爱听更多
				case R.id.wonderful_music_recommend:
					if (wonderfulMusicFavourite != null) {
						reportContentVisit(wonderfulMusicFavourite.contId);
						reportEvent("最爱_爱听_更多","");
						openFavourite(wonderfulMusicFavourite);
					}
					break;

				// 爱听换一批
				case R.id.for_a_batch_wonderful_music:
					changeListenerImage.startAnimation(refreshAnimation);
					loadRecommendList("musicHall", musicHallCursor);
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void loadData() {
		// 加载数据
		loadData2();
	}

	/**
	 * Pull-to-refresh requests each section with its saved current page, so the batch that is
	 * already shown is reloaded. The "change batch" taps use the next-page cursor instead.
	 * Look-back is not reloaded here.
	 */
	public void refresh() {
		// The entry tiles, banners, category grid and marketing labels are all requested again,
		// and their callbacks overwrite the fields the first load set.
		loadFavourites();

		loadRecommendList("Library", libraryPage);
		loadRecommendList("projectionRoom", projectionRoomPage);
		loadRecommendList("musicHall", musicHallPage);
	}

	/**
	 * The first load uses the cursors, which start at "1", and it is the only place that starts
	 * the look-back chain apart from scrolling to the bottom.
	 */
	private void loadData2() {
		// The dialog is shown only when it exists and is not already showing. Any of several
		// response callbacks may dismiss it first.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		loadFavourites();

		loadRecommendList("Library", libraryCursor);
		loadRecommendList("projectionRoom", projectionRoomCursor);
		loadRecommendList("musicHall", musicHallCursor);
		// canLoadMore is cleared before the first look-back request, just as the scroll-bottom
		// handler does, so a bottom event during the first load cannot start a second chain.
		canLoadMore = false;
		loadRecommendList("lookBack", lookBackCursor);
	}
	
	/**
	 * 上报内容访问
	 * @param contId 内容ID
	 */
	public void reportContentVisit(String contId) {
		// Posts only the content id to an endpoint built from the configured URL attribute on each
		// call. All callbacks are empty, and an exception while building the request is printed
		// and swallowed, so callers never see a failure.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("contId", contId);
			String url = ConfigUtils.getInstance(getActivity()).getAttrValue("URL") + "/publish/clt/resource/portal/v1/contVisit.jsp";
			HttpHelper.post(url, params, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject result) {
				}
				@Override
				public void onFail(int errorCode, String errorMsg) {
				}
				@Override
				public void onError(String errorMsg) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 加载默认属性
	 */
	private void loadFavourites() {
		// Sends three independent POSTs that share one empty parameter map. Their callbacks may
		// arrive in any order, and each one updates a separate part of the page. The outer catch
		// covers only exceptions thrown while the requests are being built, and it dismisses the
		// loading dialog.
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String url = ConfigUtils.getInstance(getActivity()).getAttrValue("URL");
			HttpHelper.post(url + "/publish/clt/resource/portal/v1/favouriteNew.jsp", params, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject result) {
					try {
						// Only retcode "0" is treated as success; any other value leaves the
						// category grid as it was.
						if ("0".equals(result.optString("retcode"))){
							JSONArray data = result.optJSONArray("referralPosition");
							// The list is cleared before it is refilled, so a repeat load replaces
							// the old entries instead of appending to them.
							typeItems.clear();
							Utility.addJSONArray2List(data, typeItems);
							// Entries whose clientType is "2" are removed in place, and i is
							// stepped back so the element that shifts into slot i is not skipped.
							// An entry without clientType makes getString throw; that entry is
							// kept, and the loop moves on.
							for (int i = 0; i < typeItems.size(); i++) {
								try {
									if(typeItems.get(i).getString("clientType").equals("2")){
										typeItems.remove(i);
										i--;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Called after the filter loop, so the grid is redrawn once with the
							// filtered list.
							typeAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int errorCode, String errorMsg) {
				}

				@Override
				public void onError(String errorMsg) {
				}
			});

		// This response carries the banner array and the three section arrays that feed the twelve
		// entry tiles and the three "more" targets.
		HttpHelper.post(url + "/publish/clt/resource/portal/v1/favourite.jsp", params, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				// Only this request and the recommend-list requests close the loading dialog, so
				// whichever of them answers first dismisses it for the whole page.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					LogUtil.d("%s", "首页最爱成功》》"+result.toString());
					if ("0".equals(result.optString("retcode"))){
						// 上部分Banner图
						JSONArray bannerData = result.optJSONArray("projectionRoomBanner");
						// 底部部分Banner图
						JSONArray bottomBannerData = result.optJSONArray("bottomBannerList");
						// setBanners skips an empty array, so a response with no banners keeps the
						// ones already shown.
						setBanners(bannerData);
						
						// 最新热点数据
						JSONArray hotData = result.optJSONArray("projectionRoom");
						// Each bind method clears its list before reading the array. A missing
						// array then makes data.length() throw inside the method's own catch,
						// which leaves the list empty while the tiles keep their old images and
						// text.
						bindHotItems(hotData);
						
						// 阅读数据
						JSONArray readData = result.optJSONArray("Library");
						bindListenerBooks(readData);
						
						// 听歌
						JSONArray privateFmData = result.optJSONArray("musicHall");
						bindPrivateFm(privateFmData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(String errorMsg) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		
		// The marketing response fills the four activity labels from the first four entries of
		// marketingPosition.
		HttpHelper.post(url + "/publish/clt/resource/portal/v1/favouriteMarketing.jsp", params, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if ("0".equals(result.optString("retcode"))){
						// The array is final so the click listeners below can capture it; each
						// listener opens an object it captured when the label was set.
						final JSONArray data = result.optJSONArray("marketingPosition");
						// optJSONObject returns null when an index is past the end of the array,
						// so fewer than four entries simply leaves the remaining labels unset. A
						// missing marketingPosition array throws a NullPointerException, which the
						// outer catch absorbs.
						final JSONObject kanHuodongObj = data.optJSONObject(0);
						final JSONObject readHuodongObj = data.optJSONObject(1);
						final JSONObject musicHuodongObj = data.optJSONObject(2);
						final JSONObject hotHuodongObj = data.optJSONObject(3);
						if(kanHuodongObj!=null){
							kanHuodongText.setText(kanHuodongObj.optString("favouriteName"));
							kanHuodongText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										JSONObject item=data.optJSONObject(0);
										FavouriteItem entity=new FavouriteItem(kanHuodongObj.optString("favouriteName"), kanHuodongObj.optString("imageUrl"), kanHuodongObj.optInt("linkMode"),
												kanHuodongObj.optString("links"), kanHuodongObj.optString("isSSOLogin"), kanHuodongObj.optString("isNeedLogin"), kanHuodongObj.optString("SSOLoginUrl"),
												kanHuodongObj.optString("ssoId"), kanHuodongObj.optString("bannerUrl"), kanHuodongObj.optString("webTitle"), kanHuodongObj.optString("isShare"),
												kanHuodongObj.optString("linkApp"), kanHuodongObj.optString("contId"));
										openFavourite(entity);
										// The event label for this entry uses the watch-section
										// prefix followed by the entry's favouriteName.
										reportEvent("最爱_爱看_"+kanHuodongObj.optString("favouriteName"), "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						if(readHuodongObj!=null){
							// The second marketing entry fills musicHuodongText and the third
							// fills readHuodongText. The array index, the text view and the
							// reported label together decide which slot a server entry appears in.
							musicHuodongText.setText(readHuodongObj.optString("favouriteName"));
							musicHuodongText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										JSONObject item=data.optJSONObject(1);
										FavouriteItem entity=new FavouriteItem(readHuodongObj.optString("favouriteName"), readHuodongObj.optString("imageUrl"), readHuodongObj.optInt("linkMode"),
												readHuodongObj.optString("links"), readHuodongObj.optString("isSSOLogin"), readHuodongObj.optString("isNeedLogin"), readHuodongObj.optString("SSOLoginUrl"),
												readHuodongObj.optString("ssoId"), readHuodongObj.optString("bannerUrl"), readHuodongObj.optString("webTitle"), readHuodongObj.optString("isShare"),
												readHuodongObj.optString("linkApp"), readHuodongObj.optString("contId"));
										openFavourite(entity);
										reportEvent("最爱_爱听_"+readHuodongObj.optString("favouriteName"), "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						if(musicHuodongObj!=null){
							readHuodongText.setText(musicHuodongObj.optString("favouriteName"));
							readHuodongText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										JSONObject item=data.optJSONObject(2);
										FavouriteItem entity=new FavouriteItem(musicHuodongObj.optString("favouriteName"), musicHuodongObj.optString("imageUrl"), musicHuodongObj.optInt("linkMode"),
												musicHuodongObj.optString("links"), musicHuodongObj.optString("isSSOLogin"), musicHuodongObj.optString("isNeedLogin"), musicHuodongObj.optString("SSOLoginUrl"),
												musicHuodongObj.optString("ssoId"), musicHuodongObj.optString("bannerUrl"), musicHuodongObj.optString("webTitle"), musicHuodongObj.optString("isShare"),
												musicHuodongObj.optString("linkApp"), musicHuodongObj.optString("contId"));
										openFavourite(entity);
										reportEvent("最爱_爱读_"+musicHuodongObj.optString("favouriteName"), "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						if(hotHuodongObj!=null){
							// The fourth entry is reported under its own popular-recommendation
							// prefix rather than under one of the three section prefixes.
							hotHuodongText.setText(hotHuodongObj.optString("favouriteName"));
							hotHuodongText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										JSONObject item=data.optJSONObject(3);
										FavouriteItem entity=new FavouriteItem(hotHuodongObj.optString("favouriteName"), hotHuodongObj.optString("imageUrl"), hotHuodongObj.optInt("linkMode"),
												hotHuodongObj.optString("links"), hotHuodongObj.optString("isSSOLogin"), hotHuodongObj.optString("isNeedLogin"), hotHuodongObj.optString("SSOLoginUrl"),
												hotHuodongObj.optString("ssoId"), hotHuodongObj.optString("bannerUrl"), hotHuodongObj.optString("webTitle"), hotHuodongObj.optString("isShare"),
												hotHuodongObj.optString("linkApp"), hotHuodongObj.optString("contId"));
										openFavourite(entity);
										reportEvent("最爱_热门推荐_"+hotHuodongObj.optString("favouriteName"), "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
			}

			@Override
			public void onError(String errorMsg) {
			}
		});
		} catch (Exception e) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载爱听或爱看或爱读推荐
	 */
	private void loadRecommendList(final String roomName, final String pageCursor) {
		// Posts roomName and page. The room name is one of Library, projectionRoom, musicHall or
		// lookBack, and it selects which section the response updates; any other name parses the
		// response but changes nothing. The callbacks run asynchronously, so responses for
		// different rooms can arrive in any order.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("roomName", roomName);
			params.put("page", pageCursor);
			String url = ConfigUtils.getInstance(getActivity()).getAttrValue("URL") + "/publish/clt/resource/portal/v1/favouriteRecomList.jsp";
			HttpHelper.post(url, params, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject result) {
					
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// Every successful callback, including those for rooms other than look-back,
					// hides the bottom loading indicator.
					loadingProgress.setVisibility(View.GONE);
					// The text is set to the end message but hidden here; only the lookBack
					// branches below make it visible.
					loadingText.setText("已经加载到底了");
					loadingText.setVisibility(View.INVISIBLE);
					try {
						LogUtil.d("%s", "首页最爱List成功》》"+roomName+result.toString());
						if ("0".equals(result.optString("retcode"))){
							// getJSONArray throws when favouriteRecomList is absent. Control then
							// lands in the catch below, which, for lookBack, reopens canLoadMore.
							JSONArray data = result.getJSONArray("favouriteRecomList");
							String thisCount = result.optString("thisCount");
							String pageMax = result.optString("pageMax");
							String recordTotal = result.optString("recordTotal");
							String nextPage = result.optString("nextPage");
							String page = result.optString("page");
							
							// recommendItems is one buffer shared by all four rooms, and it is
							// cleared on every response. The section lists copy from it with
							// addAll, and the look-back layout is given its own copy, so a later
							// response for any room does not change the items that the
							// asynchronous image chain is working through.
							recommendItems.clear();
							for (int i = 0; i < data.length(); i++) {
								// optJSONObject returns null for an entry that is not an object,
								// and the next optString call on it then throws into the catch
								// below, so the whole response is dropped.
								JSONObject itemObj = data.optJSONObject(i);
								String name = itemObj.optString("name");
								String description = itemObj.optString("description");
								String showNum = itemObj.optString("showNum");
								String author = itemObj.optString("author");
								String imageUrl = itemObj.optString("imageUrl");
								int linkMode = itemObj.optInt("linkMode");
								String links = itemObj.optString("links");
								String isSsoLogin = itemObj.optString("isSSOLogin");
								String isNeedLogin = itemObj.optString("isNeedLogin");
								String ssoLoginUrl = itemObj.optString("SSOLoginUrl");
								String ssoId = itemObj.optString("ssoId");
								String bannerUrl = itemObj.optString("bannerUrl");
								String webTitle = itemObj.optString("webTitle");
								String isShare = itemObj.optString("isShare");
								String linkApp = itemObj.optString("linkApp");
								String contId = itemObj.optString("contId");
								String contType = itemObj.optString("contType");
								int imgHeight = itemObj.optInt("imgHeight");
								int imgWidth = itemObj.optInt("imgWidth");
								
								RecommendItem item = new RecommendItem(name, description, showNum,
										author, imageUrl, linkMode, links,
										isSsoLogin, isNeedLogin, ssoLoginUrl, ssoId,
										bannerUrl, webTitle, isShare, linkApp, contId, contType, imgHeight, imgWidth);
								recommendItems.add(item);
							}
							// An empty result leaves the section's existing items and cursor
							// unchanged. For look-back, the empty case is also where the loading
							// flag gets released.
							if(recommendItems.size() > 0){
							if ("Library".equals(roomName)) {
								// 给爱读赋值
								libraryCursor = nextPage;
								libraryPage = page;
								everybodyItems.clear();
								everybodyItems.addAll(recommendItems);
								// The adapter is created lazily on the first non-empty response
								// and kept afterwards; later responses only notify it, because it
								// holds the same list object.
								if (null == everybodyAdapter) {
									everybodyAdapter = new EverybodyLookAdapter(everybodyItems);
									everybodyList.setAdapter(everybodyAdapter);
								} else {
									everybodyAdapter.notifyDataSetChanged();
								}
							} else if ("projectionRoom".equals(roomName)) {
								// 给爱看赋值
								projectionRoomCursor = nextPage;
								projectionRoomPage = page;
								wonderfulItems.clear();
								wonderfulItems.addAll(recommendItems);
								if (null == wonderfulAdapter) {
									wonderfulAdapter = new WonderfulAdapter(wonderfulItems);
									wonderfulGrid.setAdapter(wonderfulAdapter);
								} else {
									wonderfulAdapter.notifyDataSetChanged();
								}
							} else if ("musicHall".equals(roomName)) {
								// 给爱听赋值
								musicHallCursor = nextPage;
								musicHallPage = page;
								wonderfulMusicItems.clear();
								wonderfulMusicItems.addAll(recommendItems);
								
								if (null == wonderfulMusicAdapter) {
									wonderfulMusicAdapter = new WonderfulMusicAdapter(wonderfulMusicItems);
									wonderfulMusicGrid.setAdapter(wonderfulMusicAdapter);
								} else {
									wonderfulMusicAdapter.notifyDataSetChanged();
								}
							} else if ("lookBack".equals(roomName)) {
								// 给首页加载下面内容赋值
								lookBackPageMax = pageMax;
								// The page count from the response is compared with the page saved
								// from the last successful look-back load, and both are compared
								// as strings. If they are equal, the list has reached its end:
								// nothing new is laid out and canLoadMore is released here,
								// because no addHistoryItem chain will run to release it.
								if (lookBackPageMax.equals(lookBackLastPage)){
									loadingProgress.setVisibility(View.GONE);
									loadingText.setText("已经加载到底了");
									loadingText.setVisibility(View.VISIBLE);
									canLoadMore = true;
								}else {
									// The cursor advances to the server's nextPage only when new
									// cards are actually laid out. On a failed or empty response
									// the cursor stays where it is, and the same page is requested
									// on the next scroll to the bottom.
									lookBackCursor = nextPage;
									lookBackLastPage = page;
									if (recommendItems.size() > 0){
										historyIndex = 0;
										// The column heights are measured once, here, for the
										// whole batch; the chosen column and parity hold until the
										// batch's last card has been added.
										layoutHistoryItems(new ArrayList<RecommendItem>(recommendItems),historyIndex);
									}
								}
							}}else{
								if ("lookBack".equals(roomName)) {
									loadingProgress.setVisibility(View.GONE);
									loadingText.setText("已经加载到底了");
									loadingText.setVisibility(View.VISIBLE);
									canLoadMore = true;
								}
							}
						}else{
							// A non-zero retcode dismisses the dialog. For lookBack it also shows
							// the end text and reopens canLoadMore, so the next bottom event
							// retries the same cursor.
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							if ("lookBack".equals(roomName)) {
								loadingProgress.setVisibility(View.GONE);
								loadingText.setText("已经加载到底了");
								loadingText.setVisibility(View.VISIBLE);
								canLoadMore = true;
							}
						}
					} catch (Exception e) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if ("lookBack".equals(roomName)) {
							loadingProgress.setVisibility(View.GONE);
							loadingText.setText("已经加载到底了");
							loadingText.setVisibility(View.VISIBLE);
							canLoadMore = true;
						}
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFail(int errorCode, String errorMsg) {
					// A failed request leaves this room's lists and cursors unchanged. Only
					// lookBack has any further state to release.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if ("lookBack".equals(roomName)) {
						loadingProgress.setVisibility(View.GONE);
						loadingText.setText("已经加载到底了");
						loadingText.setVisibility(View.VISIBLE);
						canLoadMore = true;
					}
				}
				
				@Override
				public void onError(String errorMsg) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if ("lookBack".equals(roomName)) {
						loadingProgress.setVisibility(View.GONE);
						loadingText.setText("已经加载到底了");
						loadingText.setVisibility(View.VISIBLE);
						canLoadMore = true;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if ("lookBack".equals(roomName)) {
				loadingProgress.setVisibility(View.GONE);
				loadingText.setText("已经加载到底了");
				loadingText.setVisibility(View.VISIBLE);
				canLoadMore = true;
			}
		}
	}

	/**
	 * 解析首页最新热点数据
	 */
	private void bindHotItems(JSONArray data) {
		// Rebuilds hotList from the projectionRoom array and redraws the watch tiles. Tiles beyond
		// the list size become INVISIBLE rather than GONE, so they keep their place in the row.
		try {
			hotList.clear();
			int len = data.length();
			if (len > 0) {
				// The divider is only ever made visible here, never hidden, so once shown it stays
				// even after a later empty response.
				lineMostHot.setVisibility(View.VISIBLE);
			}
			String contType = null;
			for (int i = 0; i < len; i++) {
				JSONObject itemObj = data.optJSONObject(i);
				contType = itemObj.optString("contType"); //首推内容
				String favouriteName = itemObj.optString("favouriteName");
				String imageUrl = itemObj.optString("imageUrl");
				int linkMode = itemObj.optInt("linkMode");
				String links = itemObj.optString("links");
				String isSsoLogin = itemObj.optString("isSSOLogin");
				String isNeedLogin = itemObj.optString("isNeedLogin");
				String ssoLoginUrl = itemObj.optString("SSOLoginUrl");
				String ssoId = itemObj.optString("ssoId");
				String bannerUrl = itemObj.optString("bannerUrl");
				String webTitle = itemObj.optString("webTitle");
				String isShare = itemObj.optString("isShare");
				String linkApp = itemObj.optString("linkApp");
				String contId = itemObj.optString("contId");
				String clientType = itemObj.optString("clientType");
				
				FavouriteItem item = new FavouriteItem(favouriteName, imageUrl, linkMode, links, isSsoLogin, isNeedLogin, ssoLoginUrl, ssoId, bannerUrl, webTitle, isShare, linkApp, contId);
				
				// An item with contType "1" is not shown as a tile. It becomes the section's
				// "more" target, and a later item with contType "1" replaces an earlier one. Items
				// whose clientType is "2" are left out, and the tiles show the first four
				// remaining items in order.
				if ("1".equals(contType)) { //如果是首推
					topFavourite = item;
				} else {
					if (!"2".equals(clientType)) {
						hotList.add(item);
					}
				}
			}
			
			if (hotList.size() > 0) {
				// Each tile loads its image with the same drawable as placeholder and error image,
				// so a missing or failed URL shows the empty-entry picture.
				FavouriteItem item = hotList.get(0); //获取最新热点列表第0个元素
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(mostHotImage);
				mostHotName.setText(item.name);
				hotLayout.setVisibility(View.VISIBLE);
			} else {
				hotLayout.setVisibility(View.INVISIBLE);
			}
			
			if (hotList.size() > 1) {
				FavouriteItem item = hotList.get(1); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(broadcastImage);
				broadcastName.setText(item.name);
				broadcastLayout.setVisibility(View.VISIBLE);
			} else {
				broadcastLayout.setVisibility(View.INVISIBLE);
			}
			
			if (hotList.size() > 2) {
				FavouriteItem item = hotList.get(2); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(locationBroadcastImage);
				locationBroadcastName.setText(item.name);
				locationBroadcastLayout.setVisibility(View.VISIBLE);
			} else {
				locationBroadcastLayout.setVisibility(View.INVISIBLE);
			}
			
			// The fourth tile's visibility is not changed here, unlike the fourth tile in the
			// other two sections, so it keeps whatever visibility the layout gave it.
			if (hotList.size() > 3) {
				FavouriteItem item = hotList.get(3); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(broadcastMostImage);
				broadcastMostName.setText(item.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析首页阅读数据
	 */
	private void bindListenerBooks(JSONArray data) {
		// Applies the bindHotItems rules to the Library array. It sets listenerBookFavourite from
		// the contType "1" entry and sets the visibility of all four tiles.
		try {
			listenerBookList.clear();
			int len = data.length();
			if (len > 0) {
				lineListenerBook.setVisibility(View.VISIBLE);
			}
			String contType = null;
			for (int i = 0; i < len; i++) {
				JSONObject itemObj = data.optJSONObject(i);
				contType = itemObj.optString("contType");
				String favouriteName = itemObj.optString("favouriteName");
				String imageUrl = itemObj.optString("imageUrl");
				int linkMode = itemObj.optInt("linkMode");
				String links = itemObj.optString("links");
				String isSsoLogin = itemObj.optString("isSSOLogin");
				String isNeedLogin = itemObj.optString("isNeedLogin");
				String ssoLoginUrl = itemObj.optString("SSOLoginUrl");
				String ssoId = itemObj.optString("ssoId");
				String bannerUrl = itemObj.optString("bannerUrl");
				String webTitle = itemObj.optString("webTitle");
				String isShare = itemObj.optString("isShare");
				String linkApp = itemObj.optString("linkApp");
				String contId = itemObj.optString("contId");
				String clientType = itemObj.optString("clientType");
				
				FavouriteItem item = new FavouriteItem(favouriteName, imageUrl, linkMode, links, isSsoLogin, isNeedLogin, ssoLoginUrl, ssoId, bannerUrl, webTitle, isShare, linkApp, contId);
				
				if ("1".equals(contType)) {
					// A later contType "1" entry replaces an earlier one. If the array has none,
					// the previous "more" target is kept, because this field is not cleared at the
					// start.
					listenerBookFavourite = item;
				} else {
					if (!"2".equals(clientType)) {
						listenerBookList.add(item);
					}
				}
			}
			
			if (listenerBookList.size() > 0) {
				FavouriteItem item = listenerBookList.get(0);
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(listenerBookImage);
				listenerBookName.setText(item.name);
				listenerBookLayout.setVisibility(View.VISIBLE);
			} else {
				listenerBookLayout.setVisibility(View.INVISIBLE);
			}
			
			if (listenerBookList.size() > 1) {
				FavouriteItem item = listenerBookList.get(1); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(printImage);
				printName.setText(item.name);
				printLayout.setVisibility(View.VISIBLE);
			} else {
				printLayout.setVisibility(View.INVISIBLE);
			}
			
			if (listenerBookList.size() > 2) {
				FavouriteItem item = listenerBookList.get(2); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(hotBookImage);
				hotBookName.setText(item.name);
				hotBookLayout.setVisibility(View.VISIBLE);
			} else {
				hotBookLayout.setVisibility(View.INVISIBLE);
			}
			
			if (listenerBookList.size() > 3) {
				FavouriteItem item = listenerBookList.get(3); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(vipBookImage);
				vipBookName.setText(item.name);
				vipBookLayout.setVisibility(View.VISIBLE);
			} else {
				vipBookLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析首页音乐音乐厅数据
	 */
	private void bindPrivateFm(JSONArray data) {
		// Applies the same rules to the musicHall array, filling privateFmList and
		// wonderfulMusicFavourite and setting all four tiles' visibility.
		try {
			privateFmList.clear();
			int len = data.length();
			if (len > 0) {
				linePrivateFm.setVisibility(View.VISIBLE);
			}
			String contType = null;
			for (int i = 0; i < len; i++) {
				JSONObject itemObj = data.optJSONObject(i);
				contType = itemObj.optString("contType");
				String favouriteName = itemObj.optString("favouriteName");
				String imageUrl = itemObj.optString("imageUrl");
				int linkMode = itemObj.optInt("linkMode");
				String links = itemObj.optString("links");
				String isSsoLogin = itemObj.optString("isSSOLogin");
				String isNeedLogin = itemObj.optString("isNeedLogin");
				String ssoLoginUrl = itemObj.optString("SSOLoginUrl");
				String ssoId = itemObj.optString("ssoId");
				String bannerUrl = itemObj.optString("bannerUrl");
				String webTitle = itemObj.optString("webTitle");
				String isShare = itemObj.optString("isShare");
				String linkApp = itemObj.optString("linkApp");
				String contId = itemObj.optString("contId");
				String clientType = itemObj.optString("clientType");
				
				FavouriteItem item = new FavouriteItem(favouriteName, imageUrl, linkMode, links, isSsoLogin, isNeedLogin, ssoLoginUrl, ssoId, bannerUrl, webTitle, isShare, linkApp, contId);
				
				if ("1".equals(contType)) {
					wonderfulMusicFavourite = item;
				} else {
					if (!"2".equals(clientType)) {
						privateFmList.add(item);
					}
				}
			}
			
			if (privateFmList.size() > 0) {
				FavouriteItem item = privateFmList.get(0);
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(privateFmImage);
				privateFmName.setText(item.name);
				privateFmLayout.setVisibility(View.VISIBLE);
			} else {
				privateFmLayout.setVisibility(View.INVISIBLE);
			}
			
			if (privateFmList.size() > 1) {
				FavouriteItem item = privateFmList.get(1); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(newMusicImage);
				newMusicName.setText(item.name);
				newMusicLayout.setVisibility(View.VISIBLE);
			} else {
				newMusicLayout.setVisibility(View.INVISIBLE);
			}
			
			if (privateFmList.size() > 2) {
				FavouriteItem item = privateFmList.get(2); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(digitalAlbumImage);
				digitalAlbumName.setText(item.name);
				digitalAlbumLayout.setVisibility(View.VISIBLE);
			} else {
				digitalAlbumLayout.setVisibility(View.INVISIBLE);
			}
			
			if (privateFmList.size() > 3) {
				FavouriteItem item = privateFmList.get(3); 
				Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_entrance_img_none).error(R.drawable.lovest_entrance_img_none).into(vipMusicImage);
				vipMusicName.setText(item.name);
				vipMusicLayout.setVisibility(View.VISIBLE);
			} else {
				vipMusicLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Banner展示点击事件
	 */
	private ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Reports each banner click twice, through the app-wide report and through
			// reportEvent. The position is zero-based, so the banner with position 0 is reported
			// as banner1.
			String name = info.getName();
			AppUtils.getInstance().report(getActivity(), "最爱banner_"+name,name);
			reportEvent("最爱banner"+(position+1)+"_"+name, name);
			// The banner's link mode is kept as a string, unlike the int linkMode of entry items,
			// and the branches below compare it with string literals.
			String linkModel = info.getlinkMode();
			if("1".equals(linkModel) || "2".equals(linkModel) || "3".equals(linkModel) || "4".equals(linkModel)){
				String links = info.getContent();
				// The content URL is expected to contain "?c="; the part before it opens in the
				// detail page, and the part after it is passed on as "c" (empty if there is no
				// "?c=").
				String[] linksUrl = links.split("\\?c=");
				String url = linksUrl[0];
				String channelNumber = linksUrl.length > 1 ? linksUrl[1] : "";
				Intent it = new Intent(getActivity(), BannerDetailActivity.class);
				it.putExtra("url", url);
				it.putExtra("c", channelNumber);
				startActivity(it);
			} else if("5".equals(linkModel)){
				// Link mode 5 hands the banner's linkApp value to the shared app-launch helper.
				AppUtils.getInstance().gotoLinkApp(getActivity(), info.getlinkApp());
			} else if("6".equals(linkModel)){
				try {
					String title = info.getTitle();
					String shareflag = info.getIsshare();
					String links = info.getlinks();
					String isNeedLogin = info.getIsNeedLogin();
    				String isSSOLogin = info.getIsSSOLogin();
    				String ssoId = info.getSsoId();
					// The banner path passes an empty string where the entry paths pass the item's
					// SSO login URL.
					AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin, isSSOLogin, "", ssoId, shareflag, title, links);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("7".equals(linkModel)){
				try {
					// The parse and the VIEW intent are inside a try, so a link that no app can
					// open is printed and ignored instead of ending the click.
					Uri uri = Uri.parse(info.getlinks());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getActivity().startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("8".equals(linkModel)){
				
			}else{
				// Any banner link mode outside 1 to 8, including an empty one, shows the upgrade
				// prompt. Mode 8 does nothing.
				Toast.makeText(getActivity(), "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Banner images are loaded with a fallback drawable on error and no placeholder.
			Glide.with(getActivity()).load(imageURL).error(R.drawable.bnermr).into(imageView);
		}
	};
	
	/**
	 * 爱听适配器
	 */
	public class WonderfulMusicAdapter extends BaseAdapter {
		/**
		 * The adapter keeps a reference to the fragment's list rather than a copy, so the list is
		 * cleared and refilled in place and notifyDataSetChanged is called afterwards. getItem
		 * returns null, so clicks read items from the fragment's list by position.
		 */
		private ArrayList<RecommendItem> items;

		public WonderfulMusicAdapter(ArrayList<RecommendItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The click handlers ignore the id and use the position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				// The row is inflated with no parent, so the convertView check above inflates only
				// for rows that are not being recycled.
				convertView = View.inflate(getActivity(),R.layout.item_most_love_wondeful_music, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The holder's views are looked up again on every call, so the holder cached in the
			// tag only avoids a second inflate.
			holder.imageView = (ImageView) convertView.findViewById(R.id.wonderful_music_imager);
			holder.nameView = (TextView) convertView.findViewById(R.id.wonderful_music_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.wonderful_music_number);
			holder.authorView = (TextView) convertView.findViewById(R.id.wonderful_music_author);
			
			RecommendItem item = items.get(position);
			// The listen rows use their own placeholder and error drawable, separate from the
			// entry tiles.
			Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_listen_img_none).error(R.drawable.lovest_listen_img_none).into(holder.imageView);
			holder.nameView.setText(item.name);
			holder.numberView.setText(item.showNum);
			holder.authorView.setText(item.author);
			
			return convertView;
		}
	}

	/**
	 * 推荐内容对象
	 */
	public class RecommendItem {
		/**
		 * Built field by field from one favouriteRecomList entry. String fields hold an empty
		 * string rather than null when a key is missing, because they come from optString, and the
		 * int fields default to 0.
		 */
		public String name;
		public String description;
		public String showNum;
		public String author;
		public String imageUrl;
		public int linkMode;
		public String links;
		public String isSsoLogin;
		public String isNeedLogin;
		public String ssoLoginUrl;
		public String ssoId;
		public String bannerUrl;
		public String webTitle;
		public String isShare;
		public String linkApp;
		public String contId;
		public String contType;
		/**
		 * Filled from imgHeight and imgWidth in the response. A width of 0 means the size is
		 * unknown, and the look-back card then uses the full column width.
		 */
		public int imageHeight;
		public int imageWidth;
		
		public RecommendItem(String name, String description, String showNum,
				String author, String imageUrl, int linkMode, String links,
				String isSsoLogin, String isNeedLogin, String ssoLoginUrl, String ssoId,
				String bannerUrl, String webTitle, String isShare,
				String linkApp, String contId, String contType, int imageHeight, int imageWidth) {
			super();
			this.name = name;
			this.description = description;
			this.showNum = showNum;
			this.author = author;
			this.imageUrl = imageUrl;
			this.linkMode = linkMode;
			this.links = links;
			this.isSsoLogin = isSsoLogin;
			this.isNeedLogin = isNeedLogin;
			this.ssoLoginUrl = ssoLoginUrl;
			this.ssoId = ssoId;
			this.bannerUrl = bannerUrl;
			this.webTitle = webTitle;
			this.isShare = isShare;
			this.linkApp = linkApp;
			this.contId = contId;
			this.contType = contType;
			this.imageHeight = imageHeight;
			this.imageWidth = imageWidth;
		}
	}
	
	/**
	 * 爱看适配器
	 */
	public class WonderfulAdapter extends BaseAdapter {
		/**
		 * The adapter holds the fragment's wonderfulItems itself, so the list is refilled in place
		 * and the adapter is then notified.
		 */
		private ArrayList<RecommendItem> items;

		public WonderfulAdapter(ArrayList<RecommendItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),R.layout.item_most_love_wondeful, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.wonderful_imager);
			holder.nameView = (TextView) convertView.findViewById(R.id.wonderful_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.wonderful_number);
			
			RecommendItem item = items.get(position);
			// The watch rows show only the image, name and showNum; the description and author are
			// not displayed.
			Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_review_img_watch_none).error(R.drawable.lovest_review_img_watch_none).into(holder.imageView);
			holder.nameView.setText(item.name);
			holder.numberView.setText(item.showNum);
			return convertView;
		}
	}

	/**
	 * 入口内容对象
	 */
	public class FavouriteItem {
		/**
		 * Built from entry JSON; name comes from favouriteName. It has no contType field, so the
		 * bind methods read contType from the raw JSON to decide whether the entry is a tile or
		 * the "more" target.
		 */
		public String name;
		public String imageUrl;
		public int linkMode;
		public String links;
		public String isSsoLogin;
		public String isNeedLogin;
		public String ssoLoginUrl;
		public String ssoId;
		public String bannerUrl;
		public String webTitle;
		public String isShare;
		public String linkApp;
		public String contId;

		public FavouriteItem(String name, String imageUrl, int linkMode,
				String links, String isSsoLogin, String isNeedLogin, String ssoLoginUrl, String ssoId,
				String bannerUrl, String webTitle, String isShare,
				String linkApp, String contId) {
			super();
			this.name = name;
			this.imageUrl = imageUrl;
			this.linkMode = linkMode;
			this.links = links;
			this.isSsoLogin = isSsoLogin;
			this.isNeedLogin = isNeedLogin;
			this.ssoLoginUrl = ssoLoginUrl;
			this.ssoId = ssoId;
			this.bannerUrl = bannerUrl;
			this.webTitle = webTitle;
			this.isShare = isShare;
			this.linkApp = linkApp;
			this.contId = contId;
		}
	}

	/**
	 * ViewHolder
	 */
	public class ViewHolder {
		/**
		 * One holder class is shared by all three adapters; each adapter sets only the fields that
		 * its own row layout contains.
		 */
		private ImageView imageView; //爱读、爱听、回顾图片
		private TextView nameView;// 名称	
		/**
		 * Filled only by EverybodyLookAdapter, which is the only row layout with a description.
		 */
		private TextView contentView;// 描述
		private TextView numberView;// 点阅数量
		/**
		 * Filled by the read and listen adapters; the watch adapter leaves it unset.
		 */
		private TextView authorView; //爱听作者
	}

	/**
	 * 爱读适配器
	 */
	public class EverybodyLookAdapter extends BaseAdapter {
		/**
		 * The adapter holds everybodyItems itself; it is created on the first non-empty Library
		 * response and notified after later ones.
		 */
		private ArrayList<RecommendItem> items;

		public EverybodyLookAdapter(ArrayList<RecommendItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				// Read rows show the image, name, read count, author and description; the read
				// count and author get fixed text added below.
				convertView = View.inflate(getActivity(), R.layout.item_most_love_everybody_look, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.book_look_imager);
			holder.nameView = (TextView) convertView.findViewById(R.id.book_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.book_look_number);
			holder.authorView = (TextView) convertView.findViewById(R.id.book_author_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.book_content);
			
			RecommendItem item = items.get(position);
			Glide.with(getActivity()).load(item.imageUrl).placeholder(R.drawable.lovest_read_img_none).error(R.drawable.lovest_read_img_none).into(holder.imageView);
			holder.nameView.setText(item.name);
			// The read count and author text are combined with fixed text here, so an empty
			// showNum or author still shows that fixed text.
			holder.numberView.setText(item.showNum + "阅读");
			holder.authorView.setText("by" + item.author);
			holder.contentView.setText(item.description);
			
			return convertView;
		}
	}
	
	/**
	 * 打开入口item
	 */
	private void openFavourite(FavouriteItem item) {
		// Either asks a user who is not logged in to log in, or opens the item according to its
		// linkMode. When login is needed, confirming starts LoginActivity and closes the dialog;
		// the item is not opened afterwards, so the user must tap it again.
		String isSsoLogin = item.isSsoLogin;
		String ssoLoginUrl = item.ssoLoginUrl;
		String ssoId = item.ssoId;
		String isNeedLogin = item.isNeedLogin;
		// 如果需要登录，则显示登录对话框
		if ("1".equals(isNeedLogin) && !mainActivity.isLoggedIn()) {
			// A new dialog is built on every call and stored in the shared field, and the buttons
			// dismiss whichever dialog that field holds when they are pressed.
			loginDialog = new Dialog(getActivity(), R.style.DialogConfrim);
			loginDialog.setContentView(R.layout.dialog_yesno);
			WindowManager.LayoutParams p = loginDialog.getWindow().getAttributes();
			// The dialog width is 82% of the screen; for example, a 1080px screen gives 885px. The
			// width is written into the existing window attributes object and is not set back on
			// the window here.
			p.width = (int) (0.82 * AppUtils.getScreenWidth(getActivity()));
			p.gravity = Gravity.CENTER;
			// Outside touches and the back key are both blocked, so the dialog closes only through
			// its confirm or cancel button.
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			TextView message_label = (TextView) loginDialog.findViewById(R.id.dialog_message_label);
			message_label.setText("您还未登录，确定登录吗？");
			Button confirm = (Button) loginDialog.findViewById(R.id.confirm_button);
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					loginDialog.dismiss();
				}
			});
			Button cancel = (Button) loginDialog.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					loginDialog.dismiss();
				}
			});
			// The dialog is not shown while the host activity is finishing, because a window
			// cannot be added to an activity that is going away.
			if(!mainActivity.isFinishing()){
			loginDialog.show();}
		
		} else {
			if(item!=null){
				// linkMode values handled here: 1 opens another app, 2 opens the banner detail
				// page, 3 opens the in-app web view, 4 opens an external VIEW intent, and 8 does
				// nothing on purpose. Any other value asks the user to upgrade. Banner clicks use
				// a different numbering, in which 1 to 4 all open the detail page.
				switch (item.linkMode) {
				case 1:
					AppUtils.getInstance().gotoLinkApp(getContext(), item.linkApp);
					break;
				case 2:
					// bannerUrl is split on the literal "?c=". The regex escape is needed because
					// "?" is a quantifier in split patterns. Without a second part, c is empty.
					String[] linksUrl = item.bannerUrl.split("\\?c=");
					String url = linksUrl[0];
					String channelNumber = linksUrl.length > 1 ? linksUrl[1] : "";
					Intent it = new Intent(getContext(), BannerDetailActivity.class);
					it.putExtra("c", channelNumber);
					it.putExtra("url", url);
					startActivity(it);
					break;
				case 3:
					// Link mode 3 passes the item's login and SSO fields, share flag, title and
					// link to the shared web-view helper.
					AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin, isSsoLogin, ssoLoginUrl, ssoId, item.isShare, item.webTitle, item.links);
					break;
				case 4:
					// The action string is the literal value of Intent.ACTION_VIEW, and the item's
					// links string becomes the intent's data URI.
					Intent web = new Intent();
					web.setAction("android.intent.action.VIEW");
					Uri url2 = Uri.parse(item.links);
					web.setData(url2);
					startActivity(web);
					break;
				case 8:
					
					break;
				default:
					Toast.makeText(getActivity(), "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * 打开爱听爱读爱看等展示item
	 */
	private void openRecommendItem(RecommendItem item) {
		// Applies the same login gate and linkMode dispatch as openFavourite, but to
		// recommend-list and look-back items; the two methods must be kept in step when a link
		// mode changes.
		String isSsoLogin = item.isSsoLogin;
		String ssoLoginUrl = item.ssoLoginUrl;
		String ssoId = item.ssoId;
		String isNeedLogin = item.isNeedLogin;
		// 如果需要登录，则显示登录对话框
		if ("1".equals(isNeedLogin) && !mainActivity.isLoggedIn()) {
			loginDialog = new Dialog(getActivity(), R.style.DialogConfrim);
			loginDialog.setContentView(R.layout.dialog_yesno);
			WindowManager.LayoutParams p = loginDialog.getWindow().getAttributes();
			p.width = (int) (0.82 * AppUtils.getScreenWidth(getActivity()));
			p.gravity = Gravity.CENTER;
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			TextView message_label = (TextView) loginDialog.findViewById(R.id.dialog_message_label);
			message_label.setText("您还未登录，确定登录吗？");
			Button confirm = (Button) loginDialog.findViewById(R.id.confirm_button);
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					loginDialog.dismiss();
				}
			});
			Button cancel = (Button) loginDialog.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					loginDialog.dismiss();
				}
			});
			if(!mainActivity.isFinishing()){
			loginDialog.show();}
		} else {
			if(item!=null){
				switch (item.linkMode) {
				case 1:
					AppUtils.getInstance().gotoLinkApp(getContext(), item.linkApp);
					break;
				case 2:
					// The same "?c=" split as openFavourite. For example, a bannerUrl of
					// "a.jsp?c=9" opens "a.jsp" with c set to "9".
					String[] linksUrl = item.bannerUrl.split("\\?c=");
					String url = linksUrl[0];
					String channelNumber = linksUrl.length > 1 ? linksUrl[1] : "";
					Intent it = new Intent(getContext(), BannerDetailActivity.class);
					it.putExtra("c", channelNumber);
					it.putExtra("url", url);
					startActivity(it);
					break;
				case 3:
					AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin, isSsoLogin, ssoLoginUrl, ssoId, item.isShare, item.webTitle, item.links);
					break;
				case 4:
					Intent web = new Intent();
					web.setAction("android.intent.action.VIEW");
					Uri dataUrl = Uri.parse(item.links);
					web.setData(dataUrl);
					startActivity(web);
					break;
				case 8:
					
					break;
				default:
					Toast.makeText(getActivity(), "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 *  上部分Banner图展示, 使用ImageCycleListener
	 */
	private void setBanners(JSONArray banners) {
		// An empty or missing banner array leaves the previous banners in place. Only the top
		// banner is filled; the bottom banner data is read from the response but not used here.
		try {
			// A null array throws NullPointerException at length(), which the catch absorbs,
			// leaving the current banners unchanged.
			if(banners.length() > 0){
				int len = banners.length();
				bannerList.clear();
				for (int i = 0; i < len; i++) {
					ADInfo info = new ADInfo();
					JSONObject itemObj = banners.optJSONObject(i);
					String linkModel = itemObj.optString("linkMode");
					String linkApp = itemObj.optString("linkApp");
					String links = itemObj.optString("links");
					// The click handler reads content, which comes from the "url" key, for link
					// modes 1 to 4, and links, which comes from the "links" key, for modes 6 and
					// 7.
					String clientLinks = itemObj.optString("url");
					String imgUrl = itemObj.optString("imageUrl");
					String shareflag = itemObj.optString("isShare");
					String title = itemObj.optString("webTitle");
					String name = itemObj.optString("name");
					String isNeedLogin = itemObj.optString("isNeedLogin");
					String isSSOLogin = itemObj.optString("isSSOLogin");
					String ssoId = itemObj.optString("ssoId");
					info.setUrl(imgUrl);
					info.setContent(clientLinks);
					info.setlinkMode(linkModel);
					info.setlinkApp(linkApp);
					info.setlinks(links);
					info.setIsShare(shareflag);
					info.setTitle(title);
					info.setName(name);
					info.setIsNeedLogin(isNeedLogin);
					info.setIsSSOLogin(isSSOLogin);
					info.setSsoId(ssoId);
					bannerList.add(info);
				}
				// The carousel gets the whole rebuilt list together with the shared click and
				// image-loading listener.
				upBanner.setImageResources(bannerList, bannerListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Target width of a look-back card image in pixels, computed once in initViews. Narrower
	 * server widths shrink the card's image wrapper to match.
	 */
	private int imageWidth;
	/**
	 * Screen width in pixels from the default display, read once in initViews and used only to
	 * derive imageWidth.
	 */
	private int screenWidth;
	/**
	 * 判断两边content高度用来排列回顾item
	 *
	 * @param items   数据源
	 * @param index   位置
	 */
	private void layoutHistoryItems(ArrayList<RecommendItem> items, int index) {
		// Chooses the column for the next batch of look-back cards by comparing the measured
		// heights of the two columns, so heights are only meaningful after both columns have been
		// laid out at least once. When one column is more than 150dp taller, the shorter column is
		// filled first by addHistoryItemWithPlaceholder before cards alternate again.
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) leftContent.getLayoutParams();
		LinearLayout.LayoutParams vglayoutparams = (LinearLayout.LayoutParams) rightContent.getLayoutParams();
		// 获取左右两列linearlayout的高度
		int goc = leftContent.getHeight();
		int roc = rightContent.getHeight();
		// Example at density 2.0, where 150dp is 300px: with the left column 900px and the right
		// 1400px, the gap is 500px, which is more than 300, so the placeholder path fills the left
		// column first. A gap of 200px would choose plain alternation starting on the left.
		if (goc <= roc) {
			LogUtil.d("%s", "右左高度差》》"+(roc-goc));
			// 高度差大于150dp时
			if (roc - goc > dipToPx(150)) {
				// 递归添加item
				addHistoryItemWithPlaceholder(items, index, 1);
			} else {
				// 递归添加item，col为列坐标，为1添加到左边，为2添加到右边
				addHistoryItem(items, index, 1);
			}
		} else {
			LogUtil.d("%s", "左右高度差》》"+(roc-goc));
			if (goc - roc > dipToPx(150)) {
				addHistoryItemWithPlaceholder(items, index, 2);
			} else {
				addHistoryItem(items, index, 2);
			}
		}
	}
	
	/**
	 * 递归添加历史回顾item
	 * 
	 * @param index 下标
	 * @param col 添加的列
	 */
	private void addHistoryItem(final ArrayList<RecommendItem> items, final int index,final int col) {
		// 如果是首页加载更多，同时检测是否还有更多的数据，如果没有数据则返回。
		if (items.size() > index) {
			// Adds one card per call and moves on only from inside the image callback, so cards
			// are attached in item order with one image load in flight at a time. When the index
			// passes the end of the batch, the else branch reopens canLoadMore.
			currentItem = items.get(index);
			// The card is inflated with no parent; later, getParent is used to tell whether it has
			// already been attached.
			final LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_most_love_history, null);

			final ImageView imageView = (ImageView) layout.findViewById(R.id.wonderful_history_imager);
			final ImageView flagView = (ImageView) layout.findViewById(R.id.mode_imager);
			final ImageView iconView = (ImageView) layout.findViewById(R.id.icon_type);
			RelativeLayout rlimgview=(RelativeLayout)layout.findViewById(R.id.wrap_imager);
			final TextView nameView = (TextView) layout.findViewById(R.id.wonderful_histry_name);
			final TextView contentView = (TextView) layout.findViewById(R.id.wonderful_history_content);
			final TextView numberView = (TextView) layout.findViewById(R.id.wonderful_number);
			// The view id is set to the running historyCount, and the click handler uses it as an
			// index into historyItems. This holds only while every layout that is added also
			// appends exactly one entry to historyItems and increments historyCount in the same
			// step.
			layout.setId(historyCount);
			layout.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(final View view) {
					int id = view.getId();
					RecommendItem item = historyItems.get(id);
					reportContentVisit(item.contId);
					reportEvent("最爱_精彩回顾",item.name);
					openRecommendItem(item);
				}
			});
			
			int imgHeight = currentItem.imageHeight;
			int imgWidth = currentItem.imageWidth;
			// When the server reports a positive width narrower than the column target imageWidth,
			// the wrapper is sized from that reported width instead of the column width. Both
			// branches use the width as it is.
			if(imgWidth > 0 && imgWidth < imageWidth){
				// Example: with imageWidth 471 and a reported width of 300, the wrapper becomes
				// 300px wide. A reported width of 600 or 0 goes to the other branch and gets 471.
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rlimgview.getLayoutParams();
				params.width=imgWidth;
				rlimgview.setLayoutParams(params);
				
				// dontAnimate shows the image without a fade, and DiskCacheStrategy.ALL keeps both
				// the source and the resized result on disk. Both callbacks return false, so on
				// success Glide still sets the drawable into imageView itself.
				Glide.with(getActivity()).load(currentItem.imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
							boolean isFirstResource) {

						// This compares with "3".endsWith(contType), which is true when contType
						// is "3" and also when contType is the empty string that optString returns
						// for a missing key. In that case an item with no contType gets the first
						// branch's badge.
						if ("3".endsWith(currentItem.contType)) {// 如果视频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.aklable);
							iconView.setImageResource(R.drawable.lovest_watch_icon_video);
						} else if ("4".endsWith(currentItem.contType)) {// 如果图文
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.adlable);
							iconView.setImageResource(R.drawable.lovest_review_icon_data);
						} else if ("5".endsWith(currentItem.contType)) {// 如果音频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.atlable);
							iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
						} else {
							flagView.setVisibility(View.GONE);
						}
						// On a failed load the image is replaced with a fixed drawable, but the
						// card is still added and the chain still continues. A single broken image
						// therefore never stalls the rest of the batch.
						imageView.setImageResource(R.drawable.default_business_ecoupon);
						nameView.setText(currentItem.name);
						contentView.setText(currentItem.description);
						numberView.setText(currentItem.showNum);
						if (col == 1) {
							// With col 1, even indexes go to the left column and odd ones to the
							// right; with col 2 the parity is reversed. For example, col 2 and
							// index 0 puts the first card on the right. The getParent check stops
							// a callback that fires twice from adding the same layout again, and
							// that early return also stops the recursion.
							if (0 == index % 2) {
								if (null == ((ViewGroup) layout.getParent())) { // 检测是否存在重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						} else { // 列坐标是否是右列，判断是否重复添加到右列
							if (0 != index % 2) {
								if (null == ((ViewGroup) layout.getParent())) {
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						}
						// historyCount is incremented after historyItems.add, so the next card's
						// id equals its index in historyItems.
						historyCount++;
						// The next card starts only after this one is attached; a card whose image
						// never answers would halt the chain and leave canLoadMore closed.
						addHistoryItem(items, index + 1, col);
						return false;
					}

					@Override
					public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
							boolean isFirstResource, boolean isFromMemoryCache) {
						// The success path repeats the failure path, except that it keeps the
						// loaded image instead of setting the fallback drawable.
						if ("3".endsWith(currentItem.contType)) {// 如果视频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.aklable);
							iconView.setImageResource(R.drawable.lovest_watch_icon_video);
						} else if ("4".endsWith(currentItem.contType)) {// 如果图文
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.adlable);
							iconView.setImageResource(R.drawable.lovest_review_icon_data);
						} else if ("5".endsWith(currentItem.contType)) {// 如果音频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.atlable);
							iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
						} else {
							flagView.setVisibility(View.GONE);
						}
						nameView.setText(currentItem.name);
						contentView.setText(currentItem.description);
						numberView.setText(currentItem.showNum);
						if (col == 1) {
							if (0 == index % 2) {
								if (null == ((ViewGroup) layout.getParent())) { // 检测是否存在重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						} else { // 列坐标是否是右列，判断是否重复添加到右列
							if (0 != index % 2) {
								if (null == ((ViewGroup) layout.getParent())) {
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						}
						historyCount++;
						addHistoryItem(items, index + 1, col);
						return false;
					}
				}).into(imageView);
			}else{
				// Items with no reported width, or one at least as wide as imageWidth, get the
				// full column width.
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rlimgview.getLayoutParams();
				params.width=imageWidth;
				rlimgview.setLayoutParams(params);
				
				// The same callback pair as the narrow-image branch; only the wrapper width
				// differs between the two branches.
				Glide.with(getActivity()).load(currentItem.imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
							boolean isFirstResource) {

						if ("3".endsWith(currentItem.contType)) {// 如果视频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.aklable);
							iconView.setImageResource(R.drawable.lovest_watch_icon_video);
						} else if ("4".endsWith(currentItem.contType)) {// 如果图文
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.adlable);
							iconView.setImageResource(R.drawable.lovest_review_icon_data);
						} else if ("5".endsWith(currentItem.contType)) {// 如果音频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.atlable);
							iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
						} else {
							flagView.setVisibility(View.GONE);
						}
						imageView.setImageResource(R.drawable.default_business_ecoupon);
						nameView.setText(currentItem.name);
						contentView.setText(currentItem.description);
						numberView.setText(currentItem.showNum);
						if (col == 1) {
							if (0 == index % 2) {
								if (null == ((ViewGroup) layout.getParent())) { // 检测是否存在重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						} else { // 列坐标是否是右列，判断是否重复添加到右列
							if (0 != index % 2) {
								if (null == ((ViewGroup) layout.getParent())) {
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						}
						historyCount++;
						addHistoryItem(items, index + 1, col);
						return false;
					}

					@Override
					public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
							boolean isFirstResource, boolean isFromMemoryCache) {
						if ("3".endsWith(currentItem.contType)) {// 如果视频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.aklable);
							iconView.setImageResource(R.drawable.lovest_watch_icon_video);
						} else if ("4".endsWith(currentItem.contType)) {// 如果图文
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.adlable);
							iconView.setImageResource(R.drawable.lovest_review_icon_data);
						} else if ("5".endsWith(currentItem.contType)) {// 如果音频
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.atlable);
							iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
						} else {
							flagView.setVisibility(View.GONE);
						}
						nameView.setText(currentItem.name);
						contentView.setText(currentItem.description);
						numberView.setText(currentItem.showNum);
						if (col == 1) {
							if (0 == index % 2) {
								if (null == ((ViewGroup) layout.getParent())) { // 检测是否存在重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						} else { // 列坐标是否是右列，判断是否重复添加到右列
							if (0 != index % 2) {
								if (null == ((ViewGroup) layout.getParent())) {
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
						}
						historyCount++;
						addHistoryItem(items, index + 1, col);
						return false;
					}
				}).into(imageView);
				
			}
		}else{
			// Reached when the chain runs past the last item of its batch; this is what allows the
			// next scroll to the bottom to load another page.
			canLoadMore = true;
		}
	}
	
	/**
	 * 递归添加历史回顾item
	 * @param index 下标
	 * @param column 列
	 */
	private void addHistoryItemWithPlaceholder(final ArrayList<RecommendItem> items, final int index, final int column) {
		// 如果是首页加载更多，同时检测是否还有更多的数据，如果没有数据则返回。
		if (items.size() > index) {
			// Only the first two items of a batch, index 0 and 1, are forced into the shorter
			// column, which narrows the height gap. From index 2 onward it hands over to
			// addHistoryItem with the opposite column number. Because addHistoryItem flips parity
			// for col 2, passing 2 here after column 1 makes index 2 land on the left again.
			if(index < 2){
				// Builds cards exactly as addHistoryItem does, but puts every card into the single
				// column passed in, with no parity switch.
				currentItem = items.get(index);
				final LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_most_love_history, null);
				
				final ImageView imageView = (ImageView) layout.findViewById(R.id.wonderful_history_imager);
				final ImageView flagView = (ImageView) layout.findViewById(R.id.mode_imager);
				final ImageView iconView = (ImageView) layout.findViewById(R.id.icon_type);
				RelativeLayout rlimgview=(RelativeLayout)layout.findViewById(R.id.wrap_imager);
				final TextView nameView = (TextView) layout.findViewById(R.id.wonderful_histry_name);
				final TextView contentView = (TextView) layout.findViewById(R.id.wonderful_history_content);
				final TextView numberView = (TextView) layout.findViewById(R.id.wonderful_number);
				// Ids follow the same historyCount scheme as addHistoryItem, so cards from both
				// methods index into the one historyItems list.
				layout.setId(historyCount);
				layout.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(final View view) {
						int id = view.getId();
						RecommendItem item = historyItems.get(id);
						reportContentVisit(item.contId);
						reportEvent("最爱_精彩回顾",item.name);
						openRecommendItem(item);
					}
				});
				
				int imgHeight = currentItem.imageHeight;
				int imgWidth = currentItem.imageWidth;
				if(imgWidth > 0 && imgWidth < imageWidth){
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rlimgview.getLayoutParams();
					params.width=imgWidth;
					rlimgview.setLayoutParams(params);
					
					Glide.with(getActivity()).load(currentItem.imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
							if ("3".endsWith(currentItem.contType)) {// 如果视频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.aklable);
								iconView.setImageResource(R.drawable.lovest_watch_icon_video);
							} else if ("4".endsWith(currentItem.contType)) {// 如果图文
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.adlable);
								iconView.setImageResource(R.drawable.lovest_review_icon_data);
							} else if ("5".endsWith(currentItem.contType)) {// 如果音频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.atlable);
								iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
							} else {
								flagView.setVisibility(View.GONE);
							}
							imageView.setImageResource(R.drawable.default_business_ecoupon);
							nameView.setText(currentItem.name);
							contentView.setText(currentItem.description);
							numberView.setText(currentItem.showNum);
							// Column 1 means the left column and any other value the right,
							// matching the values layoutHistoryItems passes in.
							if (column == 1) {
								if (null == ((ViewGroup) layout.getParent())) {// 检测是否重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {// 检测是否重复添加到右列
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
							historyCount++;
							// The chain continues with the same column, so index 0 and index 1
							// both land in the shorter column before the hand-off.
							addHistoryItemWithPlaceholder(items, index + 1, column);
							return false;
						}
						
						@Override
						public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
							if ("3".endsWith(currentItem.contType)) {// 如果视频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.aklable);
								iconView.setImageResource(R.drawable.lovest_watch_icon_video);
							} else if ("4".endsWith(currentItem.contType)) {// 如果图文
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.adlable);
								iconView.setImageResource(R.drawable.lovest_review_icon_data);
							} else if ("5".endsWith(currentItem.contType)) {// 如果音频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.atlable);
								iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
							} else {
								flagView.setVisibility(View.GONE);
							}
							nameView.setText(currentItem.name);
							contentView.setText(currentItem.description);
							numberView.setText(currentItem.showNum);
							if (column == 1) {
								if (null == ((ViewGroup) layout.getParent())) {// 检测是否重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {// 检测是否重复添加到右列
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
							historyCount++;
							addHistoryItemWithPlaceholder(items, index + 1, column);
							return false;
						}
					}).into(imageView);
				}else{
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rlimgview.getLayoutParams();
					params.width=imageWidth;
					rlimgview.setLayoutParams(params);
					
					// Unlike the other branches, this load sets a fallback drawable and no disk
					// cache strategy, so its caching follows the library default.
					Glide.with(getActivity()).load(currentItem.imageUrl).dontAnimate().error(R.drawable.default_business_ecoupon).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
							
							if ("3".endsWith(currentItem.contType)) {// 如果视频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.aklable);
								iconView.setImageResource(R.drawable.lovest_watch_icon_video);
							} else if ("4".endsWith(currentItem.contType)) {// 如果图文
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.adlable);
								iconView.setImageResource(R.drawable.lovest_review_icon_data);
							} else if ("5".endsWith(currentItem.contType)) {// 如果音频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.atlable);
								iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
							} else {
								flagView.setVisibility(View.GONE);
							}
							imageView.setImageResource(R.drawable.default_business_ecoupon);
							nameView.setText(currentItem.name);
							contentView.setText(currentItem.description);
							numberView.setText(currentItem.showNum);
							if (column == 1) {
								if (null == ((ViewGroup) layout.getParent())) {// 检测是否重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {// 检测是否重复添加到右列
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
							historyCount++;
							addHistoryItemWithPlaceholder(items, index + 1, column);
							return false;
						}
						
						@Override
						public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
							if ("3".endsWith(currentItem.contType)) {// 如果视频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.aklable);
								iconView.setImageResource(R.drawable.lovest_watch_icon_video);
							} else if ("4".endsWith(currentItem.contType)) {// 如果图文
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.adlable);
								iconView.setImageResource(R.drawable.lovest_review_icon_data);
							} else if ("5".endsWith(currentItem.contType)) {// 如果音频
								flagView.setVisibility(View.VISIBLE);
								flagView.setImageResource(R.drawable.atlable);
								iconView.setImageResource(R.drawable.lovest_listen_icon_earphones);
							} else {
								flagView.setVisibility(View.GONE);
							}
							nameView.setText(currentItem.name);
							contentView.setText(currentItem.description);
							numberView.setText(currentItem.showNum);
							if (column == 1) {
								if (null == ((ViewGroup) layout.getParent())) {// 检测是否重复添加到左列
									leftContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							} else {// 检测是否重复添加到右列
								if (null == ((ViewGroup) layout.getParent())) {
									rightContent.addView(layout);
									historyItems.add(currentItem);
								} else {
									return false;
								}
							}
							historyCount++;
							addHistoryItemWithPlaceholder(items, index + 1, column);
							return false;
						}
					}).into(imageView);
					
				}
			}else{
				// Example: with column 1 and a five-item batch, indexes 0 and 1 go left. The call
				// below then uses col 2, which puts index 2 on the right, index 3 on the left and
				// index 4 on the right.
				if (column == 1) {
					addHistoryItem(items,index,2);
				} else {
					addHistoryItem(items,index,1);
				}
			}
		}else{
			// Reached when a batch has fewer cards than the two forced into the shorter column; it
			// reopens loading just as addHistoryItem does at its end.
			canLoadMore = true;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume so the sticky label and header image follow the current
		// preference value. The header image falls back to an empty URL if the preference was
		// never saved.
		refreshLayout.setRelative(stickyLabelLayout);
		// The header image URL is read fresh from preferences on each resume, so a value saved
		// elsewhere while the page was paused takes effect here.
		refreshLayout.setImageUrl(preferences.getString("imageurl_life", ""));
	}

}
