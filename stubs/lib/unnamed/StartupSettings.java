package unnamed;

/**
 * Stand-in for an unidentified, unserved logging library's format settings (a builder like
 * Logger's PrettyFormatStrategy): how many stack lines a log line shows and whether thread info is
 * shown. Only the members the app calls.
 */
public final class StartupSettings {
    private final int count;
    private final boolean enabled;

    private StartupSettings(Builder builder) {
        this.count = builder.count;
        this.enabled = builder.enabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final class Builder {
        private int count = 2;
        private boolean enabled = true;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StartupSettings build() {
            return new StartupSettings(this);
        }
    }
}
