/*
 * A process-wide singleton that must be initialised before use. init keeps the application
 * context, sets the file folder, initialises ConnectionManager and registers Smack parsers for
 * four "x" extensions. login and startHeartBeat open the user's IMDataDB store before handing over
 * to ConnectionManager, and they use the stored context, so init must come first.
 */
package com.ralreno.oncon.api.core.im.core;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.packet.ActivePacket;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;
import com.ralreno.oncon.api.core.im.packet.AtPacket;
import com.ralreno.oncon.api.core.im.packet.DevicePacket;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The IM module's entry: holds the app's context, opens the user's message store and drives the
 * connection.
 */
public class OnconIMCore {
    /**
     * Created eagerly at class load; every caller shares this one instance.
     */
    private static final OnconIMCore instance = new OnconIMCore();
    private Context context;

    public static OnconIMCore getInstance() {
        return instance;
    }

    /**
     * Synchronized, and returns early once a context is stored, so the parsers are registered once
     * and later calls with another context are ignored.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        // Keeping the application context stops the singleton from holding on to an Activity; the
        // given context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IMDataDB.setFileDir(this.context);
        ConnectionManager.getInstance().init(this.context);
        // the platform's own extensions, each carrying its value in a "value" attribute
        ProviderManager.addExtensionProvider("x", "jabber:x:oncon_at", new ValueProvider() {
            @Override
            ExtensionElement create(String value) {
                // The value is set on a field here, while the other three packets take it in their
                // constructor.
                AtPacket packet = new AtPacket();
                packet.at = value;
                return packet;
            }
        });
        ProviderManager.addExtensionProvider("x", "jabber:x:oncon_active", new ValueProvider() {
            @Override
            ExtensionElement create(String value) {
                return new ActivePacket(value);
            }
        });
        ProviderManager.addExtensionProvider("x", "jabber:x:oncon_arrived", new ValueProvider() {
            @Override
            ExtensionElement create(String value) {
                return new ArrivedPacket(value);
            }
        });
        // This namespace comes from DevicePacket's own constant rather than a literal.
        ProviderManager.addExtensionProvider("x", DevicePacket.NAMESPACE, new ValueProvider() {
            @Override
            ExtensionElement create(String value) {
                return new DevicePacket(value);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void login(SIXmppAccout account, IMLoginListener listener) {
        // The store is opened for this user before the login call, because IMDataDB drops every
        // write while no user is open.
        IMDataDB.getInstance().init(context, account.getUsername());
        ConnectionManager.getInstance().login(account, listener);
    }

    /** Logs the user out for good: the connection ends and the user's store closes. */
    public void logout(IMLogoutListener listener) {
        ConnectionManager.getInstance().logout(true, listener);
    }

    public void startHeartBeat(SIXmppAccout account) {
        // The store is reopened only when the account carries a username; otherwise the heartbeat
        // starts with whatever store is already open.
        if (account != null && account.getUsername() != null) {
            IMDataDB.getInstance().init(context, account.getUsername());
        }
        ConnectionManager.getInstance().startHeartBeat(account);
    }

    public void wakeupHeartBeat(SIXmppAccout account) {
        startHeartBeat(account);
    }

    /**
     * Shared parsing for the four extensions: reads the "value" attribute, skips to the element's
     * end and passes the value to create.
     */
    private abstract static class ValueProvider extends ExtensionElementProvider<ExtensionElement> {
        abstract ExtensionElement create(String value);

        @Override
        public ExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // Read while the parser is still on the start tag, before it advances; a missing
            // attribute becomes "".
            String value = parser.getAttributeValue(null, "value");
            // Advances to the end tag at the starting depth, consuming any child content, so the
            // parser is left at the end of this element.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                parser.next();
            }
            return create(value == null ? "" : value);
        }
    }
}
