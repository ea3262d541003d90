/*
 * Upload listener for the works list. Each progress update and each completion redraws the rows,
 * and completion also shows a success or failure toast based on the response status.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.module.WorksUploader;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.ToastUtils;

final class WorksSubmitListener implements WorksUploader.UploadListener {
    final WorksListFragment fragment;

    WorksSubmitListener(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(API.SubmitWork work, float progress) {
        // Redraws the whole list on each progress update; the progress value itself is not read
        // here.
        fragment.worksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete(API.SubmitWork work, IChangAPI.Response2<Object> response) {
        // 201 表示发布成功
        ToastUtils.showText(response != null && response.status == 201 ?
                R.string.ksdk_hint_publish_success : R.string.ksdk_hint_publish_error);
        // Redraws after completion so that the rows reflect the finished upload.
        fragment.worksAdapter.notifyDataSetChanged();
    }
}
