/*
 * Serializable holder for a hot-topic card: three string fields plus a list of CMQuestionBean
 * items, each with a plain getter and setter. toString includes the list through its own toString,
 * so each item's text form appears in the output.
 */
package com.melvera.cmallmedialib.beans;

import java.io.Serializable;
import java.util.List;

public class CMCardHotTopic implements Serializable {

    private String event;
    private String set;
    private String url;
    /**
     * Null until setHotBeans is called, and the setter stores the given list reference as is.
     */
    private List<CMQuestionBean> hotBeans;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CMQuestionBean> getHotBeans() {
        return hotBeans;
    }

    public void setHotBeans(List<CMQuestionBean> hotBeans) {
        this.hotBeans = hotBeans;
    }

    @Override
    public String toString() {
        return "CMCardHotTopic{" +
                "event='" + event + '\'' +
                ", set='" + set + '\'' +
                ", url='" + url + '\'' +
                ", hotBeans=" + hotBeans +
                '}';
    }
}
