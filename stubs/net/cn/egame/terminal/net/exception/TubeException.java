/*
 * Stand-in for the maker's HTTP library (cn.egame.terminal.net): a failed request.
 */
package cn.egame.terminal.net.exception;

public class TubeException extends Exception {
    public TubeException(String message, Throwable cause) {
        super(message, cause);
    }
}
