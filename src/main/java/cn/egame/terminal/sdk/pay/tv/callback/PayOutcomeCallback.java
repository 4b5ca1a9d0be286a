/*
 * Reports how a payment ended: success, failure with an int code, or cancel.
 */
package cn.egame.terminal.sdk.pay.tv.callback;

public interface PayOutcomeCallback {
    void onPaySuccess();

    void onPayFailed(int code);

    void onPayCancel();
}
