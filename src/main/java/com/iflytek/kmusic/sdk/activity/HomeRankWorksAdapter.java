/*
 * Builds the item views for one home rank module's works. Each row shows the poster, the works
 * name and the nickname with gender. A tap replaces the play list with the whole module's datas
 * and then opens the player at the tapped works.
 */
package com.iflytek.kmusic.sdk.activity;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.HomeRankModule;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.utils.adapter.ItemAdapter;
import com.iflytek.view.ViewHelper2;

final class HomeRankWorksAdapter extends ItemAdapter<Works> {
    final HomeActivity activity;
    final HomeRankModule module;

    HomeRankWorksAdapter(HomeActivity activity, HomeRankModule homeRankModule) {
        this.activity = activity;
        this.module = homeRankModule;
    }

    /**
     * The play list is set before the player opens, so it already holds the module's full list
     * rather than the single tapped works.
     */
    static void playInModule(@NonNull HomeRankModule module, Works works) {
        PlayList.INSTANCE.set(module.datas);
        SdkViewHelper.openWorksPlayer(works.uuid);
    }

    @Override
    public final View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false: the parent supplies only the layout params, and the list adds the
        // view itself.
        return layoutInflater.inflate(R.layout.ksdk_item_work, viewGroup, false);
    }

    @Override
    public final void bindItem(ViewHelper2 viewHolder, int startIndex) {
        Works works = getItem(startIndex);
        SdkViewHelper.loadPosterImage((ImageView) viewHolder.findView(R.id.img_poster), works.getPoster());
        viewHolder.bindView(R.id.txt_text0).setText(works.name);
        SdkViewHelper.bindGender((TextView) viewHolder.findView(R.id.txt_text1), works.nickname, works.gender);
        // The action captures this row's module and works at bind time, so a reused row is rebound
        // to its current item.
        viewHolder.bindRoot().setOnClickAction(HomeRankWorksClickAction.create(this.module, works));
    }
}
