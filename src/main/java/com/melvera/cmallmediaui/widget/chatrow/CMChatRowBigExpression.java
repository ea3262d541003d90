/*
 * Shows a large expression picture for a message whose attribute em_expression_id gives a code,
 * resolved through the helper's emojicon provider. Sent messages are aligned to the end and also
 * show sending progress or failure. The row's own tap action does nothing.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.melvera.cmallmedialib.utils.glide.CMGlide;
import com.melvera.cmallmediaui.CMAllMediaHelper;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMEmojicon;

/** A big expression: the picture of the expression whose code the message carries ("em_expression_id"). */
public class CMChatRowBigExpression extends CMChatRow {
    private ImageView imageView;

    public CMChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_bigexpression_message, this);
        // Alignment is chosen once at construction from the first message; a later setUpView does
        // not change it.
        setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onUpdateView() {
        // Redraws the whole list rather than this row, so the adapter rebinds the row with the
        // current status.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        String code = message.getStringAttribute("em_expression_id", null);
        CMAllMediaHelper.CMEmojiconInfoProvider provider = CMAllMediaHelper.getInstance().getEmojiconInfoProvider();
        // With no provider, no code, or a code the provider does not know, the default picture is
        // shown.
        CMEmojicon emojicon = provider != null && code != null ? provider.getEmojiconInfo(code) : null;
        if (emojicon == null) {
            imageView.setImageResource(R.drawable.cm_default_image);
        } else if (emojicon.getIcon() != 0) {
            imageView.setImageResource(emojicon.getIcon());
        } else if (emojicon.getIconPath() != null) {
            CMGlide.with(context).load(emojicon.getIconPath()).into(imageView);
        }
        // Only sent messages track status; on received messages the progress bar and mark keep
        // their layout state.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
            statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onBubbleClick() {
    }
}
