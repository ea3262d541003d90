/*
 * A numeric keypad view that inflates its layout, shows twelve labels in a three-column grid, and
 * slides in and out with two animations. fillData builds the labels (digits, a finish label and a
 * blank delete slot) into one list. That list is shared with the adapter and with any caller of
 * getDatas, and it is refilled in place so all of them see the new order. init runs fillData, then
 * setupRecycler, then loadAnimations. The adapter exists only after setupRecycler, so a listener
 * can be attached only once construction is done. Tapping the back area hides the keyboard.
 */
package com.calnolor.wirelesscityahyd.adapter.keyboard;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 自定义键盘,直接引入使用即可
 */
public class KeyboardView extends RelativeLayout {
    private RecyclerView recyclerView;
    private KeyboardAdapter adapter;
    private List<String> datas;
    private Animation showAnimation, hideAnimation;
    private RelativeLayout backLayout;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_key_board, this);
        backLayout=(RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // This one list instance lasts for the view's lifetime; later changes happen through clear
        // and add, never by replacing it.
        datas = new ArrayList<>();

        fillData(true);
        setupRecycler();
        loadAnimations();
    }
    /**
     * Slots 0 to 8 take the first nine digits, slot 9 the finish label, slot 10 the tenth digit
     * and slot 11 an empty string for the delete cell. Unshuffled, this gives 1 to 9, then 完成, 0
     * and "", which is four rows of three with 0 in the middle of the last row.
     */
    private void fillData(boolean isShuffle) {
        datas.clear();
        List list = createKeys(isShuffle);
        for (int i = 0; i < 12; i++) {
            if (i < 9) {
                datas.add(list.get(i).toString());
            } else if (i == 9) {
                datas.add("完成");
            } else if (i == 10) {
                datas.add(list.get(9).toString());
            } else {
                datas.add("");
            }

        }

        // On the first call from init the adapter does not exist yet; on later calls this redraws
        // the grid.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /* 连接适配器 */
    private void setupRecycler() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        adapter = new KeyboardAdapter(getContext(), datas);
        // Stable ids depend on the adapter returning the position as the id.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void loadAnimations() {

        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.keyboard_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.keyboard_out);

    }
    /**
     * 展示键盘
     *
     * @param isShuffle 是否打乱键位
     */
    public void show(boolean isShuffle) {
        // Keys are refilled before the animation starts, so each showing can get a new order when
        // isShuffle is true.
        fillData(isShuffle);
        this.startAnimation(showAnimation);
        this.setVisibility(VISIBLE);
    }
    /**
     * 刷新键盘
     *
     * @param isShuffle 是否打乱键位
     */
    public void refreshData(boolean isShuffle) {
        fillData(isShuffle);
    }
    /**
     * 隐藏键盘
     */
    public void hide() {
        // The guard stops hide from playing the out animation on a keyboard that is already
        // hidden.
        if (isShowing()) {
            this.startAnimation(hideAnimation);
            this.setVisibility(GONE);
        }
    }
    /**
     * 是否正在显示
     *
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }

    /**
     * The listener goes to the adapter, which exists only after setupRecycler, so this must be
     * called after construction.
     */
    public void setOnKeyBoardClickListener(KeyboardAdapter.OnKeyClickListener listener) {
        adapter.setOnKeyClickListener(listener);
    }

    /**
     * 返回键位字符数组
     *
     * @return 键位字符数组
     */
    public List<String> getDatas() {
        return datas;
    }

    /**
     * 获取返回按钮控件
     *
     * @return 返回按钮控件
     */
    public RelativeLayout getRlBack() {
        return backLayout;
    }
    private List<String> createKeys(boolean isShuffle) {
        // Each call builds a new fixed-size list backed by an array. Shuffling it works because
        // shuffle only swaps elements.
        List<String> list = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0");
        if (isShuffle) {
            Collections.shuffle(list);
        }
        return list;
    }
}
