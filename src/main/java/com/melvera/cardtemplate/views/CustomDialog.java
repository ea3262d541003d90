/*
 * Builds a bottom-style Android dialog that asks the user for an SMS verification code, an ID-card
 * number or a service password, and can submit that input to a server itself. A Builder holds the
 * views and settings, and exactly one of its three create methods inflates a layout, binds the
 * views into shared fields and adds them to the dialog it returns. In template mode, meaning a
 * Buttons object is supplied, the dialog checks the input, encrypts it, posts it and reports
 * success through successInterListener. Otherwise taps and finished passwords are passed on to the
 * caller's listeners. The verification countdown lives in the static CountDownTimerUtil, so its
 * state is shared by every dialog.
 */
package com.melvera.cardtemplate.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.Buttons;
import com.melvera.cardtemplate.utils.AesEncryptUtil;
import com.melvera.cardtemplate.utils.CountDownTimerUtil;
import com.melvera.cmallmedialib.utils.CMScreenUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.httputils.HttpUtils;
import com.melvera.cmallmedialib.utils.httputils.callback.CommCallback;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses SOFT_INPUT_ADJUST_RESIZE so the window shrinks when the soft keyboard opens, which
     * keeps the input row and OK button above the keyboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Holds every view of one dialog in fields. The view fields stay null until one of the create
     * methods has run, so getTextContent, updateTitle, updateTitleDefault and titleShowLoading may
     * only be called after that.
     */
    public static class Builder implements View.OnClickListener {
        Context mContext;
        public View mPopView;
        /**
         * The dialog is made in the constructor, and the create methods add their content to it
         * and return this same instance.
         */
        private CustomDialog dialog;
        LayoutInflater inflater;
        private Button btnOk;
        private LoadingView mLoadingView;
        private OnItemClickListener mListener;
        private OnInputCompletedListener mICListener;
        private int type;//输入框类型：1 验证码，2 身份证
        private PwdInputView pwdInputView;
        public EditText etVerify, etId;
        public TextView tips_txt;
        private TextView tvGetVerifyCode;
        private CountDownTimer counter;
        private successInterListener listener;//办理成功后的回调接口
        /**
         * Gives the request methods their URLs, serviceSeq and authType. It is null when the short
         * constructor is used.
         */
        private Buttons button;
        /**
         * When this is true and button is set, the dialog handles clicks and requests by itself.
         * In every other case, clicks go to OnItemClickListener and finished passwords go to
         * OnInputCompletedListener.
         */
        private boolean isCardTemplate=false;
        public ImageView close_txt;
        /**
         * Template-mode constructor. type decides which field getTextContent reads, so it should
         * match the create method the caller will use: 1 with createVerificationCode, 2 with
         * createIDCardDialog.
         */
        public Builder(Context context, int type, boolean isTemplate, Buttons btn) {
            this.mContext = context;
            this.type = type;
            this.isCardTemplate = isTemplate;
            this.button = btn;
            dialog = new CustomDialog(mContext, R.style.cmcard_Dialog);
            inflater = LayoutInflater.from(this.mContext);
        }
        /**
         * Leaves type at 0, isCardTemplate false and button null. Every create method then takes
         * its delegating branch, and getTextContent returns null.
         */
        public Builder(Context context) {
            this.mContext = context;
            dialog = new CustomDialog(mContext, R.style.cmcard_Dialog);
            inflater = LayoutInflater.from(this.mContext);
        }
        /**
         * 获取输入框的内容
         * @return
         */
        public String getTextContent(){
            // Any type other than 1 or 2 matches no case and falls through to return null.
            String textcontent=null;
            switch (type){
                case 1:
                    // Type 1 reads etVerify, which only createVerificationCode binds.
                    textcontent = etVerify.getText().toString();
                    break;
                case 2:
                    // Type 2 reads etId, which only createIDCardDialog binds.
                    textcontent = etId.getText().toString();
                    break;
            }
            return textcontent;
        }
        /**
         * 更新顶部提示内容，出错
         */
        public void updateTitle(String labelContent) {
            // Hides the loading spinner first so the error text is visible again. For that reason
            // every failed server response ends up here.
            titleShowLoading(false);
            tips_txt.setText(labelContent);
            tips_txt.setTextColor(mContext.getResources().getColor(R.color.cmcard_holo_red_light));
            // setTextSize with a single argument uses scaled pixels, so this is 12sp.
            tips_txt.setTextSize(12);
            // The red tip icon is placed to the left of the text, with a 10-pixel gap set below.
            Drawable img = mContext.getResources().getDrawable(R.drawable.cm_tips_icon);
            // 这一步必须要做,否则不会显示.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tips_txt.setCompoundDrawables(img, null, null, null);
            tips_txt.setCompoundDrawablePadding(10);
        }
        /**
         * 更新顶部提示内容，默认
         */
        public void updateTitleDefault(String labelContent) {
            // Puts back the grey prompt style and removes the icon that updateTitle may have
            // added, again after hiding the spinner.
            titleShowLoading(false);
            tips_txt.setText(labelContent);
            tips_txt.setTextColor(mContext.getResources().getColor(R.color.cmcard_txt_light_gary));
            tips_txt.setTextSize(12);
            tips_txt.setCompoundDrawables(null, null, null, null);
        }
        /**
         * The loading view and the tip text take turns in the same spot: true shows only the
         * spinner and false shows only the text. Each request method calls it with true before
         * sending.
         */
        private void titleShowLoading(boolean isShow){
            if(isShow){
                mLoadingView.setVisibility(View.VISIBLE);
                tips_txt.setVisibility(View.GONE);
            }else{
                mLoadingView.setVisibility(View.GONE);
                tips_txt.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Item触发的监听
         * @param listener
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
        }
        /**
         * 输入密码完成监听
         * @param listener
         */
        public void setOnInputConpletedListener(OnInputCompletedListener listener) {
            mICListener = listener;
        }

        /**
         * Used in delegating mode, where the close, OK and get-code views are all wired to this
         * Builder. The caller tells them apart by the view it receives, and a tap with no listener
         * set does nothing.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.setOnItemClick(v);
            }
        }
        /**
         * 点击获取验证码则计时开始并设置按钮不可触发
         */
        public boolean startCounter() {
            // Reads the shared timer state before starting it, so the returned flag describes the
            // state before this call. The click handler in this file ignores the value.
            boolean flag = CountDownTimerUtil.isCounterEmpty(); //判断计时器是否已经执行
            // Disabled until onFinish, so the user cannot ask for a new code while the countdown
            // is running.
            tvGetVerifyCode.setEnabled(false);
            CountDownTimerUtil.CountDownTimer();
            // Binds the shared timer's callbacks to this dialog's get-code view, replacing any
            // earlier binding.
            CountDownTimerUtil.setTimerBackBack(new CountDownTimerUtil.TimerBack() {

                @Override
                public void onTick(long millisUntilFinished) {
                    tvGetVerifyCode.setTextColor(mContext.getResources().getColor(R.color.cmcard_btn_gray_normal));
                    // Integer division drops the fraction. For example, 59,500 ms left shows as
                    // "59s" and 900 ms shows as "0s".
                    tvGetVerifyCode.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    tvGetVerifyCode.setTextColor(mContext.getResources().getColor(R.color.cmcard_btn_blue_normal));
                    tvGetVerifyCode.setText("再次获取");
                    tvGetVerifyCode.setEnabled(true);
                }
            });

            return flag;
        }

        /**
         * 获取验证码
         * @param btn
         */
        private void requestVerify(Buttons btn) {
            // An empty or null verifyUrl sends nothing. The countdown already started by the
            // caller keeps running anyway.
            if (!TextUtils.isEmpty(btn.verifyUrl)) {
                // The sequence number is added as the last path segment. For example, verifyUrl
                // "v" and serviceSeq "42" give "v/42".
                String url = btn.verifyUrl + "/" + btn.serviceSeq;
                CmosLog.d("cardtemplate", "获取验证码  url: " + url);

                // 请求验证码
                HttpUtils.build().url(url).onExecute(new CommCallback<String>() {

                    @Override
                    public void onSucceed(String data) {
                        CmosLog.d("cardtemplate", "获取验证码成功!  " + data);
                        try {
                            JSONObject jsb = new JSONObject(data);
                            // Success needs both returnCode "0" and rspCode "1000" inside
                            // bean.rspInfo. In that case nothing changes, and the countdown
                            // continues while the user waits for the code.
                            if ("0".equals(jsb.optString("returnCode"))) {
                                String rspCode = jsb.optJSONObject("bean")
                                        .optJSONObject("rspInfo")
                                        .optString("rspCode", "");
                                String rspDesc = jsb.optJSONObject("bean")
                                        .optJSONObject("rspInfo")
                                        .optString("rspDesc", "");
                                // The server turned down the send, so the field is cleared and the
                                // countdown is stopped. The code then shows the server's rspDesc
                                // as the error.
                                if (!"1000".equals(rspCode)) {
                                    etVerify.setText("");
                                    CountDownTimerUtil.stopCountDownTimer();
                                    updateTitle(rspDesc);
                                }
                            } else {
                                etVerify.setText("");
                                CountDownTimerUtil.stopCountDownTimer();
                                // The outer call failed, so returnMessage is shown instead of
                                // rspDesc.
                                updateTitle(jsb.optString("returnMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        e.printStackTrace();
                        CmosLog.d("cardtemplate", "获取验证码失败!  " + e.getMessage());
                    }
                });

            }
        }

        /**
         * 请求验证码办理
         * @param btn
         * @param verify
         */
        private void requestVerify(Buttons btn, String verify) {
            // Submits an entered code. Only verifyCode carries a value, while password and idCard
            // go as empty strings. This matches the form used by requestIdCard and requestPwd,
            // which each fill a different field.
            titleShowLoading(true);
            String url = btn.buttonUrl;
            CmosLog.d("cardtemplate", "请求验证码办理   " +
                    "url: " + url);
            String sVerify = null, encodeVerify = null;
            try {
                // The code is encrypted with serviceSeq as the second argument, then URL-encoded
                // so the cipher text survives as a form value. If either step throws, the
                // exception is only printed and encodeVerify stays null.
                sVerify = AesEncryptUtil.encrypt(verify, btn.serviceSeq);
                encodeVerify = URLEncoder.encode(sVerify, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            CmosLog.d("cardtemplate",
                    "请求验证码办理    " + "serviceSeq: " + btn.serviceSeq);
            HttpUtils.build().url(url)
                    .addParam("serviceSeq", btn.serviceSeq)
                    .addParam("password", "")
                    .addParam("verifyCode", encodeVerify)
                    .addParam("idCard", "")
                    .addParam("authType", btn.authType)
                    .addParam("apiVersion", "2.0")
                    .onExecuteByPost(new CommCallback<String>() {

                        @Override
                        public void onSucceed(String data) {
                            CmosLog.d("cardtemplate", "请求验证码办理成功!  " + data);

                            // Any server reply ends the countdown, before the reply is even
                            // parsed.
                            CountDownTimerUtil.stopCountDownTimer();

                            try {
                                JSONObject jsb = new JSONObject(data);
                                if ("0".equals(jsb.optString("returnCode"))) {
                                    String rspCode = jsb.optJSONObject("bean")
                                            .optJSONObject("rspInfo")
                                            .optString("rspCode", "");
                                    String rspDesc = jsb.optJSONObject("bean")
                                            .optJSONObject("rspInfo")
                                            .optString("rspDesc", "");
                                    // On rspCode "1000" the raw response goes to the success
                                    // listener and the dialog closes. Both happen only when a
                                    // listener is set; without one the dialog stays open and the
                                    // spinner keeps showing.
                                    if ("1000".equals(rspCode)) {
                                        if (listener != null) {
                                            listener.success(data);
                                            dialog.dismiss();
                                        }
                                    } else {
                                        // A rejected code clears the field and shows the server's
                                        // reason. updateTitle also hides the spinner.
                                        etVerify.setText("");
                                        updateTitle(rspDesc);
                                    }
                                } else {
                                    etVerify.setText("");
                                    CountDownTimerUtil.stopCountDownTimer();
                                    updateTitle(jsb.optString("returnMessage"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            e.printStackTrace();
                            CountDownTimerUtil.stopCountDownTimer();
                            CmosLog.d("cardtemplate", "请求验证码办理失败!  " + e.getMessage());
                            // This is the only request failure here that shows a Toast. The
                            // failure handlers of requestIdCard and requestPwd only log and hide
                            // the spinner.
                            Toast.makeText(mContext, "请求验证码办理失败! ", Toast.LENGTH_SHORT).show();
                            titleShowLoading(false);
                        }
                    });
        }

        /**
         * 请求身份证办理
         * @param btn
         * @param param
         */
        private void requestIdCard(Buttons btn, String param) {
            // Same request shape as the verification submit, but the encrypted value goes in
            // idCard. This path never touches the countdown.
            titleShowLoading(true);
            String url = btn.buttonUrl;
            CmosLog.d("cardtemplate", "请求身份证办理  url:  " + url);
            String sIdCard = null, encodeIdCard = null;
            try {
                sIdCard = AesEncryptUtil.encrypt(param, btn.serviceSeq);
                encodeIdCard = URLEncoder.encode(sIdCard, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            CmosLog.d("cardtemplate", "请求身份证办理  " + "serviceSeq: "
                    + btn.serviceSeq);
            HttpUtils.build().url(url)
                    .addParam("serviceSeq", btn.serviceSeq)
                    .addParam("password", "")
                    .addParam("verifyCode", "")
                    .addParam("idCard", encodeIdCard)
                    .addParam("authType", btn.authType)
                    .addParam("apiVersion", "2.0")
                    .onExecuteByPost(new CommCallback<String>() {

                        @Override
                        public void onSucceed(String data) {
                            CmosLog.d("cardtemplate", "请求身份证办理成功!  " + data);
                            try {
                                JSONObject jsb = new JSONObject(data);
                                if ("0".equals(jsb.optString("returnCode"))) {
                                    String rspCode = jsb.optJSONObject("bean")
                                            .optJSONObject("rspInfo")
                                            .optString("rspCode", "");
                                    String rspDesc = jsb.optJSONObject("bean")
                                            .optJSONObject("rspInfo")
                                            .optString("rspDesc", "");
                                    if ("1000".equals(rspCode)) {
                                        if (listener != null) {
                                            listener.success(data);
                                            dialog.dismiss();
                                        }
                                    } else {
                                        // A rejected ID number clears etId so the user can type it
                                        // again, and the server text is shown in red.
                                        etId.setText("");
                                        updateTitle(rspDesc);
                                    }
                                } else {
                                    etId.setText("");
                                    updateTitle(jsb.optString("returnMessage"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            e.printStackTrace();
                            CmosLog.d("cardtemplate", "请求身份证办理失败!  " + e.getMessage());
                            titleShowLoading(false);
                        }
                    });
        }

        /**
         * 请求服务密码办理
         * @param btn
         * @param param
         */
        private void requestPwd(Buttons btn, String param) {
            // Same request shape again, with the encrypted password in the password field.
            titleShowLoading(true);
            String url = btn.buttonUrl;
            CmosLog.d("cardtemplate", "请求服务密码办理  " +
                    "url: " + url);

            String sPassword = null, encodePassword = null;
            try {
                sPassword = AesEncryptUtil.encrypt(param, btn.serviceSeq);
                encodePassword = URLEncoder.encode(sPassword, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            CmosLog.d("cardtemplate",
                    "请求服务密码办理  " + "serviceSeq: " + btn.serviceSeq);
            HttpUtils.build().url(url)
                    .addParam("serviceSeq", btn.serviceSeq)
                    .addParam("password", encodePassword)
                    .addParam("verifyCode", "")
                    .addParam("idCard", "")
                    .addParam("authType", btn.authType)
                    .addParam("apiVersion", "2.0")
                    .onExecuteByPost(new CommCallback<String>() {

                        @Override
                        public void onSucceed(String data) {
                            CmosLog.d("PopWinIdentify", "请求服务密码办理成功!  " + data);
                            try {
                                JSONObject jsb = new JSONObject(data);
                                if ("0".equals(jsb.optString("returnCode"))) {
                                    String rspCode = jsb.optJSONObject("bean")
                                            .optJSONObject("rspInfo")
                                            .optString("rspCode", "");
                                    String rspDesc = jsb.optJSONObject("bean")
                                            .optJSONObject("rspInfo")
                                            .optString("rspDesc", "");
                                    if ("1000".equals(rspCode)) {
                                        if (listener != null) {
                                            listener.success(data);
                                            dialog.dismiss();
                                        }
                                    } else {
                                        // cleanPsd empties the password boxes after a refusal so a
                                        // new password can be entered. Submission only fires from
                                        // inputFinished.
                                        pwdInputView.cleanPsd();
                                        updateTitle(rspDesc);
                                    }
                                } else {
                                    pwdInputView.cleanPsd();
                                    updateTitle(jsb.optString("returnMessage"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            e.printStackTrace();
                            CmosLog.d("PopWinIdentify", "请求服务密码办理失败!  " + e.getMessage());
                            titleShowLoading(false);
                        }
                    });
        }

        /**
         * Receives the raw response body after a successful submission. The request methods
         * dismiss the dialog only when this has been set.
         */
        public void setSuccessInterListener(successInterListener Listener) {
            this.listener = Listener;
        }


        /**
         * 输入身份证界面的样式
         * @return
         */
        public CustomDialog createIDCardDialog() {
            // Inflated with a null parent. The width comes from the LayoutParams passed to
            // addContentView at the end of the method.
            mPopView = inflater.inflate(R.layout.cm_layout_pop_identify_id, null);
            close_txt = (ImageView) mPopView.findViewById(R.id.btn_pwd_close);
            etId = (EditText) mPopView.findViewById(R.id.et_id);
            tips_txt = (TextView) mPopView.findViewById(R.id.txt_pwd_tips);
            mLoadingView = (LoadingView) mPopView.findViewById(R.id.loading);
            btnOk = (Button) mPopView.findViewById(R.id.btn_ok);
            // The OK button is enabled only while the field holds at least one character. Clearing
            // the field turns it off again.
            etId.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        btnOk.setEnabled(true);
                        btnOk.setBackgroundResource(R.drawable.cm_btn_ok_enable_roundcorner_right_shape);
                    } else {
                        btnOk.setEnabled(false);
                        btnOk.setBackgroundResource(R.drawable.cm_btn_ok_disable_roundcorner_right_shape);
                    }

                }
            });
            // Needs both template mode and a Buttons object. If either is missing, clicks are
            // passed on through onClick.
            if(isCardTemplate&&button!=null) {
                close_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets any earlier red error before the input is checked again.
                        updateTitleDefault("请输入正确的身份证号");
                        String verify = getTextContent();
                        // Checks the characters first, then the length. For example, "ABC12"
                        // passes checkText but is 5 characters long after trimming, so a Toast is
                        // shown and nothing is sent. "ABC123" is sent.
                        if (checkText(verify)) {
                            if (verify != null && verify.trim().length() < 6) {
                                Toast.makeText(mContext, "请输入正确的验证码哦~", Toast.LENGTH_SHORT).show();
                            } else {     // 请求办理的接口
                                // Clearing the field is safe because the value was read into
                                // verify above. It also disables the OK button through the
                                // TextWatcher.
                                etId.setText("");
                                requestIdCard(button, verify);
                            }
                        } else {
                            updateTitle("内容包含特殊字符，请重新输入！");
                        }

                    }
                });
            }else{
                close_txt.setOnClickListener(this);
                btnOk.setOnClickListener(this);
            }
            // The content fills the full screen width and is as tall as its content needs.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(CMScreenUtil.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(mPopView, params);
            return dialog;
        }

        /**
         * 输入验证码界面的样式
         * @return
         */
        public CustomDialog createVerificationCode() {
            mPopView = inflater.inflate(R.layout.cm_layout_pop_identify_verify, null);
            close_txt = (ImageView) mPopView.findViewById(R.id.btn_pwd_close);
            tvGetVerifyCode = (TextView) mPopView.findViewById(R.id.tv_get_verify_code);
            tips_txt = (TextView) mPopView.findViewById(R.id.txt_pwd_tips);
            mLoadingView=(LoadingView) mPopView.findViewById(R.id.loading);
            // A countdown may still be running from an earlier dialog, because the timer state is
            // static. In that case the new view starts disabled and its callbacks are rebound, so
            // it shows the remaining seconds and becomes usable again when the countdown ends.
            boolean isEmpty = CountDownTimerUtil.isCounterEmpty();
            if (!isEmpty) {
                tvGetVerifyCode.setEnabled(false);
                CountDownTimerUtil.CountDownTimer();
                CountDownTimerUtil.setTimerBackBack(new CountDownTimerUtil.TimerBack() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvGetVerifyCode.setTextColor(mContext.getResources().getColor(R.color.cmcard_btn_gray_normal));

                        tvGetVerifyCode.setText((millisUntilFinished / 1000) + "s");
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
            etVerify.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        btnOk.setEnabled(true);
                        btnOk.setBackgroundResource(R.drawable.cm_btn_ok_enable_roundcorner_right_shape);
                    } else {
                        btnOk.setEnabled(false);
                        btnOk.setBackgroundResource(R.drawable.cm_btn_ok_disable_roundcorner_right_shape);
                    }
                }
            });

            if(isCardTemplate&&button!=null){
                // The countdown starts before the request is sent, so the button is locked even if
                // the request fails.
                tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 开始倒计时，并显示
                        startCounter();
                        etVerify.setText("");
                        requestVerify(button);
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String verify=getTextContent();
                        if (checkText(verify)){
                            // Runs only after checkText passes. Unlike the ID-card handler, this
                            // leaves a red error in place when the input has bad characters.
                            updateTitleDefault("请输入正确的验证码");
                            // Same rule as for the ID card: at least 6 characters after trimming
                            // before anything is sent.
                            if (verify != null && verify.trim().length() < 6) {
                                Toast.makeText(mContext, "请输入正确的验证码哦~", Toast.LENGTH_SHORT).show();
                            } else {     // 请求办理的接口
                                etVerify.setText("");
                                requestVerify(button, verify);
                            }
                        }else{
                            updateTitle("内容包含特殊字符，请重新输入！");
                        }
                    }
                });
                close_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else{
                tvGetVerifyCode.setOnClickListener(this);
                btnOk.setOnClickListener(this);
                close_txt.setOnClickListener(this);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(CMScreenUtil.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(mPopView, params);
            return dialog;
        }
        /**
         * 输入密码界面的方法
         * @return
         */
        public CustomDialog createPasswordDialog() {
            // Has no OK button. Submission happens when the PwdInputView reports that entry is
            // finished.
            mPopView = inflater.inflate(R.layout.cm_layout_pop_identify_service, null);
            close_txt = (ImageView) mPopView.findViewById(R.id.btn_pwd_close);
            tips_txt = (TextView) mPopView.findViewById(R.id.txt_pwd_tips);
            mLoadingView = (LoadingView) mPopView.findViewById(R.id.loading);
            pwdInputView = (PwdInputView) mPopView.findViewById(R.id.cm_pwd_inputview);
            if(isCardTemplate&&button!=null){
                close_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Only inputFinished is used. The compare callbacks onDifference and onEqual are
                // left empty.
                pwdInputView.setComparePassword(new PwdInputView.onPasswordListener() {

                    @Override
                    public void onDifference(String oldPsd, String newPsd) {
                    }

                    @Override
                    public void onEqual(String psd) {
                    }

                    //监听输入完成
                    @Override
                    public void inputFinished(String psd) {
                        // A password made only of letters and digits is posted straight away. Any
                        // other character shows the red error instead.
                        if (checkText(psd)){
                            requestPwd(button,psd);
                        }else{
                            updateTitle("内容包含特殊字符，请重新输入！");
                        }
                    }
                });
            }else{
                close_txt.setOnClickListener(this);
                pwdInputView.setComparePassword(new PwdInputView.onPasswordListener() {

                    @Override
                    public void onDifference(String oldPsd, String newPsd) {
                    }

                    @Override
                    public void onEqual(String psd) {
                    }

                    //监听输入完成
                    @Override
                    public void inputFinished(String psd) {
                        // 密码输入完成，交给输入完成监听处理
                        if(checkText(psd)){
                            // In delegating mode the caller gets the password in plain text and
                            // does the submission. mICListener must be set before the user
                            // finishes typing.
                            mICListener.onInputConpleted(psd);
                        }else {
                            updateTitle("内容包含特殊字符，请重新输入！");
                        }
                    }
                });
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(CMScreenUtil.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(mPopView, params);
            return dialog;
        }

        /**
         * Receives the tapped view in delegating mode: close, OK, or get-code.
         */
        public interface OnItemClickListener {
            void setOnItemClick(View v);

        }

        /**
         * Receives a password that has passed checkText, in delegating mode only.
         */
        public interface OnInputCompletedListener {
            void onInputConpleted(String psd);
        }

        /**
         * Receives the response body of a submission the server accepted with rspCode "1000".
         */
        public interface successInterListener {
            void success(String data);
        }


    }
    /**
     * Accepts only a non-empty string made entirely of ASCII letters and digits. For example,
     * "a1B2" gives true, while "12 34", "a-b" and "" give false. Since Pattern.matches builds a
     * Matcher over text, a null argument throws rather than returning false.
     */
    public static boolean checkText(String text){
        String expr = "^[a-zA-Z0-9]+$";
         Pattern pattern = Pattern.compile(expr);
        return  Pattern.matches(expr, text);
    }

}
