/*
 * Shows the note list. On creation it builds a TransferMainView, opens the database, seeds a
 * welcome note on first launch and displays the stored notes. The mic button opens
 * TransferWriteActivity for a new note with request 1024, and results for request 1025 edit or
 * delete an existing note. Each change goes to the in-memory list, then to the view, then to the
 * database, all matched by id. initView must run before initDbData because it creates the view and
 * preferences that initDbData uses.
 */
package com.iflytek.transfer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.iflytek.transfer.bean.TransferBean;
import com.iflytek.transfer.view.BottomMicClickListener;
import com.iflytek.transfer.view.TitleClickListener;
import com.iflytek.transfer.view.TransferBasePageView;
import com.iflytek.transfer.view.TransferMainView;
import com.iflytek.viafly.util.DbUtils;
import com.iflytek.viafly.util.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferActivity extends Activity implements BottomMicClickListener, TitleClickListener {

	private TransferMainView transferBasePageView;
	private LinearLayout mRoot;
	private List<TransferBean> transferBeans;
	private DbUtils dbUtils;
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntent(getIntent());
		initView();
		initDbData();
	}
	
	private void initDbData(){
		dbUtils = new DbUtils(this);
		dbUtils.openDataBase();
		// "new" defaults to true, so only the first run inserts the welcome note with id 1.
		// commit() writes the flag synchronously before the list is queried.
		if(sharedPreferences.getBoolean("new", true)){
			TransferBean transferBean = new TransferBean(DateUtils.stampToDate(), "这是您的第一条速记内容！");
			transferBean.setId(1);
			dbUtils.insertData(transferBean);
			sharedPreferences.edit().putBoolean("new", false).commit();
		}
		transferBeans = dbUtils.queryDataList();
		// Falls back to an empty list so that getMaxId, add and the loops over transferBeans keep
		// working when the query returns null.
		if(transferBeans == null){
			transferBeans = new ArrayList<TransferBean>();
		}
		transferBasePageView.setTransferBeans(transferBeans);
	}
	
	private void initView(){
		// Window features must be requested before setContentView; Android throws if they are
		// requested later.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mRoot = new LinearLayout(this);
		setContentView(mRoot);
		mRoot.setBackgroundColor(Color.parseColor("#e1e2e5"));
		transferBasePageView = new TransferMainView(this);
		transferBasePageView.setTitleClickListener(this);
		transferBasePageView.setBottomMicClickListener(this);
		mRoot.addView(transferBasePageView);
		sharedPreferences = this.getSharedPreferences(TransferBasePageView.class.getName(), 0);
	}
	
	private void initIntent(Intent intent){
		
	}
	
	@Override
	public void onRightTitle() {
		sharedPreferences.edit().putBoolean("isfirst", true).commit();
		finish();
	}

	@Override
	public void onMidTitle() {
		
	}

	@Override
	public void onLeftTitle() {
		
	}

	@Override
	public void onBottomMicClick() {
		Intent intent = new Intent(TransferActivity.this, TransferWriteActivity.class);
		intent.putExtra("isnew", true);
		intent.putExtra("ismic", true);
		// Passes the id one above the current maximum. A returned new note is re-assigned a fresh
		// id in onActivityResult anyway.
		intent.putExtra("id", getMaxId());
		startActivityForResult(intent, 1024);
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(requestCode == 1025){
			switch (resultCode){
			case 1027:
				break;
			case 1029:
				changeData(data);
				break;
			case 1028:
				// -2 is the fallback when no id extra arrived and -1 can come from the sender;
				// either value skips deletion.
				int id = data.getIntExtra("id", -2);
				if(id == -1 || id == -2){
					
				}else{
					delete(id);
				}
				break;
			}
		}else if(requestCode == 1024){
			switch(resultCode){
			case 1027:
				break;
			// Result 1026 carries a new note. It takes its id from getMaxId before the add, so the
			// id stays above every existing one; the note is then shown and inserted.
			case 1026:
				TransferBean transferBean = new TransferBean(data.getStringExtra("time"), data.getStringExtra("context"));
				transferBean.setId(getMaxId());
				transferBeans.add(transferBean);
				transferBasePageView.setTransferBeans(transferBeans);
				dbUtils.insertData(transferBean);
				break;
			}
		}
	}
	
	/**
	 * The item is replaced only when an entry with a matching id exists; the replacement keeps
	 * that id.
	 */
	private void changeData(Intent data){
		int id = data.getIntExtra("id", -1);
		if(id == -1){
			
		}else{
			for(int i = 0 ; i < transferBeans.size() ; i ++){
				TransferBean dataBean = transferBeans.get(i);
				if(dataBean.getId() == id){
					TransferBean transferBean = new TransferBean(data.getStringExtra("time"), data.getStringExtra("context"));
					transferBean.setId(id);
					transferBeans.set(i, transferBean);
					transferBasePageView.setTransferBeans(transferBeans);
					dbUtils.updateData(id, transferBean);
					break;
				}
			}
		}
	}
	
	private void delete(int id){
		// Removes only the first entry with this id. The view refresh and database delete below
		// run even when nothing matched.
		for(int i = 0 ; i < transferBeans.size() ; i ++){
			TransferBean dataBean = transferBeans.get(i);
			if(dataBean.getId() == id){
				transferBeans.remove(i);
				break;
			}
		}
		transferBasePageView.setTransferBeans(transferBeans);
		dbUtils.deleteData(id);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database opened in initDbData before the activity is torn down.
		dbUtils.closeDataBase();
		super.onDestroy();
	}
	
	/**
	 * Starts at 1, so an empty list yields 2 and ids stay above the welcome note's id of 1.
	 * Example: ids 1, 3, 2 leave max at 3, and the increment returns 4.
	 */
	public int getMaxId(){
		int max = 1;
		for(TransferBean transferBean : transferBeans){
			max = transferBean.getId() > max ? transferBean.getId() : max;
		}
		max++;
		return max;
	}

}
