/*
 * Handles each tick on the Handler's thread. It decrements the owner's remaining and, at exactly
 * zero, calls onFinish and cancels the timer; while the count is still positive it calls onTick
 * instead.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.os.Handler;
import android.os.Message;

final class TickHandler extends Handler {
    private CountdownTimer owner;

    TickHandler(CountdownTimer ct) {
        super();
        owner = ct;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.remaining -= 1;
        if (owner.remaining == 0) {
            owner.listener.onFinish();
            owner.timer.cancel();
        } else if (owner.remaining >= 0) {
            owner.listener.onTick(owner.remaining);
        }
    }
}
