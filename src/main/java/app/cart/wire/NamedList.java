/*
 * An immutable name paired with a list of items, built by NamedListBuilder with an empty name and
 * an empty list as defaults.
 */
package app.cart.wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedList {
    private static final NamedList EMPTY = (new NamedListBuilder()).build();
    private final String name;
    private final List items;

    NamedList(String name, List items) {
        this.name = name;
        this.items = items;
    }

    public static NamedListBuilder builder() {
        return new NamedListBuilder();
    }

    public List getItems() {
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public static final class NamedListBuilder {
        private String name;
        private List items;

        NamedListBuilder() {
            this.name = "";
            this.items = new ArrayList();
        }

        public NamedList build() {
            // The list is wrapped without a copy, so later changes to the list passed to setItems
            // show through the built NamedList, though callers cannot modify it through getItems.
            return new NamedList(this.name, Collections.unmodifiableList(this.items));
        }

        public NamedListBuilder setItems(List items) {
            this.items = items;
            return this;
        }

        public NamedListBuilder setName(String name) {
            this.name = name;
            return this;
        }

    }
}
