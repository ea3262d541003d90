/*
 * Renders a file message as a chat row, picking the received or sent layout by message direction.
 * onSetUpView takes the EMNormalFileMessageBody, shows its name and formatted size, and chooses a
 * type icon from the extension of the local path. For sent messages, handleSendMessage registers
 * the send callback and sets the progress, percentage and status views from the message status,
 * loading a failed-state icon on FAIL. Tapping the bubble opens the local file if it exists. For
 * an unacknowledged one-to-one received message, the tap also sends a read acknowledgement.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.glide.CMGlide;
import com.melvera.cmallmediaui.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.FileUtils;
import com.hyphenate.util.TextFormater;

import java.io.File;

public class CMChatRowFile extends CMChatRow {

    protected TextView fileNameView, fileSizeView;
    protected ImageView fileTypeView;
    protected boolean isNotifyProcessed;
    protected EMCallBack sendfileCallBack;
    /**
     * Set in onSetUpView and read again in onBubbleClick, so setup must run before any bubble
     * click.
     */
    private EMNormalFileMessageBody fileMessageBody;
    /**
     * Holds the extension from getFileType, compared case-sensitively. It selects both the success
     * icon in onSetUpView and the failed icon in handleSendMessage.
     */
    String fileType;

    public CMChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.cm_row_received_file
                : R.layout.cm_row_sent_file, this);
    }

    @Override
    protected void onFindViewById() {
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        fileTypeView = (ImageView) findViewById(R.id.iv_filetype);
        percentageView = (TextView) findViewById(R.id.percentage);
    }

    @Override
    protected void onSetUpView() {
        fileMessageBody = (EMNormalFileMessageBody) message.getBody();
        String filePath = fileMessageBody.getLocalUrl();
        fileNameView.setText(fileMessageBody.getFileName());
        fileSizeView.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
        fileType = getFileType(filePath);
        // Only exactly "pdf", "docx" and "xlsx" load an icon; "PDF", "doc" or "" load nothing
        // here.
        if (!TextUtils.isEmpty(fileType)) {
            if ("pdf".equals(fileType)) {
                CMGlide.with(context).load(R.drawable.cm_ic_filetype_pdf_success).into(fileTypeView);
            } else if ("docx".equals(fileType)) {
                CMGlide.with(context).load(R.drawable.cm_ic_filetype_word_success).into(fileTypeView);
            } else if ("xlsx".equals(fileType)) {
                CMGlide.with(context).load(R.drawable.cm_ic_filetype_excel_success).into(fileTypeView);
            }
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {

            if (new File(filePath).exists()) {
            }
        } else {
            handleSendMessage();
        }
    }

    @Override
    protected void onUpdateView() {
        // Asks the list adapter to rebind all rows rather than refreshing only this one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        String filePath = fileMessageBody.getLocalUrl();
        File file = new File(filePath);
        // Nothing opens when the local copy is missing. context is cast to Activity, so the row
        // must be built with an Activity context.
        if (file.exists()) {
            FileUtils.openFile(file, (Activity) context);
        }

        // Read acks go out only for received, not-yet-acked messages in a one-to-one chat. Group
        // messages are skipped, and a HyphenateException is only logged.
        if (message.direct() ==EMMessage.Direct.RECEIVE && !message.isAcked()) {
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {e.printStackTrace();}
            }
        }
    }

    protected void handleSendMessage() {
        // Registers the send callback before the views are set from the current status.
        setMessageSendCallback();

        // progressBar, circleProgress, playView and percentageView are null-checked because a
        // layout may lack them, while statusView is used unchecked and must be set.
        switch (message.status()) {
            case SUCCESS:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if (circleProgress != null)
                    circleProgress.setVisibility(View.INVISIBLE);
                if (playView != null)
                    playView.setVisibility(View.VISIBLE);
                // The text percentage is used only when there is no circular progress view.
                if (percentageView != null && circleProgress == null)
                    percentageView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if (circleProgress != null)
                    circleProgress.setVisibility(View.INVISIBLE);
                if (playView != null)
                    playView.setVisibility(View.INVISIBLE);
                if (percentageView != null && circleProgress == null)
                    percentageView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(fileType)) {
                    if ("pdf".equals(fileType)) {
                        CMGlide.with(context).load(R.drawable.cm_ic_filetype_pdf_failed).into(fileTypeView);
                    } else if ("docx".equals(fileType)) {
                        CMGlide.with(context).load(R.drawable.cm_ic_filetype_word_failed).into(fileTypeView);
                    } else if ("xlsx".equals(fileType)) {
                        CMGlide.with(context).load(R.drawable.cm_ic_filetype_excel_failed).into(fileTypeView);
                    }
                }
                break;
            case INPROGRESS:
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                if (circleProgress != null)
                    circleProgress.setVisibility(View.VISIBLE);
                if (playView != null)
                    playView.setVisibility(View.INVISIBLE);
                if (percentageView != null && circleProgress == null) {
                    percentageView.setVisibility(View.VISIBLE);
                    // Shows the raw progress value, e.g. 42 gives "42%".
                    percentageView.setText(message.progress() + "%");
                }
                statusView.setVisibility(View.INVISIBLE);
                break;
            // Any other status value shows the status view as FAIL does, but keeps the current
            // type icon.
            default:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if (circleProgress != null)
                    circleProgress.setVisibility(View.INVISIBLE);
                if (playView != null)
                    playView.setVisibility(View.INVISIBLE);
                if (percentageView != null && circleProgress == null)
                    percentageView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
                break;
        }
    }

    //这里获取文件后缀名来设置消息内文件类型显示
    private String getFileType(String filePath) {
        // Stays "" for an empty or null path and for a path with no dot.
        String str = "";
        if (TextUtils.isEmpty(filePath))
            CmosLog.d(TAG, "paramString---->null");
        else {
            CmosLog.d(TAG, "paramString:" + filePath);
            // The last dot anywhere in the path counts. For example, "/sdcard/a/report.pdf" gives
            // "pdf", but "/sdcard/a.b/report" gives "b/report".
            int i = filePath.lastIndexOf('.');
            if (i <= -1) {
                CmosLog.d(TAG, "i <= -1");
            } else {
                str = filePath.substring(i + 1);
                CmosLog.d(TAG, "paramString.substring(i + 1)------>" + str);
            }
        }
        return str;
    }
}
