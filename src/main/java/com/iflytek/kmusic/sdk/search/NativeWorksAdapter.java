/*
 * List adapter for the locally recorded works shown in WorksListFragment. Each row shows the
 * poster, the title, the recording time and the sung duration. A selection tick appears only in
 * edit mode. A publish area changes its look with the work's upload state. Click, long-click and
 * publish actions are small callback objects that capture this adapter and the work; the click
 * action also captures the row holder.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.PublishWorkActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.adapter.BaseListAdapter;
import com.iflytek.view.ViewHelper2;

final class NativeWorksAdapter extends BaseListAdapter<NativeWorks> {

    /**
     * The callbacks read this field to check edit mode, reach the selection map and the works
     * adapter, and refresh the count.
     */
    final WorksListFragment fragment;

    NativeWorksAdapter(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new row is inflated only when no convertView is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksdk_item_upload_song, null);
        }
        ViewHelper2 holder = AppUtils2.getViewTagHolder(convertView);
        final NativeWorks works = getItem(position);
        // The tick is shown only in edit mode. A work with no entry in selectedMap reads as not
        // selected.
        holder.bindView(R.id.img_selected).setVisibility(fragment.isEditMode() ? View.VISIBLE : View.GONE).setSelected(Boolean.parseBoolean(String.valueOf(fragment.selectedMap.get(works.getWorksUuid()))));
        SdkViewHelper.loadPosterImage((ImageView) holder.findView(R.id.img_song_poster), works.getSong().getPoster());
        holder.bindView(R.id.txt_song_title).setText(works.getSong().name);
        // The description combines the relative creation time and the sung duration in one
        // formatted string resource.
        String timeDesc = fragment.getString(R.string.ksdk_txt_native_works_time_desc, SdkViewHelper.formatRelativeTime(works.getCreateTime()), SdkViewHelper.formatDuration(works.singTime));
        holder.bindView(R.id.txt_song_desc).setText(timeDesc).setDrawables(R.mipmap.ksdk_ic_already_download, 0).setDrawablePadding();
        // The publish click is cleared first because a recycled row may still carry the previous
        // work's action. Only the -100 and -102 cases set a new action.
        holder.bindView(R.id.btn_publish).setOnClick(null);
        holder.bindRoot().setOnClickAction(ItemClickCallback.create(this, works, holder));
        holder.bindRoot().setOnLongClickAction(DeleteCallback.create(this, works));
        // state uses negative codes for fixed states, and any other value is the upload progress.
        // For example, state 42 shows the bar at 42 of 100 and the text "42%".
        switch (works.state) {
            case -101:// waiting for upload
                holder.bindView(R.id.btn_publish).setVisibility(View.VISIBLE).setTextRes(R.string.ksdk_txt_upload_wait).setSelected(false);
                holder.bindView(R.id.progress).setVisibility(View.GONE);
                holder.bindView(R.id.txt_percent).setVisibility(View.GONE);
                break;
            case -102:// upload failed
                // Only the failed state offers a retry, which sends the work back to
                // NativeWorksCache.
                holder.bindView(R.id.btn_publish).setVisibility(View.VISIBLE).setTextRes(R.string.ksdk_txt_upload_error).setSelected(false).setOnClickAction(RetryUploadCallback.create(works));
                holder.bindView(R.id.progress).setVisibility(View.GONE);
                holder.bindView(R.id.txt_percent).setVisibility(View.GONE);
                break;
            case -103:// uploaded
                holder.bindView(R.id.btn_publish).setVisibility(View.VISIBLE).setTextRes(R.string.ksdk_txt_upload_success).setSelected(true);
                holder.bindView(R.id.progress).setVisibility(View.GONE);
                holder.bindView(R.id.txt_percent).setVisibility(View.GONE);
                break;
            case -100:// not uploaded yet
                // The publish route carries the work under "native". It is built while binding and
                // started only when the button is clicked.
                holder.bindView(R.id.btn_publish).setVisibility(View.VISIBLE).setTextRes(R.string.ksdk_btn_publish).setSelected(false)
                        .setOnClickAction(ActivityLaunchCallback.create(Router.build(PublishWorkActivity.class).putExtra("native", works)));
                holder.bindView(R.id.progress).setVisibility(View.GONE);
                holder.bindView(R.id.txt_percent).setVisibility(View.GONE);
                break;
            default:// uploading, the state holds the progress in percent
                // During an upload the button is hidden, and the progress bar and percent text
                // replace it.
                holder.bindView(R.id.btn_publish).setVisibility(View.GONE).setSelected(false);
                holder.bindView(R.id.progress).setVisibility(View.VISIBLE).setMax(100).setProgress(works.state);
                holder.bindView(R.id.txt_percent).setVisibility(View.VISIBLE).setText(works.state + "%");
                break;
        }
        return convertView;
    }
}
