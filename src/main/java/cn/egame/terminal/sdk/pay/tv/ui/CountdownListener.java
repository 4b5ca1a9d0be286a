/*
 * Callback contract for CountdownTimer: onTick receives the seconds still left, and onFinish runs
 * when the count reaches zero.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

public interface CountdownListener {
	void onTick(int remaining);

	void onFinish();
}
