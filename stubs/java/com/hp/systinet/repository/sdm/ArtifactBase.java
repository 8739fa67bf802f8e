/* Stand-in for the HP SOA registry platform (stubs/): an artifact of the registry, its properties held by name. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.BooleanProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArtifactBase {
    private final ArtifactDescriptor artifactDescriptor;
    private final Map<String, PropertyValue> properties = new LinkedHashMap<String, PropertyValue>();

    public ArtifactBase(ArtifactDescriptor artifactDescriptor) {
        this.artifactDescriptor = artifactDescriptor;
    }

    public ArtifactDescriptor getArtifactDescriptor() {
        return artifactDescriptor;
    }

    public Uuid get_uuid() {
        return (Uuid) getPropertyValue("_uuid");
    }

    public String get_artifactSdmName() {
        return artifactDescriptor.getSdmName();
    }

    public String getName() {
        return (String) getPropertyValue("name");
    }

    public String getDescription() {
        return (String) getPropertyValue("description");
    }

    public String get_owner() {
        return (String) getPropertyValue("_owner");
    }

    public boolean is_deleted() {
        return Boolean.TRUE.equals(getPropertyValue("_deleted"));
    }

    public Date get_sliceTime() {
        return (Date) getPropertyValue("_sliceTime");
    }

    public PropertyValue getProperty(String name) {
        return properties.get(name);
    }

    /** Sets a property; a List becomes a multiple value, null removes it. */
    public void setProperty(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else if (value instanceof List) {
            properties.put(name, new MultiplePropertyValue((List<?>) value));
        } else if (value instanceof Boolean) {
            properties.put(name, new BooleanProperty((Boolean) value));
        } else {
            properties.put(name, new SinglePropertyValue(value));
        }
    }

    /** The plain value of a property (a List for a multiple one), or null; "_sdmName" gives the type. */
    public Object getPropertyValue(String name) {
        if ("_sdmName".equals(name) || "_artifactSdmName".equals(name)) {
            return get_artifactSdmName();
        }
        PropertyValue value = properties.get(name);
        if (value instanceof SinglePropertyValue) {
            return ((SinglePropertyValue) value).getValue();
        }
        return value == null ? null : ((MultiplePropertyValue) value).getValues();
    }

    public boolean isPropertyInitialized(String name) {
        return properties.containsKey(name);
    }

    /** The outgoing relations stored on this artifact under a relationship property. */
    @SuppressWarnings("unchecked")
    public List<Relation> getRelations(String relationProperty) {
        Object value = getPropertyValue(relationProperty);
        if (value == null) {
            return Collections.emptyList();
        }
        return value instanceof List ? (List<Relation>) value : Collections.singletonList((Relation) value);
    }

    public void addRelation(String relationProperty, ArtifactBase target, String useType) {
        List<Relation> relations = new ArrayList<Relation>(getRelations(relationProperty));
        relations.add(new Relation(this, target, useType));
        setProperty(relationProperty, relations);
    }

    /** Copies the given properties ("*" for all) of another artifact into this one. */
    public void copyProperties(ArtifactBase from, List<String> names) {
        for (Map.Entry<String, PropertyValue> e : from.properties.entrySet()) {
            if (names.contains("*") || names.contains(e.getKey()) || e.getKey().startsWith("_")) {
                properties.put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public String toString() {
        return get_artifactSdmName() + "[" + get_uuid() + ", " + getName() + "]";
    }
}
