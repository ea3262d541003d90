/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk;

public class VoipMediaChangedInfo {
}
