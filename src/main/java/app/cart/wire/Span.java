/*
 * An immutable pair of long values, start and end, built with SpanBuilder; a value left unset
 * defaults to 0.
 */
package app.cart.wire;

public final class Span {
    private static final Span EMPTY = (new SpanBuilder()).build();
    private final long start;
    private final long end;

    Span(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static SpanBuilder builder() {
        return new SpanBuilder();
    }

    public long getEnd() {
        return this.end;
    }

    public long getStart() {
        return this.start;
    }

    public static final class SpanBuilder {
        private long start;
        private long end;

        SpanBuilder() {
            this.start = 0L;
            this.end = 0L;
        }

        /**
         * No order is checked, so end may be less than start. Each build copies the current
         * values, so later setter calls do not affect spans already built.
         */
        public Span build() {
            return new Span(this.start, this.end);
        }

        public SpanBuilder setEnd(long end) {
            this.end = end;
            return this;
        }

        public SpanBuilder setStart(long start) {
            this.start = start;
            return this;
        }
    }
}
