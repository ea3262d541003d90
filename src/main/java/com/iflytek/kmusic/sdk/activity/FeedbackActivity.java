/*
 * Report screen reached through the router, which fills the "type" and "resourceId" parameters.
 * The OK button leads to submitReport, which sends a Report request for the chosen category.
 * onReportResult closes the screen on success or shows a network error.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.ToastUtils;

public final class FeedbackActivity extends AbsActionBarActivity {

    @Router.Param(name = "type")
    String type;

    @Router.Param(name = "resourceId")
    String resourceId;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ksdk_activity_feedback);

        getTitleBar().setTitleRes(R.string.ksdk_txt_share_report);
        viewFinder.bindView(R.id.btn_ok).setOnClickAction(FeedbackRunnable.create(this));
    }

    final void submitReport() {
        // RadioGroup returns -1 when nothing is checked, so the positive-id check sends nothing
        // until a category is picked.
        int checkedRadioButtonId = ((RadioGroup) viewFinder.findView(R.id.group_report_types)).getCheckedRadioButtonId();
        if (checkedRadioButtonId > 0) {
            // The report category is the checked button's tag turned into a string, not its
            // visible label.
            String reportType = String.valueOf(viewFinder.findView(checkedRadioButtonId).getTag());
            new API.Report(resourceId, reportType, type).setCallback(FeedbackResultCallback.create(this)).execute();
        }
    }

    final void onReportResult(IChangAPI.Response2 result) {
        if (result.isOk()) {
            ToastUtils.showSuccess();
            finish();
        } else {
            SdkViewHelper.showNetworkError();
        }
    }
}
