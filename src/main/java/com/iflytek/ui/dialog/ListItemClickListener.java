/*
 * Item click handler for the bottom list dialog. On a tap it dismisses the dialog if it is
 * showing, then reports the tapped position to the builder's itemSelectListener. The listener is
 * read at click time, so one set on the builder after build is still used.
 */
package com.iflytek.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

    private final ListenerDialogBuilder dialog;
    private final ListenerDialogBuilder.Builder builder;

    private ListItemClickListener(ListenerDialogBuilder dialog, ListenerDialogBuilder.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    public static AdapterView.OnItemClickListener create(ListenerDialogBuilder dialog,
                                                         ListenerDialogBuilder.Builder builder) {
        return new ListItemClickListener(dialog,
                builder
        );
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // dismiss dialog at first
        if (this.dialog.isShowing()) {
            // Dismissing before dispatch means the callback runs with the dialog already closed.
            this.dialog.dismiss();
        }
        // dispatch listener callback
        if (this.builder.itemSelectListener != null) {
            // Only the position reaches the listener, not the item object.
            ItemSelectListenerHolder.dispatch(this.builder.itemSelectListener, parent, position);
        }
    }

    private static final class ItemSelectListenerHolder {
        static void dispatch(BaseDialog.ItemSelectListener<?> listener, AdapterView parent, int position) {
            parent.getAdapter().getItem(position);
            listener.onItemSelected(position);
        }
    }

}
