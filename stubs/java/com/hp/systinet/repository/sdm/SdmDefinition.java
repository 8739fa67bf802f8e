/* Stand-in for the HP SOA registry platform (stubs/): the small SDM (artifact types and their properties)
 * that the library's code and tests name. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class SdmDefinition {
    private SdmDefinition() {
    }

    static List<ArtifactDescriptor> define() {
        ArtifactDescriptor base = new ArtifactDescriptor("artifactBase", "Artifact", true, null);
        simple(base, "name", String.class);
        simple(base, "description", String.class);
        simple(base, "_uuid", Uuid.class);
        simple(base, "_lifecycleStatus", String.class);
        ArtifactDescriptor taxonomy = new ArtifactDescriptor("taxonomyArtifact", "Taxonomy", false, base);
        simple(taxonomy, "hierarchical", Boolean.class);
        simple(taxonomy, "modelKey", String.class);
        ArtifactDescriptor slo = new ArtifactDescriptor("sloArtifact", "Service Level Objective", false, base);
        ArtifactDescriptor service = new ArtifactDescriptor("serviceArtifact", "Service", true, base);
        simple(service, "price", Double.class);
        simple(service, "created", Date.class);
        simple(service, "active", Boolean.class);
        simple(service, "readyForConsumption", Boolean.class);
        compound(service, "categories", Category.class, true);
        compound(service, "categoryBag", CategoryBag.class, false);
        compound(service, "address", Address.class, false);
        compound(service, "documentation", NameUrlPair.class, true);
        relation(service, "provides", null, base);
        relation(service, "providedBy", "provides", service);
        relation(service, "slos", null, slo);
        ArtifactDescriptor businessService = new ArtifactDescriptor("businessServiceArtifact", "Business Service", false, service);
        ArtifactDescriptor webService = new ArtifactDescriptor("webServiceArtifact", "Web Service", false, service);
        ArtifactDescriptor contact = new ArtifactDescriptor("contactArtifact", "Contact", false, base);
        simple(contact, "email", String.class);
        return Arrays.asList(base, taxonomy, slo, service, businessService, webService, contact);
    }

    private static void simple(ArtifactDescriptor type, String name, Class<?> valueClass) {
        type.addProperty(new PropertyDescriptor(name, PropertyKind.PRIMITIVE_WRAPPER, valueClass, false));
    }

    private static void compound(ArtifactDescriptor type, String name, Class<?> valueClass, boolean multiple) {
        type.addProperty(new PropertyDescriptor(name, PropertyKind.COMPOUND, valueClass, multiple));
    }

    /** A relationship to the target type; an incoming one names the outgoing property on the other side. */
    private static void relation(ArtifactDescriptor type, String name, String opposite, ArtifactDescriptor target) {
        PropertyDescriptor descriptor = new PropertyDescriptor(name, PropertyKind.RELATIONSHIP, Relation.class, true);
        descriptor.getTargetArtifactDescriptors().add(target);
        descriptor.setOppositeProperty(opposite);
        type.addProperty(descriptor);
    }
}
