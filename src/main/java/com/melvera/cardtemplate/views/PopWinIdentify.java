/*
 * Shows a popup window that collects one of three credentials, chosen by the showType given to the
 * constructor: a verification code (1), an ID number (2) or a service password typed into a
 * PwdInputView (3). init inflates and wires the layout for that type, and setPopupWindow then
 * installs it, so init must run first. In card template mode (isCardTemplate with a non-null
 * Buttons), the popup encrypts the input with AesEncryptUtil keyed by the button's serviceSeq and
 * posts it to buttonUrl. It reports a success reply through successInterListener and then
 * dismisses itself. Otherwise clicks are forwarded through OnItemClickListener and a finished
 * password through OnInputCompletedListener, while the resend countdown lives in
 * CountDownTimerUtil's static state.
 */
package com.melvera.cardtemplate.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.Buttons;
import com.melvera.cardtemplate.utils.AesEncryptUtil;
import com.melvera.cardtemplate.utils.CountDownTimerUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.httputils.HttpUtils;
import com.melvera.cmallmedialib.utils.httputils.callback.CommCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份验证类型的弹窗
 */
public class PopWinIdentify extends PopupWindow implements View.OnClickListener{

    /**
     * Root view that init inflates for the chosen type; it stays null for any showType other than
     * 1, 2 or 3, and setPopupWindow installs it as the content view.
     */
    private View mPopView;
    /**
     * Used for resources and toasts; type 1 also casts it to Activity to raise the keyboard, so
     * that type must be built with an Activity context.
     */
    private Context mContext;
    /**
     * In type 3 outside card template mode, inputFinished calls this directly, so it must be set
     * before the user finishes typing the password.
     */
    private OnInputCompletedListener mICListener;
    /**
     * Kept after init so that getTextContent can later pick which input field to read.
     */
    private int type;

    //验证码类型的数据
    private EditText etVerify;
    /**
     * Resend control for type 1; it is disabled while the countdown runs, shows the remaining
     * seconds, and is re-enabled by the timer's onFinish.
     */
    private TextView tvGetVerifyCode;
    /**
     * Confirm button shared by types 1 and 2; the text watcher keeps it enabled only while its
     * field holds at least one character.
     */
    private Button btnOk;

    //身份证类型的数据
    private EditText etId;

    //输入服务密码类型的数据
    private PwdInputView verificationCodeView;


    /**
     * Hint line that every layout binds, so updateTitle and updateTitleDefault can be called for
     * all three types.
     */
    public TextView tips_txt;
    public ImageView close_txt;
    private CountDownTimer counter;

    /**
     * Gets the clicks of the type 1 and type 2 controls outside card template mode; onClick drops
     * them while this is null.
     */
    private OnItemClickListener mListener;
    /**
     * Only together with a non-null button does this make the popup send its own requests instead
     * of forwarding events.
     */
    private boolean isCardTemplate = false;

    /**
     * Listener-driven constructor: isCardTemplate stays false and button stays null, so init wires
     * every control to the external listeners.
     */
    public PopWinIdentify(Context context, int showType){
        super(context);
        this.mContext = context;
        this.type = showType;
        init(context,showType);
        setPopupWindow(context);
    }


    /**
     * Request data for card template mode: verifyUrl and serviceSeq form the code request URL,
     * buttonUrl receives the posted credential, serviceSeq also serves as the encryption key, and
     * authType is posted unchanged.
     */
    private Buttons button;

    /**
     * The fields are assigned before init because init reads isCardTemplate and button to decide
     * which click handlers to install.
     */
    public PopWinIdentify(Context context, int showType,boolean isCardTemplate,Buttons button) {
        super(context);
        this.mContext = context;
        this.type = showType;
        this.isCardTemplate = isCardTemplate;
        this.button = button;
        init(context,showType);
        setPopupWindow(context);
    }

