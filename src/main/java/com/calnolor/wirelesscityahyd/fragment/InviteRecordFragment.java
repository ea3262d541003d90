/*
 * Lists invite records of one kind, chosen by the "dataType" argument. onCreateView finds the
 * views, then reads the arguments, builds the adapter over a records list it keeps, shows a
 * loading dialog and requests records of type "0" or "1" from ServiceApi. The reply is parsed with
 * fastjson into InviteRecordResponse, and showRecords either refills that list in place or shows
 * an empty message that matches the same dataType. Without arguments, or with an empty dataType,
 * no adapter is set and nothing is requested.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.adapter.invitefriends.InviteRecordAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteRecordInfo;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteRecordResponse;
import com.calnolor.wirelesscityahyd.bean.invitefriends.PhoneFriendInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InviteRecordFragment extends Fragment {

    private RecyclerView recordList;
    private InviteRecordAdapter recordAdapter;
    private String dataType;
    /**
     * Shared with the adapter, so showRecords changes its contents instead of replacing it.
     */
    private List<InviteRecordInfo> records;
    private Dialog loadingDialog;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Replaced by the argument list in initData, which is null if the "mPhoneFriendsData" key is
     * absent.
     */
    private ArrayList<PhoneFriendInfo> phoneFriends;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_invite, null);
        phoneFriends = new ArrayList<>();
        // initViews must run first, because initData sets the adapter on recordList.
        initViews(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        if (getArguments() != null) {
            Bundle args = getArguments();
            dataType = args.getString("dataType");
            phoneFriends = args.getParcelableArrayList("mPhoneFriendsData");
            if (!TextUtils.isEmpty(dataType)) {
                records = new ArrayList<>();
                recordAdapter = new InviteRecordAdapter(getActivity(), records, phoneFriends);
                recordList.setAdapter(recordAdapter);
                loadingDialog = DialogUtils.creatRequestDialog(getActivity(), "加载中...");
                loadingDialog.show();
                // "邀请成功" (invite succeeded) requests record type "0"; any other non-empty dataType
                // requests "1".
                if (dataType.equals("邀请成功")) {
                    requestInviteRecords("0");
                } else {
                    requestInviteRecords("1");
                }
            }
        }
    }

    private void requestInviteRecords(String recordType) {
        ServiceApi.getInstance(getActivity()).findInviteRecord(recordType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The dialog is closed on every path before the reply is examined.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Log.i("InviteFragment", data.toString());
                if ("2".equals(data.optString("sessioncode"))) {
                    String retmsg = data.optString("retmsg");
                    AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                } else {
                    String json = data.toString();
                    if(!TextUtils.isEmpty(json)) {
                        // The whole reply is parsed again with fastjson into a typed response
                        // instead of being read field by field.
                        InviteRecordResponse responseData = JSON.parseObject(json, InviteRecordResponse.class);
                        if (responseData != null && !TextUtils.isEmpty(responseData.getRetcode())) {
                            // Retcode "0" with non-null retdata shows the records; any other
                            // retcode shows retmsg as a toast, and a missing retcode shows "数据错误"
                            // (data error).
                            if ("0".equals(responseData.getRetcode()) && responseData.getRetdata() != null) {
                                showRecords(responseData.getRetdata());
                            } else {
                                ToastUtils.showToast(getActivity(), responseData.getRetmsg());
                            }
                        }else {
                            ToastUtils.showToast(getActivity(), "数据错误");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Failures show the error text given by the callback as a toast.
                ToastUtils.showToast(getActivity(), error);
            }

            // On error only the loading dialog is closed, and no message is shown to the user.
            @Override
            public void onError(String error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void showRecords(List<InviteRecordInfo> records) {
        // An empty or null result shows the empty layout; the records already in the list are not
        // cleared.
        if (records != null && records.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
            this.records.clear();
            this.records.addAll(records);
            recordAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
            // The empty message uses the same dataType test as the request, so it matches the type
            // of record requested.
            if (dataType.equals("邀请成功")) {
                emptyText.setText(R.string.no_invite_success_record);
            } else {
                emptyText.setText(R.string.no_invite_record);
            }
        }
    }

    private void initViews(View rootView) {
        recordList = (RecyclerView) rootView.findViewById(R.id.rv_invite_list);
        // A vertical list that is not reversed, one record per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data_view);
        emptyText = (TextView) rootView.findViewById(R.id.tv_data_msg);
    }

}
