/*
 * Builds a popup holding one white, centered text item on a dark translucent background, and shows
 * it beside an anchor view. A click on the item calls the listener set through setOnPopClickEvent;
 * if none is set, the click does nothing.
 */
package com.melvera.cardtemplate.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The long-press menu of a marketing card: one "share" item. */
public class PopupWinView extends PopupWindow {

    public interface PopClickEvent {
        void onShareClick();
    }

    private PopClickEvent popClickEvent;

    public PopupWinView(Context context) {
        super(context);
        TextView share = new TextView(context);
        share.setText("分享");
        share.setTextColor(Color.WHITE);
        share.setGravity(Gravity.CENTER);
        // Twelve dp in pixels, e.g. 18px at density 1.5; the vertical padding is half of that.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        share.setPadding(padding, padding / 2, padding, padding / 2);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popClickEvent != null) {
                    popClickEvent.onShareClick();
                }
            }
        });
        setContentView(share);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC333333));
        // With a background set, a touch outside closes the popup; being focusable also lets the
        // back key close it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnPopClickEvent(PopClickEvent popClickEvent) {
        this.popClickEvent = popClickEvent;
    }

    /** Opens the menu just above the card. */
    public void show(View anchor) {
        // A drop-down opens below the anchor. Shifting it up by the anchor's height lifts its top
        // to the anchor's top, and it moves a third of the width to the right, e.g. 100px for a
        // 300px card.
        showAsDropDown(anchor, anchor.getWidth() / 3, -anchor.getHeight());
    }
}
