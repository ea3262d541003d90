/*
 * Pairs a read-card result with an ICTRequestWriteCardParamsBean, on top of the inherited validity
 * flag and error text. Both can be given to the constructor or set later.
 */
package com.torritro.f.bean;

public class ICTWriteCardInfoBean extends ICTBaseBean {
    /**
     * May be null. The getter and setter pass the stored reference itself, so later changes to
     * that bean show through here.
     */
    private ICTReadCardInfoBean readCardInfoBean;
    private ICTRequestWriteCardParamsBean iCTRequestWriteCardParamsBean;

    public ICTWriteCardInfoBean() {
    }

    public ICTWriteCardInfoBean(ICTReadCardInfoBean readCardInfoBean, ICTRequestWriteCardParamsBean iCTRequestWriteCardParamsBean) {
        this.readCardInfoBean = readCardInfoBean;
        this.iCTRequestWriteCardParamsBean = iCTRequestWriteCardParamsBean;
    }

    /**
     * Prints "null" for either field that is still null, e.g. after the no-argument
     * constructor.
     */
    @Override
    public String toString() {
        // Unlike the other result beans, this text leaves out the inherited validity flag and
        // error text.
        return "{" +
                "readCardInfoBean=" + String.valueOf(readCardInfoBean) +
                ", iCTRequestWriteCardParamsBean=" + String.valueOf(iCTRequestWriteCardParamsBean) +
                '}' + " ";
    }

    public ICTReadCardInfoBean getReadCardInfoBean() {
        return readCardInfoBean;
    }

    public void setReadCardInfoBean(ICTReadCardInfoBean readCardInfoBean) {
        this.readCardInfoBean = readCardInfoBean;
    }

    public ICTRequestWriteCardParamsBean getiCTRequestWriteCardParamsBean() {
        return iCTRequestWriteCardParamsBean;
    }

    public void setiCTRequestWriteCardParamsBean(ICTRequestWriteCardParamsBean iCTRequestWriteCardParamsBean) {
        this.iCTRequestWriteCardParamsBean = iCTRequestWriteCardParamsBean;
    }
}
