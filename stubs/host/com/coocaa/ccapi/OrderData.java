/*
 * Stand-in for the Skyworth (Coocaa) TV's system pay classes, on the test and example class path
 * only: the order the SDK fills through reflection.
 */
package com.coocaa.ccapi;

public class OrderData {
    public String appcode;
    public String productName;
    public String productType;
    public String specialType;
    public String tradeId;
    public double amount;

    public void setappcode(String appcode) {
        this.appcode = appcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setamount(double amount) {
        this.amount = amount;
    }
}
