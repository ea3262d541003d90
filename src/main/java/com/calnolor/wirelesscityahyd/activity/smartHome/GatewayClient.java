/*
 * Hands out one shared instance tied to one gateway id, which serves as the only topic for both
 * subscribing and publishing. connect opens and subscribes on a background thread and stores the
 * client only after both succeed, so publish returns false until then. Incoming payloads are
 * decoded as UTF-8 and passed to the listener on the main thread. release drops the singleton, the
 * listener and the client, and closes the connection off the calling thread.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnolor.wirelesscityahyd.util.LogUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;

/**
 * Talks MQTT with a smart home gateway over its own Wi-Fi: the gateway runs the broker, this client
 * listens on the gateway's device id as topic (the gateway answers there, e.g. with its Wi-Fi
 * list) and publishes the settings the user picks to it.
 */
public class GatewayClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Guarded by the class monitor in both getInstance and release, so an instance that has been
     * replaced is not handed out again.
     */
    private static GatewayClient instance;

    private final String deviceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MqttClient client;
    private volatile GatewayMessageListener listener;

    public interface GatewayMessageListener {
        void onMessage(String message);
    }

    private GatewayClient(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    /** The client of the given gateway; one for another gateway is released first. */
    public static synchronized GatewayClient getInstance(Context context, String deviceId) {
        // A null id compares as "", the same value the constructor stores. When the ids differ,
        // release sets instance to null because instance is this and the lock is reentrant, so the
        // next check builds a new client.
        if (instance != null && !instance.deviceId.equals(deviceId == null ? "" : deviceId)) {
            instance.release();
        }
        if (instance == null) {
            instance = new GatewayClient(deviceId);
        }
        return instance;
    }

    public void setMessageListener(GatewayMessageListener listener) {
        this.listener = listener;
    }

    /** Connects to the broker at host:port in the background; failures are logged only. */
    public void connect(final String user, final String password, final String brokerUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MqttClient mqtt = new MqttClient("tcp://" + brokerUrl, user, new MemoryPersistence());
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setUserName(user);
                    options.setPassword(password.toCharArray());
                    // Ten seconds to connect. A clean session means the broker keeps no
                    // subscription from an earlier connection, so subscribe must follow every
                    // connect.
                    options.setConnectionTimeout(10);
                    options.setCleanSession(true);
                    mqtt.setCallback(new MqttCallback() {
                        @Override
                        public void connectionLost(Throwable cause) {
                            LogUtil.d("%s", "网关连接断开》》" + cause);
                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage message) {
                            deliver(new String(message.getPayload(), UTF8));
                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                        }
                    });
                    mqtt.connect(options);
                    mqtt.subscribe(deviceId);
                    // Set last, so a connection that failed to subscribe is never used by publish.
                    client = mqtt;
                } catch (MqttException e) {
                    LogUtil.d("%s", "网关连接失败》》" + e);
                }
            }
        }, "gateway-mqtt").start();
    }

    private void deliver(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so a release between the null check and the call cannot
                // clear it. Messages posted after release find null and are dropped.
                GatewayMessageListener l = listener;
                if (l != null) {
                    l.onMessage(message);
                }
            }
        });
    }

    /** Sends a message to the gateway; false when it is not connected. */
    public boolean publish(String message) {
        MqttClient mqtt = client;
        if (mqtt == null || !mqtt.isConnected()) {
            return false;
        }
        try {
            mqtt.publish(deviceId, new MqttMessage(message.getBytes(UTF8)));
            return true;
        } catch (MqttException e) {
            LogUtil.d("%s", "网关消息发送失败》》" + e);
            return false;
        }
    }

    public void release() {
        synchronized (GatewayClient.class) {
            if (instance == this) {
                instance = null;
            }
        }
        listener = null;
        final MqttClient mqtt = client;
        // Cleared before the close thread starts, so publish fails at once rather than using a
        // closing client.
        client = null;
        if (mqtt != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mqtt.isConnected()) {
                            mqtt.disconnect();
                        }
                        mqtt.close();
                    } catch (MqttException e) {
                        LogUtil.d("%s", "网关断开失败》》" + e);
                    }
                }
            }, "gateway-mqtt-close").start();
        }
    }
}
