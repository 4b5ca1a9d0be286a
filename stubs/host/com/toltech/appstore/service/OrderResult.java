/*
 * Stand-in for the Zhejiang IPTV box's store service, on the test and example class path only.
 */
package com.toltech.appstore.service;

public class OrderResult {
    private final String resultCode;
    private final String message;

    public OrderResult(String resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
