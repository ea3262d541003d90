/*
 * A full-width popup anchored to the bottom, with three text buttons (resend, save, cancel) whose
 * clicks all go to one listener that tells them apart by the View it receives. The constructor
 * inflates the view, then configures the window, then attaches click handlers, in that order
 * because each step needs the one before. A touch released above the content block dismisses it.
 */
package com.melvera.cmallmediaui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvera.cmallmediaui.R;

public class PopWinBottom extends PopupWindow implements View.OnClickListener {

    public TextView btnResend;      //重新发送
    public TextView btnSave;      //保存
    public TextView btnCancel;      //取消

    private View mPopView;
    private OnItemClickListener mListener;

    public PopWinBottom(Context context) {
        super(context);
        init(context);
        // Runs after init because it sets mPopView as content and installs a touch listener on it.
        setPopupWindow();

        btnResend.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(
                R.layout.cm_weight_pop_window_bottom, null);
        btnResend = (TextView) mPopView
                .findViewById(R.id.btn_resend);
        btnSave = (TextView) mPopView
                .findViewById(R.id.btn_save);
        btnCancel = (TextView) mPopView
                .findViewById(R.id.btn_cancel);
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.cmui_AnimBottom);
        // A fully transparent drawable, so only the inflated layout's own backgrounds show.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 点击弹窗内容区域以外时关闭
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release whose y is above pop_layout's top, e.g. y = 200 with top = 600,
                // dismisses; every touch on the root is consumed by returning true.
                int height = mPopView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a listener clicks do nothing, and a click never dismisses the popup, so the
        // listener must do that itself.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        public void setOnItemClick(View v);
    }

}
