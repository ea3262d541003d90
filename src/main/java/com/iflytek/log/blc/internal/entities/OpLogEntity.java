/*
 * Operation log entry that adds the op code, start and end times and result to the common fields.
 * It also lets the caller replace the package name reported as usedapp.
 */
package com.iflytek.log.blc.internal.entities;

import android.content.Context;

public class OpLogEntity extends BaseLogEntity {

    protected String opCode;
    protected String result;
    protected long endTime;
    private long startTime;
    /**
     * This initializer runs after the base constructor has set the context, so the base rule
     * (BlcParams package name, else the Context's) supplies the default.
     */
    private String packageName = super.getUsedApp();

    public OpLogEntity(Context context) {
        super(context);
    }

    // ~ 操作日志
    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStartTime(long startTime) {
        // Zero or a negative value means now, whereas setEndTime below keeps 0 and replaces only
        // negatives.
        if (startTime > 0) {
            this.startTime = startTime;
        } else {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void setEndTime(long endTime) {
        if (endTime >= 0) {
            this.endTime = endTime;
        } else {
            this.endTime = System.currentTimeMillis();
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected String getUsedApp() {
        return packageName;
    }

    @Override
    public void fillCommonParams() {
        super.fillCommonParams();
        putParam("opcode", getOpCode());
        // A time that was never set stays 0 and is formatted as the epoch in local time.
        putParam("starttime", formatTime(startTime));
        putParam("endtime", formatTime(endTime));
        putParam("result", getResult());
    }

    @Override
    protected String getLogType() {
        return "oplog";
    }

}
