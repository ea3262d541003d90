package com.iflytek.module.net.cache;

import com.iflytek.module.net.ApiTask;
import com.iflytek.utils.FilterChain;

import java.util.Map;

/**
 * First filter of a request: shares the task with the filters after it and hands on its request.
 */
public final class EntryFilter extends FilterChain.Filter {

    @Override
    protected final Object process(Object data, Map<String, Object> environment) {
        if (data instanceof ApiTask) {
            // Stored before the request is built, so later filters can read the task under
            // KEY_TASK.
            environment.put(ApiChain.KEY_TASK, data);
            return ((ApiTask) data).buildRequest();
        }
        // Data that is not a task passes on unchanged.
        return data;
    }
}
