// Stand-in for the com.hisun.b2c payment SDK's order (OrderBean): no registry serves it. Builds the
// order XML that IPOSUtils.iPay takes: ORDERSESSION, ORDTYP and, once signed, SIGN.
package com.hisun.b2c.api.util;

public class OrderBean {

    private String orderSession = "";
    private String orderType = "";
    private String sign;

    public void setOrderSession(String orderSession) {
        this.orderSession = orderSession == null ? "" : orderSession;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType == null ? "" : orderType;
    }

    /** The order's fields in their fixed order: what the signature covers. */
    public String getSignStr() {
        return "ORDERSESSION=" + orderSession + "&ORDTYP=" + orderType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignedXml() {
        return "<ORDER><ORDERSESSION>" + escape(orderSession) + "</ORDERSESSION><ORDTYP>" + escape(orderType)
                + "</ORDTYP><SIGN>" + escape(sign == null ? "" : sign) + "</SIGN></ORDER>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
