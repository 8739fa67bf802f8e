/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A property path such as s.categoryBag.categories.val, _uuid or a "quoted" select alias (one part, quotes kept). */
public class PropertyRef extends Expression {
    private final List<String> propertyParts;

    public PropertyRef(String... propertyParts) {
        this.propertyParts = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(propertyParts)));
    }

    /** Splits a path at the dots outside double quotes. */
    public static PropertyRef parse(String path) {
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (char c : path.trim().toCharArray()) {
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
        return new PropertyRef(parts.toArray(new String[parts.size()]));
    }

    public List<String> getPropertyParts() {
        return propertyParts;
    }

    @Override
    public String toString() {
        return DqlText.join(propertyParts, ".");
    }
}
