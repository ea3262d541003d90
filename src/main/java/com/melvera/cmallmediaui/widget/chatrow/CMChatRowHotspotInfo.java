/*
 * Renders a chat row listing questions taken from the message's "data" attribute, a JSON array of
 * objects that each hold a "q" string. onSetUpView fills stringList with those questions in array
 * order and hands the same list instance to a CustomAdapter on the custom linear list view. The
 * click listener set in onFindViewById reads stringList by item position, so the adapter's items
 * and the list must stay in the same order. A static helper sets a ListView's height from the
 * measured height of its rows.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.customListview.LinearLayoutBaseAdapter;
import com.melvera.cmallmediaui.widget.customListview.MyLinearLayoutForListView;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMChatRowHotspotInfo extends CMChatRow {
    private LinearLayout response_ll;
    private LinearLayout suggestion_ll;
    private TextView response_txt;
    private MyLinearLayoutForListView linearLayoutForListView;
    /**
     * Holds the question texts, shared by the adapter built in onSetUpView and the item-click
     * listener, which indexes it by position.
     */
    List<String> stringList = new ArrayList<>();
    private String data = null;
    public CMChatRowHotspotInfo(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);

    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_hotspot_info, this);
    }

    @Override
    protected void onFindViewById() {
        response_ll = (LinearLayout) findViewById(R.id.hotspot_info_response_ll);
        response_txt = (TextView) findViewById(R.id.hotspot_info_response_txt);
        suggestion_ll = (LinearLayout) findViewById(R.id.hotspot_info_response_suggestion_ll);
        linearLayoutForListView = (MyLinearLayoutForListView) findViewById(R.id.ll_hotspot_list);
        linearLayoutForListView.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, Object data, int position) {
                // An ArrayList get outside the list's range throws IndexOutOfBoundsException, so
                // the position must match an entry added in onSetUpView.
                itemClickListener.onHotEventQAClick(stringList.get(position));
            }
        });

    }

    @Override
    protected void onSetUpView() {
        try {
            suggestion_ll.setVisibility(View.VISIBLE);
            // If reading the attribute fails, the HyphenateException catch below handles it before
            // any adapter is set, so the list stays empty.
            data = message.getStringAttribute("data");
            JSONArray dataArry = new JSONArray(data);
            for (int i = 0; i < dataArry.length(); i++) {
                JSONObject jsonObj = dataArry.getJSONObject(i);
                // getString throws JSONException when an object lacks "q"; the loop then stops,
                // and questions already added stay in stringList without an adapter being set.
                String q = jsonObj.getString("q");
                stringList.add(q);
            }
            linearLayoutForListView.setAdapter(new CustomAdapter(context, stringList));
        } catch (HyphenateException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }

    class CustomAdapter extends LinearLayoutBaseAdapter {

        public CustomAdapter(Context context, List<?> data) {
            super(context, data);
        }

        @Override
        public View getView(int position) {
            View view = LayoutInflater.from(CMChatRowHotspotInfo.this.context).inflate(R.layout.cm_row_hotspot_info_item, null);
            TextView txt = (TextView) view.findViewById(R.id.cm_chat_hotspot_item_txt);
            // Only the first row hides its divider, so dividers appear between rows and not above
            // the top one.
            if (position == 0) {
                view.findViewById(R.id.cm_chat_hotspot_item_txt_divider).setVisibility(View.GONE);
            }
            txt.setText((String) getItem(position));
            return view;
        }
    }

    /**
     * With fewer rows than itemCount it sums every row's height plus one divider between each
     * pair; for example, three rows of 100 with divider 2 give 300 + 2*2 = 304. Otherwise it
     * measures only row 0 and assumes all rows match, so five rows of 100 with divider 2 give 500
     * + 10 + 20 = 530.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int itemCount) {

        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {

            int totalHeight = 0;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            if (adapter.getCount() < itemCount) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, listView);
                    // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports
                    // its natural size without parent limits.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                totalHeight = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
            } else {
                View listItem = adapter.getView(0, null, listView);
                listItem.measure(0, 0);
                totalHeight = listItem.getMeasuredHeight() * itemCount + listView.getDividerHeight() * itemCount + 20;
            }
            params.height = totalHeight ;
            listView.setLayoutParams(params);
        }
    }


}
