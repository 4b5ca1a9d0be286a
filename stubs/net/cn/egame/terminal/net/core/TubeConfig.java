/*
 * Stand-in for the maker's HTTP library (cn.egame.terminal.net): the library's settings.
 */
package cn.egame.terminal.net.core;

public final class TubeConfig {
    public final boolean debugable;

    TubeConfig(boolean debugable) {
        this.debugable = debugable;
    }

    public static final class Builder {
        private boolean debugable;

        public Builder setDebugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }

        public TubeConfig create() {
            return new TubeConfig(debugable);
        }
    }
}
