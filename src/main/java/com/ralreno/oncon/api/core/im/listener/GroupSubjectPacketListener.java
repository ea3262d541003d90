/*
 * Runs the parent's stanza handling, adds the stanza as a Message to the shared messages list,
 * then calls process with a limit of 40 and the group-subject type.
 */
package com.ralreno.oncon.api.core.im.listener;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class GroupSubjectPacketListener extends MsgPacketListener  {


    private int size = 40;

    @Override
    public void processPacket(Stanza stanza) {
        super.processPacket(stanza);

        messages.add((Message) stanza);
        process(size, ManageThread.Type.groupsubject);
    }


}
