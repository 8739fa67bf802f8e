/* Stand-in for the HP SOA registry platform (stubs/): selects the properties of an artifact to fetch. */
package com.hp.systinet.repository.structures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArtifactPartSelector {
    public static final ArtifactPartSelector ALL_PROPERTIES = new ArtifactPartSelector("*");

    private final List<String> propertyNames;

    public ArtifactPartSelector(String... propertyNames) {
        this(Arrays.asList(propertyNames));
    }

    public ArtifactPartSelector(List<String> propertyNames) {
        this.propertyNames = new ArrayList<String>(propertyNames);
    }

    /** The selected property names; "*" stands for all. */
    public List<String> getPropertyNames() {
        return propertyNames;
    }
}
