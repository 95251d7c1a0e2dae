/*
 * Keeps the active SDK settings in a volatile static field. It starts as a default-built config
 * with both flags false and is replaced through Companion.setInstance. A Builder collects debug
 * and enabled. The constructor turns debug into the log switch of Options and enabled into its
 * Google deep-link switch.
 */
package lib.sdk.core;

/**
 * SDK configuration. Debug drives the log options, enabled drives attribution. The config in
 * force is read through Companion.getInstance().
 */
public final class SdkConfig {
    public static final Companion Companion = new Companion();

    /**
     * volatile, so a config set on one thread is seen by readers on other threads without locking;
     * the field is null only if setInstance is given null.
     */
    private static volatile SdkConfig current = new Builder().build();

    private final boolean enabled;
    private final Options options;

    private SdkConfig(Builder builder) {
        this.enabled = builder.enabled;
        // enabled is used twice: it is kept as the top-level flag and also copied into Options as
        // the deep-link switch.
        this.options = new Options(builder.debug, builder.enabled);
    }

    /**
     * The config in force, as Companion.getInstance() gives it.
     */
    public static SdkConfig getInstance() {
        return current;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Options getOptions() {
        return options;
    }

    public static final class Companion {
        private Companion() {
        }

        public SdkConfig getInstance() {
            return current;
        }

        public void setInstance(SdkConfig config) {
            // Affects only later reads; code already holding the old object keeps its values.
            current = config;
        }
    }

    public static final class Options {
        private final boolean logEnabled;
        private final boolean googleDeepLinkEnabled;

        Options(boolean logEnabled, boolean googleDeepLinkEnabled) {
            this.logEnabled = logEnabled;
            this.googleDeepLinkEnabled = googleDeepLinkEnabled;
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public boolean isGoogleDeepLinkEnabled() {
            return googleDeepLinkEnabled;
        }
    }

    public static final class Builder {
        private boolean debug;
        /**
         * Both fields default to false, so a Builder left unset gives a disabled config with
         * logging off.
         */
        private boolean enabled;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
