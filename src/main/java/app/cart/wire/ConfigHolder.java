/*
 * Holds an immutable, optional Limits value built through ConfigHolderBuilder. If setLimits is
 * never called, getLimits returns null.
 */
package app.cart.wire;

public final class ConfigHolder {
    private static final ConfigHolder EMPTY = (new ConfigHolderBuilder()).build();
    private final Limits limits;

    ConfigHolder(Limits limits) {
        this.limits = limits;
    }

    public static ConfigHolderBuilder builder() {
        return new ConfigHolderBuilder();
    }

    public Limits getLimits() {
        return this.limits;
    }

    public static final class ConfigHolderBuilder {
        private Limits limits;

        ConfigHolderBuilder() {
            this.limits = null;
        }

        public ConfigHolder build() {
            return new ConfigHolder(this.limits);
        }

        /**
         * Returns the same builder so calls chain; the last value set wins.
         */
        public ConfigHolderBuilder setLimits(Limits limits) {
            this.limits = limits;
            return this;
        }

    }
}
