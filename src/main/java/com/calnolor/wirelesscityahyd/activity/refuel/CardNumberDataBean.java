/*
 * Plain data holder for one fuel-card product: a numeric discount plus an id, price and type kept
 * as strings, all set once by the constructor and public for direct reading.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

public class CardNumberDataBean {

    public double productDiscount;
    public String productId;
    public String productPrice;
    public String productType;

    public CardNumberDataBean(double productDiscount, String productId, String productPrice, String productType) {
        this.productDiscount = productDiscount;
        this.productId = productId;
        this.productPrice = productPrice;
        this.productType = productType;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all four fields for logging, quoting the string fields and
        // leaving the double bare, e.g. productDiscount=0.95, productId='12'.
        return "CardNumberDataBean{" +
                "productDiscount=" + productDiscount +
                ", productId='" + productId + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", productType='" + productType + '\'' +
                '}';
    }
}
