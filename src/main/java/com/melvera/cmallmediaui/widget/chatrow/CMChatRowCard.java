/*
 * Renders a card message as a horizontal strip of hot-topic cards. onSetUpView reads the "others"
 * JSON from the message extras and merges its "queryBeans" and "setBeans" arrays into one list. It
 * caches that list in shared preferences, then drops fare and traffic query cards according to the
 * stored user's switch flag. What remains goes to a ShowCardAdapter, and a tapped card is passed
 * with the message to the row's item click listener; if nothing remains, the strip is hidden.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.melvera.cmallmedialib.beans.CMCardHotTopic;
import com.melvera.cmallmedialib.beans.CMUserBean;
import com.melvera.cmallmedialib.beans.CMUserInfo;
import com.melvera.cmallmedialib.utils.GsonUtil;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.adapter.ShowCardAdapter;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片消息
 *
 */
public class CMChatRowCard extends CMChatRow {

    private RecyclerView recyclerView;

    public CMChatRowCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Received and sent messages inflate the same card layout.
        int resId = message.direct() == EMMessage.Direct.RECEIVE ? R.layout.cm_row_card : R.layout.cm_row_card;
        inflater.inflate(resId, this);
    }

    @Override
    protected void onFindViewById() {
        recyclerView = ((RecyclerView) findViewById(R.id.rv_card));
    }

    @Override
    protected void onUpdateView() {


    }

    @Override
    protected void onSetUpView() {
        // Without an "others" extra nothing is set up, and the strip keeps whatever visibility the
        // layout gives it.
        if (message.ext().get("others") != null) {

            String others = message.ext().get("others").toString();

            try {
                JSONObject jsonObject = new JSONObject(others);

                final List<CMCardHotTopic> entities = new ArrayList<>();
                // Each array is parsed only when present and non-empty; query cards are added
                // first, so they come before the set cards.
                if (jsonObject.has("queryBeans") && jsonObject.getJSONArray("queryBeans").length() > 0) {

                    List<CMCardHotTopic> temp = GsonUtil.fromJsonArray(jsonObject.get("queryBeans")
                            .toString(), CMCardHotTopic.class);

                    entities.addAll(temp);
                }
                if (jsonObject.has("setBeans") && jsonObject.getJSONArray("setBeans").length() > 0) {

                    List<CMCardHotTopic> temp = GsonUtil.fromJsonArray(jsonObject.get("setBeans")
                            .toString(), CMCardHotTopic.class);

                    entities.addAll(temp);
                }

                // The list is cached before the switch filter below runs, so the stored copy still
                // holds any fare or traffic cards that get removed.
                SPUtil.putList(context, "CMCardHotTopic_List", entities);

                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);


                // An empty merged list hides the strip at once and skips the user lookup and the
                // filtering.
                if (entities.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);

                    CMUserBean cmUserBean = ((CMUserInfo) SPUtil.getObject(context, "cmUserInfo")).getBean();

                    // Stays null when the stored user has no bean; then neither flag can equal
                    // "0", so no card is filtered out.
                    String switchFlag = null;

                    if (cmUserBean != null) {
                        switchFlag = cmUserBean.getSwitchFlag();
                    }

                    //根据开关标志过滤话费、流量查询卡片
                    for (int i = 0; i < entities.size(); i++) {

                        String sin = null;
                        String ef = null;

                        if (entities.get(i).getEvent() != null) {

                            // The first character of the switch flag governs fare query cards and
                            // the second governs traffic query cards. For example, "01" gives sin
                            // "0" and ef "1", so CMD_QUERY_TELEPHONE_FARE cards are removed and
                            // CMD_QUERY_TRAFFIC cards stay. A one-character flag leaves ef null,
                            // so traffic cards are kept.
                            if (null != switchFlag && switchFlag.length() > 0) {
                                if (switchFlag.length() >= 1)
                                    sin = switchFlag.substring(0, 1);
                                if (switchFlag.length() >= 2)
                                    ef = switchFlag.substring(1, 2);
                            }
                            if (entities.get(i).getEvent().equals("CMD_QUERY_TELEPHONE_FARE") && "0".equals(sin)) {

                                entities.remove(entities.get(i));
                                // Stepping i back after a removal makes the loop revisit the index
                                // that the next card has shifted into, so two adjacent matching
                                // cards are both removed.
                                i--;

                            } else if (entities.get(i).getEvent().equals("CMD_QUERY_TRAFFIC") && "0".equals(ef)) {

                                entities.remove(entities.get(i));
                                i--;
                            }
                        }
                    }


                    // Filtering can empty the list, which hides the strip again.
                    if (entities.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);

                        ShowCardAdapter adapter = new ShowCardAdapter(context, entities);


                        recyclerView.addItemDecoration(new SpaceItemDecoration(28));
                        recyclerView.setAdapter(adapter);


                        adapter.setOnClickListener(new ShowCardAdapter.OnItemClickListener() {
                            @Override
                            public void ItemClickListener(View view, int position) {

                                // The adapter was built from this same filtered list, so the
                                // clicked position indexes the card that was shown.
                                itemClickListener.onHotEventClick(entities.get(position), message);
                            }
                        });

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onBubbleClick() {

    }


    /**
     * Adds a fixed pixel gap around each card in the horizontal strip.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = space;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            //每个格子都设右边和底部的间距
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            //第一个格子再设左边距
            if (parent.getChildAdapterPosition(view) == 0) {
                // Only the first card gets a left margin, so the strip starts with the same gap
                // that every card leaves on its right.
                outRect.left = mSpace;
            }
        }
    }

}
