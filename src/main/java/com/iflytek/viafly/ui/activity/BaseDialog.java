/*
 * Activity base for dialog-styled screens. Unless a subclass turns handling off, onCreate removes
 * the title bar, gives the window a white background with 10dp rounded corners and RGBA_8888
 * format, and creates a DialogView. It then calls setView and registerListener, in that order.
 */
package com.iflytek.viafly.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.viafly.ui.view.DialogView;
import com.iflytek.yd.util.UIUtil;

public abstract class BaseDialog extends Activity implements View.OnClickListener
{
    private static final String TAG = "BaseDialog";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "------------->> onCreate()");
        // setIsNeedHandle(false) only takes effect if called before super.onCreate; the setup is
        // then skipped and mDialogView stays null.
        if (!isNeedHandle())
        {
            return;
        }
        // Window features must be requested before any content is set, so this precedes setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UIUtil.dip2px(this, 10));
        drawable.setColor(Color.parseColor("#FFFFFFFF"));

        getWindow().setBackgroundDrawable(drawable);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // The view exists before setView runs, so subclasses can fill it there and wire listeners
        // afterwards in registerListener.
        mDialogView = new DialogView(this);

        setView();

        registerListener();
    }

    protected abstract void registerListener();

    protected abstract void setView();

    /**
     * Null until onCreate creates it, and stays null when handling is switched off.
     */
    public DialogView mDialogView;

    private boolean mIsNeedHandle = true;

    protected final void setIsNeedHandle(boolean isNeedHandle)
    {
        mIsNeedHandle = isNeedHandle;
    }

    protected final boolean isNeedHandle()
    {
        return mIsNeedHandle;
    }

    protected void onResume()
    {
        super.onResume();
        DebugLog.d(TAG, "onResume()");
    }

    protected void onPause()
    {
        super.onPause();
        DebugLog.d(TAG, "onPause()");
    }

}
