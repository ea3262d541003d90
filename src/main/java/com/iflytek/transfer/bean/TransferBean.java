package com.iflytek.transfer.bean;

/**
 * One shorthand note: its id, the time it was written and its text.
 */
public class TransferBean {
    /**
     * The constructor does not set the id, so it stays 0 until setId is called.
     */
    private int id;
    private String time;
    private String context;

    public TransferBean(String time, String context) {
        this.time = time;
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
