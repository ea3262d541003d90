/*
 * Drives the QR-code camera-adding flow end to end. The SDK is initialized, a worker thread runs
 * addCameraByQrCode, and the code it shows is decoded and compared. A simulated P2P insert event
 * then completes the result. The test thread and the worker coordinate only by polling the
 * thread's state and through AtomicReferences. A second test round-trips two config messages
 * through their byte form.
 */
package com.arcsoft.closeli.p2p;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.addcamera.AddCameraByQrCodeTask;
import com.arcsoft.closeli.addcamera.AddCameraResult;
import com.arcsoft.closeli.qrcode.QRCodeInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Adding a camera by QR code: the code shown holds the Wi-Fi, and the camera's report adds it. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraByQrCodeTest {

    @After
    public void tearDown() {
        // Uninit after each test so the SDK's initialized state does not leak into the next one.
        Closeli.uninit();
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about 5 s, until the thread sits in a timed wait. It
     * returns quietly if that never happens, leaving the following assertions to fail.
     */
    private static void waitUntilWaiting(Thread thread) throws InterruptedException {
        for (int i = 0; i < 500 && thread.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void showsTheCodeAndAddsTheCameraThatReportsIn() throws Exception {
        Closeli.init(RuntimeEnvironment.getApplication(), "key", "secret", ServerConfig.ServerType.CMCC);
        // Waits up to about 5 s for the P2P manager to reach the Initialized status before
        // registering.
        for (int i = 0; i < 500 && P2pManager.getInstance().getP2pStatus() != P2pManager.Status_Initialized; i++) {
            Thread.sleep(10);
        }
        Closeli.register("qr@example.com", "pw", true);
        final QRCodeInfo info = new QRCodeInfo("bindkey", "home-wifi", "wifipass", QRCodeInfo.SecurityType.WPA2);
        final AtomicReference<Bitmap[]> shown = new AtomicReference<Bitmap[]>();
        final AtomicReference<AddCameraByQrCodeTask.IAddCameraByQrCodeController> controller =
                new AtomicReference<AddCameraByQrCodeTask.IAddCameraByQrCodeController>();
        final AtomicReference<AddCameraResult> result = new AtomicReference<AddCameraResult>();
        // addCameraByQrCode blocks, so it runs off the test thread; the callback hands the bitmaps
        // and the controller back through the references.
        Thread task = new Thread(() -> result.set(Closeli.addCameraByQrCode(info, 300, 300,
                (c, bitmaps) -> {
                    shown.set(bitmaps);
                    controller.set(c);
                })));
        task.start();

        // A timed wait means the task has handed over the code and is waiting, so shown is set by
        // now.
        waitUntilWaiting(task);
        Bitmap code = shown.get()[0];
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Pixels equal to 0 are fully transparent; painting them white gives the decoder light
            // modules against the dark ones.
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i]; // the clear modules, on a white dialog
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(info.toStringArray()[0], text);

        controller.get().onCameraScannedQrCode();
        // Gives the task time to leave its previous wait, so the next poll does not return on the
        // old waiting state.
        Thread.sleep(50);
        waitUntilWaiting(task);
        // Simulates the camera's insert event for the device id, which the waiting task must turn
        // into its result.
        new P2pCallbackHandler().CBHandleMessageEvent(null, "xxxxS_00aa11bb22cc",
                "{\"action\":\"insert\",\"deviceid\":\"xxxxS_00aa11bb22cc\"}", false, 0);
        task.join(5000);

        assertEquals(0, result.get().getCode());
        assertEquals("xxxxS_00aa11bb22cc", result.get().getDeviceId());
    }

    @Test
    public void cameraTimeAndStubStatusReadBackFromTheirBytes() throws Exception {
        // A millisecond timestamp must survive getBytes and parse unchanged.
        ConfigMessage.PushCameraTime time = new ConfigMessage.PushCameraTime();
        time.setTimestamp(1704477600123L);
        ConfigMessage.PushCameraTime timeBack = new ConfigMessage.PushCameraTime();
        timeBack.parse(time.getBytes());
        assertEquals(1704477600123L, timeBack.getTimestamp());

        ConfigMessage.PushStubStatus status = new ConfigMessage.PushStubStatus();
        status.setStatus(3);
        ConfigMessage.PushStubStatus statusBack = new ConfigMessage.PushStubStatus();
        statusBack.parse(status.getBytes());
        assertEquals(3, statusBack.getStatus());
    }
}
