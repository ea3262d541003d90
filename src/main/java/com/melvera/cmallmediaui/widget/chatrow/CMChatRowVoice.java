/*
 * Shows a voice message's length and, for sent messages, its sending progress or failure. Each tap
 * builds a new play listener and fires it at once. Playback state lives in that class's static
 * fields, so a later tap on the same message stops it.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.melvera.cmallmediaui.R;

/** A voice message: its length; a tap plays it, a second tap stops it. */
public class CMChatRowVoice extends CMChatRow {
    private ImageView voiceImageView;
    private TextView voiceLengthView;

    public CMChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_voice_message, this);
        setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
    }

    @Override
    protected void onFindViewById() {
        voiceImageView = (ImageView) findViewById(R.id.iv_voice);
        voiceLengthView = (TextView) findViewById(R.id.tv_length);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // Appends a straight double quote to the length, so a length of 7 shows as 7".
        voiceLengthView.setText(body.getLength() + "\"");
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
            statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onBubbleClick() {
        // Context is cast to Activity, so the row must be built with an activity. The fresh
        // listener finds any playing one through its static fields, not through this row.
        new CMChatRowVoicePlayClickListener(message, voiceImageView, adapter, (Activity) context).onClick(bubbleLayout);
    }
}
