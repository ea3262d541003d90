/*
 * Plain data for a group; the owner and member lists start empty rather than null, so callers can
 * add to them directly.
 */
package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * A chat group (a multi-user chat room) and its people.
 */
public class SIXmppGroupInfo {
    public String groupid;
    public String name;
    public ArrayList<String> owners = new ArrayList<String>();
    public ArrayList<String> members = new ArrayList<String>();
    public String save;
    public String push;
    public String tone;
    public String top;
    public String thdappid;
    public String thdroomid;
    public String dep_id;
    public String wspace_url;
    public String mspace_url;
    public String roomtype;
    public String biztype;
    public String bizcode;

    public void addMember(String member) {
        // Adding an id already in the list does nothing, so adding "a" twice leaves one entry.
        if (!members.contains(member)) {
            members.add(member);
        }
    }
}
