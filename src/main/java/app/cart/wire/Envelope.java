/*
 * An immutable message made of a name, a header Span, a ConfigHolder and a list of NamedList
 * items, assembled with EnvelopeBuilder. toBytes hands the whole envelope to MessageEncoder. The
 * builder defaults to a null header and config, an empty name and an empty item list, so an
 * envelope built without setters carries no items.
 */
package app.cart.wire;

import encoding.MessageEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Envelope {
    private static final Envelope EMPTY = (new EnvelopeBuilder()).build();
    private final Span header;
    private final List items;
    private final ConfigHolder config;
    private final String name;

    Envelope(Span header, List items, ConfigHolder config, String name) {
        this.header = header;
        this.items = items;
        this.config = config;
        this.name = name;
    }

    public static EnvelopeBuilder builder() {
        return new EnvelopeBuilder();
    }

    public String getName() {
        return this.name;
    }

    public ConfigHolder getConfig() {
        return this.config;
    }

    /**
     * The returned list is unmodifiable, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public List getItems() {
        return this.items;
    }

    public Span getHeader() {
        return this.header;
    }

    public byte[] toBytes() {
        return MessageEncoder.encode(this);
    }

    public static final class EnvelopeBuilder {
        private Span header;
        private List items;
        private ConfigHolder config;
        private String name;

        EnvelopeBuilder() {
            this.header = null;
            this.items = new ArrayList();
            this.config = null;
            this.name = "";
        }

        /**
         * Items are kept in call order and duplicates are not removed, so adding the same
         * NamedList twice puts it in the envelope twice.
         */
        public EnvelopeBuilder addItem(NamedList item) {
            this.items.add(item);
            return this;
        }

        public Envelope build() {
            // The unmodifiable wrapper is over a copy of the builder's list, so addItem after build
            // does not change envelopes already built.
            return new Envelope(this.header, Collections.<NamedList>unmodifiableList(new ArrayList<NamedList>(this.items)), this.config, this.name);
        }

        public EnvelopeBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public EnvelopeBuilder setConfig(ConfigHolder config) {
            this.config = config;
            return this;
        }

        public EnvelopeBuilder setHeader(Span header) {
            this.header = header;
            return this;
        }

    }
}
