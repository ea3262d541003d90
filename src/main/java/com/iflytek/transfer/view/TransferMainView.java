/*
 * Main list page: a list of TransferBean entries in the middle, a mic image at the bottom and a
 * first-run tip above it, all placed in the frame that TransferBasePageView builds. The base
 * constructor calls getTitleLeft, getMidView and getEndView, so the adapter and the tip view exist
 * before this class's constructor body runs. setTransferBeans hands data to the adapter. Tapping a
 * row opens TransferWriteActivity with that entry's fields, and tapping the mic image calls the
 * BottomMicClickListener.
 */
package com.iflytek.transfer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.transfer.TransferWriteActivity;
import com.iflytek.transfer.adapter.TransferAdapter;
import com.iflytek.transfer.bean.TransferBean;
import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.util.UIUtil;

import java.util.List;

/**
 * 速记主界面
 */
public class TransferMainView extends TransferBasePageView implements AdapterView.OnItemClickListener
{

    /**
     * Goes through the base constructor with a null intent, which builds the whole page.
     */
    public TransferMainView(Context context)
    {
        super(context);
    }

    public TransferMainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void init()
    {

    }

    @Override
    protected ViewGroup getTitleLeft()
    {
        LinearLayout linearLayout=new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);
        try
        {
            ImageView imageView=new ImageView(mContext);
            LinearLayout.LayoutParams linearLayoutParams2=new LinearLayout.LayoutParams(
                    UIUtil.dip2px(mContext, 22.0), UIUtil.dip2px(mContext, 22.0));
            linearLayoutParams2.gravity=Gravity.CENTER;
            imageView.setImageDrawable(ResourceUtils.getDrawable(mContext, "btn_add_nor"));
            linearLayout.addView(imageView, linearLayoutParams2);
        }
        catch(Exception e)
        {
            DebugLog.d("transferMainView", " set image src error ");
            Log.d("transferMainView", e.toString());
        }
       
        // The right title slot is hidden, so its add image never shows and never receives taps.
        linearLayout.setVisibility(View.GONE);
        return linearLayout;
    }

    /**
     * Assigned during the base constructor; it has no field initializer, so that value is not
     * reset when this class's own initializers run. The same holds for transferAdapter.
     */
    private TextView showToast;

    @Override
    public ViewGroup getEndView()
    {
        RelativeLayout relativeLayout=new RelativeLayout(mContext);
        try
        {
            ImageView imageView=new ImageView(mContext);
            RelativeLayout.LayoutParams relativeLayoutParams=new LayoutParams(
                    UIUtil.dip2px(mContext, 60.0), UIUtil.dip2px(mContext, 60.0));
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView.setImageDrawable(ResourceUtils.getDrawable(mContext, "transfer_main_mic"));
            imageView.setOnClickListener(this);
            // Id 103 is the id onClick checks, and the tip uses it to sit ABOVE the image.
            imageView.setId(103);
            relativeLayout.addView(imageView, relativeLayoutParams);
        }
        catch(Exception e)
        {
            DebugLog.d("transferMainView", " set image src error ");
        }

        showToast=new TextView(mContext);
        showToast.setText("新建速记");
        showToast.setTextColor(Color.WHITE);
        showToast.setGravity(Gravity.CENTER);

        android.widget.RelativeLayout.LayoutParams relativeLayoutParams2=new RelativeLayout.LayoutParams(
                UIUtil.dip2px(mContext, 100.0), UIUtil.dip2px(mContext, 45.0));
        relativeLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams2.addRule(RelativeLayout.ABOVE,103);
        try
        {
            showToast.setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "note_mic_tip_bg.9"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The preferences are already open here because initData ran before initView; a missing
        // isfirst key counts as the first run.
        showTextToast(mSharedPreferences.getBoolean("isfirst", true));

        relativeLayout.addView(showToast, relativeLayoutParams2);
        return relativeLayout;
    }

    /**
     * 首次进入时显示提示，2秒后隐藏
     */
    private void showTextToast( boolean isfirst )
    {
        // On the first run the tip stays visible for 2000 ms. isfirst is stored as false only when
        // the delayed task runs, and later pages then hide the tip at once.
        if(isfirst)
        {
            showToast.setVisibility(View.VISIBLE);

            mhandler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    showToast.setVisibility(View.GONE);
                    mSharedPreferences.edit().putBoolean("isfirst", false).apply();
                }
            }, 2000);
        }
        else
        {
            showToast.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewGroup getMidView()
    {
        LinearLayout linearLayout=new LinearLayout(mContext);
        ListView mainListView=new ListView(mContext);
        mainListView.setVerticalScrollBarEnabled(false);
        mainListView.setFastScrollEnabled(false);
        // The 8 dp divider gives the gap between the white cards.
        mainListView.setDividerHeight(UIUtil.dip2px(mContext, 8.0));
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=UIUtil.dip2px(mContext, 5.0);
        layoutParams.rightMargin=UIUtil.dip2px(mContext, 5.0);
        layoutParams.topMargin=UIUtil.dip2px(mContext, 10.0);
        linearLayout.addView(mainListView, layoutParams);
        mainListView.setOnItemClickListener(this);
        // The adapter starts with no data, so the list shows zero rows until setTransferBeans
        // runs.
        transferAdapter=new TransferAdapter(mContext);
        mainListView.setAdapter(transferAdapter);
        return linearLayout;
    }

    @Override
    public String getTitleText()
    {
        return "速记";
    }

    @Override
    public void onClick( View view )
    {
        // The base handler runs first for title taps. A tap on 103 matches none of its ids and is
        // handled here, which requires bottomMicClickListener to have been set.
        super.onClick(view);
        int id=view.getId();
        if(id==103)
        {
            bottomMicClickListener.onBottomMicClick();
        }
    }

    private TransferAdapter transferAdapter;

    public void setTransferBeans( List<TransferBean> tbs )
    {
    	// The adapter sorts this list in place, newest first, before the list redraws.
    	transferAdapter.setData( tbs );
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's sorted list, so the entry opened is the one shown in
		// that row.
		TransferBean tb =(TransferBean)transferAdapter.getItem(position);
		 Intent intent=new Intent(mContext, TransferWriteActivity.class);
		 // isnew false with ismic true describes an existing entry, and the extras carry its text,
		 // time and id. The cast below requires mContext to be an Activity, and the result comes
		 // back under CHANGE_ITEM.
		 intent.putExtra("isnew", false);
		 intent.putExtra("ismic", true);
		 intent.putExtra("context", tb.getContext());
		 intent.putExtra("time", tb.getTime());
		 intent.putExtra("id", tb.getId());
		 ((Activity)mContext).startActivityForResult(intent, Constants.CHANGE_ITEM);
	}
}
