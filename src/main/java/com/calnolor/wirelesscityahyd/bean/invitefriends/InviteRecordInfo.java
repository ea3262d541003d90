/*
 * Holds one sent invitation: the invited number, its time and its state, all as unparsed Strings.
 */
package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

/**
 * An invitation the user sent.
 */
public class InviteRecordInfo implements Serializable {
    private String invitedNo;
    private String inviteTime;
    /**
     * The state is kept as raw text, and this class gives its values no meaning.
     */
    private String state;

    public String getInvitedNo() {
        return invitedNo;
    }

    public void setInvitedNo(String invitedNo) {
        this.invitedNo = invitedNo;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
