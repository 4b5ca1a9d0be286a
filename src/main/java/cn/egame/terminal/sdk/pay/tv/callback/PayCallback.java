package cn.egame.terminal.sdk.pay.tv.callback;

import java.util.ArrayList;

/**
 * 请求结果回调：code 为 0 表示成功，list 与 args 的内容由请求类型决定
 */
public interface PayCallback {
    void onResponse(ArrayList list, int code, Object... args);
}
