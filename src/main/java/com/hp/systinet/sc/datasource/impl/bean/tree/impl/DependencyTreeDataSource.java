/*
 * Builds a dependency tree for one root artifact from the impact engine's consumption report.
 * getTreeResultSet copies the root uuid, report type and allowed artifact types out of the
 * parameters. createTreeResultSet then runs the report, collects every artifact uuid in it,
 * fetches those artifacts with all properties in one repository call and maps them by uuid string.
 * buildTreeResultSet and buildTreeModelRecursive walk the report XML and turn each expanded
 * artifact element into a node holding one string per configured column, while filters on report
 * type, artifact type and the readyForConsumption flag prune branches.
 */
package com.hp.systinet.sc.datasource.impl.bean.tree.impl;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.BooleanProperty;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.impl.bean.tree.AbstractBeanTreeDataSource;
import com.hp.systinet.sc.datasource.impl.bean.tree.TreeNode;
import com.hp.systinet.sc.datasource.impl.bean.tree.TreeResultSet;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.report.ReportException;
import com.systinet.platform.tool.ToolUtils;
import com.systinet.platform.tool.impact.ImpactToolConfig;
import com.systinet.platform.tool.impact.ImpactToolEngine;
import com.systinet.platform.tool.impact.ImpactToolImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jaxen.JaxenException;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dataset for artifact dependancy tree.
 *
 */

public class DependencyTreeDataSource extends AbstractBeanTreeDataSource {
    private static final Log log = LogFactory.getLog(DependencyTreeDataSource.class);
    /**
     * Report type values compared against reportType; they pick which type set filters children
     * and whether the consumable flag is checked.
     */
    public static final String DATASOURCE_CONSUMER = "consumerDataSource";
    public static final String DATASOURCE_PRODUCER = "producerDataSource";

    public static final String BEAN_NAME = "dataSource.dependencytree";

    public static final String PARAMETER_UUID = "uuid";

    public static final String PARAMETER_DATASOURCE_TYPE = "reportType";

    public static final String ATTRIBUTE_ARTIFACT_UUID = "uuid";

    public static final String ATTRIBUTE_ARTIFACT_REF = "ref";

    private static final String BEAN_IMPACT_TOOL = "impactToolArtifact";

    private static final String ARTIFACT_XPATH = "//artifact";

    private static final String IMPACT_REPORT_NAME = "Consumption Tree";

    private static final String ELEMENT_NAME_ARTIFACT = "artifact";

    public static final String COLUMN_NAME_SDM_NAME = "_artifactSdmName";

    private static final String PROPERTY_CONSUMABLE = "readyForConsumption";

    public static final String PARAM_AVAILABLE_ARTIFACTS = "availableArtifacts";

    /**
     * Parameter keys read into consumerSet and providerSet; a value is taken only when it is a
     * Set.
     */
    private static final String ATTR_AVAILABLE_CONSUMERS_TYPES = "availableConsumerTypes";

    private static final String ATTR_AVAILABLE_PROVIDERS_TYPES = "availableProviderTypes";

    /**
     * The last tree built; it is reset to null at the start of each build and stays null when no
     * root element qualifies.
     */
    private TreeResultSet treeResult;

    private String reportType;

    /**
     * Both sets start empty, so a producer report without consumer types, or a consumer report
     * without provider types, keeps no children below the root.
     */
    private Set<String> consumerSet = Collections.emptySet();

    private Set<String> providerSet = Collections.emptySet();

    private String rootUuid;

    public DependencyTreeDataSource() {
    }

    /**
     * Uses the same parameter extraction as getTreeResultSet. The uuid parameter must be present,
     * since toString on a missing one throws NullPointerException, and a type parameter that is
     * absent or not a Set leaves the current set unchanged.
     */
    public DependencyTreeDataSource(Map<String, Object> params) {
        setParams(params);
        this.rootUuid = params.get(PARAMETER_UUID).toString();
        this.reportType = (String) params.get(PARAMETER_DATASOURCE_TYPE);
        Object conTypes = params.get(ATTR_AVAILABLE_CONSUMERS_TYPES);
        if (null != conTypes && conTypes instanceof Set) {
            this.consumerSet = (Set<String>) conTypes;
        }
        Object provTypes = params.get(ATTR_AVAILABLE_PROVIDERS_TYPES);
        if (null != provTypes && provTypes instanceof Set) {
            this.providerSet = (Set<String>) provTypes;
        }
    }

