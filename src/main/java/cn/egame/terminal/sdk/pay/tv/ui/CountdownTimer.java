/*
 * Counts down in one-second steps. A java.util.Timer fires TickTask every second, and TickTask
 * posts to TickHandler, which decrements remaining and calls the listener on the handler's thread.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时器：每秒计数一次，倒计时结束则停止计数
 */
public final class CountdownTimer {
    int remaining;
    CountdownListener listener;
    Handler handler = new TickHandler(this);
    Timer timer;
    private TimerTask task;

    public final void start(CountdownListener l, int seconds) {
        remaining = seconds;
        listener = l;

        task = new TickTask(this);

        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        // Zero delay means the first tick comes at once: start(l, 3) gives onTick(2) immediately,
        // then onTick(1), then onFinish about two seconds later.
        timer.schedule(task, 0, 1000);
    }
}
