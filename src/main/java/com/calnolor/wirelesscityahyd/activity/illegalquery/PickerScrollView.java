/*
 * Custom view that draws a vertical wheel of Pickers labels centred on the selected entry and
 * fades rows by a parabola of their distance from the middle. Dragging changes scrollOffset and
 * rotates the pickers list by one entry each time the drag passes half a row. The list acts as a
 * ring, and selectedIndex stays on the centre slot. On release, a Timer task posts a message every
 * 10 ms; the handler moves scrollOffset 2 pixels toward zero per tick, then stops the task and
 * reports the centred item to the OnSelectListener. Nothing is drawn until onMeasure has derived
 * text sizes from the view height.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class PickerScrollView extends View {
	
		public PickerScrollView(Context context) {
			super(context);
			init();
		}

		public PickerScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		//滚动的底层显示内容列表
		private List<Pickers> pickers;
		//选择器控件的高度，宽度
		private int viewWidth;
		// Text size and the fade radius are both derived from this height.
		private int viewHeight;
		//最大的字体高度，最小的字体高度
	    private float maxTextSize=30;
	    // Also sets row spacing, since rows sit 3*minTextSize apart. onMeasure makes it equal to
	    // maxTextSize, so scale stops affecting text size and only affects alpha.
	    private float minTextSize=30;
	    //字体的最大透明度，最小透明度
	    private float maxAlpha=255;
	    // Alpha runs from this value at scale 0 up to maxAlpha at scale 1.
	    private float minAlpha=120;
	    //字体颜色
	    private int textColor=0x333333;
	    //底层的画笔
	    private  Paint paint;
	    //滚动的偏移量
	    private float  scrollOffset=0;
	    //计时器
	    private  Timer  timer;
	    //计时器任务
	    private ScrollTask scrollTask;
	    //触摸时的Y坐标
	    private float lastTouchY;
	    /**
	     * 是否执行了onMeasure方法
	     */
	  private boolean measured=false;
	     /**
	      * 当前选中
	      */
	 private int  selectedIndex;

	 	//消息处理
	  Handler  handler= new  Handler(){
		     @Override
		     public void handleMessage(Message msg)
		     {
		    	 // Below 2 pixels the offset snaps to zero. Nulling scrollTask means any late
		    	 // message left in the queue does not notify the listener a second time.
		    	 if(Math.abs(scrollOffset)<2)
		    	 {
		    		     scrollOffset=0; 
		    		    if(scrollTask!=null)
		    		    { 
		    		    	scrollTask.cancel();
		    		    	scrollTask=null;
		    		    	notifySelected();
		    		    }
		    		}
		    		else
		    		{
		    			 // The expression offset/|offset| is the sign, so each tick moves 2 pixels
		    			 // toward zero. For example, 7 becomes 5, then 3, then 1, and the next
		    			 // tick snaps 1 to 0 and notifies.
		    			 scrollOffset=scrollOffset-scrollOffset/Math.abs(scrollOffset)*2;
		    		}
		    		invalidate();
		     }; 
		 };
		/**
		 * 选择监听器
		 */
	 private  OnSelectListener  onSelectListener;
		public  void  setOnSelectListener(OnSelectListener  onSelectListener)
		{
			 this.onSelectListener=onSelectListener;
		}
		/**
		 * 当选中的时候
		 */
		private void  notifySelected()
		{
			if(onSelectListener!=null)
			{
				// Requires a non-empty pickers list, because selectedIndex is used directly as the
				// index.
				onSelectListener.onSelect(pickers.get(selectedIndex));
			}
		}
		/**
		 * 设置数据
		 * @param data  显示的数据
		 */
		public  void  setData(List<Pickers> data)
		{
			    this.pickers=data;
			    // Starts on the middle entry; for example, 5 items select index 2. The caller's
			    // list is kept as is and later rotated in place, so its order changes as the user
			    // scrolls.
			    this.selectedIndex=data.size()/2;
			    invalidate();
		}
		/**
		 * 设置选中的位置
		 * @param selected 选中的位置
		 */
		public void  setSelected(int  selected)
		{
			    selectedIndex=selected;
			    // Rotates the list so the chosen entry lands on the middle index. For example,
			    // with [a,b,c,d,e] and selected 4, distance is -2; two moveFirstToEnd calls give
			    // [c,d,e,a,b], and selectedIndex drops from 4 to 2, which is where e now sits.
			    int  distance=pickers.size()/2-selectedIndex;
			    if(distance<0)
			    {
			    	for(int i=0;i<-distance;i++)
			    	{
			    		moveFirstToEnd();
			    		selectedIndex--;
			    	}
			    }
			    else  if(distance>0)
			    {
			    	for(int i=0;i<distance;i++)
			    	{
			    		moveLastToFront();
			    		selectedIndex++;
			    	}
			    }
			    invalidate();
		}
		/**
		 * 设置选中的标题
		 * @param  content  选中的标题
		 */
		
		public void  setSelected(String  content)
		{
			for(int i=0;i<pickers.size();i++)
			{
				// Selects the first entry whose label equals content. A null or unmatched content
				// leaves the selection unchanged.
				if(content!=null && content.equals(pickers.get(i).getShowConetnt()))
				{
					setSelected(i);
					break;
				}
			}
		}

		
	   /**
	     * 移动第一一个到尾部
	     */
	 private  void moveFirstToEnd()
	  {
		    // Both rotations keep the same entries in the same cyclic order and only shift which
		    // entry is at index 0.
		    Pickers  first=pickers.get(0);
		    pickers.remove(0);
		    pickers.add(first);
	  }
	 /**
	  * 移动最后一个到头部
	  */
	 private void moveLastToFront()
	 {
		    Pickers  last=pickers.get(pickers.size()-1);
		    pickers.remove(pickers.size()-1);
		    pickers.add(0,last);
	 }
		/**
		 * 测量view的大小
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
			    viewHeight=getMeasuredHeight();
	            viewWidth=getMeasuredWidth();
			    //get avrage textsize
			    maxTextSize=  viewHeight/8.0f;
			    minTextSize=   maxTextSize/1.0f;
			    // onDraw checks this flag so that no drawing happens with sizes that have not been
			    // measured yet.
			    measured=true;
			    invalidate();
		}

	    /**
	     * 初始化数据
	     */
		private void  init()
		{
		    timer=new  Timer();
		    pickers=new   ArrayList<Pickers>();
			// A single paint is reused for every row. Centre alignment lets the view midline serve
			// as the x coordinate of every label.
			paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		    paint.setStyle(Paint.Style.FILL);
		    paint.setTextAlign(Paint.Align.CENTER);
		    paint.setColor(textColor);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(measured) 
			      drawPicker(canvas);
		}

		/**
		 * 绘制选择器
		 * @param canvas
		 */
		private void  drawPicker(Canvas canvas)
		{ 
			// A quarter of the height is the fade radius: rows farther from the centre than this
			// get scale 0 and minimum alpha.
			float  r=viewHeight/4.0f;
			float  distancetoCenter=scrollOffset;
			//draw selected picker
			float   scale=    computeCurve(r,distancetoCenter);
			float   txtSize=  (maxTextSize-minTextSize) *scale+minTextSize;
			paint.setTextSize(txtSize);
			paint.setAlpha((int)((maxAlpha-minAlpha)*scale+minAlpha));  
			float  x=(float) (viewWidth/2.0);
			float  y=(float) (viewHeight/2.0+scrollOffset);
			Paint.FontMetricsInt fmi=paint.getFontMetricsInt();
			// Top is negative and bottom positive, so subtracting their half-sum centres the
			// glyphs vertically on y.
			float  baseline=(float) (y-fmi.bottom/2.0-fmi.top/2.0); 
			int  selected=selectedIndex;
			canvas.drawText(pickers.get(selected).getShowConetnt(), x, baseline, paint);
			//draw upside
			for(int i=1; (selectedIndex-i)>=0;i++)
			{
			   drawItem( canvas, i, -1);
			}
			//draw downside
			for(int i=1; (selectedIndex+i)<pickers.size();i++)
			{
				drawItem( canvas, i, 1);
			}
		}
	   
		/**
		 * 画其余的内容,并将内容移动
		 * @param canvas 画布
		 * @param  row  个数 
		 * @param  direction 是方向 1为下   -1为上
		 */
		private void  drawItem(Canvas canvas, int row, int  direction)
		{
			 // Distance of this row from the center: row rows of 3*minTextSize, shifted by the drag.
			 // direction -1 draws above, 1 below.
			 float  offset=3*minTextSize*row+direction*scrollOffset;
				//得到缩放值
				float   scale=    computeCurve(viewHeight/4.0f,offset);
				// Example with a 400 px view and scrollOffset 0: row 1 has offset 150 against a
				// radius of 100, so the curve is 1-2.25, clamped to 0, which gives alpha 120.
				float   txtSize=  (maxTextSize-minTextSize) *scale+minTextSize;
				paint.setTextSize(txtSize);
				paint.setAlpha((int)((maxAlpha-minAlpha)*scale+minAlpha));  
				// For direction -1 this is center - 3*minTextSize*row + scrollOffset, so both sides
				// move with the drag.
				float  y=(float) (viewHeight/2.0+direction*offset);
				Paint.FontMetricsInt fmi=paint.getFontMetricsInt();
				float  baseline=(float) (y-fmi.bottom/2.0-fmi.top/2.0); 
				// Direction -1 picks the entry row positions before the centre, and 1 picks the
				// one after it.
				int  selected=selectedIndex+direction*(row);
				canvas.drawText(pickers.get(selected).getShowConetnt(), (float)(viewWidth/2.0), baseline, paint);
		}
		/**
		 * 计算曲线的变化参数
		 * @param radius  半径
		 * @param offset   当前点到中心的距离
		 * @return 参数值
		 */
		private float  computeCurve(float  radius,float  offset)
		{
			    // Computes 1-(offset/radius)^2 clamped at 0. Offset 0 gives 1, half the radius
			    // gives 0.75, and anything beyond the radius gives 0.
			    float   result=(float) (1-Math.pow(offset/radius,2));
			    if(result<0) return 0;
			    return result;
		}
	    
		/***
		 * // ========================手势处理=================================
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returns true for every event so the view keeps receiving the gesture. Only down,
			// move and up change any state.
			switch (event.getActionMasked())
			{
			     case  MotionEvent.ACTION_DOWN:
			     {
			    	 handleDown(event);
			    	 break;
			     }
			     case  MotionEvent.ACTION_MOVE:
			     {
			    	 handleMove(event);
			    	 break;
			     }
				 case  MotionEvent.ACTION_UP:
				 {
					  handleUp(event); 
					  break;
				 }
				 default:
			}
			return true;
		}
		/**
		 * 触摸DOWN事件
		 * @param event  event
		 */
		private  void   handleDown(MotionEvent event)
		{
	    	  //取消定时任务
	    	  if(scrollTask!=null)
	    	  {
	    		  // Stops any settle animation in progress, so the finger takes over the wheel
	    		  // mid-motion.
	    		  scrollTask.cancel();
	    		  scrollTask=null;
	    	  }
	    	 lastTouchY=event.getY();
		}
		
		
		/**
		 * 触摸move事件
		 * * @param event  event
		 */
		private void handleMove(MotionEvent event)
		{
	    	   scrollOffset+=(event.getY()-lastTouchY);
	    	   // Past half a row, the list rotates one step and the offset jumps back by a full
	    	   // row. For example, with a 150 px row, an offset of 80 exceeds 75 and becomes -70,
	    	   // and the labels stay visually continuous.
	    	   if(scrollOffset>3*minTextSize/2)
	    	   {
	    		   //最下面的一个 移动到了上方
	    		   moveLastToFront();
	    		   scrollOffset-=3*minTextSize;
	    	   }
	    	   else  if(scrollOffset<-3*minTextSize/2)
	    	   {
	    		   //最上面的一个移动到了下方
	    		   moveFirstToEnd();
	    		   scrollOffset+=3*minTextSize;
	    	   }
	    	  
	    	   // Each move adds only the delta since the previous event.
	    	   lastTouchY=event.getY();
	    	   invalidate();
		}
		
		/**
		 * 触摸 UP 事件
		 * @param event  event
		 */
		private void handleUp(MotionEvent event)
		{ 
			// When the wheel is already centred, no timer starts and the listener is not notified.
			if(Math.abs(scrollOffset)<0.0001)
			{
				  scrollOffset=0;
				  return;
			}
			//重新开始定时任务
	    	if(scrollTask!=null)
	    	{
	    		scrollTask.cancel();
	    		scrollTask=null;
	    	}
	    	scrollTask=new  ScrollTask(handler);
    		// Runs at once and then every 10 ms on the Timer thread. The task only posts a
    		// message, so scrollOffset and invalidate are changed on the handler's thread, which
    		// is the thread that constructed the view.
    		timer.schedule(scrollTask, 0,10);  
		 
		}
		
		
		// Timer task whose only job is to send a tick to the handler.
		class  ScrollTask  extends TimerTask
		{
		     Handler  handler;
		     public   ScrollTask(Handler  handler)
		     {
			     this.handler=handler;
		     }
			@Override
			public void run()
			{   //发送空消息
				// The message carries no data; the handler reacts to its arrival alone.
				handler.sendMessage(handler.obtainMessage());
			}
			
		}
		
		/**
		 * 设置选择器
		 *
		 */
		public interface OnSelectListener
		{  
			/***
			  * 选中后的所有
			  * @param pickers 具体的对象参数
			  */
			void onSelect(Pickers pickers);
		}
}
