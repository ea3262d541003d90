/*
 * Parses a card JSON string, reads cardType and picks the matching row view, deserializing the
 * whole source with Gson into a CMCardBase whose cardContent type depends on the card type. The
 * share callback of marketing rows (type 003) is bridged to the manager-level listener inherited
 * from CMCardManage. JSON without both keys, an unmatched type, and JSON or Gson parse errors each
 * produce a failure card built from the tips layout. The failure card hides itself three seconds
 * later through the shared Handler.
 */
package com.melvera.cardtemplate.row;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.CMCardBase;
import com.melvera.cardtemplate.bean.CMCardSalesBean;
import com.melvera.cardtemplate.bean.CMCardTextType;
import com.melvera.cardtemplate.bean.CMCardTypeEnum;
import com.melvera.cardtemplate.bean.CMPayRecordBean;
import com.melvera.cardtemplate.bean.CMQueryFlowDetailBean;
import com.melvera.cardtemplate.bean.CMQueryIntegralBean;
import com.melvera.cardtemplate.bean.ShareBean;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.gson.CMGson;
import com.melvera.cmallmedialib.utils.gson.reflect.CMTypeToken;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>CMCardMgr </p>
 *
 */
public class CMCardMgr extends CMCardManage {
    /**
     * new Handler() binds to the Looper of the thread that creates the singleton, so the first
     * getInstance call must come from a thread with a Looper, normally the main thread, where the
     * delayed hide then runs.
     */
    private Handler mHandler = new Handler();

    /**
     * Every failure path returns the inline failure card view, so the caller gets a non-null view.
     */
    @Override
    public View getCardByJson(final Context context, String source) {
        View view = null;
        try {
            JSONObject jsonObject = new JSONObject(source);
            // Both keys are required; a card missing either one gets the failure view without
            // being deserialized.
            if (jsonObject.has("cardType") && jsonObject.has("cardContent")) {
                String cardType = jsonObject.getString("cardType");
                if (TextUtils.equals(CMCardBase.TYPE_001, cardType)) {
                    // CMCardTypeEnum maps the type string to the Gson target type; a JSON parse
                    // error here is not a JSONException and is handled by the catch below.
                    CMCardTextType bean = convertToBean(source, CMCardTypeEnum.getByText(cardType).getValue());
                    // Defaults to the string "false" when the key is absent; CMChatRowFeeInquiry
                    // later hands this string to its button layout.
                    String mIsHistory = jsonObject.optString("isHistory" , "false");
                    CmosLog.w("cardtemplate" , "isHistory() : "+mIsHistory);
                    bean.isHistory = mIsHistory;
                    view = new CMChatRowFeeInquiry(context, bean);
                } else if (TextUtils.equals(CMCardBase.TYPE_002, cardType)) {
                    // The anonymous CMTypeToken subclass keeps the generic argument at runtime, so
                    // cardContent is built as CMQueryFlowDetailBean instead of a generic map.
                    CMCardBase bean = new CMGson().fromJson(source, new CMTypeToken<CMCardBase<CMQueryFlowDetailBean>>() {
                    }.getType());
                    view = new CMChatRowQueryFlow(context, bean);
                } else if (TextUtils.equals(CMCardBase.TYPE_003, cardType)) {
                    CMCardBase bean = new CMGson().fromJson(source, new CMTypeToken<CMCardBase<CMCardSalesBean>>() {
                    }.getType());
                    CMChatBaseRow baseRow = new CMChatRowMarketingActivities(context, bean);
                    // Bridges the row's protected listener to the manager's; onShareListener is
                    // read when share fires, not when the row is built.
                    baseRow.setOnShareListener(new CMChatBaseRow.OnShareListener() {
                        @Override
                        public void share(ShareBean bean) {
                            if (onShareListener != null) {
                                onShareListener.share(bean);
                            }
                        }
                    });
                    view = baseRow;
                } else if (TextUtils.equals(CMCardBase.TYPE_004, cardType)) {
                    CMCardBase bean = new CMGson().fromJson(source, new CMTypeToken<CMCardBase<CMPayRecordBean>>() {
                    }.getType());
                    view = new CMChatRowPayRecord(context, bean);
                } else if (TextUtils.equals(CMCardBase.TYPE_005, cardType)) {
                    CMCardBase bean = new CMGson().fromJson(source, new CMTypeToken<CMCardBase<CMQueryIntegralBean>>() {
                    }.getType());
                    view = new CMChatRowQueryIntegral(context, bean);
                } else {
                    // Known JSON shape but unrecognised cardType value.
                    view = failureCard(context, context.getString(R.string.cmcard_fail_data_msg));
                }
            } else {
                view = failureCard(context, context.getString(R.string.cmcard_fail_data_msg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            view = failureCard(context, context.getString(R.string.cmcard_fail_data_msg));
        } catch (JsonParseException e) {
            e.printStackTrace();
            view = failureCard(context, context.getString(R.string.cmcard_fail_data_msg));
        }
        return view;
    }

    /**
     * T is inferred from the assignment target, so a mismatch between the requested type and the
     * variable surfaces as a ClassCastException at the caller.
     */
    static private <T> T convertToBean(String json, Type type) {
        return new CMGson().fromJson(json, type);
    }

    /**
     * 数据解析错误的卡片
     */
    private View failureCard(Context context, String msg) {
        Toast toast = new Toast(context);
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied
        // until the caller adds it to a container.
        final View view = LayoutInflater.from(context).inflate(R.layout.cm_layout_tips_dialog, null);
        TextView textView = view.findViewById(R.id.toast_msg);
        textView.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // Runs on mHandler's looper; the final local lets the Runnable reach the view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 3000);
        return view;
    }
}
