package com.cmcc.hysso.c;

import java.util.UUID;

/**
 * An id that follows one request through the app, the service and their logs.
 */
public class TraceIds {
    public static String create() {
        // This gives 32 lower-case hex digits: the UUID's 36 characters less its 4 dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
