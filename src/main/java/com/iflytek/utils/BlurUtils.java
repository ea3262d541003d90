/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same bitmap object.
 * One call creates a RenderScript context, copies the pixels into an input allocation, blurs them
 * into an output allocation of the same type and copies the result back. It then destroys each
 * object it created, even when a step throws.
 */
package com.iflytek.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BlurUtils {

    @TargetApi(18)
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        Allocation allocationIn = null;
        Allocation allocationOut = null;
        ScriptIntrinsicBlur mScriptIntrinsicBlur = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            allocationIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            allocationOut = Allocation.createTyped(rs, allocationIn.getType());
            mScriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            mScriptIntrinsicBlur.setInput(allocationIn);
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and setRadius throws for
            // other values; the finally block below still releases what was created.
            mScriptIntrinsicBlur.setRadius(radius);
            mScriptIntrinsicBlur.forEach(allocationOut);
            // The result overwrites the caller's bitmap, which must therefore be mutable.
            allocationOut.copyTo(bitmap);
        } finally {
            // release RenderScript resources
            if (rs != null) {
                rs.destroy();
            }
            if (allocationIn != null) {
                allocationIn.destroy();
            }
            if (allocationOut != null) {
                allocationOut.destroy();
            }
            if (mScriptIntrinsicBlur != null) {
                mScriptIntrinsicBlur.destroy();
            }
        }
        return bitmap;
    }
}
