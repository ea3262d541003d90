/*
 * Starts a Prosody XMPP server on the loopback interface with a fresh self-signed certificate and
 * TLS required, and registers two accounts. It makes the JVM trust that certificate and check host
 * names against it. Before each test that logs in, reflection resets a cached trust manager, sets
 * the push port and drops the push client singleton, so the next client reads the new port. The
 * tests cover a full login, receive and logout, a refused password, an upload worker thread
 * ending, and a database upgrade keeping stored messages. Process, port, directory and saved
 * verifier are static, shared by all tests and released in stopServer.
 */
package com.ralreno.oncon.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.yxpush.client.PushClient;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.util.fastdfs.FastData;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in to a Prosody server started on this machine (Debian's prosody must be installed), gets a
 * message from another account, and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {
    private static Process prosody;
    private static HostnameVerifier defaultVerifier;
    private static File dir;
    private static int port;

    private static void run(String... command) throws Exception {
        // Command output goes to cmd.log in the temp directory; the assertion message is the
        // command line, and any exit status other than 0 fails setup.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, "cmd.log")).start();
        assertEquals(String.join(" ", command), 0, p.waitFor());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("prosody").toFile();
        String d = dir.getAbsolutePath();
        // The certificate names push.example both as CN and as a DNS subject alternative name,
        // which nameChecker needs; -nodes leaves the key unencrypted so the server can read it.
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=push.example",
                "-addext", "subjectAltName=DNS:push.example", "-keyout", d + "/key.pem", "-out", d + "/cert.pem");
        new File(dir, "data").mkdirs();
        String cfg = d + "/prosody.cfg.lua";
        File log = new File(dir, "prosody.log");
        // a free port may be taken by another run before prosody binds it: the port is ours only
        // once prosody says it listens there, else another port is tried
        for (int attempt = 1; prosody == null; attempt++) {
            // The socket is closed at once to free the port for the server, which is why another
            // process can take it first.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            try (FileWriter w = new FileWriter(cfg)) {
                w.write("run_as_root = true\ndaemonize = false\npidfile = \"" + d + "/prosody.pid\"\n"
                        + "data_path = \"" + d + "/data\"\ncertificates = \"" + d + "\"\nlog = { info = \"" + log + "\" }\n"
                        + "interfaces = { \"127.0.0.1\" }\nc2s_ports = { " + port + " }\ns2s_ports = { }\n"
                        + "modules_enabled = { \"roster\", \"saslauth\", \"tls\", \"disco\", \"ping\" }\n"
                        + "modules_disabled = { \"s2s\", \"offline\" }\nauthentication = \"internal_plain\"\n"
                        + "c2s_require_encryption = true\nVirtualHost \"push.example\"\n"
                        + "  ssl = { key = \"" + d + "/key.pem\", certificate = \"" + d + "/cert.pem\" }\n");
            }
            // Accounts are registered once; data_path stays the same on each attempt, so they
            // remain for later attempts.
            if (attempt == 1) {
                run("prosodyctl", "--config", cfg, "register", "user_1", "push.example", "123456");
                run("prosodyctl", "--config", cfg, "register", "sender_1", "push.example", "654321");
            }
            // The log is removed so a line from an earlier attempt is not taken for this one.
            log.delete();
            Process p = new ProcessBuilder("prosody", "--config", cfg).redirectErrorStream(true)
                    .redirectOutput(new File(dir, "prosody.out")).start();
            // Polls the log every 100 ms: a matching c2s line with this port keeps the process;
            // binding no ports, the process dying, or 300 polls (about 30 s) kills it and tries a
            // new port; a failure on the fifth attempt fails setup.
            for (int i = 0; prosody == null; i++) {
                String text = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
                if (text.contains("Activated service 'c2s' on [127.0.0.1]:" + port)) {
                    prosody = p;
                } else if (text.contains("Activated service 'c2s' on no ports") || !p.isAlive() || i >= 300) {
                    p.destroy();
                    p.waitFor();
                    assertTrue("prosody did not start", attempt < 5);
                    break;
                } else {
                    Thread.sleep(100);
                }
            }
        }
        // the server's certificate is this machine's own: trusted here, and its name checked
        KeyStore trust = KeyStore.getInstance("JKS");
        // Loading with nulls creates an empty keystore, which then holds only the server's
        // certificate.
        trust.load(null, null);
        trust.setCertificateEntry("prosody", CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream(d + "/cert.pem")));
        File trustFile = new File(dir, "trust.jks");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(trustFile)) {
            trust.store(out, "changeit".toCharArray());
        }
        // These properties make the default trust store the file written above, so default TLS
        // trust managers trust only this certificate.
        System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // Saved so stopServer can restore it.
        defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(nameChecker());
    }

    /** Accepts a peer whose certificate names the host (the check Android's default makes). */
    private static HostnameVerifier nameChecker() {
        return (host, session) -> {
            try {
                // Matches only DNS-type subject alternative names (GeneralName tag 2) against the
                // host, ignoring case; a certificate without SANs makes the loop throw, and every
                // exception yields false.
                X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
                for (List<?> name : cert.getSubjectAlternativeNames()) {
                    if (Integer.valueOf(2).equals(name.get(0)) && host.equalsIgnoreCase((String) name.get(1))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        };
    }

    @AfterClass
    public static void stopServer() {
        // Each step is guarded or harmless, so teardown also works when startup failed partway.
        if (prosody != null) {
            prosody.destroy();
        }
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        if (defaultVerifier != null) {
            HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
        }
    }

    /**
     * A TLS connection of an earlier test made the JVM keep its default trust manager: drop it, so
     * the trust store set above counts. The push server's setting points at this prosody, which
     * serves the client's domain; a client made now reads it.
     */
    private static void pointPushClientAtProsody() throws Exception {
        // Clears a static cached default trust manager in Conscrypt so the next TLS setup rebuilds
        // it from the trust store property set above.
        java.lang.reflect.Field trust = Class.forName("org.conscrypt.SSLParametersImpl")
                .getDeclaredField("defaultX509TrustManager");
        trust.setAccessible(true);
        trust.set(null, null);
        // The push port is written into the config singleton's properties before the client
        // singleton is dropped, so the client created next reads this port.
        java.lang.reflect.Field settings = ConfigUtils.class.getDeclaredField("props");
        settings.setAccessible(true);
        ((Properties) settings.get(ConfigUtils.getInstance(RuntimeEnvironment.getApplication())))
                .setProperty("PUSH_PORT", String.valueOf(port));
        java.lang.reflect.Field client = PushClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** The app's push client logs in as the main screen has it, gets a push from another account, and logs out. */
    @Test
    public void logsInReceivesAMessageAndLogsOut() throws Exception {
        pointPushClientAtProsody();
        SIXmppConnection connection = PushClient.getInstance().getConnection();
        final List<Integer> statuses = new ArrayList<Integer>();
        // Records every status the connection reports, so the post-login value can be checked
        // against what the listener saw.
        SIXmppConnectionListener statusListener = statuses::add;
        connection.addConnectionListener(statusListener);
        // Capacity 4 is enough here; add throws if a queue fills.
        final BlockingQueue<SIXmppMessage> received = new ArrayBlockingQueue<SIXmppMessage>(4);
        final BlockingQueue<String> threads = new ArrayBlockingQueue<String>(4);
        SIXmppReceiveMessageListener receiver = new SIXmppReceiveMessageListener() {
            @Override
            public void receiveMessage(String onconidOrGroupid, SIXmppMessage message) {
                threads.add(onconidOrGroupid);
                received.add(message);
            }

            @Override
            public void viewMessage(String onconidOrGroupid, ArrayList<SIXmppMessage> messages) {
            }
        };
        connection.addReceivedMessageListener(receiver);
        final CountDownLatch loggedIn = new CountDownLatch(1);
        PushClient.getInstance().login("user_1", "123456", new IMLoginListener() {
            @Override
            public void onError(ERRORCODE code, String msg) {
            }

            @Override
            public void onSuccess() {
                loggedIn.countDown();
            }
        });
        assertTrue("login", loggedIn.await(30, TimeUnit.SECONDS));
        assertEquals(0, connection.getConnectionStatus());
        assertTrue(statuses.contains(0));

        // Initialising with a null keystore uses the default trust store, which the properties set
        // above point at this server's certificate.
        SSLContext ssl = SSLContext.getInstance("TLS");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        ssl.init(null, tmf.getTrustManagers(), null);
        // The sender is a plain Smack client on the same port, requiring TLS and checking the name
        // as the app client does.
        XMPPTCPConnection sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("push.example").setHost("127.0.0.1").setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setCustomSSLContext(ssl).setHostnameVerifier(nameChecker())
                .setUsernameAndPassword("sender_1", "654321").build());
        sender.connect().login();
        Message hello = new Message("user_1@push.example", Message.Type.chat);
        String push = "{\"extra\":{\"title\":\"缴费提醒\",\"content\":\"本月账单已出\",\"buttons\":[{\"operateType\":\"2\",\"linkApp\":\"lifePay\"}]}}";
        // The payload is sent as Base64 without line breaks; the receiver must hand on this
        // encoded text unchanged, not decode it.
        hello.setBody(Base64.encodeToString(push.getBytes("UTF-8"), Base64.NO_WRAP));
        sender.sendStanza(hello);

        SIXmppMessage message = received.poll(30, TimeUnit.SECONDS);
        assertNotNull("message received", message);
        // The thread id is the sender's bare name without the domain.
        assertEquals("sender_1", threads.poll());
        assertEquals("sender_1", message.from);
        assertEquals(hello.getBody(), message.textContent);
        assertEquals(SIXmppMessage.ContentType.TYPE_TEXT, message.contentType);
        // The message must also be stored under the sender's thread, keyed by the stanza id.
        assertNotNull("stored", IMDataDB.getInstance().queryMessageOfThreadById("sender_1", hello.getStanzaId()));
        sender.disconnect();

        final CountDownLatch loggedOut = new CountDownLatch(1);
        connection.logout(new IMLogoutListener() {
            @Override
            public void onError(ERRORCODE code, String msg) {
            }

            @Override
            public void onSuccess() {
                loggedOut.countDown();
            }
        });
        assertTrue("logout", loggedOut.await(30, TimeUnit.SECONDS));
        assertFalse(ConnectionManager.getInstance().isConnected());
        // The connection belongs to the shared push client singleton, so the listeners are removed
        // to keep them out of later tests.
        connection.removeConnectionListener(statusListener);
        connection.removeReceivedMessageListener(receiver);
    }

    /** A wrong password reaches the login listener as an error, so the caller stops waiting. */
    @Test
    public void tellsTheListenerOfAWrongPassword() throws Exception {
        pointPushClientAtProsody();
        final CountDownLatch refused = new CountDownLatch(1);
        // Only onError counts down, so the test waits up to 30 s for the refusal.
        PushClient.getInstance().login("user_1", "000000", new IMLoginListener() {
            @Override
            public void onError(ERRORCODE code, String msg) {
                refused.countDown();
            }

            @Override
            public void onSuccess() {
            }
        });
        assertTrue("login refused", refused.await(30, TimeUnit.SECONDS));
        assertFalse(ConnectionManager.getInstance().isConnected());
        // Logs out with no listener to leave the shared client disconnected.
        PushClient.getInstance().getConnection().logout();
    }

    /** An upload's thread ends once it has told its listener. */
    @Test
    public void anUploadThreadEndsAfterTellingItsListener() throws Exception {
        final BlockingQueue<Thread> told = new ArrayBlockingQueue<Thread>(1);
        // The listener records the thread it is called on; that thread must then end within 10 s
        // of joining, whether or not the upload succeeded.
        new Fastdfs().upload("/sdcard/photo.jpg", new Fastdfs.onUploadFinishLisener() {
            @Override
            public void onUploadFinish(boolean success, String remoteFilePath) {
                told.add(Thread.currentThread());
            }

            @Override
            public void onUploadFinishToData(boolean success, FastData data) {
            }
        });
        Thread worker = told.poll(10, TimeUnit.SECONDS);
        worker.join(10000);
        assertFalse(worker.isAlive());
    }

    /** Messages that came without an id all stay in the user's store when an older store is upgraded. */
    @Test
    public void keepsMessagesWithoutAnIdWhenTheStoreIsUpgraded() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Two messages without ids are stored for user_2 with the same time and unread flag, then
        // the store is closed so its file can be edited.
        IMDataDB.getInstance().init(context, "user_2");
        for (String text : new String[]{"first", "second"}) {
            SIXmppMessage message = new SIXmppMessage();
            message.from = "sender_1";
            message.textContent = text;
            message.time = 1700000000000L;
            message.newMsgFlag = "1";
            IMDataDB.getInstance().insertMessage("sender_1", "sender_1", message, SIXmppThreadInfo.Type.P2P);
        }
        IMDataDB.getInstance().close();
        // the store as the app's previous version left it
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath("oncon_im_user_2").getPath(), null, 0);
        // Setting the version to 23 makes the next open see an older schema and run the upgrade.
        db.setVersion(23);
        db.close();

        IMDataDB.getInstance().init(context, "user_2");
        // Both messages must survive the upgrade, so the query by sender and time returns 2.
        assertEquals(2, IMDataDB.getInstance().updateRecvMsgView("sender_1", "1700000000000").size());
        IMDataDB.getInstance().close();
    }
}
