/*
 * Shows the text of a recall notice; it tracks no send status, and its own tap action does
 * nothing.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melvera.cmallmediaui.R;

/** The grey notice left where a message was recalled. */
public class CMChatRowRecall extends CMChatRow {
    private TextView contentView;

    public CMChatRowRecall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_recall_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onUpdateView() {
        // Redraws through the list's adapter; this row never installs a status callback, so
        // nothing calls this from here.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // Casts the body to a text body, so the message must carry text; any other body throws
        // ClassCastException.
        contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
    }

    @Override
    protected void onBubbleClick() {
    }
}
