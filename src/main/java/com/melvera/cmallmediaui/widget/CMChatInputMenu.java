/*
 * Builds a chat input bar from three swappable parts: a primary text and voice menu, an emoji
 * panel, and a grid of extra actions. The emoji panel and the action grid share one expandable
 * container. The constructors only inflate the frame and find the containers. init must then be
 * called once to create or attach the primary and emoji menus, wire their listeners in
 * processChatMenu, and initialise the more-menu. Events from the sub-menus are either handled here
 * by switching which panel is visible, or forwarded to a ChatInputMenuListener set by the host.
 */
package com.melvera.cmallmediaui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMEmojicon;
import com.melvera.cmallmediaui.bean.CMEmojiconGroup;
import com.melvera.cmallmediaui.utils.CMSmileUtils;
import com.melvera.cmallmediaui.widget.emojicon.CMDefaultEmojiconDatas;
import com.melvera.cmallmediaui.widget.emojicon.CMEmojiconMenu;
import com.melvera.cmallmediaui.widget.emojicon.CMEmojiconMenuBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CMChatInputMenu extends LinearLayout {
    private Context context;
    protected LayoutInflater layoutInflater;
    /**
     * May be null; every forwarding call below checks it and does nothing, or returns false, when
     * it is unset.
     */
    private ChatInputMenuListener listener;

    FrameLayout primaryMenuContainer;
    FrameLayout emojiconMenuContainer;
    protected FrameLayout chatMoreMenuContainer;
    /**
     * Either supplied through setCustomPrimaryMenu before init, or inflated from the default
     * layout inside init.
     */
    protected CMChatPrimaryMenuBase chatPrimaryMenu;
    protected CMEmojiconMenuBase emojiconMenu;
    protected CMChatMoreMenu chatMoreMenu;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this view; the delayed panel changes run there.
     */
    private Handler handler = new Handler();
    /**
     * Makes init run only once, so the same menus are not added to their containers a second time.
     */
    private boolean inited;

    /**
     * defStyleAttr is not passed on; this delegates to the two-argument constructor.
     */
    public CMChatInputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public CMChatInputMenu(Context context) {
        super(context);
        init(context, null);
    }

    public CMChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Depends on chatPrimaryMenu, which is set only by init or setCustomPrimaryMenu.
     */
    private void hideKeyboard() {
        chatPrimaryMenu.hideKeyboard();
    }

    /**
     * attrs is not read here.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.cm_widget_chat_input_menu, this);

        primaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        chatMoreMenuContainer = (FrameLayout) findViewById(R.id.more_menu_container);
        // The more-menu comes straight from the inflated layout, unlike the primary and emoji
        // menus, which init attaches later.
        chatMoreMenu = (CMChatMoreMenu) findViewById(R.id.more_menu);
    }

    public void associationClick() {
        chatPrimaryMenu.associationClick();
    }

    public CMEmojiconMenuBase getEmojiconMenu() {
        return emojiconMenu;
    }

    public CMChatMoreMenu getMoreMenu() {
        return chatMoreMenu;
    }

    public CMChatPrimaryMenuBase getPrimaryMenu() {
        return chatPrimaryMenu;
    }

    /**
     * Sets both child panels and their container to GONE, so the next toggle starts from the
     * closed state. It then tells the primary menu the panel has closed.
     */
    public void hideMoreMenuContainer() {
        chatMoreMenu.setVisibility(View.GONE);
        emojiconMenu.setVisibility(View.GONE);
        chatMoreMenuContainer.setVisibility(View.GONE);
        chatPrimaryMenu.onMoreMenuContainerHide();
    }

    /**
     * Passing null makes init fall back to the default emoji group.
     */
    public void init() {
        init(null);
    }

    @SuppressLint("InflateParams")
    public void init(List<CMEmojiconGroup> emojiconGroupList) {
        if (inited) return;

        // A default is inflated only when no custom menu was set, so setCustomPrimaryMenu has
        // effect only before this call. It is inflated without a parent, so addView gives it its
        // layout params.
        if (chatPrimaryMenu == null) {
            chatPrimaryMenu = (CMChatPrimaryMenu) layoutInflater.inflate(R.layout.cm_layout_chat_primary_menu, null);
        }
        primaryMenuContainer.addView(chatPrimaryMenu);

        if (emojiconMenu == null) {
            emojiconMenu = (CMEmojiconMenu) layoutInflater.inflate(R.layout.cm_layout_emojicon_menu, null);
            // The group list is used only for the default emoji menu. A custom menu set earlier
            // gets neither this list nor the tab bar change. A null list becomes one group with
            // the ee_1 icon and the CMDefaultEmojiconDatas data.
            if (emojiconGroupList == null) {
                emojiconGroupList = new ArrayList<CMEmojiconGroup>();
                emojiconGroupList.add(new CMEmojiconGroup(R.drawable.ee_1, Arrays.asList(CMDefaultEmojiconDatas.getData())));
            }
            ((CMEmojiconMenu) emojiconMenu).init(emojiconGroupList);

            ((CMEmojiconMenu) emojiconMenu).setTabBarVisibility(false);
        }
        emojiconMenuContainer.addView(emojiconMenu);

        // Must run after both menus exist, because it registers listeners on them.
        processChatMenu();

        chatMoreMenu.init();

        inited = true;
    }

    public void insertText(String text) {
        getPrimaryMenu().onTextInsert(text);
    }

    /**
     * Returns false when it consumed the back press by closing the open panel, and true when the
     * caller should handle back as usual. For example, with the emoji panel open, the first press
     * closes it and returns false, and the next press returns true.
     */
    public boolean onBackPressed() {
        if (chatMoreMenuContainer.getVisibility() == View.VISIBLE) {
            hideMoreMenuContainer();
            return false;
        }
        return true;
    }

    protected void processChatMenu() {

        chatPrimaryMenu.setChatPrimaryMenuListener(new CMChatPrimaryMenuBase.CMChatPrimaryMenuListener() {

            @Override
            public void OnShowAssociation(boolean isShow) {
                if (listener != null) {
                    listener.OnShowAssociation(isShow);
                }
            }

            @Override
            public void onEditTextClicked() {
                // Tapping the text field closes any open panel; the voice toggle below does the
                // same.
                hideMoreMenuContainer();
            }

            @Override
            public boolean onLongClickListener(View v, MotionEvent event) {
                if (listener != null) {
                    return listener.onLongClickListener(v, event);
                } else {
                    return false;
                }
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                if (listener != null) {
                    return listener.onPressToSpeakBtnTouch(v, event);
                }
                return false;
            }

            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null)
                    listener.onSendMessage(content);
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleVoiceBtnClicked() {
                hideMoreMenuContainer();
            }
        });

        emojiconMenu.setEmojiconMenuListener(new CMEmojiconMenuBase.CMEmojiconMenuListener() {

            @Override
            public void onExpressionClicked(CMEmojicon emojiIcon) {
                // Big expressions go to the host listener. Other icons are turned into styled text
                // by CMSmileUtils and inserted into the primary menu. An icon with null emoji text
                // is ignored.
                if (emojiIcon.getType() == CMEmojicon.Type.BIG_EXPRESSION) {
                    if (listener != null) {
                        listener.onBigExpressionClicked(emojiIcon);
                    }
                } else {
                    if (emojiIcon.getEmojiText() != null) {
                        chatPrimaryMenu.onEmojiconInputEvent(CMSmileUtils.getSmiledText(context, emojiIcon.getEmojiText()));
                    }
                }
            }

            @Override
            public void onDeleteImageClicked() {
                chatPrimaryMenu.onEmojiconDeleteEvent();
            }
        });
    }

    /**
     * Both overloads only forward to the more-menu, which holds the registered items.
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, CMChatMoreMenu.CMChatMoreMenuItemClickListener listener) {
        chatMoreMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, CMChatMoreMenu.CMChatMoreMenuItemClickListener listener) {
        chatMoreMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only before init. init creates a default only when this field is null, and it
     * wires listeners to whichever menu the field holds at that moment.
     */
    public void setCustomEmojiconMenu(CMEmojiconMenuBase customEmojiconMenu) {
        this.emojiconMenu = customEmojiconMenu;
    }

    public void setCustomPrimaryMenu(CMChatPrimaryMenuBase customPrimaryMenu) {
        this.chatPrimaryMenu = customPrimaryMenu;
    }

    /**
     * Closed container: hide the keyboard, then 50 ms later open the container showing only the
     * emoji panel. Open with emoji showing: close the container. Open with the more-menu showing:
     * switch to emoji at once, without the delay.
     */
    protected void toggleEmojicon() {
        if (chatMoreMenuContainer.getVisibility() == View.GONE) {
            hideKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatMoreMenuContainer.setVisibility(View.VISIBLE);
                    chatMoreMenu.setVisibility(View.GONE);
                    emojiconMenu.setVisibility(View.VISIBLE);
                }
            }, 50);
        } else {
            if (emojiconMenu.getVisibility() == View.VISIBLE) {
                chatMoreMenuContainer.setVisibility(View.GONE);
                emojiconMenu.setVisibility(View.GONE);
            } else {
                chatMoreMenu.setVisibility(View.GONE);
                emojiconMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closed container: hide the keyboard, then 50 ms later open it showing the more-menu. Open
     * with emoji showing: switch to the more-menu. Otherwise: hide only the container and leave
     * chatMoreMenu VISIBLE, which toggleEmojicon later sets to GONE itself.
     */
    protected void toggleMore() {
        if (chatMoreMenuContainer.getVisibility() == View.GONE) {
            hideKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatMoreMenuContainer.setVisibility(View.VISIBLE);
                    chatMoreMenu.setVisibility(View.VISIBLE);
                    emojiconMenu.setVisibility(View.GONE);
                }
            }, 50);
        } else {
            if (emojiconMenu.getVisibility() == View.VISIBLE) {
                emojiconMenu.setVisibility(View.GONE);
                chatMoreMenu.setVisibility(View.VISIBLE);
            } else {
                chatMoreMenuContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The boolean results of the two touch callbacks are returned to the primary menu unchanged.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String message);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        boolean onLongClickListener(View v, MotionEvent event);

        void onBigExpressionClicked(CMEmojicon emojicon);

        void OnShowAssociation(boolean flag);
    }
}
