/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** type [{modifier, ...}] [alias]: the artifacts of a type and its subtypes. */
public class ArtifactRef extends FromItem {
    /** my: the current user's artifacts; last_approved_revision: conditions also match the last approved revision. */
    public enum Modifier { my, last_approved_revision }

    private String name;
    private String alias;
    private final Set<Modifier> modifiers = new LinkedHashSet<Modifier>();

    public ArtifactRef(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public Collection<Modifier> getModifiers() {
        return modifiers;
    }

    public void addModifier(Modifier modifier) {
        modifiers.add(modifier);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name);
        if (!modifiers.isEmpty()) {
            List<String> names = new ArrayList<String>();
            for (Modifier m : modifiers) {
                names.add(m.name());
            }
            b.append(" {").append(DqlText.join(names, ", ")).append('}');
        }
        if (alias != null) {
            b.append(' ').append(alias);
        }
        return b.toString();
    }
}
