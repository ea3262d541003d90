package com.melvera.cmallmediaui.bean;

/** An existing link taken out of a message while plain addresses are turned into links: its placeholder and its markup. */
public class TmpABean {
    /**
     * Both fields stay null until set.
     */
    private String count_a;
    private String url_a;

    public String getCount_a() {
        return count_a;
    }

    public void setCount_a(String count_a) {
        this.count_a = count_a;
    }

    public String getUrl_a() {
        return url_a;
    }

    public void setUrl_a(String url_a) {
        this.url_a = url_a;
    }
}
