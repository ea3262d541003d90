package com.ralreno.oncon.api.core.im.data;

/**
 * A message as written in an exported text file of a conversation.
 */
public class MessageForTxtFile {
    /**
     * Public fields with no checks, so any of them may be null.
     */
    public String messageId;
    public String from;
    public String to;
    public String time;
    public String body;
}
