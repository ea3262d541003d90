/*
 * Runs a customer-service chat screen on the EMClient chat SDK. It builds the message list, input
 * menu and voice recorder, sends text, voice, image, video, file and hidden event messages, and
 * handles incoming messages according to their ext "event" and "direction" attributes. Most
 * outgoing messages go through sendMessage, which stamps them with CMEventUtil and keeps event
 * messages out of the visible list. sendEventMessage chooses the body and recipient for each event
 * name. State shared with the rest of the module lives in SPUtil preferences such as isHuman,
 * cmInitInfo, cmUserInfo and pwdVerifySubmit, and in the fields currentContactId and avatarResId.
 * Changes between agent and robot update the title avatar and the more-menu through the handlers
 * Handler.
 */
package com.melvera.cmallmediaui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvera.cardtemplate.views.CustomDialog;
import com.melvera.cmallmedialib.CMClient;
import com.melvera.cmallmedialib.CMConstant;
import com.melvera.cmallmedialib.beans.CMCardHotTopic;
import com.melvera.cmallmedialib.beans.CMInitBean;
import com.melvera.cmallmedialib.beans.CMInitInfo;
import com.melvera.cmallmedialib.beans.CMQuestionBean;
import com.melvera.cmallmedialib.beans.CMUserBean;
import com.melvera.cmallmedialib.beans.CMUserInfo;
import com.melvera.cmallmedialib.beans.InterfaceServiceUserInfo;
import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmedialib.utils.CMEventUtil;
import com.melvera.cmallmedialib.utils.CMImageUtils;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.GsonUtil;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmedialib.utils.easypermissions.EasyPermissions;
import com.melvera.cmallmedialib.utils.floatpermission.RomUtilsEx;
import com.melvera.cmallmedialib.utils.ronglian.Voip;
import com.melvera.cmallmediaui.CMAllMediaHelper;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMEmojicon;
import com.melvera.cmallmediaui.utils.NoFastClickUtils;
import com.melvera.cmallmediaui.utils.im.CMMsgListener;
import com.melvera.cmallmediaui.utils.im.CMMsgListenerMgr;
import com.melvera.cmallmediaui.utils.rsa.RSAUtils;
import com.melvera.cmallmediaui.widget.CMAlertDialog;
import com.melvera.cmallmediaui.widget.CMChatInputMenu;
import com.melvera.cmallmediaui.widget.CMChatMessageList;
import com.melvera.cmallmediaui.widget.CMChatMoreMenu;
import com.melvera.cmallmediaui.widget.CustomToast;
import com.melvera.cmallmediaui.widget.chatrow.CMCustomChatRowProvider;
import com.melvera.cmallmediaui.widget.mediapicker.FolderActivity;
import com.melvera.cmallmediaui.widget.mediapicker.entity.MediaS;
import com.melvera.cmallmediaui.widget.voicerecorder.CMVoiceRecorderView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CMChatFragment extends CMBaseFragment  implements CMMsgListener {
    protected static final String EXTRA_IMAGE="extra_image";

    protected final static String TAG = "CMChatFragment";
	protected ClipboardManager clipboard;
	protected InputMethodManager inputManager;
	protected EMConversation conversation;
    /**
     * Set in sendMessage's success callback to the id of the message that just went out, then used
     * to remove that message from the local conversation.
     */
    private String messageId;

	// message list view
	protected CMChatMessageList messageList;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected ListView listView;
	/**
	 * Becomes true only in onMessageListInit. The listener callbacks, onResume and sendMessage
	 * check it so they never touch messageList before it is initialised.
	 */
	private boolean isMessageListInited;
	protected MyItemClickListener extendMenuItemClickListener;
	/**
	 * Read only by loadMoreRoamingMessages. The "haveMoreData" preference written in
	 * onConversationInit is a separate value.
	 */
	protected boolean haveMoreData = true;

	protected CMVoiceRecorderView voiceRecorderView;

	/**
	 * Set to 1 in onActivityCreated and passed to CMCommonUtil.getConversationType whenever a
	 * conversation is looked up or fetched.
	 */
	protected int chatType;
	protected CMChatInputMenu inputMenu;
	protected View viewAssociation;
	/**
	 * Checked at the start of loadMoreLocalMessage and reset to false after each local load.
	 */
	protected boolean isloading;
    /**
     * Single-thread executor, so remote history fetches run one at a time in request order. It is
     * created in initView only when isRoaming is true, and otherwise stays null, so
     * loadMoreRoamingMessages then does nothing.
     */
    private ExecutorService fetchQueue;
	protected Bundle fragmentArgs;
	/**
	 * Conversation id of the open chat. When it is empty it is filled from the platform code in
	 * the stored cmInitInfo.
	 */
	protected String toChatUsername;
	protected CMChatFragmentHelper chatFragmentHelper;
	/**
	 * Remembers the message whose bubble was long-pressed most recently.
	 */
	protected EMMessage contextMenuMessage;
	
	/**
	 * Ids of the two built-in extend-menu items; MyItemClickListener switches on these same
	 * values.
	 */
	static final int ITEM_TAKE_PICTURE = 1;
	static final int ITEM_PICTURE = 2;

	/**
	 * Request codes matched in onActivityResult. The video viewer is started with the literal code
	 * 5, which that method also handles.
	 */
	protected static final int REQUEST_CODE_MAP = 1;
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected static final int REQUEST_CODE_LOCAL = 3;
	protected static final int REQUEST_CODE_SHOW_BIG_IMAGE= 4;

	/**
	 * 漫游时一次拉取的消息条数
	 */
	protected int pagesize=3;
	/**
	 * Number of older messages read from the local database per pull-to-refresh.
	 */
	static final int HISTORY_SIZE = 5;//每次从本地数据库加载的消息条数
    /**
     * itemStrings, itemdrawables and itemIds are parallel arrays: index i in each describes the
     * same menu item. registerExtendMenuItem loops over itemStrings.length, so the other two
     * arrays must be at least that long.
     */
    protected int[] itemStrings = { R.string.cmui_attach_picture, R.string.cmui_attach_take_pic };
	protected int[] itemdrawables = { R.drawable.cm_chat_image_selector, R.drawable.cm_chat_takepic_selector };
    protected int[] itemIds = { ITEM_PICTURE, ITEM_TAKE_PICTURE, };
	//是否开启漫游
	protected boolean isRoaming = false;
	/**
	 * Holds the dialog built by showPopWinIdentify so that its inner listeners can dismiss it.
	 */
	CustomDialog dialog;
	/**
	 * contactId of the current human-agent session, set when an agent connects. Satisfaction
	 * submission compares it with a card's contactId before hanging up.
	 */
	String currentContactId=null;//存储当前客服id
	/**
	 * Title-bar avatar resource read from SPUtil "title_avatar_resId". When it is -1, the built-in
	 * robot or agent drawable is used instead.
	 */
	int avatarResId = -1;//标题栏头像，用户自定义-1为默认
	/**
	 * Reused for every status post to handlers: what 0 selects the agent avatar path, and any
	 * other value selects the robot one.
	 */
	Message runUImessage;
	/**
	 * Prepares a MediaPlayer on the given path and returns getDuration(), which is in
	 * milliseconds. An IOException from setDataSource or prepare is only printed, and execution
	 * still reaches getDuration.
	 */
	private int getVideoTime(String url){
		MediaPlayer mp=new MediaPlayer();
		try {
			mp.setDataSource(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mp.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mp.getDuration();

	}

	/**
	 * Default inflation; isRoaming keeps its current value, which starts as false.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cm_fragment_chat, container, false);
	}

	/**
	 * Inflates the same layout but first records the roaming flag. It has to run before initView,
	 * because initView creates fetchQueue only when isRoaming is true.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,boolean isRoaming) {
		this.isRoaming=isRoaming;
		return inflater.inflate(R.layout.cm_fragment_chat, container, false);
	}
	/**
	 * Binds the views and wires input callbacks, then decides the list header, sends the INIT
	 * event and sets the title avatar. The list header and the INIT event need toChatUsername and
	 * cmInitInfo to be available.
	 */
	@Override
	protected void initView() {
		// hold to record voice
		//noinspection ConstantConditions
		voiceRecorderView = (CMVoiceRecorderView) getView().findViewById(R.id.voice_recorder);
		// message list layout
		messageList = (CMChatMessageList) getView().findViewById(R.id.message_list);
		listView = messageList.getListView();

		// The listener must exist before registerExtendMenuItem, which hands the same instance to
		// every menu item.
		extendMenuItemClickListener = new MyItemClickListener();
		inputMenu = (CMChatInputMenu) getView().findViewById(R.id.input_menu);
		registerExtendMenuItem();
		// init input menu
		inputMenu.init(null);
		// The divider above the input menu is shown only when the voice recorder view is visible.
		if (voiceRecorderView.getVisibility()==View.VISIBLE){
			getView().findViewById(R.id.input_menu_line).setVisibility(View.VISIBLE);
		}else{
			getView().findViewById(R.id.input_menu_line).setVisibility(View.GONE);
		}
		viewAssociation = getView().findViewById(R.id.association_view);
		// Tapping the association strip passes the choice to the input menu and hides the strip.
		// OnShowAssociation below shows or hides it as the input menu requests.
		viewAssociation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inputMenu.associationClick();
				viewAssociation.setVisibility(View.GONE);
			}
		});
		inputMenu.setChatInputMenuListener(new CMChatInputMenu.ChatInputMenuListener() {
			@Override
			public void OnShowAssociation(boolean isShowAssociation) {
				if (isShowAssociation){
					viewAssociation.setVisibility(View.VISIBLE);
				}else{
					viewAssociation.setVisibility(View.GONE);
				}
			}

			@Override
			public void onBigExpressionClicked(CMEmojicon emojicon) {
				sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
			}
            // 长按说话
			@Override
			public boolean onLongClickListener(View view, MotionEvent event) {
				// The "isEnableVoice" flag defaults to true. When it is off, no recording starts,
				// but the touch is still consumed because the method returns true.
				if (SPUtil.getBoolean(getContext(), "isEnableVoice", true)) {
					return voiceRecorderView.onLongClickListener(view, event, new CMVoiceRecorderView.CMVoiceRecorderCallback() {
						@Override
						public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
							// Only non-negative lengths are sent. With "isSpeech2Text" on (the
							// default), the first callback value goes to sendVoice2TxtMessage as
							// text and passes through the keyword filter; otherwise it is sent as
							// a voice file.
							if (voiceTimeLength >=0) {
								if (SPUtil.getBoolean(getActivity(), "isSpeech2Text", true)) {
									sendVoice2TxtMessage(voiceFilePath, voiceTimeLength);
								} else {
									sendVoiceMessage(voiceFilePath, voiceTimeLength);
								}
							}
						}
					});
				}
				return true;
			}
			//按住说话
			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				if(SPUtil.getBoolean(getContext(), "isEnableVoice", true)) {
					return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new CMVoiceRecorderView.CMVoiceRecorderCallback() {
						@Override
						public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
								// Same choice as the long-press path, but without the length
								// check.
								if (SPUtil.getBoolean(getActivity(), "isSpeech2Text", true)) {
									sendVoice2TxtMessage(voiceFilePath, voiceTimeLength);
								} else {
									sendVoiceMessage(voiceFilePath, voiceTimeLength);
								}
						}
					});
				}
				return true;
			}

			@Override
			public void onSendMessage(String content) {
				sendTextMessage(content);
			}

		});


		// The refresh layout belongs to the message list; its listener is attached later in
		// setRefreshLayoutListener.
		swipeRefreshLayout = messageList.getSwipeRefreshLayout();
		swipeRefreshLayout.setColorSchemeResources(R.color.cmui_holo_blue_bright, R.color.cmui_holo_green_light,
				R.color.cmui_holo_orange_light, R.color.cmui_holo_red_light);
		inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		
		// Keeps the soft keyboard hidden when the chat opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        if(isRoaming){
            fetchQueue= Executors.newSingleThreadExecutor();
        }
		//根据是否有历史消息设置头布局
		initHeaderVisibility();
		//发送INIT事件消息
		sendEventMessage("INIT");
        //从data中取出用户自定义头像
		avatarResId = SPUtil.getInt(getContext(), "title_avatar_resId", -1);
		// A custom avatar resource wins; otherwise the default robot avatar is shown.
		if (avatarResId != -1){
			titleBar.setAvatarImageResource(avatarResId);
		}else{
			titleBar.setAvatarImageResource(R.drawable.cm_chat_titlebar_avatar);
		}
	}

	/**
	 * Resolves the chat partner before the base class handles activity creation.
	 */
	@SuppressWarnings("ConstantConditions")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fragmentArgs = getArguments();
		chatType = 1;
		// If no username was supplied, the stored cmInitInfo provides the platform code. If its
		// bean is null, the name stays empty.
		if(TextUtils.isEmpty(toChatUsername)){
			CMInitInfo cmInitInfo = (CMInitInfo) SPUtil.getObject(getContext(),"cmInitInfo");
			CMInitBean initBean = cmInitInfo.getBean();
			if (initBean!=null) {
				toChatUsername = initBean.getPlatformCode();
			}
		}
		// Tells CMMsgListenerMgr which conversation and type are open, before
		// super.onActivityCreated runs.
		CMMsgListenerMgr.getInstance().setChatInfo(toChatUsername, CMCommonUtil.getConversationType(chatType));
		super.onActivityCreated(savedInstanceState);
	}

	//根据是否有历史消息显示头布局
	private void initHeaderVisibility(){
        // Same fallback as in onActivityCreated, for when toChatUsername is still empty here.
        if(TextUtils.isEmpty(toChatUsername)){
			CMInitInfo cmInitInfo = (CMInitInfo) SPUtil.getObject(getContext(),"cmInitInfo");
			CMInitBean initBean = cmInitInfo.getBean();
			if (initBean!=null) {
				toChatUsername = initBean.getPlatformCode();//获取初始化信息的platformCode
			}
        }
		// The final true asks the chat manager to create the conversation when none exists, so
		// conversation is set for the later calls that use it.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, CMCommonUtil.getConversationType(1), true);
        // The pull-to-load header is shown only when the conversation already has stored messages.
        if(conversation!=null&&conversation.getAllMsgCount()>0){
            messageList.setHeaderVisibility(View.VISIBLE);
        }
        else{
            messageList.setHeaderVisibility(View.GONE);
        }
	}
    //加载更多的历史聊天消息
	private void loadMoreLocalMessage(){
		// Loads only when the list is scrolled to its first row and no load is in progress. In
		// every case the spinner is stopped at the end.
		if(listView.getFirstVisiblePosition() == 0 && !isloading) {
			List<EMMessage> messages;
			try {
				//从列表中第一条需保存的消息往前去db里获取更多消息
				int count = messageList.getCMMessageList().size();
				// Picks the first listed message that isNotSaveMsg reports as stored and uses it
				// as the anchor. For example, with [unsaved notice, A, B], the anchor is A's id.
				// If no listed message qualifies, startMsgId keeps its previous value.
				for (int i = 0; i < count; i++) {
					if (!CMMsgListenerMgr.getInstance().isNotSaveMsg(messageList.getCMMessageList().get(i))) {
						startMsgId = messageList.getCMMessageList().get(i).getMsgId();
						break;
					}
				}
				// Reads up to HISTORY_SIZE (5) messages older than the anchor from the local
				// database.
				messages = conversation.loadMoreMsgFromDB(startMsgId,
						HISTORY_SIZE);
				for (EMMessage message : messages) {
					Log.i("history", message.ext().toString());
					// Robot-cannot-answer and transfer-timeout notices get isClicked=true, are
					// saved to the local conversation and are also passed to the chat manager's
					// updateMessage.
					if ("ROBOT_NOT_ANSWER".equals((String) message.ext().get("event")) || "ROBOT_TIME_OUT_EVENT".equals((String) message.ext().get("event"))) {
						//转人工超时以及机器人不能回答的问题文案不可点击
						message.setAttribute("isClicked", true);
						conversation.updateMessage(message);//向DB更新已经变成灰色的机器人不能回答的问题文案
						EMClient.getInstance().chatManager().updateMessage(message);//向远程更新已经变成灰色的机器人不能回答的问题问案

					}
					// Card-template messages are flagged card_history_message once. The flag check
					// stops later loads from updating them again.
					if ("CARD_TEMPLATE_EVENT".equals((String) message.ext().get("event")) && !message.getBooleanAttribute("card_history_message", false)) {
						message.setAttribute("card_history_message", true);
						conversation.updateMessage(message);//向DB更新
					}
				}
			} catch (Exception e1) {
                // Any failure while loading or marking stops the spinner and returns without
                // changing the list.
                swipeRefreshLayout.setRefreshing(false);
				return;
			}
			// New messages are added to the list, and refreshSeekTo receives the index of the last
			// one loaded; for five messages that is 4. An empty result shows a "no more messages"
			// toast instead.
			if (messages != null && messages.size() > 0) {
				messageList.addMessageList(messages);
				messageList.refreshSeekTo(messages.size() - 1);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.cmui_no_more_messages),
						Toast.LENGTH_SHORT).show();
			}

			isloading = false;
			// The header is hidden after any completed load attempt, including an empty one.
			messageList.setHeaderVisibility(View.GONE);
		}

		swipeRefreshLayout.setRefreshing(false);
	}
    //获取漫游消息（从远端获取）
	private void loadMoreRoamingMessages() {
		// When haveMoreData is false, the user gets a toast and no fetch is made.
		if (!haveMoreData) {
			Toast.makeText(getActivity(), getResources().getString(R.string.cmui_no_more_messages), Toast.LENGTH_SHORT).show();
			swipeRefreshLayout.setRefreshing(false);
		} else {
            // fetchQueue is null when not roaming, so the refresh then ends without loading
            // anything.
            if(fetchQueue!=null){
                fetchQueue.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The anchor is the id of the oldest in-memory message, or "" when the
                            // conversation has none; pagesize (3) messages are requested from the
                            // server.
                            List<EMMessage> messages = conversation.getAllMessages();
                            EMClient.getInstance().chatManager().fetchHistoryMessages(toChatUsername, CMCommonUtil.getConversationType(
                                    chatType), pagesize, (messages != null && messages.size() > 0) ? messages.get(0).getMsgId() : "");

                        } catch (HyphenateException e1) {
                            e1.printStackTrace();
                        }finally {
                            Activity activity=getActivity();
                            if(activity!=null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreLocalMessage();
                                    }
                                });
                            }
                        }
                    }
                });

            }

        }
	}
	/**
	 * Parses the verification request JSON and opens a dialog according to its "type": "1" opens a
	 * password dialog that submits on input completion, and "2" opens an ID dialog that submits on
	 * its OK button. Other type values create no dialog. Every submission goes through commitData
	 * with the original message and the parsed JSON.
	 */
	private void showPopWinIdentify(String pwdVerifyRequest, EMMessage message) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		String type=null;
		try {
			JSONObject jsonObject = new JSONObject(pwdVerifyRequest);
			type=jsonObject.getString("type");
			// A final copy of the parsed object so the anonymous listeners can pass it to
			// commitData.
			final JSONObject jsonObject1 = jsonObject;
			if ("1".equals(type)){
				dialog = builder.createPasswordDialog();
				builder.setOnItemClickListener(new CustomDialog.Builder.OnItemClickListener() {

					@Override
					public void setOnItemClick(View view) {
						int i = view.getId();
						if (i == R.id.btn_pwd_close) {
							dialog.dismiss();
						}
					}

				});
				builder.setOnInputConpletedListener(new CustomDialog.Builder.OnInputCompletedListener() {

					@Override
					public void onInputConpleted(String string) {//string 验证码
						dialog.dismiss();
						commitData(message,string,jsonObject1);
					}
				});
			} else if ("2".equals(type)) {
				dialog = builder.createIDCardDialog();
				builder.setOnItemClickListener(new CustomDialog.Builder.OnItemClickListener() {

					@Override
					public void setOnItemClick(View v) {
						int i = v.getId();
						if (i == R.id.btn_pwd_close) {
							dialog.dismiss();
						} else if (i == R.id.btn_ok) {
							String idcard = builder.etId.getText().toString();
							// Entries shorter than 6 characters after trimming only change the
							// dialog title. For example, "12345" keeps the dialog open, while
							// "123456" clears the field, closes the dialog and submits.
							if (idcard != null && idcard.trim().length() < 6) {
								builder.updateTitle("请输入正确的验证码哦~");
							} else {
								builder.etId.setText("");
								dialog.dismiss();
								commitData(message, idcard,jsonObject1);
							}
						}
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shows the dialog only if it is not already on screen.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Builds the verification response from the request's type, num and checkedPwdNum, plus the
	 * password RSA-encrypted with the request's publicKey as "ticket" and status "1". It stores
	 * the result as the "pwdVerifySubmit" preference, which sendMessage reads when it stamps the
	 * MEDIA_PWD_VERIFY event sent next, so storing must come before sendEventMessage. If any key
	 * is missing, getString throws: nothing new is stored, but the event is still sent.
	 */
	public void commitData(EMMessage message,String password,JSONObject jsonObject) {
		try {
			//拼装PwdVerifyResponseFull
			String type = jsonObject.getString("type");
			String num = jsonObject.getString("num");
			String publicKey = jsonObject.getString("publicKey");
			String checkedPwdNum = jsonObject.getString("checkedPwdNum");
			JSONObject resultObject = new JSONObject();
			resultObject.put("type",type);
			resultObject.put("num",num);
			CmosLog.d(TAG ,"publickey  : "+publicKey);
			String encodeToString = RSAUtils.encryptByPublicKey(password.getBytes(),publicKey);
			resultObject.put("ticket",encodeToString);
			resultObject.put("status","1");
			if (checkedPwdNum!=null) {
				resultObject.put("checkedPwdNum",checkedPwdNum);
			}
			//发送给接口
			SPUtil.putString(getActivity(),"pwdVerifySubmit",resultObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Sent whether or not the response could be built.
		sendEventMessage("MEDIA_PWD_VERIFY");
		//消息不进数据库，直接发请求
		conversation.removeMessage(message.getMsgId());
		EMClient.getInstance().chatManager().updateMessage(message);
	}
	/**
	 * Does nothing when the window's softInputMode equals SOFT_INPUT_STATE_HIDDEN. Otherwise a
	 * focused view is needed, because its window token identifies which keyboard to hide.
	 */
	protected void hideKeyboard() {
	    if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
    		if (getActivity().getCurrentFocus() != null)
    			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
    					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}

	/**
	 * register extend menu
	 */
	protected void registerExtendMenuItem() {
		// Registers every built-in item, so index i of the three parallel arrays becomes one menu
		// entry with id itemIds[i].
		for (int i = 0; i < itemStrings.length; i++) {
			inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
		}
	}

	/**
	 * The title bar's left button runs the same back handling as the system back key.
	 */
	@Override
	protected void setUpView() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setRefreshLayoutListener();
		onMessageListInit();
		setListItemClickListener();
	}

	/**
	 * A pull runs a local or a roaming load. The spinner is stopped right after dispatch; for
	 * roaming, the load finishes later on fetchQueue.
	 */
	protected void setRefreshLayoutListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!isRoaming) {// 判断是否开启漫游
					loadMoreLocalMessage();
				} else {
					loadMoreRoamingMessages();
				}
                swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * The custom row provider is read from chatFragmentHelper only here, so the helper must be set
	 * before this runs to take effect. Touching the list hides the keyboard and the more menu, and
	 * returning false lets the list still scroll.
	 */
	protected void onMessageListInit() {
		messageList.init(toChatUsername, chatType, chatFragmentHelper != null ?
				chatFragmentHelper.onSetCustomChatRowProvider() : null);
		messageList.getListView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideKeyboard();
				inputMenu.hideMoreMenuContainer();
				return false;
			}
		});
		isMessageListInited = true;
	}

	protected void setListItemClickListener() {
		messageList.setItemClickListener(new CMChatMessageList.MessageListItemClickListener() {

			@Override
			public void onResendClick(final EMMessage message) {
				new CMAlertDialog(getActivity(), R.string.cmui_resend, R.string.cmui_confirm_resend, null,
						new CMAlertDialog.AlertDialogUser(){
							@Override
							public void onResult(boolean confirmed, Bundle bundle) {
								if(!confirmed){
									return;
								}
								resendMessage(message);
							}

						}, true).show();
			}

			@Override
			public boolean onBubbleClick(EMMessage message) {
				if (chatFragmentHelper == null){
					return false;
				}
				return chatFragmentHelper.onMessageBubbleClick(message);
			}

			@Override
			public void onBubbleLongClick(EMMessage message, View view, int position) {
				contextMenuMessage = message;
				if (chatFragmentHelper != null){
					chatFragmentHelper.onMessageBubbleLongClick(message, view, position);
				}
			}

			@Override
			public void onUserAvatarClick(String username) {
				if (chatFragmentHelper != null){
					chatFragmentHelper.onAvatarClick(username);
				}
			}

			@Override
			public void onUserAvatarLongClick(String username) {
				if (chatFragmentHelper != null){
					chatFragmentHelper.onAvatarLongClick(username);
				}
			}

			@Override
			public void onImageClick(final ImageView iv_userIcon,EMMessage message) {
				Intent intent=null;
				if(iv_userIcon !=null) {
					EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
					intent = new Intent(getActivity(), CMShowViewActivity.class);
					intent.putExtra("username", message.conversationId());
					intent.putExtra("type", "image");
					File file = new File(imgBody.getLocalUrl());
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
					} else {
						intent.putExtra("messageId", message.getMsgId());
					}
					intent.putExtra("remotePath", imgBody.getRemoteUrl());
					intent.putExtra("localPath", imgBody.getLocalUrl());
					// A read ack is sent only for received, not yet acked, one-to-one chat
					// messages. A failure is printed and the viewer still opens.
					if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
							&& message.getChatType() == EMMessage.ChatType.Chat) {
						try {
							EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());//告诉服务器已读
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					startActivityForResult(intent, REQUEST_CODE_SHOW_BIG_IMAGE);
					// Passing 0 for both animations turns off the activity transition.
					getActivity().overridePendingTransition(0,0);
				}else{
					// 视频
					EMVideoMessageBody videoBody = (EMVideoMessageBody) message
							.getBody();
					// The video viewer opens only if the local file exists. Its result comes back
					// under code 5, and onActivityResult sends any returned video.
					String localPath=videoBody.getLocalUrl();
					if(localPath!=null &&new File(localPath).exists()){
						intent = new Intent(getActivity(), CMShowViewActivity.class);
						intent.putExtra("type", "video");
						intent.putExtra("localPath", videoBody.getLocalUrl());
						intent.putExtra("duration", videoBody.getDuration());
						intent.putExtra("thumb", videoBody.getLocalThumb());
						intent.putExtra("username", message.conversationId());
						intent.putExtra("remotePath", videoBody.getRemoteUrl());
						//取消息需要用消息的id
						intent.putExtra("messageId", message.getMsgId());
						startActivityForResult(intent, 5);

					}
				}

			}

			@Override
			public void onHotEventClick(CMCardHotTopic cardHotTopic,EMMessage message) {
				String event = cardHotTopic.getEvent();
				if (cardHotTopic.getEvent() == null){
					cardHotTopic.getSet();
					// The body is three spaces; the row is marked "qa" and carries
					// hotBeans.toString() in "data". It is added only when hotBeans is non-empty.
					EMMessage createTxtSendMessage = EMMessage.createTxtSendMessage("   ", toChatUsername);
					createTxtSendMessage.setAttribute("qa",true);
					List<CMQuestionBean> hotBeans = cardHotTopic.getHotBeans();
					if (hotBeans.size() > 0){
						createTxtSendMessage.setAttribute("data",hotBeans.toString());
						messageList.addMessage(createTxtSendMessage);
						messageList.refresh();
					}
				}else {
					if (event.equals("CMD_QUERY_TRAFFIC")) {
						//本地发消息
						sendTextMessageLocal("" + "查流量", "send");
						//发送事件消息
						sendEventMessage(event);
					} else if (event.equals("CMD_QUERY_TELEPHONE_FARE")) {
						//本地发消息
						sendTextMessageLocal("查话费", "send");
						//发送事件消息
						sendEventMessage(event);
					}
					if ("SATISFACTION_SUBMIT".equals(event)) {
						sendEventMessage("SATISFACTION_SUBMIT");
						messageList.removeMessage(message);
						//用户提交评价时，结束会话
						if(SPUtil.getBoolean(getContext(),"isHuman",false)) {
							String contactId = (String) message.ext().get("contactId");
							if ((currentContactId != null && !"".equals(currentContactId)) && (currentContactId.equals(contactId))){
								sendEventMessage("HANGUP");
								SPUtil.putBoolean(getContext(), "isHuman", false);
								if (avatarResId != -1) {
									titleBar.setAvatarImageResource(avatarResId);
								} else {
									titleBar.setAvatarImageResource(R.drawable.cm_chat_titlebar_avatar);
								}
								// Refreshes the more-menu so it reflects the new isHuman state.
								inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
							}
						}
						//提示用户（弹窗）
						new CustomToast(getContext()).showToast(3000);
						CMInitInfo cmInitInfo = (CMInitInfo)SPUtil.getObject(getContext(),"cmInitInfo");
						//插入本地消息
						EMMessage txtMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
						txtMessage.addBody(new EMTextMessageBody("您已提交满意度评价，谢谢您的参与!"));
						txtMessage.setFrom(toChatUsername);
						txtMessage.setTo(toChatUsername);
						conversation.insertMessage(txtMessage);
						messageList.addMessage(txtMessage);
						messageList.refresh();
					}
				}
			}

			@Override
			public void onHotEventQAClick(String event) {
				//发送事件消息
				EMMessage message = EMMessage.createTxtSendMessage(event, toChatUsername);
				sendMessage(message,null);
			}

			@Override
			public void onCardTemplate(String json) {
				// The card JSON becomes the body of a local received message flagged isBusiness.
				// It is shown but neither sent nor stored.
				EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
				message.setAttribute("event", "CARD_TEMPLATE_EVENT");
				message.addBody(new EMTextMessageBody(json));
				message.setAttribute("isBusiness", true);
				messageList.addMessage(message);
				messageList.refresh();
			}
		});
	}

	/**
	 * back
	 */
	public void onBackPressed() {
		// With "isEnableVoipRTC" on (the default), any mCallStatus other than -1 blocks leaving
		// and shows a toast.
		if(SPUtil.getBoolean(getActivity(),"isEnableVoipRTC",true)) {//开启音视频功能了
			if (Voip.getCallService().mCallStatus != -1) {//通话中
				Toast.makeText(getActivity(), "请先结束音视频通话", Toast.LENGTH_SHORT).show();
			} else {//不在通话中
				// A true result from inputMenu.onBackPressed lets the page close. After finishing,
				// an active agent session gets HANGUP and isHuman is cleared, and the helper's
				// backListener is notified if one is set.
				if (inputMenu.onBackPressed()) {
					getActivity().finish();
					if (SPUtil.getBoolean(getContext(), "isHuman", false)) {
						//发送挂机事件消息
						sendEventMessage("HANGUP");
						SPUtil.putBoolean(getContext(), "isHuman", false);
					}
					if (CMAllMediaHelper.getInstance().backListener != null) {
						CMAllMediaHelper.getInstance().backListener.doHandle();
					}
				}
			}
		}else{//没有开启音视频功能
			// Same closing steps as above, without the call check.
			if (inputMenu.onBackPressed()) {
				getActivity().finish();
				if (SPUtil.getBoolean(getContext(), "isHuman", false)) {
					//发送挂机事件消息
					sendEventMessage("HANGUP");
					SPUtil.putBoolean(getContext(), "isHuman", false);
				}
				if (CMAllMediaHelper.getInstance().backListener != null) {
					CMAllMediaHelper.getInstance().backListener.doHandle();
				}
			}
		}


	}

	/**
	 * Command messages are ignored.
	 */
	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageReceived(final List<EMMessage> messages) {
		// The whole batch is handled on the UI thread, and the list refreshes once after the loop.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (EMMessage message : messages) {
					String username = message.getFrom();
					CmosLog.d("onMessageReceived ", " direction=" + message.ext().get("direction") + " from=" + message.getFrom() +" to="+ message.getTo() + " event=" +
                            message.ext().get("event") + " ext="+ message.ext().toString());
					//静默消息不提示
					if (CMAllMediaHelper.getInstance().isSilentMessage()) {
						message.setAttribute("em_ignore_notification", true);
					}
                    // Messages from "10086666" are stored as coming from "10086". username is
                    // updated so the conversation filter below sees the new sender.
                    if(username.equals("10086666")){//来自10086666的消息改为10086
                        message.setFrom("10086");
                        EMClient.getInstance().chatManager().updateMessage(message);
                        username=message.getFrom();
                    }
					//接收到会话状态事件消息
					if ("CURRENT_STATUS".equals((String) message.ext().get("event"))){
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onConversationInit((String)message.ext().get("status"),message);
							}
						});
					}
					//接收到非工作时间事件消息
					if ("NOT_WORKING_TIME_EVENT".equals((String) message.ext().get("event"))){
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showTips(getContext(),message);
							}
						});

					}
					//接收到满意度评价
					if ("SATISFACTION_EVENT".equals((String) message.ext().get("event")) && !"4".equals(message.ext().get("direction"))){
						message.setFrom("10086");
					}

					// Skips any message whose sender and conversation id both differ from the open
					// chat.
					if (!username.equals(toChatUsername) && !message.conversationId().equals(toChatUsername)) {
						continue;
					}
					//转人工成功
					if ("MAGENT_CALL_SUCCESS".equals((String) message.ext().get("event")) || "REPEAT_MAGENT_CALL_CMD".equals((String) message.ext().get("event"))){
						currentContactId = (String) message.ext().get("contactId");
						String replyStaffId = (String) message.ext().get("replyStaffId");
						SPUtil.putString(getContext(),"replyStaffId",replyStaffId);
						SPUtil.putBoolean(getContext(),"isHuman",true);
						runUImessage = Message.obtain();
						runUImessage.what = 0;
						handlers.sendMessage(runUImessage);
						// Only a first connection, not a repeated one, greys queuing notices and
						// sends the optional greeting. An exception while greying returns from the
						// whole batch handler, skipping the remaining messages and the final
						// refresh.
						if ("MAGENT_CALL_SUCCESS".equals((String) message.ext().get("event"))) {
							try {
								for ( EMMessage emMessage : messageList.getCMMessageList()) {
									//接通人工成功后如果有排队提示文案，将界面上的排队提示文案置灰
									if ("MAGENT_CALL_QUEUING".equals((String) emMessage.ext().get("event"))) {
										emMessage.setAttribute("isClicked", true);
										conversation.updateMessage(emMessage);//向DB更新
										EMClient.getInstance().chatManager().updateMessage(emMessage);//向远程更新

									}
								}
							} catch (Exception e) {
								return;
							}
							//接通人工成功后，如果有接通人工提示语，则进行消息发送（灰色提示语，不入库，不需回调），否则不发送
							String customArtificialMsg = ((InterfaceServiceUserInfo)SPUtil.getObject(getContext(), "interfaceServiceUserInfo")).getCustomArtificialMsg();
							if (!TextUtils.isEmpty(customArtificialMsg)) {
								EMMessage message1 = EMMessage.createTxtSendMessage(customArtificialMsg, toChatUsername);
								message1.setAttribute("isArtificalMsg", true);
								sendMessage(message1,null);
							}
						}
					} else if ("MAGENT_HANG_UP".equals((String) message.ext().get("event")) || "NO_INTERWORKING_EVENT".equals((String) message.ext().get("event")) || "INTERNET_EXCEPTION_EVENT".equals((String) message.ext().get("event"))){
						//挂机或异常时回到机器人状态
						currentContactId = "8888";
						// After a hang-up, a no-interworking event or a network error event, the
						// robot state returns: isHuman is cleared and what=1 restores the robot
						// avatar.
						SPUtil.putBoolean(getContext(),"isHuman",false);
						runUImessage = Message.obtain();
						runUImessage.what = 1;
						handlers.sendMessage(runUImessage);
					}
                    // Only messages with a direction are shown. Those without one are removed from
                    // the local conversation (see the else branch below).
                    if (message.ext().get("direction") != null) {//如果direction为空不显示
                        // Directions "4", "6" and "8" take the main display path. Direction "2" is
                        // shown only for satisfaction events, and any other direction is dropped
                        // silently.
                        if (message.ext().get("direction").equals("4") || message.ext().get("direction").equals("6") || message.ext().get("direction").equals("8")) {
                            // The body must be JSON with aBeans.q. For example,
                            // {"aBeans":{"q":"abc"}} adds a local outgoing "abc" row to the list
                            // only. An empty q or a parse failure skips all further handling of
                            // this message.
                            if ("CLICK_INTERACTIVE_BACK_EVENT".equals((String) message.ext().get("event"))){
                                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                                String txtMsg = txtBody.getMessage();
                                if (GsonUtil.isGoodJson(txtMsg)){
                                    try {
                                        JSONObject json = new JSONObject(txtMsg);
                                        JSONObject aBeans = (JSONObject)json.get("aBeans");
                                        String k = aBeans.getString("q");
                                        if (TextUtils.isEmpty(k)){
                                            continue;
                                        }
                                        //本地插入一条用户回复本地消息
                                        EMMessage userMessage = EMMessage.createTxtSendMessage(k, toChatUsername);
                                        userMessage.setStatus(EMMessage.Status.SUCCESS);
                                        messageList.addMessage(userMessage);
                                    }catch (Exception e){
                                        continue;
                                    }

                                }
                            }
                            // An IM callout switches to agent mode as a connection does, removes
                            // the callout message from the local conversation, and replies with
                            // MAGENT_NGCS_IMCALLOUT_BACK to the platform code.
                            if ("MAGENT_NGCS_IMCALLOUT".equals((String) message.ext().get("event"))) {
                                currentContactId = (String) message.ext().get("contactId");
                                String replyStaffId = (String) message.ext().get("replyStaffId");
                                SPUtil.putString(getContext(), "replyStaffId", replyStaffId);
                                SPUtil.putBoolean(getContext(), "isHuman", true);
                                runUImessage = Message.obtain();
                                runUImessage.what = 0;
                                handlers.sendMessage(runUImessage);
								conversation.removeMessage(message.getMsgId());
								EMClient.getInstance().chatManager().updateMessage(message);
                               sendEventMessage("MAGENT_NGCS_IMCALLOUT_BACK");
                            }
                        	// Opens the verification dialog for the request in the message, then
                        	// removes the request from the local conversation.
                        	if ("MEDIA_PWD_VERIFY".equals((String) message.ext().get("event"))){
								final String pwdVerifyRequest = (String)message.ext().get("pwdVerifyRequest");
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showPopWinIdentify(pwdVerifyRequest,message);
									}
								});
                        		//消息不进数据库，直接发请求
								conversation.removeMessage(message.getMsgId());
								EMClient.getInstance().chatManager().updateMessage(message);
                            }
                            // Welcome and hot-topic messages are shown and announced. After a hot
                            // topic, CLICK_INTERACTIVE_EVENT is sent, and sendEventMessage drops
                            // it unless the fragment has an "ent" argument.
                            if ("WELCOME_EVENT".equals((String) message.ext().get("event")) || "CONTENT_HOTTOPIC".equals((String) message.ext().get("event"))) {
                                //欢迎语和热点问题消息不显示当前状态工作时间的消息
                                if (!message.ext().get("event").equals("CURRENT_STATUS") && !message.ext().get("event").equals("NOT_WORKING_TIME_EVENT")){
                                    messageList.addMessage(message);
                                }
                                CMAllMediaHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                                //热点问题消息后发送交互点击事件消息
                                if ("CONTENT_HOTTOPIC".equals((String) message.ext().get("event"))) {
                                    sendEventMessage("CLICK_INTERACTIVE_EVENT");
                                }
                            }
                            else {
								//当前状态、非工作时间、外呼类消息不显示
								if (!("CURRENT_STATUS".equals(message.ext().get("event")) || "NOT_WORKING_TIME_EVENT".equals(message.ext().get("event")) || "MAGENT_MAKE_CALL".equals(message.ext().get("event")) || "MAGENT_NGCS_IMCALLOUT".equals(message.ext().get("event")))) {
									messageList.addMessage(message);
								}
								// Status, non-working-time, make-call and IM-callout events are
								// hidden. Every message on this path still triggers the notifier
								// and is marked read.
								CMAllMediaHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
								conversation.markMessageAsRead(message.getMsgId());//告诉服务器已读并更新本地
                            }
                        } else if (message.ext().get("direction").equals("2") && "SATISFACTION_EVENT".equals((String) message.ext().get("event"))) {
                            messageList.addMessage(message);
                            CMAllMediaHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                            conversation.markMessageAsRead(message.getMsgId());
                        }
                    }else{
						//direction为空的消息从本地去掉
						conversation.removeMessage(message.getMsgId());
						EMClient.getInstance().chatManager().updateMessage(message);
					}
				}
				// One refresh after the loop covers every message added in the batch.
				messageList.refresh();
			}
		});


	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {
		// As in the other delivery-status callbacks, the list refreshes only after it has been
		// initialised.
		if (isMessageListInited) {
            messageList.refresh();
        }
	}

	@Override
	public void onMessageDelivered(List<EMMessage>  messages) {
		if (isMessageListInited) {
            messageList.refresh();
        }
	}

	@Override
	public void onMessageRecalled(List<EMMessage>  messages) {
		if(isMessageListInited) {
			messageList.refresh();
		}
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
		if(isMessageListInited) {
			messageList.refresh();
		}
	}

	/**
	 * Resets the status to CREATE and sends through the chat manager directly, bypassing
	 * sendMessage: no CMEventUtil stamping runs and no status callback is attached here.
	 */
	public void resendMessage(final EMMessage message) {
		message.setStatus(EMMessage.Status.CREATE);
		EMClient.getInstance().chatManager().sendMessage(message);
		messageList.refresh();
	}

	/**
	 * Ignores fast repeated taps and needs external storage. The camera screen's result is handled
	 * under REQUEST_CODE_CAMERA.
	 */
	protected void selectPicFromCamera() {
        if (NoFastClickUtils.isFastClick()){
            return;
        }
		if (!CMCommonUtil.isSdcardExist()) {
			Toast.makeText(getActivity(), R.string.cmui_file_read_wirte, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getActivity(),CMCameraActivity.class);
		startActivityForResult(intent,CMChatFragment.REQUEST_CODE_CAMERA);

	}

	/**
	 * The picker returns a "select_result" list that onActivityResult sends item by item.
	 */
	protected void selectPicFromLocal() {
        if (NoFastClickUtils.isFastClick()){
            return;
        }
		if (!CMCommonUtil.isSdcardExist()) {
            Toast.makeText(getActivity(), R.string.cmui_file_read_wirte, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getActivity(), FolderActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
            return;
        }
		if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片或者发送视频
            // The camera result's "type" picks image or video. For a video, the duration is
            // measured from the file with getVideoTime.
            if(data.getStringExtra("type").equals("image")){
                sendImageMessage(data.getStringExtra("path"));
            }else if(data.getStringExtra("type").equals("video")){
				int duration=getVideoTime(data.getStringExtra("videopath"));
				sendVideoMessage(data.getStringExtra("videopath"),data.getStringExtra("thumbpath"),duration);
            }
		} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片或者视频

				if (data != null) {
					 // Each picked item is sent separately: videos with a generated thumbnail and
					 // the picker's duration, and anything else as an image.
					 ArrayList<MediaS> selectedImageList = (ArrayList<MediaS>) data.getSerializableExtra("select_result");
					 if (selectedImageList!=null){
						for (MediaS mediaS :selectedImageList){
							if (mediaS.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
								String filePath = mediaS.path;
								String thumbPath = CMImageUtils.getLocalVideoThumbnail(filePath);
								int duration = mediaS.duration;
								sendVideoMessage(filePath,thumbPath,duration);
							}else {
								String filePath = mediaS.path;
								sendImageMessage(filePath);
							}
						}
					 }

				}
		} else if(requestCode==REQUEST_CODE_MAP){ // 地图
			// Only the address is checked, with a toast when it is missing or empty. No location
			// message is sent from here.
			data.getDoubleExtra("latitude", 0);
			data.getDoubleExtra("longitude", 0);
			String locationAddress = data.getStringExtra("address");
			if(locationAddress == null || locationAddress.equals("")){
				Toast.makeText(getActivity(), R.string.cmui_unable_to_get_loaction, Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == REQUEST_CODE_SHOW_BIG_IMAGE){
            // The image viewer may return an "imageUrl"; a non-empty one is sent as a new image.
            if (data != null) {
                String path = data.getStringExtra("imageUrl");
                if (!TextUtils.isEmpty(path)) {
                    sendImageMessage(path);
                }
            }
        } else if(requestCode == 5){
			// The video viewer's result is resent when it includes a path; duration defaults to 0.
			if (data != null) {
				String path = data.getStringExtra("path");
				String thumb =data.getStringExtra("thumb");
				int duration =data.getIntExtra("duration", 0);
				if (!TextUtils.isEmpty(path)) {
					sendVideoMessage(path,thumb,duration);
				}
			}
		}
	}

	/**
	 * 发送语音识别出的文字
	 *
	 */
	protected void sendVoice2TxtMessage(String voiceStr, int time){
		// An empty recognition result shows a 2000 ms toast through the app context. Any other
		// text passes through the keyword filter.
		if ("".equals(voiceStr.toString())){
            new CustomToast(CMAllMediaHelper.getInstance().getAppContext(),"识别无内容").showToast(2000);
        }else{
            sendTextFilterMessage(voiceStr);
        }
	}

	/**
	 * send voice
	 * 
	 * @param filePath
	 * @param length
	 */
	protected void sendVoiceMessage(String filePath, int length) {
		sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername),null);
	}

	/**
	 * send image
	 * 
	 * @param imagePath
	 */
	protected void sendImageMessage(String imagePath) {
		// false asks the SDK to send a compressed image rather than the original.
		EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsername);
		sendMessage(message,null);
	}
	/**
	 * send text message
	 * 
	 * @param content
	 */
	protected void sendTextFilterMessage(String content) {
		//发送消息过滤
		CMUserInfo cmUserInfo = (CMUserInfo)SPUtil.getObject(getActivity(),"cmUserInfo");
		// switchFlag holds per-feature switches: its first character controls fare queries and its
		// second controls traffic queries. For example, "10" gives tel_fare "1" and flow "0".
		CMUserBean userBean = cmUserInfo.getBean();
		//switchFlag第一位为查话费开关，第二位为查流量开关
		String switchFlag =null;
		if (userBean!=null) {
			switchFlag= userBean.getSwitchFlag();
		}
		String flow =null;
		String tel_fare =null;
		if (switchFlag!=null && switchFlag.length()>0){
			if(switchFlag.length() >= 1) {
				tel_fare = switchFlag.substring(0, 1);
			}
			if (switchFlag.length() >= 2) {
				flow = switchFlag.substring(1, 2);
			}
		}
		CmosLog.d("sendTextMessage","flow :"+flow+"  tel_fare :"+tel_fare);
		// A keyword shortcut applies only when the matching hot topic is in the cached "CMCard
		// HotTopic_List" and its switch is "1".
		List<CMCardHotTopic> cardTopicList = SPUtil.getList(getActivity(), "CMCardHotTopic_List");
		boolean telephoneFare = false;
		boolean flowcheck = false;
		if (cardTopicList != null && cardTopicList.size() > 0) {
			for (CMCardHotTopic cardHotTopic : cardTopicList ) {
				if ("CMD_QUERY_TELEPHONE_FARE".equals(cardHotTopic.getEvent()) && "1".equals(tel_fare)) {
					telephoneFare = true;
				}
				if ("CMD_QUERY_TRAFFIC".equals(cardHotTopic.getEvent()) && "1".equals(flow)) {
					flowcheck = true;
				}
			}

		}
		CmosLog.d("sendTextMessage","telephoneFare  : "+telephoneFare + "  traffic  :" +flowcheck);
		// Both keywords with both switches on produce one local row and two events. For example,
		// with flag "11", "查话费查流量" sends both events. With flag "01", "查话费" falls through to a
		// normal text message. When a shortcut applies but cmInitInfo or its bean is missing,
		// nothing is sent.
		if (telephoneFare && content.contains("查话费") && flowcheck && content.contains("查流量")){
			CMInitInfo cmInitInfo = (CMInitInfo)SPUtil.getObject(getActivity(),"cmInitInfo");
			CMInitBean initBean = cmInitInfo != null ? cmInitInfo.getBean() : null;
			if (cmInitInfo != null && initBean != null) {
				//本地刷新消息
				sendTextMessageLocal(content, "send");
				//发送消息
				sendEventMessage("CMD_QUERY_TELEPHONE_FARE");
				sendEventMessage("CMD_QUERY_TRAFFIC");
			}

		}else if(telephoneFare && content.contains("查话费")){
			CMInitInfo cmInitInfo = (CMInitInfo)SPUtil.getObject(getActivity(),"cmInitInfo");
			CMInitBean initBean = cmInitInfo != null ? cmInitInfo.getBean() : null;
			if (cmInitInfo != null && initBean != null) {
				//本地刷新消息
				sendTextMessageLocal(content, "send");
				//发送消息
				sendEventMessage("CMD_QUERY_TELEPHONE_FARE");
			}
		}else if(flowcheck && content.contains("查流量")){
			CMInitInfo cmInitInfo = (CMInitInfo)SPUtil.getObject(getActivity(),"cmInitInfo");
			CMInitBean initBean = cmInitInfo != null ? cmInitInfo.getBean() : null;
			if (cmInitInfo != null && initBean != null) {
				sendTextMessageLocal(content, "send");
				sendEventMessage("CMD_QUERY_TRAFFIC");
			}
		}else{
			// Text that matches no enabled shortcut is sent as an ordinary message and listed.
			sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername),null);

		}
	}

	protected void sendTextMessage(String content) {
		//发送消息过滤
		sendTextFilterMessage(content);
	}

	/**
	 * "send" builds an outgoing row, and any other value builds a received row. Status SUCCESS
	 * means no pending indicator is shown. The row is listed and inserted into the local
	 * conversation but never sent.
	 */
	public void sendTextMessageLocal(String content,String sendorReceived) {
		EMMessage createTxtSendMessage = null;
		if (sendorReceived.equals("send")){
			createTxtSendMessage = EMMessage.createTxtSendMessage(content, toChatUsername);
		}else{
			createTxtSendMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			createTxtSendMessage.addBody(new EMTextMessageBody(content));
		}
		createTxtSendMessage.setStatus(EMMessage.Status.SUCCESS);
		messageList.addMessage(createTxtSendMessage);
		messageList.refreshSelectLast();
		conversation.insertMessage(createTxtSendMessage);
	}
	/**
	 * send location
	 * 
	 * @param latitude
	 * @param longitude
	 * @param locationAddress
	 */
	protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
		EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername);
		sendMessage(message,null);
	}

	/**
	 * Traffic, fare and satisfaction events go to the interface service number; every other event
	 * goes to the platform code. The body is either the query text or a single space. Nothing is
	 * sent when cmInitInfo or its bean is missing, and the event name is passed on so that
	 * sendMessage stamps the message and keeps it out of the list.
	 */
	public void sendEventMessage(String event) {
		CMInitInfo cmInitInfo = (CMInitInfo)SPUtil.getObject(getActivity(),"cmInitInfo");
		if (cmInitInfo != null) {
			CMInitBean initBean = cmInitInfo.getBean();
			if (initBean != null) {
				EMMessage eventMessage = null;
				if (event.equals("CMD_QUERY_TRAFFIC")) {
					eventMessage = EMMessage.createTxtSendMessage("查流量", initBean.getInterfaceServiceNumber());
				} else if (event.equals("CMD_QUERY_TELEPHONE_FARE")) {
					eventMessage = EMMessage.createTxtSendMessage("查话费", initBean.getInterfaceServiceNumber());
				} else if (event.equals("SATISFACTION_SUBMIT")) {
					eventMessage = EMMessage.createTxtSendMessage(" ", initBean.getInterfaceServiceNumber());
				} else if (event.equals("MAGENT_NGCS_IMCALLOUT_BACK")) {
					eventMessage = EMMessage.createTxtSendMessage(" ", initBean.getPlatformCode());
				} else if (event.equals("CLICK_INTERACTIVE_EVENT")) {
					fragmentArgs = getArguments();
					// The interactive-click event is sent only when the fragment arguments contain
					// a non-empty "ent", which is copied onto the message along with a fixed "q".
					if (fragmentArgs != null && !TextUtils.isEmpty(fragmentArgs.getString("ent", ""))){//有ent参数时才发送
						eventMessage = EMMessage.createTxtSendMessage("交互点击", initBean.getPlatformCode());
						eventMessage.setAttribute("q","@@点击交互@@");
						eventMessage.setAttribute("ent",fragmentArgs.getString("ent", ""));
					}else{
						return;
					}
				} else {
					eventMessage = EMMessage.createTxtSendMessage(" ", initBean.getPlatformCode());
				}
				sendMessage(eventMessage, event);
			}
		}
	}

	/**
	 * send file by uri
	 *
	 * @param uri
	 */
	protected void sendFileByUri(Uri uri) {
		// A content Uri is resolved through its "_data" column, a file Uri gives its path
		// directly, and any other scheme gives no path, so nothing is sent. A missing file shows a
		// toast instead.
		String filePath = null;
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			try {
				cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
				// If the column is absent, getColumnIndexOrThrow throws; the path becomes null and
				// the method returns.
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
				filePath = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		if (filePath == null) {
			return;
		}
		if (!new File(filePath).exists()) {
			Toast.makeText(getActivity(), R.string.cmui_File_does_not_exist, Toast.LENGTH_SHORT).show();
		} else {
			sendFileMessage(filePath);
		}
	}

	public void sendVoipMessageLocal(String content){
		// A local VoIP notice: listed with isVoip and SUCCESS status, but neither stored nor sent.
		EMMessage createTxtSendMessage = EMMessage.createTxtSendMessage(content, toChatUsername);
		createTxtSendMessage.setAttribute("isVoip",true);
		createTxtSendMessage.setStatus(EMMessage.Status.SUCCESS);
		messageList.addMessage(createTxtSendMessage);
		messageList.refresh();
	}
	/**
	 * send file
	 * 
	 * @param filePath
	 */
	protected void sendFileMessage(String filePath) {
		EMMessage message = EMMessage.createFileSendMessage(filePath, toChatUsername);
		sendMessage(message,null);
	}

	/**
	 * send big expression message
	 * 
	 * @param name
	 * @param identityCode
	 */
	protected void sendBigExpressionMessage(String name, String identityCode) {
		// CMCommonUtil builds the expression message from the emoji's name and identity code.
		EMMessage message = CMCommonUtil.createExpressionMessage(toChatUsername, name, identityCode);
		sendMessage(message,null);
	}
	
	/**
	 * send video message
	 */
	protected void sendVideoMessage(String videoPath,String thumbPath, int videoLength) {
		EMMessage message = EMMessage.createVideoSendMessage(videoPath,thumbPath, videoLength, toChatUsername);
		sendMessage(message,null);
	}

	/**
	 * Type 0 builds a received row, and any other value builds an outgoing one, flagged
	 * isVideoCall. The row is only listed; the conversation is looked up if needed but the row is
	 * not inserted.
	 */
	public void sendRtcMessageLocal(String content,int sendorReceived) {
		EMMessage createTxtSendMessage = null;
		if (sendorReceived == 0){
			createTxtSendMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			createTxtSendMessage.addBody(new EMTextMessageBody(content));
		}else{
			createTxtSendMessage = EMMessage.createTxtSendMessage(content, toChatUsername);
		}
		createTxtSendMessage.setAttribute("isVideoCall",true);
		createTxtSendMessage.setStatus(EMMessage.Status.SUCCESS);
		if (conversation == null) {
			conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, CMCommonUtil.getConversationType(chatType), true);
		}
		messageList.addMessage(createTxtSendMessage);
		messageList.refresh();
	}
	/**
	 * Shows a received row flagged isManual whose "event" attribute is the given content, with no
	 * body added. It then hangs up, clears isHuman and greys queuing notices; exceptions while
	 * greying are ignored.
	 */
	public void sendManualMessageLocal(String content) {
		EMMessage createTxtSendMessage = null;
		createTxtSendMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		createTxtSendMessage.setAttribute("isManual",true);
		createTxtSendMessage.setAttribute("event", content);
		messageList.addMessage(createTxtSendMessage);
		messageList.refresh();
		//发送挂机事件消息
		sendEventMessage("HANGUP");
		SPUtil.putBoolean(getContext(),"isHuman",false);
		//刷新  排队中颜色去掉
		try {
			for ( EMMessage emMessage : messageList.getCMMessageList()) {
				if ("MAGENT_CALL_QUEUING".equals((String) emMessage.ext().get("event"))) {
					emMessage.setAttribute("isClicked", true);
					conversation.updateMessage(emMessage);//向DB更新
					EMClient.getInstance().chatManager().updateMessage(emMessage);//向远程更新

				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * The central send path. Helper attributes are applied first, then CMEventUtil stamps the
	 * message. After sending, the list scrolls, a status callback is attached, and the message
	 * appears in the list only when it carries no event name.
	 */
	protected void sendMessage(EMMessage message,String event) {
		if (message == null) {
			return;
		}
		if (chatFragmentHelper != null) {
			//set extension to message
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		CMUserInfo cmUserInfo = (CMUserInfo)SPUtil.getObject(getContext(),"cmUserInfo");
		InterfaceServiceUserInfo interfaceServiceUserInfo = (InterfaceServiceUserInfo)SPUtil.getObject(getContext(), "interfaceServiceUserInfo");
		// The value stored under "content" is used as the stamp value for event messages. When
		// "pwdVerifySubmit" is non-empty, setEvent runs a second time with that value, after the
		// first call. Non-event messages are stamped with null event and value.
		String userNumber = SPUtil.getString(getContext(),"content");
        String content = SPUtil.getString(getContext(),"pwdVerifySubmit");
        if (!TextUtils.isEmpty(event)) {
			if (userNumber != null) {
				CMEventUtil.setEvent(message, event, cmUserInfo, interfaceServiceUserInfo, userNumber);
			}
			if (!TextUtils.isEmpty(content)){
				CMEventUtil.setEvent(message,event,cmUserInfo,interfaceServiceUserInfo,content);
			}
		}else{
			CMEventUtil.setEvent(message, null, cmUserInfo, interfaceServiceUserInfo, null);
		}
		//send message
		EMClient.getInstance().chatManager().sendMessage(message);
		// The selection is set to position 130 now and again 1000 ms later through handlers.
		// onDestroy removes that pending call.
		messageList.getListView().setSelection(130);
		handlers.postDelayed(new Runnable() {
			@Override
			public void run() {
				messageList.getListView().setSelection(130);
			}
		},1000);
		// On success, messages whose ext "event" is HANGUP, INIT, MAGENT_CALL_CMD,
		// SATISFACTION_SUBMIT, MAGENT_NGCS_IMCALLOUT_BACK or CLICK_INTERACTIVE_EVENT are removed
		// from the local conversation. Other events, such as the fare or traffic queries, stay
		// stored.
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				messageId = message.getMsgId();
				if ("HANGUP".equals((String) message.ext().get("event")) || "INIT".equals((String) message.ext().get("event")) || "MAGENT_CALL_CMD".equals((String) message.ext().get("event")) || "SATISFACTION_SUBMIT".equals((String) message.ext().get("event")) || "MAGENT_NGCS_IMCALLOUT_BACK".equals((String) message.ext().get("event")) || "CLICK_INTERACTIVE_EVENT".equals((String) message.ext().get("event"))){
					if (conversation == null) {
						conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, CMCommonUtil.getConversationType(chatType), true);
					}
					conversation.removeMessage(messageId);
				}
				//如果是人工客服，发送成功后前端list不显示，不存入db
				if (message.getBooleanAttribute("isArtificalMsg", false)) {
					if (conversation == null) {
						conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, CMCommonUtil.getConversationType(chatType), true);
					}
					conversation.removeMessage(messageId);
				}
            }

			// Send errors and progress are not acted on here.
			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

		});
		// Listed only when the list is ready and the message is not an event; refreshSelectLast
		// then shows the newest row.
		if (isMessageListInited && TextUtils.isEmpty(event)) {
               messageList.addMessage(message);
               messageList.refreshSelectLast();
		}
	}

	//下拉加载更多
	String startMsgId="";

	@Override
	public void onDestroy() {
        // Unregisters from CMMsgListenerMgr and drops every pending handler message and runnable,
        // including the delayed scroll, so none of them runs after destruction.
        CMMsgListenerMgr.getInstance().removeMessageListener(this);
        handlers.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards permission results to EasyPermissions with this fragment as the receiver.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the list and re-registers the listener on every resume.
		if(isMessageListInited) {
			messageList.refresh();
		}
		CMMsgListenerMgr.getInstance().addMessageListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reacts to a session status message. "agent" stores the contact ids, sets isHuman and shows
	 * the agent avatar. "robot" clears isHuman. Both then update the "haveMoreData" preference and
	 * grey recent robot-cannot-answer notices locally. Any other status clears isHuman, sets
	 * "haveMoreData" to true and clears the local chat history.
	 */
	protected void onConversationInit(String status, EMMessage message) {
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, CMCommonUtil.getConversationType(chatType), true);
		conversation.markAllMessagesAsRead();
		//根据接收到的status变更聊天标题栏
		if (status.equals("agent") || status.equals("robot") ){
			if (status.equals("agent")){
				currentContactId = (String) message.ext().get("contactId");
				String replyStaffId = (String) message.ext().get("replyStaffId");
				SPUtil.putString(getContext(),"replyStaffId",replyStaffId);
				SPUtil.putBoolean(getContext(), "isHuman", true);
				//刷新界面
				inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
				titleBar.setAvatarImageResource(R.drawable.cm_manual_avatar);
			}
			if (status.equals("robot")){
				SPUtil.putBoolean(getContext(), "isHuman", false);
				inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
			}
			int total = SPUtil.getInt(getContext(), "total", 0);
			int count = SPUtil.getInt(getContext(), "count", 0);
			// "haveMoreData" is set to false once count reaches total; for example, total 0 and
			// count 0 gives false.
			if (count >= total) {
				SPUtil.putBoolean(getActivity(), "haveMoreData", false);
			}
			//刷新界面 修改转人工接口文案颜色 此操作不需要回调远端
			if (conversation.getLastMessage() != null) {
				// Reads up to 3 stored messages before the last one and greys ROBOT_NOT_ANSWER
				// notices, saving them only to the local database.
				List<EMMessage> messages = conversation.loadMoreMsgFromDB(conversation
						.getLastMessage().getMsgId(),3);
				for (EMMessage emMessage : messages) {
					if ("ROBOT_NOT_ANSWER".equals((String) emMessage.ext().get("event"))) {
						//转人工超时以及机器人不能回答的问题文案不可点击
						emMessage.setAttribute("isClicked", true);
						//不需要多次回调，本地更新
						conversation.updateMessage(emMessage);//向DB更新已经变成灰色的机器人不能回答的问题文案
					}
				}
				messageList.refreshSelectLast();
			}
		}else{
			SPUtil.putBoolean(getContext(), "isHuman", false);
			inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
			SPUtil.putBoolean(getActivity(),"haveMoreData",true);
			// Wipes the local conversation, so a new session starts with an empty list.
			conversation.clear();//清空本地聊天记录
			messageList.refreshSelectLast();
		}
	}
	//非工作时间提示
	public void showTips(final Context context, EMMessage message){
		// Shows the message's ext "content" with a single confirm button. The dialog's result is
		// ignored.
		new CMAlertDialog(context, null, (String) message.ext().get("content"),context.getString(R.string.cmui_txt_confirm),new CMAlertDialog.AlertDialogUser(){
			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
			}
		},false).show();
	}


    /**
     * Handles more-menu taps. The helper gets the first chance, and nothing else runs when it
     * returns true. Built-in handling needs all six listed permissions for every item except the
     * 15 case.
     */
    protected class MyItemClickListener implements CMChatMoreMenu.CMChatMoreMenuItemClickListener {

		@Override
		public void onClick(int itemId, View view) {
			inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
			if (chatFragmentHelper == null || !chatFragmentHelper.onExtendMenuItemClick(itemId, view)){
				//以下是单独需要处理的情况
				CMUserInfo cmUserInfo = (CMUserInfo)SPUtil.getObject(getActivity(),"cmUserInfo");
				String calledIdentify="" ;
				String caller="";
				// voipCallNo is split on the comma: the first part becomes calledIdentify (voice
				// calls) and the second becomes caller (video calls). For example, "X" with no
				// comma sets calledIdentify to "X"; split[1] then throws, and caller stays "".
				if (cmUserInfo.getBean().getVoipCallNo() != null && ""!=cmUserInfo.getBean().getVoipCallNo()) {
					String voipCallNo = cmUserInfo.getBean().getVoipCallNo();
					try {
						//格式如 223,80
						String[] split = voipCallNo.split(",");
						calledIdentify = split[0];
						caller = split[1];
					}catch (Exception e){
						e.printStackTrace();
						caller = "";
					}

				}
				final String[] PermissionGroup = new String[] {
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WAKE_LOCK,
						Manifest.permission.READ_PHONE_STATE
				};
				switch (itemId) {
					// The camera is refused while a video or voice call flag is set.
					case ITEM_TAKE_PICTURE:
						if (EasyPermissions.hasPermissions(getActivity(), PermissionGroup)) {
							if (CMConstant.isVideoCall) {//正在视频通话
								Toast.makeText(getActivity(),"视频通话过程中，无法使用此功能",Toast.LENGTH_SHORT).show();
							}else if(CMConstant.isAudioCall){//正在音频通话
								Toast.makeText(getActivity(),"语音通话过程中，无法使用此功能",Toast.LENGTH_SHORT).show();
							}else{//拍照
								selectPicFromCamera();
							}
						} else {
							EasyPermissions.requestPermissions(getActivity(), getString(R.string.cmui_request_permissions_tips), 0, PermissionGroup);
						}

						break;
					// Opens the gallery picker and then collapses the more menu.
					case ITEM_PICTURE:
						if (EasyPermissions.hasPermissions(getActivity(),PermissionGroup)) {
							selectPicFromLocal(); // 图库选择图片
							inputMenu.onBackPressed();
						}else{
							EasyPermissions.requestPermissions(getActivity(), getString(R.string.cmui_request_permissions_tips), 0, PermissionGroup);
						}

						break;
					// Sends MAGENT_CALL_CMD without any permission or network check.
					case 15:
						//发送用户人工提示语消息
						sendEventMessage("MAGENT_CALL_CMD");
						break;
					// A voice call needs the permissions, a network connection and
					// RomUtilsEx.checkPermission. It sets isAudioCall, starts a call only when
					// mCallStatus is not 1, 2 or 3, and opens the voice call screen by class name
					// in every case.
					case 16:
						if (EasyPermissions.hasPermissions(getActivity(),PermissionGroup)) {
							if (CMCommonUtil.isNetWorkConnected(getActivity())) {
								if (RomUtilsEx.checkPermission(getContext().getApplicationContext())) {
									CMConstant.isAudioCall = true;
									inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
									if (Voip.getCallService().mCallStatus != 2 && Voip.getCallService().mCallStatus != 1 && Voip.getCallService().mCallStatus != 3) {
										//在本地拨打电话 显示为发送
										Voip.startCallAction(getActivity(), ECVoIPCallManager.CallType.VOICE, "10086", calledIdentify, calledIdentify, false);
									}
									CMClient.jumpToActivityForResult("com.melvera.voiprtc.ui.VoipVoiceActivity",CMConstant.REQUEST_CODE_VOIP_ACTIVITY,getActivity());
								} else {
									RomUtilsEx.applyPermission(getContext());
								}
							}else{
								Toast.makeText(getActivity(),"当前网络不可用，无法发起通话",Toast.LENGTH_SHORT).show();
							}
						} else {
							EasyPermissions.requestPermissions(getActivity(), getString(R.string.cmui_request_permissions_tips), 0, PermissionGroup);
						}

						break;
					// Video call: same checks and order as the voice case, but it sets
					// isVideoCall, uses caller and opens the video call screen.
					case 17:
						if (EasyPermissions.hasPermissions(getActivity(), PermissionGroup)) {
							if (CMCommonUtil.isNetWorkConnected(getActivity())) {
								if (RomUtilsEx.checkPermission(getContext().getApplicationContext())) {
									CMConstant.isVideoCall = true;
									inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
									if (Voip.getCallService().mCallStatus != 2 && Voip.getCallService().mCallStatus != 1 && Voip.getCallService().mCallStatus != 3) {
										Voip.startCallAction(getActivity(), ECVoIPCallManager.CallType.VIDEO, "10086", caller, caller, false);
									}
									CMClient.jumpToActivityForResult("com.melvera.voiprtc.ui.VideoCallActivity",CMConstant.REQUEST_CODE_VIDEO_ACTIVITY, getActivity());
								} else {
									RomUtilsEx.applyPermission(getContext());
								}
							}else{
								Toast.makeText(getActivity(),"当前网络不可用，无法发起通话",Toast.LENGTH_SHORT).show();
							}

						} else {
							EasyPermissions.requestPermissions(getActivity(), getString(R.string.cmui_request_permissions_tips), 0, PermissionGroup);
						}

						break;
					default:
						break;
				}
			}
		}

	}


	/**
	 * Bound to the looper of the thread that creates the fragment. Both branches refresh the
	 * more-menu; what 0 shows the custom or agent avatar, and any other value shows the custom or
	 * robot avatar.
	 */
	public Handler handlers = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0){
				inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
				if (avatarResId != -1) {
					titleBar.setAvatarImageResource(avatarResId);
				} else {
					titleBar.setAvatarImageResource(R.drawable.cm_manual_avatar);
				}
			}else{
				inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
				if (avatarResId != -1) {
					titleBar.setAvatarImageResource(avatarResId);
				} else {
					titleBar.setAvatarImageResource(R.drawable.cm_chat_titlebar_avatar);
				}
			}


		}
	};

	/**
	 * CMChatFragment的帮助类的接口
	 *
	 */
	public interface CMChatFragmentHelper {
		/**
		 * 覆盖这个方法，添加自定义属性给message
		 * 
		 * @param message
		 */
		void onSetMessageAttributes(EMMessage message);

		/**
		 * 菜单选项的点击事件
		 *
		 */
        boolean onExtendMenuItemClick(int itemId, View view);

		/**
		 * 头像点击
		 *
		 */
        void onAvatarClick(String username);

		/**
		 * 头像长按
		 *
		 */
        void onAvatarLongClick(String username);

		/**
		 * 消息气泡框点击事件
		 *
		 */
        boolean onMessageBubbleClick(EMMessage message);

		/**
		 * 消息气泡框长按事件
		 *
		 */
        void onMessageBubbleLongClick(EMMessage message, View view, int position);

		/**
		 * 设置自定义chatrow提供者
		 *
		 */
        CMCustomChatRowProvider onSetCustomChatRowProvider();

		/**
		 * 进入到会话的详情的回调
		 *
		 */
        void onEnterToChatDetails();
	}
	
	/**
	 * Set the helper before setUpView, because onMessageListInit reads the row provider only once.
	 * The click and send paths read the field on each call.
	 */
	public void setChatFragmentHelper(CMChatFragmentHelper helper) {
		this.chatFragmentHelper = helper;
	}
	
	
}