    /**
     * Runs the report, fetches its artifacts and builds the tree; the result is also kept in
     * treeResult.
     */
    public TreeResultSet createTreeResultSet() throws RepositoryException {
        List<Uuid> artifactUuids = new ArrayList<Uuid>();
        
        Document reportDocument = loadArtifactsFromImpactReport(rootUuid, artifactUuids);
        

        RepositoryProxy repository = (RepositoryProxy) BeanFactoryHelper.getBean("sc-core.RepositoryProxy");
        

        // One batch call covers all uuids. Artifacts the repository does not return are simply
        // missing from the map, and the tree builders skip their elements.
        RepositoryProxy.ResultHandler result = repository.getArtifacts(artifactUuids,
                ArtifactPartSelector.ALL_PROPERTIES);
        

        List<ArtifactBase> artifacts = result.getFoundArtifacts();

        Map<String, ArtifactBase> uuidToArtifact = createUuidToArtifactMap(artifacts);

        treeResult = buildTreeResultSet(uuidToArtifact, reportDocument);

        return treeResult;
    }

    /**
     * Parameters are re-read on every call, so changes to them take effect on the next build. A
     * repository failure is logged and turned into a null result instead of being thrown.
     */
    @Override
    public TreeResultSet getTreeResultSet() {
        Map<String, Object> params = getParams();
        this.rootUuid = params.get(PARAMETER_UUID).toString();
        this.reportType = (String) params.get(PARAMETER_DATASOURCE_TYPE);
        Object conTypes = params.get(ATTR_AVAILABLE_CONSUMERS_TYPES);
        if (null != conTypes && conTypes instanceof Set) {
            this.consumerSet = (Set<String>) conTypes;
        }
        Object provTypes = params.get(ATTR_AVAILABLE_PROVIDERS_TYPES);
        if (null != provTypes && provTypes instanceof Set) {
            this.providerSet = (Set<String>) provTypes;
        }
        try {
            return createTreeResultSet();
        } catch (RepositoryException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Fills artifactUuids with the distinct uuids of all artifact elements anywhere in the report
     * and returns the report for tree building. An empty match throws ReportException, and an
     * XPath failure is wrapped in a RepositoryException.
     */
    private Document loadArtifactsFromImpactReport(String rootUuid, List<Uuid> artifactUuids)
            throws RepositoryException {

        Document reportDocument = loadReportDocument(rootUuid);

        try {
            // Create an xpath expression
            DOMXPath reportXPath = new DOMXPath(ARTIFACT_XPATH);
            // Evaluate the xpath to get all artifacts

            List artifactNodes = reportXPath.selectNodes(reportDocument);

            if ((artifactNodes == null) || (artifactNodes.isEmpty())) {
                throw new ReportException("ERROR_report-error_NoArtifactsInReport");
            }

            // Store uuids in a set so there are no duplicates
            Set<Uuid> artifactUuidsSet = new HashSet<Uuid>();

            // Iterate over artifact nodes and collect their uuids
            for (Iterator artifactNodesItr = artifactNodes.iterator(); artifactNodesItr.hasNext();) {
                // Set the node to be processed
                Element sourceEl = (Element) artifactNodesItr.next();

                // Get the uuid attribute
                String uuidString = sourceEl.getAttribute(ATTRIBUTE_ARTIFACT_UUID);

                if (uuidString != null) {
                    // Add to the set
                    Uuid uuid = PropertiesUtil.toUuid(uuidString);
                    // The same uuid on several elements is fetched only once, but the order of the
                    // resulting list is unspecified.
                    artifactUuidsSet.add(uuid);
                }
            }

            // Copy uuids from the set to the output list
            artifactUuids.addAll(artifactUuidsSet);

        } catch (JaxenException ex) {

            throw new RepositoryException(ReportException.INTERNAL_SERVER_ERROR,
                    "ERROR_report-error_InvalidXPath", ex);
        }

        return reportDocument;
    }

    /**
     * Resolves the root artifact, takes the impact tool's configuration from its bean, and builds
     * the named impact tree with an engine bound to the current user's session.
     */
    private Document loadReportDocument(String rootUuid) throws RepositoryException {

        ToolUtils.ArtifactInfo rootInfo = ToolUtils.getArtifactInfoForUuid(rootUuid);

        ImpactToolImpl impl = (ImpactToolImpl) BeanFactoryHelper.getBean(BEAN_IMPACT_TOOL);
        ImpactToolConfig config = impl.getConfig();

        Session session = com.systinet.platform.security.SecurityManager.getSessionForCurrentUser();

        ImpactToolEngine impactEngine = new ImpactToolEngine(config, session);

        return impactEngine.buildImpactTree(rootInfo, IMPACT_REPORT_NAME);
    }

    /**
     * Method to build tree model of artifact.
     *
     */
    private TreeResultSet buildTreeResultSet(Map<String, ArtifactBase> uuidToArtifact, Document reportDocument) {
        // Each call starts from null, so an earlier result never carries over into a build where
        // no element qualifies.
        treeResult = null;

        // Only direct children of the document's first node are candidate roots; deeper artifact
        // elements are reached through the recursion.
        NodeList children = reportDocument.getFirstChild().getChildNodes();
        // called only on the root doc to generate model on the root
        // element
        int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            Node child = children.item(i);
            // Only artifact elements without a ref attribute become nodes, both here and in the
            // recursion.
            if (ELEMENT_NAME_ARTIFACT.equals(child.getNodeName()) && null == child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_REF)) {
                String uuidString = child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_UUID).getNodeValue();
                ArtifactBase artifact = uuidToArtifact.get(uuidString);
                if (artifact == null) {
                    continue;
                }
                Object consumProp = null;
                if (artifact.getArtifactDescriptor().isPropertyDefined(PROPERTY_CONSUMABLE)) {
                    consumProp = artifact.getProperty(PROPERTY_CONSUMABLE);
                }

                // For a consumer report, the artifact must define readyForConsumption and the
                // property must be non-null with a value other than Boolean.FALSE; a null value
                // passes. Other report types skip this check. For example, an artifact whose flag
                // is FALSE is dropped from a consumer tree but kept in a producer tree.
                if (!DATASOURCE_CONSUMER.equals(reportType) ||
                        (null != consumProp && !Boolean.FALSE.equals(((BooleanProperty) consumProp).getValue()))) {
                    TreeNode root = new InMemoryTreeNode(new ArrayList<TreeNode>(), new HashMap<String, Object>());
                    buildTreeModelRecursive(uuidToArtifact, child, root);

                    // Each qualifying root element overwrites treeResult, so when there are
                    // several, the last in document order becomes the result.
                    treeResult = new TreeResultSet(root);
                }
            }
        }
        return treeResult;
    }

    /**
     * Keys are uuid.toString() so lookups match the uuid attribute strings read from the report
     * XML; an artifact with a repeated uuid replaces the earlier entry.
     */
    private Map<String, ArtifactBase> createUuidToArtifactMap(List<ArtifactBase> artifacts) {
        Map<String, ArtifactBase> uuidToArtifact = new HashMap<String, ArtifactBase>();
        for (Iterator iter = artifacts.iterator(); iter.hasNext();) {
            ArtifactBase artifact = (ArtifactBase) iter.next();
            Uuid uuid = artifact.get_uuid();
            uuidToArtifact.put(uuid.toString(), artifact);

        }
        return uuidToArtifact;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getRootUuid() {
        return rootUuid;
    }

    public void setRootUuid(String rootUuid) {
        this.rootUuid = rootUuid;
    }

    /**
     * Method to generate tree model of all artifacts in Consumption tree report based on their uuid.
     *
     */
    private void buildTreeModelRecursive(Map<String, ArtifactBase> uuidToArtifact, Node node, TreeNode treeNode) {

        // Attributes are filled only for expanded artifact elements. Both callers pass only
        // elements whose artifact was fetched, since the lookup result is dereferenced without a
        // null check.
        if (ELEMENT_NAME_ARTIFACT.equals(node.getNodeName()) && null == node.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_REF)) {
            String uuidString = node.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_UUID).getNodeValue();
            ArtifactBase artifact = uuidToArtifact.get(uuidString);

            SdmUiLabelResolver uiRes = (SdmUiLabelResolver) BeanFactoryHelper
                    .getBean("repository.SdmUiLabelResolver");

            Map<String, Object> attributes = treeNode.getAttributes();
            // Each configured column yields one string attribute, so every node gets the same
            // keys. _artifactSdmName gets the UI label of the artifact type; a defined property
            // gives the value of a single-valued property or the toString of any other value; a
            // null or undefined property gives an empty string.
            Column[] columns = getColumns();
            for (Column column : columns) {
                String columnName = column.getName();

                String property = null;

                if (COLUMN_NAME_SDM_NAME.equals(columnName)) {
                    String sdmName = artifact.get_artifactSdmName();
                    property = uiRes.getArtifactLabel(sdmName).getString();

                } else if (artifact.getArtifactDescriptor().isPropertyDefined(columnName)) {
                    PropertyValue propVal = artifact.getProperty(columnName);
                    if (null != propVal) {
                        if (propVal instanceof SinglePropertyValue) {
                            property = ((SinglePropertyValue) propVal).getValue().toString();
                        } else {
                            property = propVal.toString();
                        }
                    } else {
                        property = "";
                    }
                } else {
                    property = "";
                }
                attributes.put(columnName, property);
            }

        }

        // Children are filtered before recursing: a child must be an expanded artifact element,
        // fetched from the repository, of an allowed type, and, for consumer reports, consumable.
        NodeList children = node.getChildNodes();

        int childrenCount = children.getLength();

        for (int i = 0; i < childrenCount; i++) {
            Node child = children.item(i);

            if (ELEMENT_NAME_ARTIFACT.equals(child.getNodeName()) && null == child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_REF)) {
                String uuidString = child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_UUID).getNodeValue();
                ArtifactBase artifact = uuidToArtifact.get(uuidString);
                if (artifact == null) {
                    continue;
                }

                String sdmName = artifact.get_artifactSdmName();
                // Producer reports keep only children whose type is in consumerSet, and consumer
                // reports only those in providerSet; other report types apply no type filter. For
                // example, with report type producerDataSource and consumerSet {A}, a child of
                // type B is skipped along with its whole subtree.
                if ((DATASOURCE_PRODUCER.equals(reportType) && !consumerSet.contains(sdmName))
                        || (DATASOURCE_CONSUMER.equals(reportType) && !providerSet.contains(sdmName))) {
                    continue;
                }

                Object consumProp = null;
                if (artifact.getArtifactDescriptor().isPropertyDefined(PROPERTY_CONSUMABLE)) {
                    consumProp = artifact.getProperty(PROPERTY_CONSUMABLE);
                }

                // The same consumable test as for the root.
                if (!DATASOURCE_CONSUMER.equals(reportType) ||
                        (null != consumProp && !Boolean.FALSE.equals(((BooleanProperty) consumProp).getValue()))) {
                    // The child is attached before recursion so that its attributes and
                    // descendants are filled in place.
                    TreeNode treeChild = new InMemoryTreeNode(new ArrayList<TreeNode>(), new HashMap<String, Object>());
                    treeNode.getChildren().add(treeChild);
                    buildTreeModelRecursive(uuidToArtifact, child, treeChild);
                }
            }
        }

    }

    public Set<String> getConsumerSet() {
        return consumerSet;
    }

    /**
     * Stored by reference; it decides which children survive a producer report.
     */
    public void setConsumerSet(Set<String> consumerSet) {
        this.consumerSet = consumerSet;
    }
    
    public Set<String> getProviderSet() {
        return providerSet;
    }

    /**
     * Stored by reference; it decides which children survive a consumer report.
     */
    public void setProviderSet(Set<String> providerSet) {
        this.providerSet = providerSet;
    }

}
