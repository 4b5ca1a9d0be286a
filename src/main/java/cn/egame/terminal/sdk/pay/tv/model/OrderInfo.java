/*
 * Holds the order_id of an ORDER reply; it is an empty string when the field is absent.
 */
package cn.egame.terminal.sdk.pay.tv.model;

public class OrderInfo {
    public String orderId;

    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }
}
