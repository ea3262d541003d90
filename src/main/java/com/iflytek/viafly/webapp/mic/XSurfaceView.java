/*
 * Shows microphone animation frames on a translucent SurfaceView drawn above the window. Each draw
 * locks the holder's canvas, clears it to transparent, draws one bitmap and posts it; if the
 * surface is not ready, lockCanvas yields null and the frame is skipped. The drawPic methods draw
 * on the caller's thread, while the two animation starters draw on a pool thread. startAnimation
 * loops until stopAnimation clears the shared mNeedAnimationShow flag.
 */
package com.iflytek.viafly.webapp.mic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iflytek.viafly.utils.ThreadPoolManager;

/**
 * 麦克风动画控制类
 */
public class XSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

	private SurfaceHolder holder;
	
	/**
	 * Loop condition for startAnimation; its worker sets it true and stopAnimation sets it false.
	 */
	private boolean mNeedAnimationShow;
	
	private Canvas mCanvas; 
	
	private Rect mRect;
	
    public XSurfaceView(Context context) {
        this(context, null);
    }

    public XSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSurfaceView();
               
    }

    // 初始化SurfaceView
    private void initSurfaceView() {
        holder = getHolder();
        holder.addCallback(this);
        //置顶并设置半透明
        setZOrderOnTop(true); 
		// The translucent format lets the CLEAR fill leave fully transparent pixels, so content
		// under the on-top surface shows through between frames.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }


    /**
     * The surface callbacks do nothing; drawing relies on lockCanvas returning null until the
     * surface exists.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
       
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
       
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    
    public void stopAnimation()
    {
    	mNeedAnimationShow = false;
    }
    
    public void drawPic(Bitmap bitmap){
    	
    	if(bitmap != null)
    	{
	    	try{
	    		// The destination rect equals the bitmap's own size at the top-left, so the bitmap
	    		// is drawn unscaled; for example, a 120x80 bitmap fills (0,0)-(120,80).
	    		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	    		mCanvas = holder.lockCanvas();  
	    		if(mCanvas != null)
	    		{
	    			// Clearing first is needed because the surface keeps its old pixels; without
	    			// it, a smaller or partly transparent frame would show the previous one
	    			// beneath.
	    			mCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
		    		mCanvas.drawBitmap(bitmap, null, rect, null);  
		    		holder.unlockCanvasAndPost(mCanvas); 
	    		}
	    		
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}
    }
    
    
    
    public void drawPic(int resid){
    	
    	try{    		
			// The cast assumes the resource is a bitmap drawable; any other drawable type or an
			// unknown id throws, which is caught below, and nothing is drawn.
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resid);
			Bitmap bitmap = drawable.getBitmap();
    		
    		if(bitmap != null)
        	{
	    		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	    		mCanvas = holder.lockCanvas();  
	    		if(mCanvas != null)
	    		{
	    			mCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
		    		mCanvas.drawBitmap(bitmap, null, rect, null);  
		    		holder.unlockCanvasAndPost(mCanvas); 
	    		}
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Draws only the first bitmap, scaled into mRect, which is set to the bitmap's own size.
     * The sleep afterwards only delays the pool thread.
     */
    public void startAnimationOneShot(final Bitmap[] bitmaps, final long time){
    	
    	if(bitmaps == null || bitmaps.length < 1)
    	{
    		return;
    	}
    	
    	ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				
		    	try{
		    		
		    		mCanvas = holder.lockCanvas();
		    		if(mCanvas != null)
		    		{	    			
		    			mCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
		    			mRect = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		    			mCanvas.drawBitmap(bitmaps[0], null, mRect, null);      			
		    			holder.unlockCanvasAndPost(mCanvas);   			
		    		}
					Thread.sleep(time);	
		    		
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}				
			}
    		
    	});
    }
    
    /**
     * 开始循环顺序播放gif
     * @param bitmaps gif帧
     * @param width gif帧长设置
     * @param height gif帧宽设置
     * @param time gif帧间隔时间设置
     */
    public void startAnimation(final Bitmap[] bitmaps, final int width, final int height, final long time){
    	
    	if(bitmaps == null || bitmaps.length < 1)
    	{
    		return;
    	}
    	
    	ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				
				mNeedAnimationShow = true;
				int i = 0;
				// All frames are scaled into the same width x height rect rather than drawn at
				// their own sizes.
				Rect rect = new Rect(0, 0, width, height);
				while(mNeedAnimationShow)
				{
			    	try{
			    		
			    		mCanvas = holder.lockCanvas();
			    		if(mCanvas != null)
			    		{  			
			    			mCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
			    			// i advances only when a frame was actually drawn and wraps at the
			    			// array length, so with 3 frames the order is 0,1,2,0,1,...
			    			mCanvas.drawBitmap(bitmaps[i], null, rect, null); 
			    			i++;	    			
			    			holder.unlockCanvasAndPost(mCanvas); 
			    			
			    			if(i == bitmaps.length)
			    			{
			    				i = 0;
			    			}
			    		}
						// The sleep runs on every pass, drawn or not, so a missing surface is
						// polled at the frame interval; an exception in one pass is printed and
						// the loop continues.
						Thread.sleep(time);
						
			    	}catch(Exception e){
			    		e.printStackTrace();
			    	}			
			
				}
			}
    		
    	});
    }
    
}
