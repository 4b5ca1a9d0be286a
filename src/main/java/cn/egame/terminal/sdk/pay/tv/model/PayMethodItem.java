/*
 * One PAY_METHODS entry parsed by HttpTask: the method's int type and its name.
 */
package cn.egame.terminal.sdk.pay.tv.model;

public class PayMethodItem {
    public int type;
    public String name;

    public PayMethodItem(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
