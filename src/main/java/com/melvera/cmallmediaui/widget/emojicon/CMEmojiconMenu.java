/*
 * Builds, for each emojicon group, a seven-column grid of that group's emojicons followed by a
 * delete cell, plus one tab icon per group in a bar added below all the grids. Only the first grid
 * starts visible, and a tab shows its own grid and hides the others. Taps go to the listener set
 * on the base class: the delete cell calls onDeleteImageClicked and any other cell calls
 * onExpressionClicked.
 */
package com.melvera.cmallmediaui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.adapter.CMEmojiconGridAdapter;
import com.melvera.cmallmediaui.bean.CMEmojicon;
import com.melvera.cmallmediaui.bean.CMEmojiconGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The default emoji panel: one grid per group, the last cell of each grid deletes, and a tab bar
 * that switches groups.
 */
public class CMEmojiconMenu extends CMEmojiconMenuBase {
    /**
     * Marks the delete cell; any emojicon with this same text would also act as delete.
     */
    private static final String DELETE_TEXT = "em_delete_delete_expression";
    private LinearLayout tabBar;
    private final List<GridView> grids = new ArrayList<GridView>();

    public CMEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Each call adds a further set of grids and a new tab bar. setTabBarVisibility needs tabBar,
     * which exists only after this has run.
     */
    public void init(List<CMEmojiconGroup> groups) {
        tabBar = new LinearLayout(getContext());
        for (final CMEmojiconGroup group : groups) {
            // Copies the group's list so that adding the delete cell leaves the group unchanged.
            final List<CMEmojicon> items = new ArrayList<CMEmojicon>(group.getEmojiconList());
            items.add(new CMEmojicon(R.drawable.cm_btn_delete_expression, DELETE_TEXT));
            final GridView grid = new GridView(getContext());
            grid.setNumColumns(7);
            grid.setAdapter(new CMEmojiconGridAdapter(getContext(), 1, items, CMEmojicon.Type.NORMAL));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is read at tap time, so it may be set after init.
                    if (listener == null) {
                        return;
                    }
                    // Positions match items because the grid's adapter is built from this same
                    // list.
                    CMEmojicon emojicon = items.get(position);
                    if (DELETE_TEXT.equals(emojicon.getEmojiText())) {
                        listener.onDeleteImageClicked();
                    } else {
                        listener.onExpressionClicked(emojicon);
                    }
                }
            });
            // Only the first group's grid starts visible.
            grid.setVisibility(grids.isEmpty() ? VISIBLE : GONE);
            grids.add(grid);
            // A height of 0 with weight 1 lets the visible grid fill the space above the tab bar.
            addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(group.getIcon());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares by identity, so exactly the tapped tab's grid is shown.
                    for (GridView g : grids) {
                        g.setVisibility(g == grid ? VISIBLE : GONE);
                    }
                }
            });
            tabBar.addView(tab);
        }
        addView(tabBar);
    }

    public void setTabBarVisibility(boolean visible) {
        tabBar.setVisibility(visible ? VISIBLE : GONE);
    }
}
