package com.ralreno.oncon.api.core.im.packet;

/**
 * jabber:x:oncon_arrived: whether the message had already reached the user's other device.
 */
public class ArrivedPacket extends ValuePacket {
    public final String arrived;

    public ArrivedPacket(String arrived) {
        super(arrived);
        this.arrived = arrived;
    }

    @Override
    public String getNamespace() {
        return "jabber:x:oncon_arrived";
    }
}
