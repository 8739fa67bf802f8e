/* Stand-in for the HP SOA registry platform (stubs/): a request for the artifacts of a type. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Map;

public class FindCommand {
    private final String artifactType;
    private final Map<String, Object> propertyValues;

    /** propertyValues: the values the found artifacts must hold, or null. */
    public FindCommand(String artifactType, Map<String, Object> propertyValues, ArtifactPartSelector selector) {
        this.artifactType = artifactType;
        this.propertyValues = propertyValues;
    }

    public String getArtifactType() {
        return artifactType;
    }

    public Map<String, Object> getPropertyValues() {
        return propertyValues;
    }
}
