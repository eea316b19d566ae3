/*
 * An immutable pair of long bounds built with LimitsBuilder, where a bound left unset defaults to
 * 0. The builder never compares them, so a Limits with min above max can be built.
 */
package app.cart.wire;

public final class Limits {
    private static final Limits EMPTY = (new LimitsBuilder()).build();
    private final long min;
    private final long max;

    Limits(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public static LimitsBuilder builder() {
        return new LimitsBuilder();
    }

    public long getMin() {
        return this.min;
    }

    public long getMax() {
        return this.max;
    }

    public static final class LimitsBuilder {
        private long min;
        private long max;

        LimitsBuilder() {
            this.min = 0L;
            this.max = 0L;
        }

        /**
         * Each build copies the current values, so one builder can produce several independent
         * Limits.
         */
        public Limits build() {
            return new Limits(this.min, this.max);
        }

        public LimitsBuilder setMin(long min) {
            this.min = min;
            return this;
        }

        public LimitsBuilder setMax(long max) {
            this.max = max;
            return this;
        }

    }
}
