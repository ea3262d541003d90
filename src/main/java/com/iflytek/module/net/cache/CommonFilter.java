package com.iflytek.module.net.cache;

import com.iflytek.module.net.RequestOptions;
import com.iflytek.module.net.Response2;
import com.iflytek.utils.FilterChain;

import java.util.Map;

/**
 * Headers that every request carries, and the log of each request and its response.
 */
public final class CommonFilter extends FilterChain.Filter {

    @Override
    protected final Object process(Object data, Map<String, Object> environment) {
        if (data instanceof RequestOptions) {
            RequestOptions options = (RequestOptions) data;
            options.addHeader("Accept", "*/*");
            ApiLogger.log(false, options.getUid(), options.getMethod() + " " + options.getUrl());
        }
        return data;
    }

    @Override
    protected final Object undo(Object data, Map<String, Object> environment) {
        if (data instanceof Response2) {
            Response2 response = (Response2) data;
            // Logs at error level only when the response holds an error, appending it after the
            // code; otherwise it logs the bare code at debug level.
            ApiLogger.log(response.getError() != null, response.getRequestUid(),
                    response.getCode() + (response.getError() != null ? " " + response.getError() : ""));
        }
        return data;
    }
}
