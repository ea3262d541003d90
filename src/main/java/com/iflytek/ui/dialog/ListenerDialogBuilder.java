/*
 * Bottom-anchored dialog that shows a list of arbitrary objects as text rows, plus a negative
 * button. Builder collects the items (flattening collections), the item listener and the negative
 * text and callback. The constructor hides the list when it is empty; otherwise it installs
 * ListAdapter and ListItemClickListener. It also wires NegativeClickListener to the button. Both
 * listeners hold the Builder and read its package-private fields when clicked.
 */
package com.iflytek.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.DensityUtils;
import com.iflytek.utils.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListenerDialogBuilder extends BaseDialog {

    @Override
    protected final int getLayoutId() {
        return R.layout.ksdk_basic_dialog_bottom_list;
    }

    /**
     * Replaces BaseDialog's CENTER, so the base constructor's window.setGravity places this dialog
     * at the bottom.
     */
    @Override
    protected final int getGravity() {
        return Gravity.BOTTOM;
    }

    private ListenerDialogBuilder(Context context, Builder builder) {
        super(context);

        // cancelable
        setCancelable(builder.cancelable);

        ListView list = (ListView) viewHelper.findView(R.id.basic_list);
        // items
        if (builder.items == null || builder.items.size() == 0) {
            // With no items the list is hidden and no item click listener is attached, which
            // leaves only the negative button.
            list.setVisibility(View.GONE);
        } else {
            list.setAdapter(new ListAdapter().setData(builder.items));
            // set click adapter
            list.setOnItemClickListener(ListItemClickListener.create(this, builder));
        }

        // negative
        ((View) viewHelper.findView(R.id.basic_btn_negative).getParent()).setVisibility(builder.showNegative ? View.VISIBLE : View.GONE);
        // Text and listener are set even when the button's container is hidden; a click dismisses,
        // then runs negativeCallback if one is set.
        viewHelper.bindView(R.id.basic_btn_negative)
                .setText(builder.negativeText)
                .setOnClick(NegativeClickListener.create(this, builder));// 设置默认关闭
    }

    public static final class Builder {

        private Context context;

        private boolean cancelable;

        private boolean showNegative;
        private CharSequence negativeText;
        Callback negativeCallback;

        private List<Object> items;
        ItemSelectListener<?> itemSelectListener;

        /**
         * Defaults: an empty item list, cancelable, and a shown negative button with the SDK
         * cancel string and no callback.
         */
        public Builder(Context context) {
            this.context = context;

            this.items = new ArrayList<>(0);
            this.cancelable = true;
            this.showNegative = true;

            this.negativeButton(R.string.ksdk_basic_txt_dialog_cancel);
        }

        public final Builder cancelable() {
            this.cancelable = true;
            return this;
        }

        /**
         * Resolves the text right away from the builder's context and clears any earlier negative
         * callback.
         */
        public final Builder negativeButton(int textResId) {
            this.negativeText = this.context.getResources().getString(textResId);
            this.negativeCallback = null;
            return this;
        }

        public final Builder onItemSelected(ItemSelectListener<?> it) {
            this.itemSelectListener = it;
            return this;
        }

        /**
         * Replaces rather than appends: the list is cleared first, a null array and null arguments
         * are skipped, and a Collection argument adds its elements one level deep. For example,
         * items("a", null, Arrays.asList("b", "c")) yields [a, b, c]. Nulls inside a collection
         * are kept.
         */
        public final Builder items(Object... items) {
            this.items.clear();
            if (items == null) {
                return this;
            }

            for (Object item : items) {
                if (item == null) {
                    continue;
                }
                if (item instanceof Collection) {
                    //noinspection unchecked
                    this.items.addAll((Collection) item);
                } else {
                    this.items.add(item);
                }
            }

            return this;
        }

        public final ListenerDialogBuilder build() {
            return new ListenerDialogBuilder(this.context, this);
        }
    }

    private static final class ListAdapter extends BaseListAdapter<Object> {
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);

            TextView tv;
            // New view
            if (convertView == null) {
                Context context = parent.getContext();
                int padding = DensityUtils.dpToPx(context, 6);
                TextView rtn = new TextView(context);
                rtn.setPadding(padding, 2 * padding, padding, 2 * padding);
                rtn.setTextColor(Color.DKGRAY);
                rtn.setSingleLine();
                rtn.setGravity(Gravity.CENTER);
                tv = rtn;
            } else {
                tv = (TextView) convertView;
            }

            // Binding values
            String name = String.valueOf(item);
            tv.setText(name);
            return tv;
        }
    }
}
