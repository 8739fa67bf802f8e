/* Stand-in for the HP SOA registry platform (stubs/): builds impact reports over the in-memory store. */
package com.systinet.platform.tool.impact;

import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.report.ReportException;
import com.systinet.platform.tool.ToolUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the impact tree of an artifact: a document whose element {@code <impactReport name="...">} holds
 * {@code <artifact uuid="...">} of the root; below each artifact the artifacts reached from it through the
 * configured relations ({@code relation} attribute), deleted ones left out. An artifact already written is
 * written again as {@code <artifact uuid="..." ref="..."/>} with no children.
 */
public class ImpactToolEngine {
    private final ImpactToolConfig config;
    private final Session session;
    private final InMemoryStore store = BeanFactoryHelper.getBean(InMemoryStore.class);
    private final RelationResolver relationResolver = BeanFactoryHelper.getBean(RelationResolver.class);

    public ImpactToolEngine(ImpactToolConfig config, Session session) {
        this.config = config;
        this.session = session;
    }

    public Document buildImpactTree(ToolUtils.ArtifactInfo rootInfo, String reportName) throws RepositoryException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new RepositoryException(ReportException.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        Element report = document.createElement("impactReport");
        report.setAttribute("name", reportName);
        if (session != null && session.getUserName() != null) {
            report.setAttribute("user", session.getUserName());
        }
        document.appendChild(report);
        writeArtifact(report, rootInfo.getArtifact(), null, new HashSet<String>());
        return document;
    }

    private void writeArtifact(Element parent, ArtifactBase artifact, String relation, Set<String> written) {
        String uuid = artifact.get_uuid().toString();
        Element element = parent.getOwnerDocument().createElement("artifact");
        element.setAttribute("uuid", uuid);
        if (relation != null) {
            element.setAttribute("relation", relation);
        }
        parent.appendChild(element);
        if (!written.add(uuid)) {
            element.setAttribute("ref", uuid);
            return;
        }
        for (String relationName : config.getRelations()) {
            for (Relation r : relationResolver.resolveSpecificRelations(artifact, Collections.singleton(relationName),
                    ArtifactPartSelector.ALL_PROPERTIES)) {
                // outgoing relations lead to their target, incoming ones to their source
                ArtifactBase other = r.getTargetArtifact().get_uuid().equals(artifact.get_uuid())
                        ? r.getSourceArtifact() : r.getTargetArtifact();
                ArtifactBase stored = store.get(other.get_uuid());
                if (stored != null && !stored.is_deleted()) {
                    writeArtifact(element, stored, relationName, written);
                }
            }
        }
    }
}
