/*
 * Runs on the Timer's background thread and only posts an empty message to the owner's handler,
 * which moves each tick onto that handler's thread.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.os.Message;

import java.util.TimerTask;

final class TickTask extends TimerTask {
    private CountdownTimer owner;

    TickTask(CountdownTimer ct) {
        owner = ct;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 0;
        owner.handler.sendMessage(message);
    }
}
