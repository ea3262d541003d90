/*
 * An extension packet in namespace jabber:x:oncon_active carrying one value, which it passes to
 * ValuePacket and also keeps in its own public field.
 */
package com.ralreno.oncon.api.core.im.packet;

/**
 * jabber:x:oncon_active: whether the sender was active.
 */
public class ActivePacket extends ValuePacket {
    public final String active;

    public ActivePacket(String active) {
        super(active);
        this.active = active;
    }

    @Override
    public String getNamespace() {
        // The namespace is the same for every instance; only the value differs.
        return "jabber:x:oncon_active";
    }
}
