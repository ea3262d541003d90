/*
 * Backs a letter-indexed singer list with sticky headers. The items list mixes single Singer
 * entries, shown as avatar-and-name rows, with List<Singer> entries, shown as a four-column grid.
 * sectionPositions maps each index of IndexView.SECTIONS to the first item position of that
 * section, or -1 when the section is empty. The constructor builds it and every
 * notifyDataSetChanged rebuilds it; the SectionIndexer methods and the header views both read it.
 * Callers that change items must call notifyDataSetChanged, or the index goes stale.
 */
package com.iflytek.kmusic.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.b.a.a.a.a_2;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.kmusic.sdk.view.stickylistview.HeaderListAdapter;
import com.iflytek.kmusic.sdk.view.stickylistview.IndexView;
import com.iflytek.utils.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SingerListAdapter extends BaseAdapter implements SectionIndexer, HeaderListAdapter {

    private Context context;

    /**
     * The constructor replaces this with the caller's list by reference, so the caller and the
     * adapter share one list.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Parallel to IndexView.SECTIONS: each entry holds the first item position of that section, or
     * -1.
     */
    private int sectionPositions[] = new int[IndexView.SECTIONS.length];
    /**
     * Maps a section label to its index in IndexView.SECTIONS; filled once in initIndexMap.
     */
    private Map<String, Integer> letterToSection = new HashMap<>();
    /**
     * Handed to every SingerGridAdapter that getView creates.
     */
    private a_2.a_3 clickListener = null;

    public SingerListAdapter(Context mContext, List<Object> items) {
        this.context = mContext;
        this.items = items;

        this.initIndexMap();
    }

    private void initIndexMap() {
        for (int i = 0; i < IndexView.SECTIONS.length; i++) {
            this.letterToSection.put(IndexView.SECTIONS[i], i);
        }
        // Must run after the map is filled, because recordSectionPosition looks labels up in it.
        computeSectionPositions();
    }

    /**
     * Stores position as the start of s's section only if that section has no start yet. Items are
     * scanned in order, so the first match wins. Hot singers go to "热门" whatever their letter, and
     * singers whose letter is not a known label record nothing.
     */
    private void recordSectionPosition(Singer s, int position) {
        if (s == null) {
            return;
        }
        if (s.isHot) {
            int section = letterToSection.get("热门");
            if (sectionPositions[section] < 0) {
                sectionPositions[section] = position;
            }
        } else if (letterToSection.containsKey(s.letter)) {
            int section = letterToSection.get(s.letter);
            if (sectionPositions[section] < 0) {
                sectionPositions[section] = position;
            }
        }
    }

    private void computeSectionPositions() {
        // 清空数据
        for (int i = 0; i < sectionPositions.length; i++) {
            // Resetting first makes a section that has lost its items report -1 instead of an old
            // position.
            sectionPositions[i] = -1;
        }
        // 生成新数据
        if (items == null || items.size() <= 0) {
            return;
        }

        // A group counts as the section of its first singer. Example: for items [a group of hot
        // singers, a singer with label L, another with L], "热门" gets 0 and L gets 1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof List) {
                List<Singer> list = (List<Singer>) items.get(i);
                // Empty groups have no first singer to classify, so they are skipped.
                if (list == null || list.size() <= 0) {
                    continue;
                }
                recordSectionPosition(list.get(0), i);
            } else if (items.get(i) instanceof Singer) {
                recordSectionPosition((Singer) items.get(i), i);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever items move.
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Guards against an empty SECTIONS array before the indexing below.
        if (this.sectionPositions.length == 0) {
            return 0;
        }
        // Out-of-range indexes are clamped; with 5 sections, 9 becomes 4 and -3 becomes 0. The
        // result is -1 when that section has no items.
        if (sectionIndex >= this.sectionPositions.length) {
            sectionIndex = this.sectionPositions.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return this.sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first recorded start beyond position, then walks back to the nearest non-empty
        // section before it. Example: starts [0, -1, 5, -1, 9] and position 6 stop at i = 4, skip
        // index 3 and return 2. Empty (-1) entries never stop the scan, because positions are not
        // negative.
        int defaultSection = 0;

        for (int i = 0; i < this.sectionPositions.length; i++) {
            if (position < this.sectionPositions[i]) {
                for (int j = i - 1; j >= 0; j--) {
                    if (this.sectionPositions[j] >= 0) {
                        return j;
                    }
                }
                // Reached when no earlier section is non-empty; e.g. starts [-1, 3] with position
                // 1 give 0.
                return defaultSection;
            }
        }
        // Positions past every recorded start fall into the last non-empty section.
        for (int j = this.sectionPositions.length - 1; j >= 0; j--) {
            if (this.sectionPositions[j] >= 0) {
                return j;
            }
        }
        // Reached only when every section is empty.
        return defaultSection;
    }

    @Override
    public Object[] getSections() {
        // Returns the shared label array, so section indexes here line up with sectionPositions.
        return IndexView.SECTIONS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Grouped entries get the grid layout. Anything else is cast to Singer, so items may hold
        // only Singer or List<Singer>.
        if (getItem(position) instanceof List) {
            final SingerBigViewHolder viewHolder;
            List<Singer> list = (List<Singer>) getItem(position);
            // Each row kind keeps its holder under its own tag id, so a recycled view of the other
            // kind fails this check and a fresh view is inflated.
            if (convertView == null || convertView.getTag(R.id.ksdk_id_singer_big) == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ksdk_item_singer_big4, null);
                viewHolder = new SingerBigViewHolder();
                viewHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler);
                convertView.setTag(R.id.ksdk_id_singer_big, viewHolder);
            } else {
                viewHolder = (SingerBigViewHolder) convertView.getTag(R.id.ksdk_id_singer_big);
            }
            // A new layout manager and grid adapter are built on every call, even for recycled
            // views, so the grid always shows the current group.
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            viewHolder.recyclerView.setLayoutManager(manager);
            viewHolder.recyclerView.setHasFixedSize(true);

            SingerGridAdapter adapter = new SingerGridAdapter(this, R.layout.ksdk_item_singer_grid);
            adapter.ia(list);
            adapter.setItemClickListener(clickListener);
            viewHolder.recyclerView.setAdapter(adapter);
            return convertView;
        }

        final SingerViewHolder viewHolder;
        Singer singer = (Singer) getItem(position);
        if (convertView == null || convertView.getTag(R.id.ksdk_id_singer_samll) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ksdk_item_singer_list, null);
            viewHolder = new SingerViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(R.id.ksdk_id_singer_samll, viewHolder);
        } else {
            viewHolder = (SingerViewHolder) convertView.getTag(R.id.ksdk_id_singer_samll);
        }

        SdkViewHelper.loadPosterImage(viewHolder.avatar, singer.poster);
        viewHolder.nameText.setText(singer.name);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Declares grouped-grid and single-singer rows; the tag checks in getView cope with a view
        // of either kind coming back for reuse.
        return 2;
    }

    /**
     * Returns a section index that serves as the sticky header id, so neighbouring items of one
     * section share a header. A null item gives -1, and a group uses its first singer. Hot singers
     * map to "热门"; an empty or unknown letter maps to "其他".
     */
    @Override
    public long getHeaderItemId(int position) {
        if (items.get(position) == null) return -1;
        Singer singer = null;
        Object item = items.get(position);
        if (item instanceof List) {
            singer = ((List<Singer>) item).get(0);
        } else if (item instanceof Singer) {
            singer = (Singer) item;
        }

        if (singer.isHot) {
            return letterToSection.get("热门");
        }
        if (AppUtils2.isEmpty(singer.letter)) {
            return letterToSection.get("其他");
        }
        if (letterToSection.containsKey(singer.letter)) {
            return letterToSection.get(singer.letter);
        }
        return letterToSection.get("其他");
    }

    @Override
    public View getHeaderItemView(int position, View convertView, ViewGroup parent) {
        final LetterViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LetterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksdk_item_singer_letter, null);
            viewHolder.letterText = (TextView) convertView.findViewById(R.id.tv_letter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LetterViewHolder) convertView.getTag();
        }

        // Turns the position back into a section index through sectionPositions and uses it to
        // pick the label.
        int section = getSectionForPosition(position); //在indexer中的位置
        viewHolder.letterText.setText(IndexView.SECTIONS[section]);

        return convertView;
    }

    /**
     * The section starts are rebuilt before notifying, so views and index lookups set off by the
     * notification see positions that match the new items.
     */
    @Override
    public void notifyDataSetChanged() {
        computeSectionPositions();
        super.notifyDataSetChanged();
    }

    final class LetterViewHolder {
        TextView letterText;
    }

    private static final class SingerBigViewHolder {
        private RecyclerView recyclerView;
    }

    private static final class SingerViewHolder {
        private ImageView avatar;
        private TextView nameText;
    }

}
