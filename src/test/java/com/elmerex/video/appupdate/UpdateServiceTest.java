/*
 * Runs two host-side services under Robolectric. The first serves a 100 KiB package from a JDK
 * HttpServer on a free port and asks AppUpdateObserver to start the update. It then builds
 * UpdateService from the intent that was started and polls notification 101 until its text reports
 * success, then checks the saved file and the install intent. The second opens the date picker
 * through Utils.execute and checks the line logged for the Lua callback.
 */
package com.elmerex.video.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.Utils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The Lua host's services: the app update, whose service downloads the package and tells of it in
 * a notification, and the date picker, whose date goes to the Lua callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void downloadsThePackageAndNotifies() throws Exception {
        final byte[] apk = new byte[100 * 1024];
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            // External storage is marked as mounted so that code checking the storage state finds
            // it available.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // FileProvider keeps the folders of the first test that used it; each test has folders of its own
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            Robolectric.buildActivity(VenusActivity.class).setup();
            String url = "http://localhost:" + server.getAddress().getPort() + "/app.apk";
            AppUpdateObserver.getInstance().startAppUpdateAction(url);
            Application app = RuntimeEnvironment.getApplication();
            // The observer only records a service start. The service is built by hand from this
            // intent because Robolectric does not run started services.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(url, started.getStringExtra("app_url"));

            Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            String text = null;
            // The loop runs up to 500 rounds of 10 ms, about five seconds. Each round runs the
            // main looper's queued work and reads notification 101's text, stopping at the success
            // message.
            for (int i = 0; i < 500 && !"下载成功，点击安装".equals(text); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Notification notification = shadowOf(notifications).getNotification(101);
                text = notification == null ? null : String.valueOf(shadowOf(notification).getContentText());
                Thread.sleep(10);
            }
            assertEquals("下载成功，点击安装", text);
            assertTrue(FileUtil.updateFile.exists());
            assertEquals(apk.length, Files.size(FileUtil.updateFile.toPath()));
            // The notification's tap intent is the installer's, with a content address and the
            // read-grant flag.
            Intent install = shadowOf(shadowOf(notifications).getNotification(101).contentIntent).getSavedIntent();
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void thePickedDateReachesLuaWithItsCalendarMonth() throws Exception {
        Robolectric.buildActivity(VenusActivity.class).setup();
        Utils utils = new Utils();
        // dateCallback is registered as the Lua function that receives the picked date, and
        // getDate then shows the picker.
        utils.execute("setDateOrTimeListen", new JSONArray(), "dateCallback");
        utils.execute("getDate", new JSONArray(), null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker reports months from 0, while the logged message expects a calendar month:
        // year 2024, month 0, day 5 must arrive as 2024-1-5.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2024, 0, 5);
        // Idling the main looper delivers the callback before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dateCallback <- {\"status\":0,\"message\":\"2024-1-5\"}",
                ShadowLog.getLogsForTag("LuaManager").get(0).msg);
    }
}
