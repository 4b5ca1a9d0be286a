package cn.egame.terminal.sdk.pay.tv.callback;

public interface PayCallback2 {
    void onPaySuccess();

    void onPayFailed(int code);

    void onPayCancel();
}
