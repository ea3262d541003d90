/*
 * Draws the QR-scanning overlay over the camera preview, using the framing rectangle from
 * CameraManager on every draw. While no scanBitmap is set, it dims the area outside the frame,
 * draws blue L-shaped corners, a scan line that moves down the frame, a hint line and candidate
 * result points, then schedules its own redraw after 10 ms. Points reach it through
 * addPossibleResultPoint and are shown for two frames: large and opaque first, then small and
 * faded. When scanBitmap is set, it draws that bitmap in the frame under a different mask colour
 * and stops scheduling redraws.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.zxing.camera.CameraManager;
import com.calnolor.wirelesscityahyd.activity.zxing.view.ViewfinderView;

import java.util.Collection;
import java.util.HashSet;

public class SmartViewfinderView extends ViewfinderView {

    /**
     * Set on the first draw that gets a frame, so scanLineY starts at that frame's top only once.
     */
    boolean initialized; // 是否初始化完成
    /**
     * Static, so every instance shares the density written by the most recently constructed view.
     */
    private static float density;
    private int cornerLength;
    private Bitmap scanBitmap; // bitmap，用于识别成功后展示条码

    private Paint paint;
    private int scanLineY; // 扫描线的y坐标值
    private final int maskColor; // 扫描框外遮罩的颜色
    private final int resultColor; // 展示bitmap时遮罩的颜色
    private final int pointColor; // 扫描点的颜色
    private Collection<ResultPoint> possiblePoints; // 扫描点集合，满足一定条件则为可能的扫描点
    private Collection<ResultPoint> lastPossiblePoints; // 扫描点集合
    private int frameBottom; // 扫描窗口底部

    public SmartViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // Corner arm length of 15 dp; for example, density 2.0 gives 30 px.
        cornerLength = (int)(15 * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        possiblePoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {

        Rect frame = null;
        try {
            // An exception is caught and, like a null rectangle, skips drawing for this frame; no
            // redraw is then scheduled.
            frame = CameraManager.get().getFramingRect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (frame == null) {
            return;
        }
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制扫描框外的遮罩
        paint.setColor(scanBitmap != null ? resultColor : maskColor);
        // Four bands cover everything outside the frame. The +1 offsets leave the columns from
        // frame.left to frame.right and the rows from frame.top to frame.bottom undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // 二维码bitmap进行展示
        if (scanBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(scanBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(Color.parseColor("#1497ea")); // 四个角的颜色
            // Each corner is two bars, 5 px thick and cornerLength long, meeting at the frame
            // corner.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 5, paint);// 左上角
            canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 5, paint);// 右上角
            canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top + cornerLength, paint);

            canvas.drawRect(frame.left, frame.bottom - 5, frame.left + cornerLength, frame.bottom, paint);// 左下角
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 5, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 5, frame.right, frame.bottom, paint);// 右下角
            canvas.drawRect(frame.right - 5, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // 精光移动效果
            scanLineY += 5;
            // The line moves 5 px per draw and wraps at the bottom. With top 100 and bottom 400 it
            // runs 100, 105 … 395, then reaches 400 and resets to 100.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            Rect scanRect = new Rect();
            scanRect.left = frame.left;
            scanRect.right = frame.right;
            scanRect.top = scanLineY;
            // The bitmap is stretched into a 5 px-high strip across the full frame width.
            scanRect.bottom = scanLineY + 5;
            canvas.drawBitmap(((BitmapDrawable) ((BitmapDrawable) getResources().getDrawable(R.drawable.miniwg_smt)))
                    .getBitmap(), null, scanRect, paint);

            // 请扫描网关背面二维码
            paint.setColor(Color.WHITE);
            paint.setTextSize(16 * density);
            paint.setAlpha(0x99);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String scan = "请扫描网关背面二维码";
            // The text is centred horizontally using its measured width, with its baseline 30 dp
            // below the frame.
            canvas.drawText(scan, (width - paint.measureText(scan)) / 2, frame.bottom + 30 * density, paint);

            // The set is swapped for a fresh one, so points added after this draw go into the next
            // batch. This batch is drawn at radius 6 and kept as lastPossiblePoints for one more
            // draw at radius 3 and half alpha. An empty batch clears the faded dots.
            Collection<ResultPoint> currentPossible = possiblePoints;
            Collection<ResultPoint> currentLast = lastPossiblePoints;
            if (currentPossible.isEmpty()) {
                lastPossiblePoints = null;
            } else {
                possiblePoints = new HashSet<ResultPoint>(5);
                lastPossiblePoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(pointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are treated as relative to the frame and offset by its
                    // left and top.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(pointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // 扫描信息部分发生变化后刷新界面刷新间隔
            postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    @Override
    public void clearResultBitmap() {
        // Dropping the bitmap returns onDraw to the scanning branch, and invalidate restarts the
        // redraw loop.
        scanBitmap = null;
        invalidate();
    }

    @Override
    public void addPossibleResultPoint(ResultPoint point) {

        // Collected into the current set until the next onDraw swaps it out.
        possiblePoints.add(point);
    }
}
