/*
 * Stand-in for Xiaomi push's MiPushCommandMessage (not served): the result of a command such as
 * "register", with its result code and arguments (for "register", the registration id).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private String command;
    private long resultCode;
    private List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, String... arguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = Arrays.asList(arguments);
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode
                + ", arguments=" + commandArguments + "}";
    }
}
