/* Stand-in for the HP SOA registry platform (stubs/): the description of an SDM property. */
package com.hp.systinet.repository.sdm.desc;

import java.util.ArrayList;
import java.util.List;

public class PropertyDescriptor {
    private final String sdmName;
    private final PropertyKind propertyKind;
    private final PropertyTypeDescriptor propertyTypeDescriptor;
    private final PropertyCardinality propertyCardinality;
    private final List<ArtifactDescriptor> targetArtifactDescriptors = new ArrayList<ArtifactDescriptor>();
    private String oppositeProperty;

    public PropertyDescriptor(String sdmName, PropertyKind propertyKind, Class<?> typeClass, boolean multiple) {
        this.sdmName = sdmName;
        this.propertyKind = propertyKind;
        this.propertyTypeDescriptor = new PropertyTypeDescriptor(typeClass);
        this.propertyCardinality = new PropertyCardinality(multiple);
    }

    public String getSdmName() {
        return sdmName;
    }

    public PropertyKind getPropertyKind() {
        return propertyKind;
    }

    public PropertyTypeDescriptor getPropertyTypeDescriptor() {
        return propertyTypeDescriptor;
    }

    public PropertyCardinality getPropertyCardinality() {
        return propertyCardinality;
    }

    public boolean isRelationship() {
        return propertyKind == PropertyKind.RELATIONSHIP;
    }

    /** An incoming relationship is stored on the other artifact, under {@link #getOppositeProperty()}. */
    public boolean isIncomingRelationship() {
        return oppositeProperty != null;
    }

    /** The types at the other end of a relationship. */
    public List<ArtifactDescriptor> getTargetArtifactDescriptors() {
        return targetArtifactDescriptors;
    }

    public String getOppositeProperty() {
        return oppositeProperty;
    }

    public void setOppositeProperty(String oppositeProperty) {
        this.oppositeProperty = oppositeProperty;
    }
}
