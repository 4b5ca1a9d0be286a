/*
 * Stand-in for the maker's HTTP library (cn.egame.terminal.net): the options of one request.
 */
package cn.egame.terminal.net.core;

import java.util.List;
import java.util.Map;

public final class TubeOptions {
    public final int connectionTimeOut;
    public final int reconnectionTimes;
    public final String hostKey;
    public final Map headers;
    public final List postEntity;

    TubeOptions(Builder b) {
        connectionTimeOut = b.connectionTimeOut;
        reconnectionTimes = b.reconnectionTimes;
        hostKey = b.hostKey;
        headers = b.headers;
        postEntity = b.postEntity;
    }

    public static final class Builder {
        private int connectionTimeOut = 15000;
        private int reconnectionTimes;
        private String hostKey;
        private Map headers;
        private List postEntity;

        public Builder setConnectionTimeOut(int millis) {
            connectionTimeOut = millis;
            return this;
        }

        public Builder setReconnectionTimes(int times) {
            reconnectionTimes = times;
            return this;
        }

        public Builder setHostKey(String key) {
            hostKey = key;
            return this;
        }

        public Builder setHeaders(Map headers) {
            this.headers = headers;
            return this;
        }

        /** A list of org.apache.http.NameValuePair, sent as a url-encoded form. */
        public Builder setPostEntity(List params) {
            postEntity = params;
            return this;
        }

        public TubeOptions create() {
            return new TubeOptions(this);
        }
    }
}
