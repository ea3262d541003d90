/*
 * Click action for a local work row. In edit mode it toggles the row's selection; otherwise it
 * opens the preview screen for the work.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.player.WorksPreviewActivity;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;
import com.iflytek.view.ViewHelper2;

final class ItemClickCallback implements Action {

    private final NativeWorksAdapter adapter;
    private final NativeWorks works;
    private final ViewHelper2 holder;

    private ItemClickCallback(NativeWorksAdapter adapter, NativeWorks works, ViewHelper2 holder) {
        this.adapter = adapter;
        this.works = works;
        this.holder = holder;
    }

    public static Action create(NativeWorksAdapter adapter, NativeWorks works, ViewHelper2 holder) {
        return new ItemClickCallback(adapter, works, holder);
    }

    @Override
    public final void run() {
        if (adapter.fragment.isEditMode()) {
            // The map value goes through String.valueOf and then parseBoolean. A missing entry
            // becomes "null" and counts as not selected; only a value whose text is "true" counts
            // as selected.
            boolean selected = Boolean.parseBoolean(String.valueOf(adapter.fragment.selectedMap.get(works.getWorksUuid())));
            // The tick is flipped directly on the captured holder, so the row updates without a
            // rebind. The fragment's map is then updated to match.
            holder.bindView(R.id.img_selected).setSelected(!selected);
            adapter.fragment.setSelected(works.getWorksUuid(), !selected);
        } else {
            // Outside edit mode, the work is passed to the preview activity under the "native"
            // extra.
            Router.build(WorksPreviewActivity.class).putExtra("native", works).start();
        }
    }
}
