package com.melvera.cmallmediaui.utils.im;

import com.hyphenate.EMMessageListener;

/** A chat screen that wants the chat service's message events. */
public interface CMMsgListener extends EMMessageListener {
}
