/*
 * Customizes the base chat screen. It registers itself as the helper that receives bubble, avatar,
 * menu and command-message callbacks, adds voice, video-call and manual-agent menu items based on
 * stored user settings, and draws recall placeholders through its own row provider. Long-pressing
 * a bubble opens a popup whose copy, share and mode actions run right away, while delete and
 * recall go through a confirmation activity and come back in onActivityResult with that activity's
 * result codes. A recall replaces the message in the shown list with a locally saved text message
 * flagged message_recall, which the row provider then maps to a recall row.
 */
package com.melvera.cmallmediaui.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.melvera.cmallmedialib.beans.CMUserBean;
import com.melvera.cmallmedialib.beans.CMUserInfo;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.PopupView;
import com.melvera.cmallmediaui.widget.ShareDialog;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRow;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowRecall;
import com.melvera.cmallmediaui.widget.chatrow.CMCustomChatRowProvider;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天fragment类<br>
 *
 */
public class ChatFragment extends CMChatFragment implements CMChatFragment.CMChatFragmentHelper {

    /**
     * Row type returned for recall placeholders; it falls inside the 11 types reported by the row
     * provider.
     */
    private static final int MESSAGE_TYPE_RECALL = 9;

    /**
     * Menu item id that onExtendMenuItemClick maps to the file picker.
     */
    private static final int ITEM_FILE = 12;

	private static final int ITEM_VIDEO = 11;
    /**升级成人工客服*/
    public static final int ITEM_MANUAL = 15;
    /**语音聊天*/
    public static final int ITEM_VOIP = 16;
    /**视频通话*/
    public static final int ITEM_VIDEO_CALL = 17;

    /**
     * Request codes that onActivityResult dispatches on, so they must stay distinct from each
     * other; the item ids above are a separate numbering.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
	private static final int REQUEST_CODE_SELECT_FILE = 12;
	private static final int REQUEST_CODE_CONTEXT_MENU = 14;


    /**长按气泡弹出菜单*/
    private PopupView popupView;

