/*
 * Adds a camera by showing it QR codes. start checks for a product key and a logged-in user,
 * renders one bitmap per string of the QR code info, and hands the bitmaps to the callback
 * together with a controller. It then waits up to 10 minutes for the controller to report that the
 * camera scanned a code. After that it waits up to 2 more minutes for an add-camera message from
 * the P2P listener, which fills in result. A stage that times out yields Timeout.
 */
package com.arcsoft.closeli.addcamera;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.qrcode.MultiFormatWriter;
import com.arcsoft.closeli.qrcode.QRCodeInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddCameraByQrCodeTask {
    /**
     * Receives the rendered QR bitmaps together with the controller the caller uses to report a
     * scan.
     */
    public interface IAddCameraByQrCodeCallback {
        void onGenerateBitmaps(IAddCameraByQrCodeController controller, Bitmap[] bitmaps);
    }

    public interface IAddCameraByQrCodeController {
        void onCameraScannedQrCode();
    }

    /**
     * cameraScanLock pairs with scanned for the scan wait. addCameraLock is only a wake-up signal,
     * since the outcome is carried in result.
     */
    private final Object cameraScanLock = new Object();

    private final Object addCameraLock = new Object();

    private final QRCodeInfo qrCodeInfo;

    private final int width;

    private final int height;

    private final IAddCameraByQrCodeCallback callback;

    private OnCameraMessageListener messageListener = new QrCodeMessageListener(this);

    private boolean scanned = false;

    /**
     * Created fresh by each start. onCameraMessage writes into it and ignores messages while it is
     * null.
     */
    private AddCameraResult result;

    public AddCameraByQrCodeTask(QRCodeInfo qrCodeInfo, int width, int height, IAddCameraByQrCodeCallback callback) {
        this.qrCodeInfo = qrCodeInfo;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    /**
     * The writer may return a matrix of a different size from the one requested, so the pixels and
     * the bitmap use the matrix's real size. Set modules become opaque black 0xff000000 and the
     * rest stay 0, which in ARGB_8888 is fully transparent.
     */
    private Bitmap createQrBitmap(String text, int width, int height) throws WriterException {
        // generate BitMatrix
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height);
        int realWidth = matrix.getWidth();
        int realHeight = matrix.getHeight();
        int[] pixels = new int[realWidth * realHeight];
        Log.d("ADDCAMERABYQRCODETASK", "QR code real width : " + realWidth + " height : " + realHeight);
        for (int y = 0; y < realHeight; y++) {
            for (int x = 0; x < realWidth; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * realWidth + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, realWidth, 0, 0, realWidth, realHeight);
        return bitmap;
    }

    /**
     * Called by the message listener. Both message types store their outcome in result before
     * waking start.
     */
    final void onCameraMessage(OnCameraMessageListener.MessageType messageType, Object data) {
        if (messageType == OnCameraMessageListener.MessageType.AddNewCamera) {
            String deviceId = String.valueOf(data);
            if (!TextUtils.isEmpty(deviceId)) {
                Log.d("ADDCAMERABYQRCODETASK", "onAddNewCamera deviceId: " + deviceId);
                if (result != null) {
                    result.setCode(0);
                    result.setDeviceId(deviceId);
                }
                synchronized (addCameraLock) {
                    addCameraLock.notifyAll();
                }
            }
        } else if (messageType == OnCameraMessageListener.MessageType.AddNewCameraError) {
            JSONObject json = (JSONObject)data;
            int errorcode = Integer.valueOf(json.optString("errorcode"));
            // Error code 1112 is reported as success with the message's deviceid; any other code
            // gives UnderOtherAccount.
            if (errorcode == 1112) {
                if (result != null) {
                    result.setCode(0);
                    result.setDeviceId(json.optString("deviceid"));
                }
            } else {
                if (result != null) {
                    result.setCode(ErrorDef.UnderOtherAccount);
                    result.setDeviceId(json.optString("deviceid"));
                }
            }
            synchronized (addCameraLock) {
                addCameraLock.notifyAll();
            }
        }
    }

    /**
     * Reached through the controller given to the callback. A call made before start enters its
     * scan-wait block is lost, because start resets scanned inside that block.
     */
    public void afterCameraScanQrCode() {
        synchronized (cameraScanLock) {
            scanned = true;
            cameraScanLock.notifyAll();
        }
    }

    public AddCameraResult start() throws WriterException {
        result = new AddCameraResult(-1, null);
        // Login needs an account plus either a password or a token.
        if (TextUtils.isEmpty(Closeli.getProductKey())) {
            result.setCode(ErrorDef.NotInited);
        } else if (TextUtils.isEmpty(CloudManager.getInstance().getAccount()) ||
                (TextUtils.isEmpty(CloudManager.getInstance().getPassword()) && TextUtils.isEmpty(CloudManager.getInstance().getToken()))) {
            result.setCode(ErrorDef.NotLogin);
        } else {
            List<Bitmap> list = new ArrayList<Bitmap>();
            for (String text : qrCodeInfo.toStringArray()) {
                Bitmap bitmap = createQrBitmap(text, width, height);
                list.add(bitmap);
            }
            if (callback != null) {
                Bitmap[] bitmaps = new Bitmap[list.size()];
                list.toArray(bitmaps);
                Log.d("ADDCAMERABYQRCODETASK", "callback qrcode images");
                callback.onGenerateBitmaps(new QrCodeScanCallback(this), bitmaps);
            }

            // The listener is added only after the bitmaps are handed over, and it is removed once
            // both waits end.
            P2pManager.getInstance().addMessageListener(messageListener);

            synchronized (cameraScanLock) {
                try {
                    // Resetting here drops any scan reported before this block. An interrupt ends
                    // the wait, and scanned stays false unless a scan was recorded.
                    scanned = false;
                    Log.d("ADDCAMERABYQRCODETASK", "wait qrcode scanned");
                    cameraScanLock.wait(600000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (scanned) {

                try {
                    synchronized (addCameraLock) {
                        Log.d("ADDCAMERABYQRCODETASK", "wait add camera message");
                        addCameraLock.wait(120000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A message that arrived before this wait missed the notify, but the code it set
                // in result is no longer -1, so that code is kept. Only an untouched -1 becomes
                // Timeout.
                if (result.getCode() == -1) {
                    result.setCode(ErrorDef.Timeout);
                }
            } else {
                result.setCode(ErrorDef.Timeout);
            }

            P2pManager.getInstance().removeMessageListener(messageListener);

            Log.d("ADDCAMERABYQRCODETASK", "add camera result: " + result.getCode());
        }

        return result;
    }
}
