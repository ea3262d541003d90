/*
 * Static bridge to a native speech library: loadLibrary loads it once from a file path, the Jni*
 * natives call into it, and getParam and setParam pass straight through to them. The onJni* static
 * methods each forward to the single IAisoundCallback set through setAisoundCallbak, and do
 * nothing while none is set.
 */
package com.iflytek.yd.aisound;

public class Aisound
{
  private static final String LIB_NAME = "aisound5_yd_v2";
  /**
   * Shared by every onJni* method; replacing it redirects all later callbacks, and null silences
   * them.
   */
  private static IAisoundCallback mAisoundListener = null;
  /**
   * Set only after System.load returns, so a failed load leaves it false and a later loadLibrary
   * call tries again.
   */
  private static boolean mIsJniLoaded = false;

  public static native int JniCreate();

  public static native int JniDestory();

  public static native int JniGetParam(int paramId);

  public static native String JniGetVersion();

  public static native int JniReadResCopy(int resType, byte[] pReadBuf);

  public static native int JniSetParam(int paramId, int param);

  public static native int JniSpeak(String inText, int iVol, int iSpeed, int iTone, int iTextCode, int iEnc, int iPcmFmt);

  public static native int JniStop();

  public static int getParam(int paramId)
  {
    return JniGetParam(paramId);
  }

  public static boolean isJniLoaded()
  {
    return mIsJniLoaded;
  }

  /**
   * Errors are printed rather than thrown, so callers must check isJniLoaded afterwards to know
   * whether the native methods can be used.
   */
  public static void loadLibrary(String libPath)
  {
    if (!mIsJniLoaded)
      try
      {
        System.load(libPath);
        mIsJniLoaded = true;
      }
      catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
      {
        localUnsatisfiedLinkError.printStackTrace();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
  }

  public static void onJniOutputCB(int paramInt, byte[] paramArrayOfByte)
  {
    if (mAisoundListener != null)
      mAisoundListener.onOutPutCallBack(paramInt, paramArrayOfByte);
  }

  /**
   * Only the first argument reaches the listener; the second is dropped.
   */
  public static void onJniProcessCB(int paramInt1, int paramInt2)
  {
    if (mAisoundListener != null)
      mAisoundListener.onProcessCallBack(paramInt1);
  }

  public static void onJniReadResCB(int paramInt1, int paramInt2)
  {
    if (mAisoundListener != null)
      mAisoundListener.onReadResCallBack(paramInt1, paramInt2);
  }

  public static void onJniWatchCB(int paramInt, String paramString)
  {
    if (mAisoundListener != null)
      mAisoundListener.onJniWatchCallBack(paramInt, paramString);
  }

  public static void setAisoundCallbak(IAisoundCallback paramIAisoundCallback)
  {
    mAisoundListener = paramIAisoundCallback;
  }

  public static int setParam(int paramId, int param)
  {
    return JniSetParam(paramId, param);
  }
}
