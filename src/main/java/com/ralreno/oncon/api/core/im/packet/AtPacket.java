/*
 * Carries a list of user ids as a Smack message extension. The list constructor feeds toXML, which
 * writes the ids as one comma-joined value attribute on an x element in the jabber:x:oncon_at
 * namespace. On the receiving side, the static helpers find the extension on a Message and split
 * its at string back into ids.
 */
package com.ralreno.oncon.api.core.im.packet;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;

public class AtPacket implements ExtensionElement {
    public String at = "";
    private ArrayList<String> atList;

    public AtPacket() {
    }

    public AtPacket(ArrayList<String> atList) {
        this.atList = atList;
    }

    @Override
    public String toXML() {
        StringBuffer sb = new StringBuffer();
        StringBuffer uids = new StringBuffer();
        // Commas go only between ids, so ["a","b","c"] gives a,b,c and an empty list gives an
        // empty value attribute. atList has to be set through the list constructor before this
        // runs.
        for (int i = 0; i < atList.size(); i++) {
            if (i == atList.size() -1) {
                uids.append(atList.get(i));
            } else {
                uids.append(atList.get(i) + ",");
            }
        }
        sb.append('<').append(getElementName()).append(" xmlns=\"")
                .append(getNamespace()).append("\" value=\"").append(uids)
                .append("\"></x>");
        return sb.toString();
    }

    @Override
    public String getNamespace() {
        return "jabber:x:oncon_at";
    }

    @Override
    public String getElementName() {
        return "x";
    }

    public static String getAtByMessage(Message msg) {
        AtPacket packet = (AtPacket) msg.getExtension("x",
                "jabber:x:oncon_at");
        return packet == null ? null : packet.at;
    }

    public static ArrayList<String> getAtIdByMessage(Message msg) {
        ArrayList<String> ids = new ArrayList<String>();
        String str = AtPacket.getAtByMessage(msg);
        if (str != null) {
            // An empty at string still gives one id, because "".split(",") returns [""].
            String[] strs = str.split(",");
            if (strs != null) {
                if (strs.length == 1) {
                    ids.add(strs[0]);
                } else {
                    for (int i=0; i < strs.length; i++) {
                        ids.add(strs[i]);
                    }
                }
            }
        }
        return ids;
    }
}
