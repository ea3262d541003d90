/*
 * Shows a video message as its thumbnail and duration, aligned by direction, with sending progress
 * or failure for sent messages. A bubble tap goes to the list listener's onImageClick with a null
 * first argument and the message.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.ImageUtils;
import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmediaui.R;

import java.io.File;

/** A video: its first frame and its length; a tap opens it. */
public class CMChatRowVideo extends CMChatRow {
    private ImageView imageView;
    private TextView timeLengthView;

    public CMChatRowVideo(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_video_message, this);
        // Alignment is fixed at construction from the first message's direction.
        setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.chatting_content_iv);
        timeLengthView = (TextView) findViewById(R.id.chatting_length_iv);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        String thumb = body.getLocalThumb();
        // Decodes only when a local thumbnail path is set and the file exists, asking for a 160 by
        // 160 scaled image; a null result falls back to the default picture below.
        Bitmap bitmap = thumb != null && new File(thumb).exists() ? ImageUtils.decodeScaleImage(thumb, 160, 160) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.cm_default_image);
        }
        // The duration is divided by 1000 with integer division before formatting, so a value of
        // 65900 becomes 65.
        timeLengthView.setText(CMCommonUtil.timeFormatTransForm(body.getDuration() / 1000));
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            // The progress bar shows only while sending is in progress, and the failure mark only
            // after it fails.
            progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
            statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onBubbleClick() {
        if (itemClickListener != null) {
            // Passes null as the first argument, so the listener must accept it.
            itemClickListener.onImageClick(null, message);
        }
    }
}
