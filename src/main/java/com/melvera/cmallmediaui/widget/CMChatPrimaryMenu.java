/*
 * A chat input bar that switches between typing text and holding a button to record voice, with
 * emoji and "more" toggles whose clicks are reported through the inherited listener. While the
 * user types, short text triggers a signed HTTP request for suggested replies, which appear in a
 * list under the input. Each response is matched against the current text, so replies for older
 * input are dropped. Shared flags link the handlers: longClicked ties the long-click handler to
 * later touch events, ctrlPress ties the key listener to the editor action, and motionEvent hands
 * the latest touch to the long-click handler.
 */
package com.melvera.cmallmediaui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvera.cmallmedialib.CMConstant;
import com.melvera.cmallmedialib.beans.CMUserInfo;
import com.melvera.cmallmedialib.beans.InterfaceServiceUserInfo;
import com.melvera.cmallmedialib.utils.GsonUtil;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmedialib.utils.easypermissions.EasyPermissions;
import com.melvera.cmallmedialib.utils.glide.disklrucache.CMLogUtils;
import com.melvera.cmallmedialib.utils.httputils.HttpUtils;
import com.melvera.cmallmedialib.utils.httputils.callback.CommCallback;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.adapter.AssociationAdapter;
import com.melvera.cmallmediaui.bean.AssociationBean;
import com.melvera.cmallmediaui.utils.SignatureAlgorithmUtils;
import com.melvera.cmallmediaui.widget.emojicon.CMEmojiEditText;

import java.util.HashMap;

/**
 * 底部菜单 文字，录音，语音，图片
 **/

public class CMChatPrimaryMenu extends CMChatPrimaryMenuBase implements View.OnClickListener {

    /**
     * Set in init, which also casts it to Activity, so building this view with a Context that is
     * not an Activity throws ClassCastException.
     */
    Context context;
    /**
     * Used only as the host for runtime permission requests when the user tries to record.
     */
    Activity activityContext;
    private CMEmojiEditText editText;
    public Button buttonMore;
    public RelativeLayout faceLayout;
    public View buttonSetModeKeyboard;
    private View buttonSetModeVoice;
    private View buttonSend;
    private ImageView faceNormal;
    private ImageView faceChecked;
    private RelativeLayout edittext_layout;
    private View buttonPressToSpeak;
    /**
     * Suggestion list; each time its visibility changes it is also reported through
     * listener.OnShowAssociation.
     */
    private ListView lvInputLenovo;
    private AssociationAdapter mAdapter;
    /**
     * Latest touch event on the hold-to-speak button, kept because onLongClick receives no event
     * and must pass one to the listener.
     */
    private MotionEvent motionEvent;
    /**
     * 是否按住Ctrl键的标记
     */
    private boolean ctrlPress = false;
    /**
     * True only after the listener accepted a long press; it gates whether later touch events are
     * forwarded, and each ACTION_DOWN resets it.
     */
    private boolean longClicked = false;
    /**
     * 文字输入框最大的输入字符数
     */
    private int maxLength = 1000;

    /**
     * Read from the shared preference "isEnableVoice" (default true); every place that restores
     * the voice toggle checks it before showing it.
     */
    private boolean isShowBtnModeVoice = true;

    public CMChatPrimaryMenu(Context context) {
        super(context);
        init(context, null);
    }

    public CMChatPrimaryMenu(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so both XML constructors run init with the given attributes.
        this(context, attrs, 0);
    }

