/*
 * Builds a full-screen page in code: a 49 dp title bar pinned to the top, a middle area below it
 * and a bottom bar pinned to the bottom, with the middle, bottom and right title slot supplied by
 * subclass methods. The three-argument constructor reads the isnew and ismic extras from an
 * optional intent, opens the preferences, builds the views and then calls the subclass hook init,
 * in that order. Taps on the back image, the title text and the right slot all reach onClick,
 * which forwards them to the TitleClickListener. getMidView, getEndView and getTitleLeft must
 * return non-null views, because ids and layout params are set on them without checks.
 */
package com.iflytek.transfer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.common.permission.sdk23.PermissionHelper;
import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.util.UIUtil;

/**
 * 速记
 */
public abstract class TransferBasePageView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Opened under the base class name rather than the runtime class, so every subclass reads and
     * writes the same preferences file.
     */
    protected SharedPreferences mSharedPreferences;

    /**
     * 是否新建，如果新建就进入编辑模式
     */
    protected boolean isNew=false;

    /**
     * 是否点击主界面麦克风进入的
     */
    protected boolean isMic=false;

    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * subclass view builders post delayed tasks; new Handler() binds to the looper of the thread
     * that constructs the page.
     */
    protected Handler mhandler=new Handler();

    protected Context mContext;

    private ImageView mBackImage;
    private TextView mTitle;
    private ViewGroup titleLeft;

    public boolean isNew()
    {
        return isNew;
    }

    /**
     * The launch intent as passed in, kept for subclasses; it is null when the page was built
     * without one.
     */
    protected Intent data;

    public TransferBasePageView(Context context)
    {
        // Passes a null intent, so isNew and isMic stay false and data stays null, but the whole
        // page is still built.
        this(context, null, null);
    }

    public TransferBasePageView(Context context, AttributeSet attrs)
    {
        // Forwards to RelativeLayout only: mContext stays unset and none of initData, initView or
        // init runs.
        super(context, attrs);
    }

    /**
     * 
     *@param context
     *@param attrs
     *@param intent 启动参数，可为空
     */
    public TransferBasePageView(Context context, AttributeSet attrs, Intent intent)
    {
        super(context, attrs);
        // mContext must be set before initData and initView, because both read it.
        this.mContext=context;

        if(intent!=null)
        {
            isNew=intent.getBooleanExtra("isnew", false);
            isMic=intent.getBooleanExtra("ismic", false);
            data=intent;
        }

        // Preferences must be open before initView, because a subclass's getEndView may read them
        // while the views are being built.
        initData();

        initView(context);
        // init runs last, once every part of the page exists.
        init();
        PermissionHelper.init(mContext);
    }

    protected void initData()
    {
        mSharedPreferences=mContext.getSharedPreferences(TransferBasePageView.class.getName(),
                Context.MODE_PRIVATE);
    }

    protected abstract void init();

    /**
     * 
     * @param bottomMicClickListener
     */
    public void setBottomMicClickListener( BottomMicClickListener bottomMicClickListener )
    {
        this.bottomMicClickListener=bottomMicClickListener;
    }

    protected BottomMicClickListener bottomMicClickListener;

    /**
     * 
     * 初始化view
     *@param context 
     */
    protected void initView( Context context )
    {
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // 标题布局
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(context, 49.0));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleView=getTitleView();
        // The title needs an id so the middle area can be placed BELOW it; 106 matches the id that
        // getTitleView already gave its root.
        titleView.setId(106);
        addView(titleView, layoutParams);

        // 中间布局
        layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The middle area fills everything under the title; the bottom bar is added after it with
        // no ABOVE rule, so it is drawn over the lower part of the middle area.
        layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        midView=getMidView();
        addView(midView, layoutParams);

        // 底部布局
        layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ViewGroup mainBottom=getEndView();
        mainBottom.setLayoutParams(layoutParams);
        mainBottom.setId(107);
        addView(mainBottom, layoutParams);
    }

    /**
     * Must be set before any title tap, since onClick calls it without a null check.
     */
    private TitleClickListener titleClickListener;

    /**
     * 标题的监听
     *@param titleClickListener
     */
    public void setTitleClickListener( TitleClickListener titleClickListener )
    {
        this.titleClickListener=titleClickListener;
    }

    protected ViewGroup titleView;

    /**
     * 标题布局
     *@return
     */
    @SuppressLint( "ResourceType" )
    protected ViewGroup getTitleView()
    {
        // Callers receive the outer LinearLayout; the blue RelativeLayout inside it holds the back
        // image, the title text and the right slot.
        LinearLayout linearLayout=new LinearLayout(mContext);
        RelativeLayout titleLayout=new RelativeLayout(mContext);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(mContext, 49.0));
        titleLayout.setBackgroundColor(Color.parseColor("#0091ea"));
        linearLayout.setId(106);
        linearLayout.addView(titleLayout, layoutParams);
        LinearLayout leftBack=new LinearLayout(mContext);
        leftBack.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams2=new LayoutParams(
                UIUtil.dip2px(mContext, 44.0), LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(leftBack, layoutParams2);
        // If loading the drawable throws, the back image is not added to the bar, but mBackImage
        // already holds id 101, so onClick can still compare against it.
        try
        {
            mBackImage=new ImageView(mContext);
            mBackImage.setId(101);
            android.widget.LinearLayout.LayoutParams linearLayoutParams2=new LinearLayout.LayoutParams(
                    UIUtil.dip2px(mContext, 22.0), UIUtil.dip2px(mContext, 22.0));
            linearLayoutParams2.gravity=Gravity.CENTER;
            mBackImage.setImageDrawable(ResourceUtils.getDrawable(mContext,
                    "but_back_nor"));
            leftBack.addView(mBackImage, linearLayoutParams2);
            mBackImage.setOnClickListener(this);
        }
        catch(Exception e)
        {
            DebugLog.d("transferMainView", " set image src error ");
        }

        // mTitle gets no id, so its getId() returns View.NO_ID, and onClick matches the title by
        // that value.
        mTitle=new TextView(mContext);
        RelativeLayout.LayoutParams relativeLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.setText(getTitleText());
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.parseColor("#FFFFFF"));
        mTitle.setOnClickListener(this);
        titleLayout.addView(mTitle, relativeLayoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams2=new LayoutParams(
                UIUtil.dip2px(mContext, 44.0), LayoutParams.MATCH_PARENT);
        relativeLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right edge of the bar holds a 44 dp slot filled by the subclass; it gets id 102 so
        // onClick can tell it apart.
        titleLeft=getTitleLeft();
        titleLeft.setId(102);
        titleLeft.setOnClickListener(this);
        titleLayout.addView(titleLeft, relativeLayoutParams2);

        return linearLayout;
    }

    protected ViewGroup midView;

    /**
     * 中间内容
     *@return
     */
    public abstract ViewGroup getMidView();

    /**
     * 底部导航栏
     *@return
     */
    public abstract ViewGroup getEndView();

    /**
     * 标题右侧文字或者图片
     *@return
     */
    protected abstract ViewGroup getTitleLeft();

    public abstract String getTitleText();

    @Override
    public void onClick( View view )
    {
        // Views are told apart by id: 101 (the back image) goes to onRightTitle, the title text
        // goes to onMidTitle and 102 (the getTitleLeft slot) goes to onLeftTitle; any other id,
        // such as a subclass's own button, passes through untouched.
        int id=view.getId();

        if(id==mBackImage.getId())
        {
            titleClickListener.onRightTitle();
        }
        else if(id==mTitle.getId())
        {
            titleClickListener.onMidTitle();
        }
        else if(id==titleLeft.getId())
        {
            titleClickListener.onLeftTitle();
        }
    }
}
