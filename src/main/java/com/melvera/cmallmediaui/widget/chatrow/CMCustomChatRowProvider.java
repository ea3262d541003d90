package com.melvera.cmallmediaui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/** Lets a chat screen draw some messages with rows of its own. */
public interface CMCustomChatRowProvider {
    /** How many row types of its own it has. */
    int getCustomChatRowTypeCount();

    /** The row type of the message, from 1; 0 when the default rows draw it. */
    int getCustomChatRowType(EMMessage message);

    /** Its row for the message, or null when the default rows draw it. */
    CMChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
