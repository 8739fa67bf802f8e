/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A property path such as s.categoryBag.categories.val, _uuid or a "quoted" select alias (one part, quotes kept). */
public class PropertyRef extends Expression {
    private final List<String> propertyParts;

    /** @param propertyParts the parts; a part holding dots outside double quotes is split there */
    public PropertyRef(String... propertyParts) {
        List<String> parts = new ArrayList<String>();
        for (String part : propertyParts) {
            split(part, parts);
        }
        this.propertyParts = Collections.unmodifiableList(parts);
    }

    /** Splits a path at the dots outside double quotes. */
    public static PropertyRef parse(String path) {
        return new PropertyRef(path.trim());
    }

    private static void split(String path, List<String> parts) {
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (char c : path.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == '.' && !quoted) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
    }

    public List<String> getPropertyParts() {
        return propertyParts;
    }

    @Override
    public String toString() {
        return DqlText.join(propertyParts, ".");
    }
}
