/*
 * Shows the voice call as a small draggable overlay window built from a caller-supplied layout,
 * optionally showing the elapsed call time. All state is static, so the whole app shares one
 * window. showVoipFloatView inflates and adds it when isShow is false, setDisplayText later
 * rewrites one TextView in it, and hideVoipFloatView removes it. The window moves at one third of
 * finger travel, and a gesture whose window movement stays within 20 px on both axes is reported
 * to the static listener.
 */
package com.melvera.cmallmedialib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 语音悬浮框
 *
 */
public class VoipFloatView {
    /**
     * This flag is static, so every caller shares it; it stays true until hideVoipFloatView runs
     * its removal branch.
     */
    public static boolean isShow = false;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams wmParams;
    private static Context mContext;
    private static View mView;
    private static OnClickListener mListener;
    public interface OnClickListener {
        public void onClick(View v);
    }
    public static void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * resource is the layout to inflate and textId is the TextView inside it that shows the time,
     * so both must belong to the same layout.
     */
    public static void showVoipFloatView(Context context, int resource, int textId) {
        mContext = context;
        Log.e("showVoipFloatView","isShow:"+isShow);
        if (!isShow) {
            mWindowManager = ((WindowManager)context.getSystemService("window"));//获取WindowManager
            //获取WMLayoutParams对象的引用
            wmParams = new WindowManager.LayoutParams();
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if(pm.checkPermission ("android.permission.SYSTEM_ALERT_WINDOW", packageName) == PackageManager.PERMISSION_GRANTED )
            {
                //有权限
            }
            //设置WP的类型和位置
            wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            //居中显示
            wmParams.gravity = Gravity.CENTER;
            wmParams.format = 1;
            // With centered gravity, x is an offset from the centered position, here set to the
            // full screen width in pixels.
            wmParams.x = context.getResources().getDisplayMetrics().widthPixels;//图标位置
            wmParams.y = 0;
            //设置悬浮框的大小
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //加载悬浮框布局
            LayoutInflater inflater = LayoutInflater.from(context);
            mView = inflater.inflate(resource, null);
            // The time is written only when voipTime is positive, otherwise the layout's own text
            // stays. For example, 125 seconds gives minute 2 and second 5, shown as 02:05.
            if(CMConstant.voipTime > 0){
                TextView timeText = (TextView)mView.findViewById(textId);
                int minute = CMConstant.voipTime/60;
                int second = CMConstant.voipTime%60;
                timeText.setText(String.format("%02d:",minute)+String.format("%02d",second));
            }
            //所以参数设置完成，可以让悬浮框显示出来
            mWindowManager.addView(mView, wmParams);

            mView.setOnTouchListener(new View.OnTouchListener() {
                float downX = 0;//按下时的x、y坐标
                float downY = 0;
                int oddOffsetX = 0;//按下时的窗口位置，抬起时用于判断是否为点击
                int oddOffsetY = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();//记录手指按下时的坐标
                            downY = event.getY();

                            oddOffsetX = wmParams.x;//记录按下时窗口的位置
                            oddOffsetY = wmParams.y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float moveX = event.getX();//记录手指不断触发移动时的坐标
                            float moveY = event.getY();
                            // Uses the same one-third scaling as the video window, so 30 px of
                            // finger offset from the down point moves the window 10 px.
                            wmParams.x += (moveX - downX)/3;//为了控制图标移动速度
                            wmParams.y += (moveY - downY)/3;
                            if (mView != null) {
                                mWindowManager.updateViewLayout(mView, wmParams);//更新悬浮框位置
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            int endX = wmParams.x;
                            int endY = wmParams.y;
                            int moveValue = 20;//手指滑动距离常量控制
                            // The check compares window positions, not finger positions, so a drag
                            // that ends back within 20 px of where it started also counts as a
                            // tap.
                            if (Math.abs(endX - oddOffsetX)<=moveValue &&Math.abs(endY - oddOffsetY)<=moveValue){//移动距离很小时视为点击
                                if (mListener != null) {//触发点击回调
                                    mListener.onClick(mView);
                                }
                            }
                    }

                    // Like the video window this consumes the event, so the view's own click
                    // handling does not run.
                    return true;
                }
            });

            isShow = true;
        }
    }

    /**
     * 设置显示文字
     * @param text
     * @param textId
     */
    public static void setDisplayText(String text,int textId){
        // updateViewLayout is called only while the view has a parent, because WindowManager
        // rejects views that are not attached to it.
        if(mView != null){
            TextView timeText = (TextView)mView.findViewById(textId);
            timeText.setText(text);
            if(mView.getParent() != null){
                mWindowManager.updateViewLayout(mView, wmParams);//更新数据
            }
        }
    }

    /**
     * Removal errors are ignored and isShow is still cleared. mView and wmParams are kept, and the
     * next show creates new ones.
     */
    public static void hideVoipFloatView(){
        if(mWindowManager !=null && isShow){
            try {
                mWindowManager.removeView(mView);
            }catch (Exception e){

            }
            isShow = false;
        }
    }
}
