/*
 * A long-press style menu for a chat message, shown just above the pressed view. The constructor
 * picks the visible actions from the message: copy only for text, recall only for sent messages at
 * most two minutes old, and a playback-mode switch only for voice, labeled from the stored "mode"
 * preference. It then builds a wrap-content focusable window and measures the content so show can
 * position it. Item handlers are bound inside show through initEvent, so setOnPopClickEvent must
 * be called before show or the items do nothing.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.hyphenate.chat.EMMessage;

public class PopupView {

    private PopupWindow popupWindow;
    private Context context;
    private LinearLayout copy;
    private TextView delete;
    private LinearLayout recall;
    private LinearLayout ll_pattern;
    private TextView tv_pattern;
    private PopClickEvent mEvent;
    private EMMessage message;

    private int popupWidth;
    private int popupHeight;

    public PopupView(Context context, EMMessage message) {
        this.message = message;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.cm_popup_view, null);

        copy = (LinearLayout) view.findViewById(R.id.ll_copy);
        // Hidden first; shown below only for text messages.
        copy.setVisibility(View.GONE);
        delete = (TextView) view.findViewById(R.id.tv_delete);
        recall = (LinearLayout) view.findViewById(R.id.ll_recall);
        ll_pattern = (LinearLayout) view.findViewById(R.id.ll_switch_pattern);
        tv_pattern = (TextView) view.findViewById(R.id.tv_switch_pattern);

        //设置箭头位置
        ImageView imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
        // Received messages cannot be recalled, and the arrow moves to the left with a 30-pixel
        // left margin.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            recall.setVisibility(View.GONE);

            //修改箭头的位置
            imageArrow.getLayoutParams();
            LinearLayout.LayoutParams ImagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImagParams.gravity = Gravity.LEFT;
            ImagParams.setMargins(30, 0, 0, 0);
            imageArrow.setLayoutParams(ImagParams);
        }

        //时间超过两分钟不可以撤回
        message.localTime();
        long timestamp = message.getMsgTime();
        long currentTime = System.currentTimeMillis();
        System.out.print("localTime : currentTimeMillis - msgTime)"+(currentTime - timestamp));
        // 2 * 60 * 1000 = 120000 ms; a message 130000 ms older than the device clock loses the
        // recall item.
        if (currentTime - timestamp > 2 * 60 * 1000) {
            recall.setVisibility(View.GONE);
        }

        //文字类型消息可以复制
        if (message.getType() == EMMessage.Type.TXT) {
            copy.setVisibility(View.VISIBLE);
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            recall.setVisibility(View.GONE);
        }

        //音频类型消息可以转换模式
        if (message.getType() == EMMessage.Type.VOICE) {
            ll_pattern.setVisibility(View.VISIBLE);
            // The preference defaults to true; true shows the earphone-mode label and false the
            // loudspeaker-mode label.
            boolean mode = SPUtil.getBoolean(context, "mode", true);
            if (mode) {
                tv_pattern.setText(context.getResources().getString(R.string.cmui_earphone_mode));
            } else {
                tv_pattern.setText(context.getResources().getString(R.string.cmui_loudspeaker_mode));
            }
        }

        // The last argument makes the window focusable so it takes input focus while shown.
        popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Measured with an UNSPECIFIED spec before showing, so popupWidth and popupHeight hold the
        // natural content size used by show.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //得到view的宽度和高度
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();
    }

    private void initEvent() {
        // Handlers are attached only when an event has been set; each show call attaches them
        // again.
        if (mEvent != null) {
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEvent.onCopyClick();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEvent.onDeleteClick();
                }
            });
            recall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEvent.onRecallClick();
                }
            });
            ll_pattern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback returns the new mode: true shows the loudspeaker label, false
                    // the earphone label, and the menu then closes; the other items leave closing
                    // to the callback.
                    boolean mode = mEvent.onPatternClick();
                    if (mode) {
                        tv_pattern.setText(context.getResources().getString(R.string.cmui_loudspeaker_mode));
                    } else {
                        tv_pattern.setText(context.getResources().getString(R.string.cmui_earphone_mode));
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnPopClickEvent(PopClickEvent e) {
        mEvent = e;
    }

    public void show(View v) {
        initEvent();
        // The x centers the popup on the target and the y puts its bottom at the target's top,
        // e.g. target at (100, 800), 400 wide, popup 200×120 gives x = 100 + 200 − 100 = 200 and y
        // = 680.
        int[] location = new int[2];
        //获得目标view的绝对位置
        v.getLocationOnScreen(location);
        //显示在目标的上方，水平位置居中
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,  location[0] + v.getWidth() / 2 - popupWidth/2, location[1]-popupHeight);
    }

    public interface PopClickEvent {
        public void onShareClick();

        public void onDeleteClick();

        public void onCopyClick();

        public void onRecallClick();

        public boolean onPatternClick();
    }
}
