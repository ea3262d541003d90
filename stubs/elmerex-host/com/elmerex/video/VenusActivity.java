/*
 * Stand-in for the main screen of the Lua host program (which this app does not hold): the Lua
 * engine's view and its device services. No Lua script is loaded, and this screen is not started
 * by the app: its services answer nothing.
 */
package com.elmerex.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class VenusActivity extends Activity {
    public static final int EMachineInfo_IMEI = 1;
    public static final int EMachineInfo_IMSI = 2;

    public static VenusActivity appActivity;
    public static Context appContext;
    public static boolean showProbar;
    public static boolean isSilent;
    public static String mAddress;
    public static String mContent;

    public SharedPreferences mSharePrefs;
    public boolean mRealityHaveStatusBar;
    public VenusView venusView;
    public final CameraObserver cameraObserver = new CameraObserver();
    public final CallObserver callObserver = new CallObserver();

    /** The view that the Lua engine draws in with GL; nothing is drawn here. */
    public static class VenusView extends View {
        public VenusView(Context context) {
            super(context);
        }

        public void cleanSnapshot() {
        }

        public void eglCleanContext() {
        }
    }

    /** The host's camera and album service. */
    public static class CameraObserver {
        public void runCamera() {
        }

        public void runAlbum(int count) {
        }
    }

    /** The host's phone call service. */
    public static class CallObserver {
        public String getPhoneNumber() {
            return null;
        }

        public int getType() {
            return 0;
        }

        public boolean getCall() {
            return false;
        }

        public void initCall(String phoneNumber, int type, boolean call) {
        }
    }

    public static VenusActivity getInstance() {
        return appActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        appContext = getApplicationContext();
        mSharePrefs = getSharedPreferences("venus", MODE_PRIVATE);
        venusView = new VenusView(this);
        setContentView(venusView);
    }

    public int javaGetRenderWidth() {
        return venusView.getWidth();
    }

    public int javaGetRenderHeight() {
        return venusView.getHeight();
    }

    /** An event for the Lua engine; none runs here. */
    public void nativesendevent(int type, int subType, int value) {
    }

    public String javaGetMachineInfo(int which) {
        return null;
    }

    public void javaSendSMS(String address, String content, boolean silent) {
    }

    public void getContactsAsync() {
    }

    public void showAddCameraDialog() {
    }

    /** Which player the Lua view draws under; none here. */
    public void javaSetMediaplayerType(int type) {
    }
}
