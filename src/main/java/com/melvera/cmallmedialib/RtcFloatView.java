/*
 * Shows the video call as a small draggable overlay window. showRtcFloatView builds a LinearLayout
 * and adds it through WindowManager as an application overlay, or as a system alert before Android
 * O. It then fills the window with either a waiting layout or the call's local capture view and
 * remote OpenGL view. A touch listener moves the window at one third of finger travel, and it
 * reports a tap to the registered listener when the window ends within 20 px of where it started.
 * State lives in instance fields guarded by isShow, so repeated show calls do nothing until
 * hideRtcFloatView removes the window and clears the video view references.
 */
package com.melvera.cmallmedialib;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvera.cmallmedialib.utils.CMScreenUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.ronglian.Voip;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

public class RtcFloatView {
    /**
     * True from the end of a showRtcFloatView that added the window until hideRtcFloatView. It
     * gates both methods, so the window is added at most once and is only removed while shown.
     */
    public boolean isShow = false;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    LinearLayout suspensionView;
    private Context mContext;
    ECCaptureView mCaptureView;
    ECOpenGlView remoteSurfaceView;
    /**
     * Stays -1 unless the platform's status_bar_height dimen resource is found during show.
     */
    int statusBarHeight = -1;
    private OnClickListener mListener;
    public interface OnClickListener {
        public void onClick(View v);
    }
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void showRtcFloatView(Context context) {
        this.mContext = context;
        Log.e("showRtcFloatView","isShow:"+isShow);
        // A second call while the window is shown changes nothing except the stored context.
        if (!isShow) {
            wmParams = new WindowManager.LayoutParams();
            mWindowManager = ((WindowManager)context.getSystemService("window"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else{
                wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            wmParams.format = 1;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.LEFT|Gravity.TOP;
            // The window starts 251 dp from the left and 26 dp from the top, in a 110 x 150 dp
            // box, with each value converted to pixels for the device density.
            wmParams.x =CMScreenUtil.dip2px(context,251);//图标位置
            wmParams.y = CMScreenUtil.dip2px(context,26);
            wmParams.width = CMScreenUtil.dip2px(context,110);
            wmParams.height = CMScreenUtil.dip2px(context,150);
            suspensionView = new LinearLayout(context);
            // While a request is pending, the window is pushed to one twentieth of the screen
            // height above the bottom edge, e.g. a 1920 px screen gives y = 1920 - 96 = 1824. In
            // that case it shows the waiting layout rather than video.
            if(CMConstant.isRequesting){
                wmParams.y = mWindowManager.getDefaultDisplay().getHeight()-mWindowManager.getDefaultDisplay().getHeight()/20;
                View mView = LayoutInflater.from(context).inflate(R.layout.waiting_video_answer, null);
                suspensionView.addView(mView);
            }

            // The window is attached here, so video views added later in this method appear in the
            // already shown window.
            mWindowManager.addView(suspensionView,wmParams);
            suspensionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The platform resource is looked up by name; getIdentifier returns 0 when it is
            // absent, which leaves statusBarHeight at -1.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }

            suspensionView.setOnTouchListener(new View.OnTouchListener() {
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

                            // Each move adds one third of the finger's offset from the down point,
                            // e.g. a finger 30 px right of where it went down shifts the window 10
                            // px. The down point is not reset, so the offset is applied again on
                            // every move event.
                            wmParams.x += (moveX - downX)/3;//为了控制图标移动速度
                            wmParams.y += (moveY - downY)/3;

                            if (suspensionView != null) {
                                mWindowManager.updateViewLayout(suspensionView, wmParams);//更新悬浮窗位置
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            int endX = wmParams.x;
                            int endY = wmParams.y;
                            int moveValue = 20;//手指滑动距离常量控制
                            // A gesture counts as a tap when the window moved at most 20 px on
                            // both axes since ACTION_DOWN, e.g. x going from 400 to 415 counts but
                            // 400 to 425 does not.
                            if (Math.abs(endX - oddOffsetX)<=moveValue &&Math.abs(endY - oddOffsetY)<=moveValue){//移动距离很小时视为点击
                                if (mListener != null) {//触发点击回调
                                   mListener.onClick(suspensionView);
                                }
                            }
                    }

                    // Returning true consumes the gesture so the move and up events reach this listener.
                    return true;
                }
            });
            isShow = true;
            // During a call, if the call service reports isMaxSizeRemote, the local capture
            // shrinks to 1 x 1 px and a remote view is added. Otherwise the local capture fills
            // the window.
            if(CMConstant.isOnphone){
                if(Voip.getCallService().isMaxSizeRemote()){
                    setCaptureView(1,1);
                    setupRemoteVideo(context);
                }else{
                    setCaptureView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    /**
     * Moves the call service's capture view into the float window at size w x h, then registers it
     * with the SDK's VoIP setup manager.
     */
    private void setCaptureView(int w,int h){
        // The capture view is fetched only when the field is null, so after hideRtcFloatView
        // clears it the next show gets a fresh reference.
        if(mCaptureView == null){
            mCaptureView = Voip.getCallService().getmCaptureView();
        }

        if(suspensionView != null && mCaptureView != null){
            // An Android view can have only one parent, so it is detached from its current
            // container before being added here.
            if(mCaptureView.getParent() != null){
                ((ViewGroup)mCaptureView.getParent()).removeView(mCaptureView);
            }
            suspensionView.removeView(mCaptureView);
            suspensionView.addView(mCaptureView,new RelativeLayout.LayoutParams(w,h));
            mCaptureView.setVisibility(View.VISIBLE);
            CmosLog.d("CaptureView added","CaptureView added");
        }
        // Registration runs even when the view was not added, passing whatever mCaptureView holds,
        // possibly null.
        ECVoIPSetupManager setupMgr = ECDevice.getECVoIPSetupManager();
        if (setupMgr != null) {
            setupMgr.setCaptureView(mCaptureView);
        }
    }

    /**
     * Removal errors are swallowed so the state below is still reset. Clearing the view fields
     * makes the next show rebuild the layout and fetch the capture view again.
     */
    public  void hideRtcFloatView(){
        if(mWindowManager !=null && isShow){
            try {
                mWindowManager.removeView(suspensionView);
            }catch (Exception e){

            }
            suspensionView = null;
            remoteSurfaceView = null;
            mCaptureView = null;
            isShow = false;
        }
    }

    /**
     * Creates a GL view that renders in crop mode as a media overlay above other surfaces in the
     * window. It is added after any capture view and handed to the call service as the second
     * argument of setGlView, with null as the first.
     */
    private void setupRemoteVideo(Context context) {
        suspensionView.setVisibility(View.VISIBLE);
        remoteSurfaceView = new ECOpenGlView(context);
        remoteSurfaceView.setZOrderMediaOverlay(true);
        remoteSurfaceView.setGlType(ECOpenGlView.RenderType.RENDER_PREVIEW);
        remoteSurfaceView.setAspectMode(ECOpenGlView.AspectMode.CROP);
        suspensionView.addView(remoteSurfaceView);
        suspensionView.setVisibility(View.VISIBLE);
        Voip.getCallService().setGlView(null,remoteSurfaceView);
    }
}
