/*
 * Completion consumer for ServerConfig2.refresh: it receives the Boolean result of the scheduled
 * refresh task and forwards it to notifyListeners on the captured ServerConfig2.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.function.Consumer;

final class ConfigRefreshCallback implements Consumer {
    private final ServerConfig2 function;

    private ConfigRefreshCallback(ServerConfig2 function) {
        this.function = function;
    }

    public static Consumer create(ServerConfig2 function) {
        return new ConfigRefreshCallback(function);
    }

    @Override
    public final void accept(Object object) {
        ServerConfig2.notifyListeners(this.function, (Boolean) object);
    }
}
