/*
 * Listener for payment success or failure, plus a code string passed in.
 */
package cn.egame.terminal.sdk.pay.tv.listener;

public interface PayStateListener {
    void onPaySuccess();

    void onCodeInput(String code);

    void onPayFailed();
}