    /**
     * Each case inflates its own layout and binds the close icon and hint text, then either
     * attaches self-contained request handlers or hands the events to this class's onClick. The
     * shared fields that case does not bind remain null.
     */
    private void init(Context mContext,int showType){
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        switch (showType){
            case 1:
                mPopView = mInflater.inflate(R.layout.cm_layout_pop_identify_verify, null);
                close_txt = (ImageView) mPopView.findViewById(R.id.btn_pwd_close);
                tvGetVerifyCode = (TextView) mPopView.findViewById(R.id.tv_get_verify_code);
                tips_txt = (TextView) mPopView.findViewById(R.id.txt_pwd_tips);

                // If CountDownTimerUtil already holds a counter, the resend control starts
                // disabled and this popup attaches its own tick and finish callbacks so the
                // remaining time keeps showing. If no counter exists, the control stays enabled
                // until it is clicked.
                boolean isEmpty = CountDownTimerUtil.isCounterEmpty();
                //启动计时器
                if (!isEmpty){
                    tvGetVerifyCode.setEnabled(false);
                    CountDownTimerUtil.CountDownTimer();
                    CountDownTimerUtil.setTimerBackBack(new CountDownTimerUtil.TimerBack() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvGetVerifyCode.setTextColor(mContext.getResources().getColor(R.color.cmcard_btn_gray_normal));
                            // Integer division truncates the time, so 59,400 ms left shows as
                            // "59s".
                            tvGetVerifyCode.setText(millisUntilFinished/1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            tvGetVerifyCode.setTextColor(mContext.getResources().getColor(R.color.cmcard_btn_blue_normal));
                            tvGetVerifyCode.setText("再次获取");
                            tvGetVerifyCode.setEnabled(true);

                        }
                    });
                }


                btnOk = (Button) mPopView.findViewById(R.id.btn_ok);
                etVerify = (EditText) mPopView.findViewById(R.id.et_verify);

                // The cast throws if the context is not an Activity. Focus and the keyboard are
                // requested as soon as the popup is built.
                showSoftInputFromWindow((Activity) mContext, etVerify);
                //动态监听验证码的输入,并改变【确定】按钮的背景颜色
                etVerify.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any non-empty text enables confirm and an empty field disables it. The
                        // minimum length of 6 is checked only when confirm is clicked.
                        if (s.length() > 0){
                            btnOk.setEnabled(true);
                            btnOk.setBackgroundResource(R.drawable.cm_btn_ok_enable_roundcorner_right_shape);
                        }else {
                            btnOk.setEnabled(false);
                            btnOk.setBackgroundResource(R.drawable.cm_btn_ok_disable_roundcorner_right_shape);
                        }
                    }
                });
                if (isCardTemplate && button != null) {

                    // The countdown starts before the request is sent, so the resend control is
                    // locked even while the reply is still pending.
                    tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //启动计时器
                            startCounter();

                            etVerify.setText("");
                            //获取验证码
                            requestVerify(button);
                        }
                    });

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String verifyCode = getTextContent();

                            // Resets the hint to the gray default on every attempt, which clears
                            // any red error left by an earlier updateTitle.
                            updateTitleDefault("请输入正确的验证码");

                            // After trimming, fewer than 6 characters only shows a toast, so
                            // "12345" is rejected and "123456" is sent. The field is cleared
                            // before the request so that a retry starts empty.
                            if (verifyCode != null && verifyCode.trim().length() < 6) {
                                Toast.makeText(mContext, "请输入正确的验证码哦~", Toast.LENGTH_SHORT).show();
                            } else {
                                etVerify.setText("");
                                requestVerify(button, verifyCode);
                            }
                        }
                    });

                    close_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }else {

                    //以下几个控件的点击事件，交给外部设置的 OnItemClickListener 处理
                    tvGetVerifyCode.setOnClickListener(this);
                    btnOk.setOnClickListener(this);
                    close_txt.setOnClickListener(this);
                }
                break;
            case 2:
                mPopView = mInflater.inflate(R.layout.cm_layout_pop_identify_id, null);
                close_txt = (ImageView) mPopView.findViewById(R.id.btn_pwd_close);
                etId = (EditText) mPopView.findViewById(R.id.et_id);
                tips_txt = (TextView) mPopView.findViewById(R.id.txt_pwd_tips);

                btnOk = (Button) mPopView.findViewById(R.id.btn_ok);

                //动态监听身份证号码的输入,并改变【确定】按钮的背景颜色
                etId.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() > 0){
                            btnOk.setEnabled(true);
                            btnOk.setBackgroundResource(R.drawable.cm_btn_ok_enable_roundcorner_right_shape);
                        }else {
                            btnOk.setEnabled(false);
                            btnOk.setBackgroundResource(R.drawable.cm_btn_ok_disable_roundcorner_right_shape);
                        }
                    }
                });
                // The ID layout has no resend control, so only the close and confirm buttons need
                // handlers.
                if (isCardTemplate && button != null) {
                    close_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();

                        }
                    });
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateTitleDefault("请输入正确的身份证号");
                            String idCard = getTextContent();
                            // This applies the same rule as the verification code: the trimmed
                            // length must be at least 6, and no other format check is made before
                            // encryption.
                            if (idCard != null && idCard.trim().length() < 6) {
                                Toast.makeText(mContext, "请输入正确的身份证号哦~", Toast.LENGTH_SHORT).show();
                            } else {
                                etId.setText("");
                                requestIdCard(button, idCard);
                            }
                        }
                    });

                }else {
                    close_txt.setOnClickListener(this);
                    btnOk.setOnClickListener(this);
                }

                break;
            case 3:

                mPopView = mInflater.inflate(R.layout.cm_layout_pop_identify_service, null);
                verificationCodeView = (PwdInputView) mPopView.findViewById(R.id.cm_pwd_inputview);
                close_txt = (ImageView) mPopView.findViewById(R.id.btn_pwd_close);
                tips_txt = (TextView) mPopView.findViewById(R.id.txt_pwd_tips);

                // Returning false leaves every key event to the view's default handling.
                verificationCodeView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        return false;
                    }
                });

                if (isCardTemplate && button != null) {

                    close_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                    // Only inputFinished acts here; the completed password goes straight to
                    // requestPwd with no length check at this level.
                    verificationCodeView.setComparePassword(new PwdInputView.onPasswordListener() {
                        @Override
                        public void onDifference(String oldPsd, String newPsd) {
                        }

                        @Override
                        public void onEqual(String psd) {
                        }

                        @Override
                        public void inputFinished(String content) {
                            requestPwd(button, content);
                        }
                    });
                }else {
                    close_txt.setOnClickListener(this);
                    verificationCodeView.setComparePassword(new PwdInputView.onPasswordListener() {
                        @Override
                        public void onDifference(String oldPsd, String newPsd) {
                        }

                        @Override
                        public void onEqual(String psd) {
                        }

                        @Override
                        public void inputFinished(String content) {
                            // Outside card template mode, the raw password is handed to the
                            // external listener unencrypted.
                            mICListener.onInputConpleted(content);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow(Context mContext) {
        // mPopView comes from init, which is why both constructors call init before this method.
        this.setContentView(mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        // The popup must be focusable so that its EditText or PwdInputView can receive keyboard
        // input.
        this.setFocusable(true);// 设置弹出窗口可获取焦点
        this.setAnimationStyle(R.style.cmcard_AnimBottom);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(0x88FFFFFF));// 设置背景颜色
        this.setTouchable(true); // 设置手机触屏有效
        this.setOutsideTouchable(true);// 设置点击外部区域有效

        //软件盘相关
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Returns the current text of the field for type 1 or 2. It returns null for type 3 and any
     * other value, because the password only arrives through inputFinished.
     */
    public String getTextContent() {
        String content = null;
        switch (type) {
            case 1:
                 content = etVerify.getText().toString();
                break;
            case 2:
                content = etId.getText().toString();
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * Error style: red 12sp text with a warning icon on the left. setCompoundDrawables ignores a
     * drawable without bounds, so the bounds are first set to its minimum size, and 10px separates
     * the icon from the text.
     */
    public void updateTitle(String msg) {

        tips_txt.setText(msg);
        tips_txt.setTextColor(mContext.getResources().getColor(R.color.cmcard_holo_red_light));
        tips_txt.setTextSize(12);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.cm_tips_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tips_txt.setCompoundDrawables(drawable, null, null, null);
        tips_txt.setCompoundDrawablePadding(10);
    }

    /**
     * Default style: gray 12sp text, with the icon that updateTitle may have added removed.
     */
    public void updateTitleDefault(String msg) {

        tips_txt.setText(msg);
        tips_txt.setTextColor(mContext.getResources().getColor(R.color.cmcard_txt_light_gary));
        tips_txt.setTextSize(12);

        tips_txt.setCompoundDrawables(null, null, null, null);
    }

    /**点击弹窗中的控件时，传递事件*/
    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }
    /**点击弹窗中的控件时，传递事件*/
    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    /**服务密码输入完成时，传递事件*/
    public interface OnInputCompletedListener{
        void onInputConpleted(String pwd);
    }

    /**服务密码输入完成时，传递事件*/
    public void setOnInputConpletedListener(OnInputCompletedListener mICListener){
        this.mICListener = mICListener;
    }
    /**
     * Serves only the controls wired in the else branches of init; it does nothing if
     * setOnItemClickListener was never called.
     */
    @Override
    public void onClick(View view) {
        if (mListener != null)
            mListener.setOnItemClick(view);
    }

    /**
     * 启动计时器，返回启动前计时器是否为空*/
    public boolean startCounter(){
        boolean isEmpty = CountDownTimerUtil.isCounterEmpty();
        //启动计时器
        tvGetVerifyCode.setEnabled(false);
        CountDownTimerUtil.CountDownTimer();
        CountDownTimerUtil.setTimerBackBack(new CountDownTimerUtil.TimerBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetVerifyCode.setTextColor(mContext.getResources().getColor(R.color.cmcard_btn_gray_normal));
                tvGetVerifyCode.setText(millisUntilFinished/1000 + "s");
            }

            @Override
            public void onFinish() {
                tvGetVerifyCode.setTextColor(mContext.getResources().getColor(R.color.cmcard_btn_blue_normal));
                tvGetVerifyCode.setText("再次获取");
                tvGetVerifyCode.setEnabled(true);

            }
        });
        return isEmpty;
    }

    /**获取验证码*/
    private void requestVerify(final Buttons buttons) {

        // For verifyUrl "a/b" and serviceSeq "42" the request goes to "a/b/42". When verifyUrl is
        // empty, nothing is sent.
        String params = "";
        if (!TextUtils.isEmpty(buttons.verifyUrl)){
            params = buttons.verifyUrl +"/"+ buttons.serviceSeq;
            CmosLog.d("cardtemplate","获取验证码  "+params);


            HttpUtils.build().url(params).onExecute(new CommCallback<String>() {
                @Override
                public void onSucceed(String jsonData) {
                    CmosLog.d("cardtemplate","获取验证码成功!  "+jsonData);
                    try {
                        JSONObject data = new JSONObject(jsonData);
                        String returnCode = data.optString("returnCode");
                        // A returnCode of "0" with rspCode "1000" leaves the UI as it is. Any
                        // other rspCode, or a returnCode other than "0", clears the field, stops
                        // the shared countdown so a new code can be asked for, and shows the
                        // reply's message in red.
                        if ("0".equals(returnCode)) {

                            String rspCode = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspCode","");
                            String rspDesc = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspDesc","");
                            if (!"1000".equals(rspCode)){
                                etVerify.setText("");
                                //验证码获取失败，则停止计时器
                                CountDownTimerUtil.stopCountDownTimer();
                                updateTitle(rspDesc);
                            }

                        }else {
                            etVerify.setText("");

                            //验证码获取失败，则停止计时器
                            CountDownTimerUtil.stopCountDownTimer();

                            updateTitle(data.optString("returnMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Throwable t) {
                    t.printStackTrace();
                    CmosLog.d("cardtemplate","获取验证码失败!  "+t.getMessage());
                }
            });

        }
    }

    /**验证码验证*/
    private void requestVerify(final Buttons buttons, String verifyCode) {

        // Submits the typed code: it is AES-encrypted with serviceSeq as the key, and if
        // encryption throws, sVerify stays null and the post still goes out.
        CmosLog.d("cardtemplate", "请求验证码办理    serviceSeq " + buttons.serviceSeq);

        String sVerify = null;
        try {
            sVerify = AesEncryptUtil.encrypt(verifyCode, buttons.serviceSeq);
            CmosLog.d("cardtemplate", "请求验证码办理  sVerify " + sVerify);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CmosLog.d("cardtemplate", "请求验证码办理  sVerify " + sVerify);

        // All three submit methods post the same five parameters. Each fills only its own
        // credential and sends empty strings for the other two.
        HttpUtils.build().url(buttons.buttonUrl)
                .addParam("serviceSeq", buttons.serviceSeq)
                .addParam("password", "")
                .addParam("verifyCode", sVerify)
                .addParam("idCard", "")
                .addParam("authType", buttons.authType)
                .onExecuteByPost(new CommCallback<String>() {
                    @Override
                    public void onSucceed(String jsonData) {
                        CmosLog.d("cardtemplate", "验证码办理成功!  " + jsonData);
                        // The countdown is stopped as soon as any reply arrives, before its codes
                        // are checked.
                        CountDownTimerUtil.stopCountDownTimer();
                        try {
                            JSONObject data = new JSONObject(jsonData);
                            String returnCode = data.optString("returnCode");
                            if ("0".equals(returnCode)) {

                                String rspCode = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspCode","");
                                String rspDesc = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspDesc","");

                                // On success the raw JSON goes to the listener and the popup
                                // dismisses; both steps happen only when a success listener has
                                // been set.
                                if ("1000".equals(rspCode)){
                                    if (listener != null){
                                        listener.success(jsonData);
                                        dismiss();
                                    }
                                }else {
                                    // On a rejection the field is cleared and rspDesc is shown as
                                    // the error, so the user can type a new code right away.
                                    etVerify.setText("");
                                    updateTitle(rspDesc);
                                }

                            }else {
                                etVerify.setText("");
                                CountDownTimerUtil.stopCountDownTimer();
                                updateTitle(data.optString("returnMessage"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        // A failed request stops the countdown and shows a toast, unlike the ID
                        // and password paths, which only log.
                        t.printStackTrace();
                        CountDownTimerUtil.stopCountDownTimer();
                        CmosLog.d("cardtemplate", "验证码办理失败!  " + t.getMessage());
                        Toast.makeText(mContext, "验证码办理失败! ", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 请求身份证办理
     */
    private void requestIdCard(final Buttons buttons, String idCard) {

        CmosLog.d("cardtemplate", "请求身份证办理  serviceSeq " + buttons.serviceSeq);

        String sIdCard = null;
        try {
            sIdCard = AesEncryptUtil.encrypt(idCard, buttons.serviceSeq);
            CmosLog.d("cardtemplate", "请求身份证办理  sIdCard " + sIdCard);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils.build().url(buttons.buttonUrl)
                .addParam("serviceSeq", buttons.serviceSeq)
                .addParam("password", "")
                .addParam("verifyCode", "")
                .addParam("idCard", sIdCard)
                .addParam("authType", buttons.authType)
                .onExecuteByPost(new CommCallback<String>() {
                    @Override
                    public void onSucceed(String jsonData) {
                        CmosLog.d("cardtemplate", "身份证办理成功!  " + jsonData);
                        try {
                            JSONObject data = new JSONObject(jsonData);
                            String returnCode = data.optString("returnCode");
                            if ("0".equals(returnCode)) {

                                String rspCode = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspCode","");
                                String rspDesc = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspDesc","");

                                if ("1000".equals(rspCode)){
                                    if (listener != null){
                                        listener.success(jsonData);
                                        dismiss();
                                    }
                                }else {
                                    // On a rejected ID the field is cleared and the reply's text
                                    // is shown in the red error style.
                                    etId.setText("");
                                    updateTitle(rspDesc);
                                }

                            }else {
                                etId.setText("");
                                updateTitle(data.optString("returnMessage"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        // A transport failure is only logged here; the field keeps its text and
                        // the hint is not changed.
                        t.printStackTrace();
                        CmosLog.d("cardtemplate", "身份证办理失败!  " + t.getMessage());
                    }
                });

    }

    /**
     * 服务密码办理
     */
    private void requestPwd(final Buttons buttons,String password) {

        // Submits the service password from the PwdInputView, encrypted with serviceSeq, in the
        // password parameter.
        CmosLog.d("cardtemplate","请求服务密码办理   "+buttons.buttonUrl);

        String sPassword = null;
        try {
            sPassword = AesEncryptUtil.encrypt(password,buttons.serviceSeq);
            CmosLog.d("cardtemplate","请求服务密码办理  sPassword "+ sPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CmosLog.d("cardtemplate","请求服务密码办理  sPassword "+ sPassword+" serviceSeq "+buttons.serviceSeq);

        HttpUtils.build().url(buttons.buttonUrl)
                .addParam("serviceSeq", buttons.serviceSeq)
                .addParam("password", sPassword)
                .addParam("verifyCode", "")
                .addParam("idCard", "")
                .addParam("authType", buttons.authType)
                .onExecuteByPost(new CommCallback<String>() {
                    @Override
                    public void onSucceed(String jsonData) {
                        CmosLog.d("PopWinIdentify", "服务密码办理成功!  " + jsonData);

                        try {
                            JSONObject data = new JSONObject(jsonData);
                            String returnCode = data.optString("returnCode");
                            if ("0".equals(returnCode)) {

                                String rspCode = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspCode","");
                                String rspDesc = data.optJSONObject("bean").optJSONObject("rspInfo").optString("rspDesc","");

                                // A password counts as accepted only when returnCode is "0" and
                                // rspCode is "1000"; that combination hands the raw JSON to the
                                // success listener.
                                if ("1000".equals(rspCode)){
                                    if (listener != null){
                                        listener.success(jsonData);
                                        dismiss();
                                    }
                                }else {
                                    // On a rejection, cleanPsd empties the password boxes so that
                                    // the next inputFinished carries a fresh entry.
                                    verificationCodeView.cleanPsd();
                                    updateTitle(rspDesc);
                                }

                            }else {
                                verificationCodeView.cleanPsd();
                                updateTitle(data.optString("returnMessage"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        t.printStackTrace();
                        CmosLog.d("PopWinIdentify", "服务密码办理失败!  " + t.getMessage());
                    }
                });

    }


    /**
     * Called by all three submit methods with the raw reply body once a credential is accepted;
     * while it is null, a successful reply also leaves the popup open.
     */
    private successInterListener listener;
    /**
     * 办理成功后的回调*/
    public interface successInterListener{
        void success(String res);
    }

    public void setSuccessInterListener(successInterListener l){
        this.listener = l;
    }



    /**
     * Makes the field focusable, gives it focus, and then toggles the keyboard. toggleSoftInput
     * flips the keyboard's current visibility, so it opens the keyboard when it is hidden.
     */
    public static void showSoftInputFromWindow(Activity mContext , EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
