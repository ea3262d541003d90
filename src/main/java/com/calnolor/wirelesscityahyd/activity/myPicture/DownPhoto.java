/*
 * Full-screen photo browser for one album. It fetches the album's content list from CloudApi,
 * keeps the non-GIF entries of content type "1" in photoList, and shows one ImageView page per
 * entry in a ViewPager, starting at the entry whose contentID came in the Intent. Each page's
 * image is fetched lazily: a download URL is requested for its contentID and Glide loads it into
 * the page whose view id equals its list index. The download button writes the current page's
 * bitmap to external storage, and the delete button asks for confirmation, calls the delete API
 * and reports through a Handler that closes the activity on success. On a good list reply, setup
 * runs in a fixed order: build the pager, bind listeners, then load the first photo.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.ViewPagerAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CloudApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
  * 浏览图片
  */
public class DownPhoto extends Activity {
	private String downloadDir;//下载保存的路径
	private LinearLayout backLayout;//返回按钮
	private TextView titleLabel;//图片名称和标题
	private TextView downButton;//下载按钮
	private TextView deleteButton;//删除图片按钮
	
	private List<View> views;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Static, so it outlives this activity and other classes can reach it; loadPhotos clears it
	 * before refilling, and pager page i shows element i.
	 */
	public static List<JSONObject> photoList = new ArrayList<JSONObject>();
	private String fileId;//当前显示的图片ID
	private String fileName;//当前显示图片的名称
	private int currentIndex = 0;//当前图片在photoList中的位置索引
	/**
	 * A position is added when Glide reports either success or an exception, so onPageSelected
	 * does not request that page again.
	 */
	private List<Integer> loadedPositions = new ArrayList<Integer>();//已加载过的图片的索引
	private ImageView currentImageView = null;//当前显示的图片对象
	private String username = "";//获取用户名
	private String catalogId;//相册id
	private Dialog dialog;//等待框
	/**
	 * Built with the activity on the main thread, so its messages run there and the API callbacks
	 * can hand UI work to it: 3 opens the deleting dialog, and 1 shows a toast, returns result
	 * code 60 with the deleted id under "id", closes the dialog and finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(DownPhoto.this, "删除成功", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.putExtra("id", fileId);
				DownPhoto.this.setResult(60, i);
				dialog.dismiss();
				DownPhoto.this.finish();
			} else if (msg.what == 2) {
				Toast.makeText(DownPhoto.this, "删除失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}else if(msg.what == 3){
				// Replaces the dialog field, so the dismiss in message 1 or 2 closes this deleting
				// dialog and not the loading one.
				dialog = DialogUtils.creatRequestDialog(DownPhoto.this, "正在删除...");
				dialog.show();
			}
		};
	};


	/**
	 * The Intent's id picks the starting page and its name is the first title; the album list is
	 * then requested with username and catalogID.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_downpicture);
		downloadDir = Environment.getExternalStorageDirectory() + "/hshDownload/";
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLabel = (TextView) findViewById(R.id.title_label);
		downButton = (TextView) findViewById(R.id.downclick);
		deleteButton = (TextView) findViewById(R.id.deletclick);
		fileId = getIntent().getStringExtra("id");
		fileName = getIntent().getStringExtra("name");
		username = getIntent().getStringExtra("username");
		catalogId = getIntent().getStringExtra("catalogID");
		titleLabel.setText(fileName);
		loadPhotos();
	}
	
	//加载图片集
	private void loadPhotos() {
		// The loading dialog opened here stays open until the first photo's load ends, because
		// loadPhoto reuses it while it is showing.
		dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
		// The list is static and may still hold entries from an earlier visit, so it is emptied
		// before the reply fills it.
		photoList.clear();
		// No dialog is opened for an activity that is already closing.
		if(!this.isFinishing()){
			dialog.show();
		}
		CloudApi.getInstance(this).getDiskList(username, catalogId, "1","100", "aa", new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject data) {
				try {
					if(data.getString("retcode").equals("0")){
						JSONArray photoJarray = data.getJSONObject("retdata").getJSONArray("contentInfo");
						for(int i = 0;i<photoJarray.length();i++){
							String contentType = photoJarray.getJSONObject(i).getString("contentType");
							String name = photoJarray.getJSONObject(i).getString("contentName");
							// Example: entries a.jpg (type 1), b.gif (type 1) and c.jpg (type 2)
							// leave only a.jpg in photoList.
							if(contentType.equals("1") && !name.endsWith("gif") && !name.endsWith("GIF")){
								photoList.add(photoJarray.getJSONObject(i));
							}
						}
						// Order matters: bindListeners needs viewPager from setupViewPager, and
						// loadPhoto finds the page view by the ids setupViewPager assigns.
						setupViewPager();
						bindListeners();
						loadPhoto(fileId);
					}else{
						// On any other retcode the pager is never built and the buttons get no
						// listeners; only the dialog is closed.
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					if(dialog!=null){
						dialog.dismiss();
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int errorType, String message) {
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(DownPhoto.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String message) {
				if(dialog!=null){
					dialog.dismiss();
				}
				
			}
		});
	}


	/**
	 * 通过contentId加载图片
	 */
	private void loadPhoto(String contentId){
		// A new loading dialog is made only when none is showing, as on page changes after the
		// first photo.
		if(!dialog.isShowing()){
			dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
			dialog.show();
		}
		CloudApi.getInstance(this).getDownloadUrl(username, contentId, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				Log.d("log--", "getDownloadUrl=="+data);
				try {
					if(data.getString("retcode").equals("0")){
						String url = data.getString("downloadUrl");
						// Both listener outcomes close the dialog, make the page at currentIndex
						// the current image and mark that index loaded; returning false lets Glide
						// go on to update the target as it normally would.
						Glide.with(DownPhoto.this).load(url).listener(new RequestListener<String, GlideDrawable>(){
							@Override
							public boolean onException(Exception e, String model,
									Target<GlideDrawable> target,
									boolean isFirstResource) {
								dialog.dismiss();
								currentImageView = (ImageView) viewPager.findViewById(currentIndex);
								loadedPositions.add(currentIndex);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								dialog.dismiss();
								currentImageView = (ImageView) viewPager.findViewById(currentIndex);
								loadedPositions.add(currentIndex);
								return false;
							}
						}).into((ImageView) viewPager.findViewById(currentIndex));
						
					}else{
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					if(dialog!=null){
						dialog.dismiss();
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int errorType, String message) {
				dialog.dismiss();
				Toast.makeText(DownPhoto.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(String message) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// 设置下载按钮监听器
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception from savePhoto is caught here and dropped without a message.
					if (currentImageView != null) {
						savePhoto();
					}
				} catch (Exception e) {
				}
			}
		});
		
		// On each page change, title, fileName and fileId follow the new entry, so later download
		// and delete act on it; the image is requested only if the position is not yet in
		// loadedPositions.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 页面选择监听
				Log.d("log--", "PhotolistObjg个数:=="+photoList.size());
				try {
					JSONObject photoObj = photoList.get(position);
					currentIndex = position;
					titleLabel.setText(photoObj.getString("contentName"));
					fileName = photoObj.getString("contentName");
					fileId = photoObj.getString("contentID");
					boolean has = false;
					// 设置当前显示图片
					for (int i = 0; i < loadedPositions.size(); i++) {
						if (position == loadedPositions.get(i)) {
							has = true;
							// An already loaded page becomes the current image at once, with no
							// new request.
							currentImageView = (ImageView) viewPager
									.findViewById(position);
							break;
						}
					}
					if (!has) {
						// 若没加载过则先加载图片
						loadPhoto(photoObj.getString("contentID"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Asks the parent not to intercept touch events while the pager scrolls, so horizontal
			// swipes stay with the pager.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 页面滑动监听
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				//页面状态变化监听
			}
		});
		
		//删除图片
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local dialog shadows the field, so the handler's dismiss calls never touch
				// it; only its own buttons close it.
				final Dialog dialog = new Dialog(DownPhoto.this,R.style.DialogConfrim);
			    dialog.setContentView(R.layout.dialog_ok_cancel);
			    dialog.setCanceledOnTouchOutside(false);
			    // The back key is consumed and outside touches are ignored, so only OK or cancel
			    // can close the confirmation.
			    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}else {
							return false;
						}
					}
				});
			    TextView textView = (TextView) dialog.findViewById(R.id.city_text);
			    textView.setText("确定要删除吗？");
			    TextView ok = (TextView) dialog.findViewById(R.id.queren);
			    ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
				    	// Message 3 is sent before the delete request starts, without waiting for
				    	// it, so the "正在删除..." dialog opens at once and comes before message 1 or
				    	// 2, which dismisses it, even when the request fails at once.
				    	Message msg = new Message();
				    	msg.what = 3;
				    	handler.sendMessage(msg);
				    	// fileId names the page shown when OK is tapped, since onPageSelected
				    	// keeps it up to date.
				    	CloudApi.getInstance(DownPhoto.this).deleteCatalogContent(username,fileId,"aa", new ApiCallback() {
							
							@Override
							public void onSuccess(JSONObject data) {
								try {
									if(data.getString("retcode").equals("0")){
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									}else{
										// This failure branch, onFail and onError send message 2,
										// which shows the toast and dismisses the "正在删除..." dialog.
										handler.sendEmptyMessage(2);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFail(int errorType, String message) {
								handler.sendEmptyMessage(2);
							}
	
							@Override
							public void onError(String message) {
								handler.sendEmptyMessage(2);
							}
						});
				    	// The confirmation closes as soon as the request is sent, without waiting
				    	// for its reply.
				    	dialog.dismiss();
					}
				});
			    TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			    cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			    // The confirmation is shown only while the activity is not closing.
			    if(!DownPhoto.this.isFinishing()){
			    	dialog.show();
			    }
			}
		});
	}

	/**
	 * 创建页面视图
	 */
	private void setupViewPager() {
		// Starts as a fresh ImageView that is not one of the pages, until a finished Glide load or
		// a page change replaces it.
		currentImageView = new ImageView(this);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		views = new ArrayList<View>();
		Log.d("log--", "PhotolistObjg个数:=="+photoList.size());
		// Each page gets id equal to its index, and currentIndex becomes the index whose contentID
		// equals fileId, staying 0 when none matches; with three entries and fileId equal to the
		// second's contentID, currentIndex is 1.
		for (int i = 0; i < photoList.size(); i++) {
			JSONObject imageobj = photoList.get(i);
			
			try {
				String idString = imageobj.getString("contentID");
				if(fileId.equals(idString)){
					currentIndex = i;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ImageView imageView = new ImageView(this);
			imageView.setId(i);
			views.add(imageView);
		}
		adapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		// The page listener is bound only after this call, so the starting photo is loaded by the
		// explicit loadPhoto call in loadPhotos.
		viewPager.setCurrentItem(currentIndex);
	}
	
	
	/** 保存图片
	 */
	private void savePhoto() {
		// Saving goes ahead only when external storage is mounted; otherwise the failure toast is
		// shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The bitmap is taken from the drawable Glide set on the current page.
			Bitmap bm = ((GlideBitmapDrawable) currentImageView
					.getDrawable()).getBitmap();
			File savePath = new File(downloadDir);
			if (!savePath.exists()) {
				// mkdir creates only the last folder level under the external storage root.
				savePath.mkdir(); // 创建文件夹
			}
			if (bm != null) {
				// The file is named from fileName, which follows the page shown, so each photo is
				// saved under its own name.
				File targetFile = new File(downloadDir, fileName);
				// An existing file of the same name is deleted first, then written anew.
				if (targetFile.exists()) {
					targetFile.delete();
				}
				FileOutputStream os;
				try {
					os = new FileOutputStream(targetFile);
					// PNG is lossless, so the quality value 100 does not change the output.
					bm.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
					os.close();
					Toast.makeText(this, "文件已保存至：" + downloadDir,Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					// Write errors are only logged; no toast tells the user.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
