/*
 * Collects the image and video messages of one chat conversation and pages through them, one
 * fragment per message. The list is built once in onCreate, and the page to open first is picked
 * while collecting. The screen closes at once when there is nothing to show.
 */
package com.melvera.cmallmediaui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures and videos of a conversation ("username") one page each, opened at the one
 * tapped: the "messageId", or else the one whose file is "localPath".
 */
public class CMShowViewActivity extends CMBaseActivity {
    /**
     * Filled only in onCreate and read by the pager adapter; its order follows
     * conversation.getAllMessages().
     */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_show_view);
        String messageId = getIntent().getStringExtra("messageId");
        String localPath = getIntent().getStringExtra("localPath");
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(getIntent().getStringExtra("username"), EMConversation.EMConversationType.Chat, false);
        // Stays at the first page when no message matches the given id or path.
        int current = 0;
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Every other message type is skipped, so positions count only pictures and
                // videos.
                if (message.getType() != EMMessage.Type.IMAGE && message.getType() != EMMessage.Type.VIDEO) {
                    continue;
                }
                // Image and video bodies are file bodies, which is what makes this cast hold after
                // the type filter.
                String path = ((EMFileMessageBody) message.getBody()).getLocalUrl();
                // A given messageId takes priority and localPath is then ignored; if several
                // messages match, the last one wins.
                if (message.getMsgId().equals(messageId) || (messageId == null && path != null && path.equals(localPath))) {
                    current = messages.size();
                }
                messages.add(message);
            }
        }
        // No conversation, or one with no pictures or videos, closes the screen without showing
        // the pager.
        if (messages.isEmpty()) {
            finish();
            return;
        }
        // A final copy so the anonymous adapter can read the starting index.
        final int first = current;
        ViewPagerFixed pager = (ViewPagerFixed) findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the starting page is told it is the first one opened, e.g. with first = 2
                // only getItem(2) passes true.
                return CMShowViewFragment.newInstance(messages.get(position), position == first);
            }

            @Override
            public int getCount() {
                return messages.size();
            }
        });
        // Jumps to the tapped message; pages before it are created only when the user swipes back.
        pager.setCurrentItem(first);
    }
}
