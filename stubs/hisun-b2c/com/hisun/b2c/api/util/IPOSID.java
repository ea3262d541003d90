// Stand-in for the com.hisun.b2c payment SDK's request codes (IPOSID): no registry serves it.
package com.hisun.b2c.api.util;

public class IPOSID {

    /** The request code that the callers pass to IPOSUtils.iPay and match in their handlers. */
    public static final int PAY_REQUEST = 622890;
}