    public CMChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * Views are looked up before any listener is attached, because the listeners below refer to
     * these fields.
     */
    private void init(final Context context, AttributeSet attrs) {
        this.context = context;
        activityContext = (Activity) context;
        isShowBtnModeVoice = SPUtil.getBoolean(context, "isEnableVoice", true);
        LayoutInflater.from(context).inflate(R.layout.cm_widget_chat_primary_menu, this);
        editText = (CMEmojiEditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        faceNormal = (ImageView) findViewById(R.id.iv_face_normal);
        faceChecked = (ImageView) findViewById(R.id.iv_face_checked);
        faceLayout = (RelativeLayout) findViewById(R.id.rl_face);
        buttonMore = (Button) findViewById(R.id.btn_more);
        lvInputLenovo = (ListView) findViewById(R.id.lv_inputlenovo);

        edittext_layout.setBackgroundResource(R.drawable.cm_bg_input_bar);

        buttonSend.setOnClickListener(this);
        buttonSetModeKeyboard.setOnClickListener(this);
        // The click listener is attached only when the voice toggle is shown.
        if (!isShowBtnModeVoice) {
            // 是否隐藏语音切换按钮
            buttonSetModeVoice.setVisibility(GONE);
        } else {
            buttonSetModeVoice.setVisibility(VISIBLE);
            buttonSetModeVoice.setOnClickListener(this);
        }
        buttonMore.setOnClickListener(this);
        faceLayout.setOnClickListener(this);

        editText.setOnClickListener(this);
        editText.requestFocus();

        // 智能应答
        mAdapter = new AssociationAdapter(context);
        lvInputLenovo.setAdapter(mAdapter);
        // Choosing a suggestion sends that suggestion rather than the typed text; clearing the
        // field re-enters onTextChanged with empty text, which hides the list and reports it
        // hidden again.
        mAdapter.setOnSendTextListener(new AssociationAdapter.OnSendTextListener() {
            @Override
            public void sendText(String msgContent) {
                // 智能应答
                lvInputLenovo.setVisibility(View.GONE);
                listener.OnShowAssociation(false);
                editText.setText("");
                listener.onSendBtnClicked(msgContent);
            }
        });

        // Returns false so the field still handles the touch itself (cursor, keyboard) after the
        // face icon is reset to its normal state.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                faceNormal.setVisibility(VISIBLE);
                faceChecked.setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onEditTextClicked();
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty here, so it keeps the more button and hides
                // send.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    buttonMore.setVisibility(GONE);
                    buttonSend.setVisibility(VISIBLE);
                    // While the emoji panel is selected, this returns early; that skips both the
                    // suggestion request and the length cap further down for this change.
                    if (faceChecked.getVisibility() == VISIBLE) {
                        return;
                    }
                    //==== 输入框有文字，进行联想
                    String msgContent = getMsgContent();
                    // The stored "isHuman" flag, when true, suppresses suggestions entirely.
                    if (msgContent.length() < 11 && msgContent.length() > 0 && !SPUtil.getBoolean(getContext(), "isHuman", false))
                        // 用户输入文字小于11的时候显示，否则不显示
                        // 判断是否是已经转入人工了，转入人工时不显示联想
                        association(context, msgContent);
                } else {
                    buttonMore.setVisibility(VISIBLE);
                    buttonSend.setVisibility(GONE);
                    lvInputLenovo.setVisibility(GONE);
                    listener.OnShowAssociation(false);
                }

                final Editable s1 = editText.getText();
                // Worked case: pasting to 1005 characters with the cursor at 1005 cuts the text to
                // 1000 and clamps the cursor to 1000; setText fires this watcher again, but at
                // 1000 characters the cap no longer applies, so it does not loop.
                if (s1.length() > maxLength) {
                    final int selEndIndex = Selection.getSelectionEnd(s1);
                    String str = s1.toString().substring(0, maxLength);
                    editText.setText(str);
                    Editable newS = editText.getText();
                    int selIndex = selEndIndex > newS.length() ? newS.length() : selEndIndex;
                    Selection.setSelection(newS, selIndex);
                    // A 1000 ms notice tells the user the text was truncated.
                    CustomToast toast = new CustomToast(context, context.getResources().getString(R.string.cmui_max_txt_length));
                    toast.showToast(1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A key event with code 0 is treated as the Ctrl marker: down sets ctrlPress and
                // up clears it, and the event is never consumed.
                if (keyCode == 0) {
                    // keyCode 为 0 时记录 Ctrl 的按下状态
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        ctrlPress = true;
                    else if (event.getAction() == KeyEvent.ACTION_UP)
                        ctrlPress = false;
                }
                return false;
            }
        });

        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the keyboard's send action, or on Enter key-down while ctrlPress is
                // set; the raw text, emoji tokens included, is taken before the field is cleared.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && ctrlPress)) {
                    String msgContent = editText.getText().toString();
                    editText.setText("");
                    listener.onSendBtnClicked(msgContent);
                    return true;
                }
                return false;
            }
        });

        //按住说话listener
        buttonPressToSpeak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN always returns false so the button's own handling can still detect
                // the long press; later events are forwarded only once recording has started.
                boolean isTouch = false;
                motionEvent = event;
                if (listener != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        longClicked = false;
                    } else {
                        if (longClicked) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                //===== 停止录音，表情、更多切换按钮可点击
                                faceLayout.setClickable(true);
                                buttonMore.setClickable(true);
                                buttonSetModeKeyboard.setClickable(true);
                            }
                            isTouch = listener.onPressToSpeakBtnTouch(v, event);
                        }
                    }
                }
                return isTouch;
            }
        });

        buttonPressToSpeak.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isLongClicked = false;
                //动态申请权限
                String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WAKE_LOCK, android.Manifest.permission.READ_PHONE_STATE};
                if (EasyPermissions.hasPermissions(context, perms)) {
                    if (listener != null) {
                        // The listener's return value decides whether recording started; only then
                        // are the emoji, more and keyboard controls locked.
                        longClicked = listener.onLongClickListener(v, motionEvent);
                        if (longClicked) {
                            //===== 开始录音，表情、更多切换按钮不可用
                            faceLayout.setClickable(false);
                            buttonMore.setClickable(false);
                            buttonSetModeKeyboard.setClickable(false);
                        }
                        isLongClicked = longClicked;
                    }
                } else {
                    EasyPermissions.requestPermissions(activityContext, context.getString(R.string.cmui_request_permissions_tips), 0, perms);
                }
                return isLongClicked;
            }
        });
    }


    /**
     * 获取输入内容（过滤表情）
     */
    private String getMsgContent() {
        // Trims first, then removes every token of the form [em_ followed by digits and ], leaving
        // only the typed words.
        String msgContent = editText.getText().toString().trim();
        String pattern = "\\[em_\\d+\\]"; // 过滤表情
        return msgContent.replaceAll(pattern, "");
    }


    /**
     * 联想
     */
    private void association(final Context context, final String finalMsgContent) {
        // Builds the suggestion request from the stored user profile and fires it asynchronously;
        // results land in the list only if the input has not changed meanwhile.
        final String url = CMConstant.ZNYDLX_URL_P; // 智能应答-联想
        final CMUserInfo cmUserInfo = (CMUserInfo) SPUtil.getObject(context, "cmUserInfo");
        final String city = cmUserInfo.getBean().getRobotArea();
        final String robotCode = cmUserInfo.getBean().getRobotCode();

        /**
         * 1：手机号 2：用户名 3：无用户信息
         */
        String uidTypeK = "3";
        String uidK = "";
        String isIntellResp = cmUserInfo.getBean().getIsIntellResp();
        // 是否开启智能应答
        if ("1".equals(isIntellResp)) {
            InterfaceServiceUserInfo interfaceServiceUserInfo =
                    (InterfaceServiceUserInfo) SPUtil.getObject(context, "interfaceServiceUserInfo");
            if (interfaceServiceUserInfo != null) {
                // A non-empty phone number takes priority (type "1"); otherwise the user name is
                // sent (type "2"), even if it is empty.
                if (!TextUtils.isEmpty(interfaceServiceUserInfo.getPhoneNum())) { // 使用手机号
                    uidTypeK = "1";
                    uidK = interfaceServiceUserInfo.getPhoneNum();
                } else { // 使用用户名
                    uidTypeK = "2";
                    uidK = interfaceServiceUserInfo.getUserName();
                }
            }

            final String uidType = uidTypeK;
            final String uid = uidK;
            // Millisecond timestamp, sent as a decimal string and covered by the signature.
            long timestamp = System.currentTimeMillis();

            HashMap<String, Object> cmMap = new HashMap<>();
            cmMap.put("uid", uid);
            cmMap.put("uidType", uidType);
            cmMap.put("msgContent", finalMsgContent);
            cmMap.put("appId", "YOUR_APP_ID");
            cmMap.put("timestamp", timestamp + "");
            cmMap.put("c", robotCode);
            cmMap.put("l", city);

            //对请求参数加签
            String sign = SignatureAlgorithmUtils.algorithm(cmMap);

            HttpUtils.build()
                    .url(url)
                    .addParams(cmMap)
                    .addParam("sign", sign)
                    .addTag(finalMsgContent)
                    .onExecute(new CommCallback<String>() {
                        @Override
                        public void onSucceed(String data) {

                        }

                        @Override
                        public void onSucceedAndTag(String data, String tag) {
                            if (tag.equals(getMsgContent())) {
                                CMLogUtils.e("CMInputLenovo", "智能应答成功!  " + data);
                                AssociationBean base = GsonUtil.fromJsonObject(data, AssociationBean.class);
                                // Only return code "0" updates the list; any other code leaves the
                                // current list and its visibility unchanged.
                                if ("0".equals(base.rtnCode)) {
                                    mAdapter.setData(base.beans, finalMsgContent);
                                    // The adapter gets the data even when it is empty, and the
                                    // list is shown only when there is at least one suggestion.
                                    if (base.beans != null && base.beans.size() > 0) {
                                        lvInputLenovo.setVisibility(View.VISIBLE);
                                        listener.OnShowAssociation(true);
                                    } else {
                                        lvInputLenovo.setVisibility(View.GONE);
                                        listener.OnShowAssociation(false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            e.printStackTrace();
                            CMLogUtils.e("CMInputLenovo", "智能应答失败!  " + e.getMessage());
                            Toast.makeText(context, "智能应答失败!", Toast.LENGTH_SHORT).show();
                            lvInputLenovo.setVisibility(View.GONE);
                            listener.OnShowAssociation(false);
                        }
                    });
        }
    }


    @Override
    public void associationClick() {
        // After the base handling, the suggestion list is hidden.
        super.associationClick();
        lvInputLenovo.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Sends the raw field text, emoji tokens included, clearing the field and hiding
        // suggestions first; nothing happens if no listener is set.
        if (i == R.id.btn_send) {// 点击发送按钮(发文字和表情)
            if (listener != null) {
                String msgContent = editText.getText().toString();
                editText.setText("");
                lvInputLenovo.setVisibility(View.GONE);
                listener.OnShowAssociation(false);
                listener.onSendBtnClicked(msgContent);
            }

        } else if (i == R.id.btn_set_mode_voice) { // 点击语音图标
            // Voice mode is refused with a toast while the global audio-call or video-call flag is
            // set.
            if (CMConstant.isAudioCall) {
                Toast.makeText(context, "语音通话过程中，无法使用此功能", Toast.LENGTH_SHORT).show();
            } else if (CMConstant.isVideoCall) {
                Toast.makeText(context, "视频通话过程中，无法使用此功能", Toast.LENGTH_SHORT).show();
            } else {
                setModeVoice();
                showNormalFaceImage();
                if (listener != null) {
                    listener.onToggleVoiceBtnClicked();
                }

                // 点击语音图标时候隐藏联想
                lvInputLenovo.setVisibility(View.GONE);
                listener.OnShowAssociation(false);
            }

        } else if (i == R.id.btn_set_mode_keyboard) { // 点击键盘图标
            // Returns to typing mode and resets the face icon, then reports it through the same
            // toggle callback the voice button uses.
            setModeKeyboard();
            showNormalFaceImage();
            if (listener != null) {
                listener.onToggleVoiceBtnClicked();
            }

        } else if (i == R.id.btn_more) { // 点击更多图标
            // 设置语音按钮是否隐藏
            if (!isShowBtnModeVoice) buttonSetModeVoice.setVisibility(GONE);
            else buttonSetModeVoice.setVisibility(VISIBLE);
            buttonSetModeKeyboard.setVisibility(GONE);
            edittext_layout.setVisibility(View.VISIBLE);
            buttonPressToSpeak.setVisibility(View.GONE);
            showNormalFaceImage();
            if (listener != null) {
                listener.onToggleExtendClicked();
            }

        } else if (i == R.id.et_sendmessage) { // 点击文本框
            faceNormal.setVisibility(View.VISIBLE);
            faceChecked.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onEditTextClicked();
            }

        } else if (i == R.id.rl_face) { // 点击表情
            // Toggles between the normal and selected face icons and forces the typing layout; the
            // selected icon is what makes onTextChanged skip suggestions.
            lvInputLenovo.setVisibility(View.GONE);
            listener.OnShowAssociation(false);
            toggleFaceImage();
            // 设置语音按钮是否隐藏
            if (!isShowBtnModeVoice) buttonSetModeVoice.setVisibility(GONE);
            else buttonSetModeVoice.setVisibility(VISIBLE);
            buttonSetModeKeyboard.setVisibility(GONE);
            edittext_layout.setVisibility(View.VISIBLE);
            buttonPressToSpeak.setVisibility(View.GONE);
            if (listener != null) {
                listener.onToggleEmojiconClicked();
            }
        }
    }

    private void showNormalFaceImage() {
        faceNormal.setVisibility(View.VISIBLE);
        faceChecked.setVisibility(View.INVISIBLE);
    }

    private void showSelectedFaceImage() {
        faceNormal.setVisibility(View.INVISIBLE);
        faceChecked.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        // Appends the emoji and a trailing space at the end of the text, not at the cursor, unlike
        // onTextInsert.
        editText.append(emojiContent);
        editText.append(" ");
    }

    @Override
    // 模拟软键盘删除键，删除一个字符
    public void onEmojiconDeleteEvent() {
        // Sends a single soft-keyboard DEL key-down to the field, so deletion follows the field's
        // own key handling; nothing is sent when the text is empty.
        if (!TextUtils.isEmpty(editText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            editText.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onMoreMenuContainerHide() {
        // 以便下一次点击时候弹出时候悬空图标和下面的变白图标的状态一致
        showNormalFaceImage();
    }

    /**
     * 设置text键盘模式
     */
    protected void setModeKeyboard() {
        // Restores the text area and chooses send or more from whether the field holds any text.
        edittext_layout.setVisibility(View.VISIBLE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        // 设置语音按钮是否隐藏
        if (!isShowBtnModeVoice) buttonSetModeVoice.setVisibility(GONE);
        else buttonSetModeVoice.setVisibility(VISIBLE);
        editText.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(editText.getText())) {
            buttonMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            buttonMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTextInsert(CharSequence text) {
        // Inserts at the current cursor position and then switches to typing mode so the inserted
        // text is visible.
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        editable.insert(start, text);
        setModeKeyboard();
    }

    /**
     * 设置录音模式
     */
    protected void setModeVoice() {
        // Hides the keyboard, swaps the text area for the hold-to-speak button, and resets the
        // face icon; the text itself is kept for when typing mode returns.
        hideKeyboard();
        edittext_layout.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        buttonMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        faceNormal.setVisibility(View.VISIBLE);
        faceChecked.setVisibility(View.INVISIBLE);

    }

    protected void toggleFaceImage() {
        // Flips by checking the normal icon: if it is visible the selected one is shown, otherwise
        // the normal one returns.
        if (faceNormal.getVisibility() == View.VISIBLE) {
            showSelectedFaceImage();
        } else {
            showNormalFaceImage();
        }

    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    /**
     * 语音切换按钮
     */
    @Override
    public Button getVoiceButton() {
        // Casts the voice toggle view, so the layout must declare it as a Button or this throws
        // ClassCastException.
        return (Button) buttonSetModeVoice;
    }
}
