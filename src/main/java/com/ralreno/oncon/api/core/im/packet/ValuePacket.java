package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * A platform extension &lt;x xmlns="…" value="…"/&gt; on a message.
 */
abstract class ValuePacket implements ExtensionElement {
    final String value;

    ValuePacket(String value) {
        this.value = value;
    }

    @Override
    public String getElementName() {
        return "x";
    }

    @Override
    public CharSequence toXML() {
        return "<x xmlns=\"" + getNamespace() + "\" value=\"" + value + "\"/>";
    }
}
