/*
 * Base of a message-list row. The constructor has the subclass inflate its layout, looks up the
 * bubble, progress bar and status mark by id, and then has the subclass find its own views.
 * setUpView binds a message, position, click listener and style, has the subclass fill its views,
 * and then wires the bubble and status clicks. Status callbacks on the message redraw the row on
 * the activity's main thread through updateView.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMMessageListItemStyle;
import com.melvera.cmallmediaui.widget.CMChatMessageList;

/**
 * One row of the message list. A subclass inflates its layout and finds its views; the row finds
 * the shared ones (bubble, send progress, failure mark), binds the message in setUpView and passes
 * clicks on to the list's listener.
 */
public abstract class CMChatRow extends LinearLayout {
    protected static final String TAG = CMChatRow.class.getSimpleName();

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    /**
     * The message given at construction is replaced on each setUpView, and the click handlers read
     * this field at tap time, so they act on the most recently bound message.
     */
    protected EMMessage message;
    protected int position;

    /**
     * Any of these three is null when the subclass layout lacks that id; the click wiring checks
     * the bubble and the status mark for null.
     */
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView percentageView;
    protected View circleProgress;
    protected View playView;

    protected CMChatMessageList.MessageListItemClickListener itemClickListener;
    protected CMMessageListItemStyle itemStyle;

    public CMChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        // Runs before the lookups below because they search the layout inflated into this row.
        // Field initializers in the subclass have not run yet at this point.
        onInflateView();
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    public void setUpView(EMMessage message, int position, CMChatMessageList.MessageListItemClickListener itemClickListener,
                          CMMessageListItemStyle itemStyle) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.itemStyle = itemStyle;
        // Fills the views before the listeners are attached.
        onSetUpView();
        setClickListener();
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's listener gets the first say; the row's own onBubbleClick runs
                    // only when there is no listener or the listener returns false.
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message, v, position);
                    }
                    // Always consumes the long press, even with no listener, so no ordinary click
                    // follows it.
                    return true;
                }
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // A tap on the failure mark only asks the list's listener for a resend.
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }
    }

    /** Redraws the row when the message's sending ends or progresses. */
    protected void setMessageSendCallback() {
        // Replaces any status callback already on the message, with a new one created on each
        // binding.
        message.setMessageStatusCallback(new RowCallback());
    }

    /** Redraws the row when the message's attachment arrives. */
    protected void setMessageReceiveCallback() {
        // Installs the same redraw callback as the sending case.
        message.setMessageStatusCallback(new RowCallback());
    }

    /**
     * Every outcome, whether success, error or progress, triggers the same redraw.
     */
    private class RowCallback implements EMCallBack {
        @Override
        public void onSuccess() {
            updateView();
        }

        @Override
        public void onError(int code, String error) {
            updateView();
        }

        @Override
        public void onProgress(int progress, String status) {
            updateView();
        }
    }

    private void updateView() {
        // Redraws only when the row was built with an Activity context; otherwise the callback is
        // dropped. runOnUiThread moves the redraw onto the main thread, where views must be
        // changed.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUpdateView();
                }
            });
        }
    }

    /**
     * Must inflate into this row; it is called from the constructor before any lookup by id.
     */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /**
     * Runs on the main thread after a status callback.
     */
    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    /**
     * The row's default tap action, used when the list's listener does not handle the tap.
     */
    protected abstract void onBubbleClick();
}