    @Override
    protected void setUpView() {
        /**设置消息扩展属性*/
        setChatFragmentHelper(this);
        super.setUpView();
        // set click listener
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left area behaves like the back key.
                onBackPressed();
            }
        });

    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        /** 系统编辑项，升级成人工客服*/

        CMUserInfo userInfo= (CMUserInfo) SPUtil.getObject(getActivity(),"cmUserInfo");
        // Extra items depend on the stored user info; without a bean only the base items are
        // registered.
        CMUserBean bean = userInfo.getBean();
        if (bean != null) {

            boolean showVideoCall;

            // Voice and video-call items need both the server flag enablevideo equal to "1" and
            // the local isEnableVoipRTC switch, which counts as true when unset; each item can
            // then be hidden by its own flag, which also defaults to true.
            if (("1".equals(bean.getEnablevideo()))&&SPUtil.getBoolean(getActivity(),"isEnableVoipRTC",true)) {

                showVideoCall = SPUtil.getBoolean(getActivity(),"isShowVideoCall",true);
                boolean showVoiceCall = SPUtil.getBoolean(getActivity(),"isShowVoiceCall",true);
                if (showVoiceCall){
                    inputMenu.registerExtendMenuItem(R.string.cmui_attach_voip,R.drawable.cm_chat_voip_selector,ITEM_VOIP,extendMenuItemClickListener);
                }
                if (showVideoCall){
                    inputMenu.registerExtendMenuItem(R.string.cmui_video_call,R.drawable.cm_chat_video_normal,ITEM_VIDEO_CALL,extendMenuItemClickListener);
                }
            }
            // The manual-agent item is registered last, after any call items.
            if ("1".equals(bean.getIsArtificial())) {
                inputMenu.registerExtendMenuItem(R.string.cmui_turn_manual,R.drawable.cm_chat_manual_selector,ITEM_MANUAL,extendMenuItemClickListener);
            }
        }
    }

    /**
     * 选择文件
     */
    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19 any openable file type is offered; from 19 on the picker lists images in
        // external media storage.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // The chosen Uri comes back through onActivityResult under REQUEST_CODE_SELECT_FILE.
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        if (itemId == ITEM_FILE) { // 选择文件
            selectFileFromLocal();
        }
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The confirmation activity answers with its own result codes rather than RESULT_OK;
        // cancel or an outside tap sets no code, so the result falls to default.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case ContextMenuActivity.RESULT_CODE_COPY: // 复制消息
                    // Copy casts the selected message's body to a text body.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case ContextMenuActivity.RESULT_CODE_DELETE: // 删除消息
                    // The message is removed from both the stored conversation and the shown list
                    // so the two stay in step.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.removeMessage(contextMenuMessage);
                    break;
                case ContextMenuActivity.RESULT_CODE_RECALL:
                    // Recall runs off the UI thread; every view update and error toast is posted
                    // back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The placeholder takes the recalled message's recipient and time
                                // so it sits at the same place in the conversation, the body added
                                // below carries the shown text, and the message_recall attribute
                                // makes the row provider draw it as a recall row.
                                EMMessage msgNotification = EMMessage.createTxtSendMessage(" ", contextMenuMessage.getTo());
                                EMTextMessageBody txtBody = new EMTextMessageBody(getResources().getString(R.string.cmui_msg_recall_by_self));
                                msgNotification.addBody(txtBody);
                                msgNotification.setMsgTime(contextMenuMessage.getMsgTime());
                                msgNotification.setLocalTime(contextMenuMessage.getMsgTime());
                                msgNotification.setAttribute("message_recall", true);
                                // The recall is done before the placeholder is saved, so if it
                                // throws, nothing is saved and the list is left as it was.
                                EMClient.getInstance().chatManager().recallMessage(contextMenuMessage);
                                EMClient.getInstance().chatManager().saveMessage(msgNotification);
                                // Swapping in place keeps the list position; if the message isn't
                                // in the shown list, only the saved placeholder records the
                                // recall.
                                if (messageList.getCMMessageList().contains(contextMenuMessage)) {
                                    int index = messageList.getCMMessageList().indexOf(contextMenuMessage);
                                    messageList.getCMMessageList().set(index, msgNotification);
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageList.refresh();
                                    }
                                });

                            } catch (final HyphenateException e) {
                                e.printStackTrace();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }

        // This check runs after the context-menu switch; for REQUEST_CODE_CONTEXT_MENU none of
        // these cases match, so a RESULT_OK from a resend confirmation does nothing here.
        if (resultCode == Activity.RESULT_OK ) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_FILE: // 发送选中的文件
			    if (data != null) {
			        Uri uri = data.getData();
			        if (uri != null) {
			            sendFileByUri(uri);
			        }
			    }
			    break;
			case REQUEST_CODE_SELECT_VIDEO: //发送选中的视频
				if(data != null){
					// The video result carries its duration under dur, defaulting to 0, and the
					// file path under path.
					int duration = data.getIntExtra("dur", 0);
				    String videoPath = data.getStringExtra("path");
				    // The thumbnail is written as a JPEG at quality 100 into the image directory,
				    // under a name made unique by the current time in milliseconds.
				    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
				    FileOutputStream fos = null;
				    try {
				        fos = new FileOutputStream(file);
				    	Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
				        ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				        fos.close();
				        // The message is sent only after the thumbnail is written; any exception
				        // on the way is printed and the video is not sent.
				        sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
				    } catch (Exception e) {
				    	e.printStackTrace();
				    }
				    
				}
				break;
			default:
				break;
			}
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container,savedInstanceState,false);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {

        // Bubbles tagged with an event extension act as buttons: a failed agent call or queue, or
        // a robot that didn't answer or timed out, sends MAGENT_CALL_CMD, while a queuing notice
        // sends a local manual message instead. Other bubbles do nothing here.
        if ("MAGENT_CALL_FAILED".equals(message.ext().get("event"))||"MAGENT_QUEUE_FAILED".equals(message.ext().get("event"))){
            sendEventMessage("MAGENT_CALL_CMD");
        }else if ("MAGENT_CALL_QUEUING".equals(message.ext().get("event"))){
            sendManualMessageLocal("MANUAL_LOCAL");
        }else if ("ROBOT_NOT_ANSWER".equals(message.ext().get("event"))||"ROBOT_TIME_OUT_EVENT".equals(message.ext().get("event"))){
            sendEventMessage("MAGENT_CALL_CMD");
        }
        return false;
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public CMCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message, final View v, int position) {


        // A new popup is built for each long press and kept in the field so each callback can
        // dismiss it.
        popupView = new PopupView(getContext(),message);
        popupView.setOnPopClickEvent(new PopupView.PopClickEvent() {

            @Override
            public void onCopyClick() {

                // Copy prefers the content extension; when that is missing or empty, the text body
                // is parsed as JSON and the answer under aBeans.a is copied.
                String content = (String) message.ext().get("content");
                if (content == null || "".equals(content)) {

                    String s = ((EMTextMessageBody) message.getBody()).getMessage();

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject bean = jsonObject.getJSONObject("aBeans");
                        // 没有问题字段时按普通文本复制
                        bean.getString("q");
                        content = bean.getString("a");

                        // An empty answer copies nothing, though the popup is still dismissed.
                        if (content != null && !"".equals(content)) {
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, content));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any body that isn't JSON of that shape is copied as raw text.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, s));
                    }
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
                }

                popupView.dismiss();


            }

            @Override
            public void onDeleteClick() {

                // Delete and recall only open the confirmation activity; the action itself runs in
                // onActivityResult once the user confirms.
                startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("type", "del"), REQUEST_CODE_CONTEXT_MENU);
                popupView.dismiss();

            }

            @Override
            public void onRecallClick() {

                startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("type", "recall"), REQUEST_CODE_CONTEXT_MENU);

                popupView.dismiss();
            }

            @Override
            public void onShareClick() {
                ShareDialog shareDialog = new ShareDialog(getActivity());
                shareDialog.setShareBackListener(new ShareDialog.ShareBackListener() {
                    @Override
                    public void ShareBack(ShareDialog.TypeEnum type) {

                        // Each share target is only logged.
                        switch (type) {
                            case QQ:
                                CmosLog.e("ShareClick", "QQ");
                                break;
                            case QZONE:
                                CmosLog.e("ShareClick", "QQ空间");
                                break;
                            case WECHAT:
                                CmosLog.e("ShareClick", "微信");
                                break;
                            case FAVORITE:
                                CmosLog.e("ShareClick", "朋友圈");
                                break;
                            case WEIBO:
                                CmosLog.e("ShareClick", "微博");
                                break;
                        }
                    }
                });
                shareDialog.show();

                popupView.dismiss();


            }

            @Override
            public boolean onPatternClick() {
                boolean edit;
                // Toggles the stored mode flag, which counts as true when unset, and returns true
                // when the flag has just been set to false; a first click with no stored value
                // therefore stores false and returns true.
                if (!SPUtil.getBoolean(getActivity(), "mode", true)) {

                    SPUtil.putBoolean(getContext(), "mode", true);
                    edit = false;
                } else {

                    SPUtil.putBoolean(getContext(), "mode", false);
                    edit = true;
                }

                return edit;
            }
        });
        popupView.show(v);
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {


        for (EMMessage message : messages) {
            EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
            body.action();
        }

        super.onCmdMessageReceived(messages);

    }

    /**
     * Routes audio to the loudspeaker when bOpen is true, otherwise to the earpiece.
     */
    public void setSpeakerMode( boolean bOpen ) {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if(bOpen) {
            // 设置外放
            audioManager.setSpeakerphoneOn(true);
        } else {
            // 设置听筒
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                // From KitKat on, the earpiece path turns the speaker off and sets communication
                // mode; older versions also set the earpiece route and switch to in-call mode.
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else{
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,AudioManager.ROUTE_ALL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    /**
     * Maps recall placeholders, meaning text messages with the message_recall attribute, to
     * CMChatRowRecall; every other message gets type 0 and a null row.
     */
    private final class CustomChatRowProvider implements CMCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return 11;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            if(message.getType() == EMMessage.Type.TXT){
                if(message.getBooleanAttribute("message_recall", false)){
                    return MESSAGE_TYPE_RECALL;
                }
            }
            return 0;
        }

        @Override
        public CMChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if(message.getType() == EMMessage.Type.TXT){

                if(message.getBooleanAttribute("message_recall", false)){
                    return new CMChatRowRecall(getActivity(), message, position, adapter);
                }

            }
            return null;
        }
    }

}
