package com.ralreno.oncon.api.core.im.packet;

import com.ralreno.oncon.api.SIXmppMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * jabber:x:oncon_device: the kind of device that sent the message.
 */
public class DevicePacket extends ValuePacket {
    public static final String NAMESPACE = "jabber:x:oncon_device";

    public DevicePacket(String device) {
        super(device);
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public static SIXmppMessage.Device getDeviceIdByMessage(Message message) {
        DevicePacket packet = (DevicePacket) message.getExtension("x", NAMESPACE);
        if (packet != null) {
            for (SIXmppMessage.Device device : SIXmppMessage.Device.values()) {
                if (device.name().equalsIgnoreCase("DEVICE_" + packet.value)) {
                    return device;
                }
            }
        }
        return SIXmppMessage.Device.DEVICE_UNKNOWN;
    }
}
