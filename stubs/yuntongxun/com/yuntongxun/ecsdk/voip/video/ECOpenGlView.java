/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.view.SurfaceView;

/** The remote video view: frames handed to its renderer are kept, the last one each. */
public class ECOpenGlView extends SurfaceView {
    public enum RenderType { RENDER_PREVIEW, RENDER_REMOTE }

    public enum AspectMode { CROP, FIT }

    public static class Renderer {
        byte[] lastFrame;

        public void renderFrame(byte[] frame, int width, int height, int rotate) {
            lastFrame = frame;
        }

        public void renderCapture(byte[] frame, int width, int height, int length, int rotate) {
            lastFrame = frame;
        }
    }

    private final Renderer renderer = new Renderer();
    private RenderType glType = RenderType.RENDER_REMOTE;
    private AspectMode aspectMode = AspectMode.FIT;

    public ECOpenGlView(Context context) {
        super(context);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setGlType(RenderType type) {
        glType = type;
    }

    public void setAspectMode(AspectMode mode) {
        aspectMode = mode;
    }
}
