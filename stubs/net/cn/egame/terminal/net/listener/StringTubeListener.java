/*
 * Stand-in for the maker's HTTP library (cn.egame.terminal.net), which no registry serves: only the
 * members the SDK calls. doInBackground runs on a worker thread with the reply's text, onSuccess and
 * onFailed on the main thread.
 */
package cn.egame.terminal.net.listener;

import cn.egame.terminal.net.exception.TubeException;

public interface StringTubeListener {
    Object doInBackground(Object reply);

    void onSuccess(Object result);

    void onFailed(TubeException exception);
}
