package com.hp.systinet.sc.datasource.traversal;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ValuesFactory;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.graph.DirectedGraphEdge;
import com.hp.systinet.repository.traversal.graph.DirectedGraphNode;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;
import com.hp.systinet.repository.traversal.rule.crud.NamedTraversalRuleSetCrud;
import com.hp.systinet.repository.traversal.service.ArtifactTraversalService;
import com.hp.systinet.repository.traversal.service.TraversalCommand;
import com.hp.systinet.sc.datasource.BeanResultRow;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.ColumnValue;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.L10nDataSource;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.TreeDataSource;
import com.hp.systinet.sc.datasource.TreeResultRow;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.traversal.CompositeTreeResultRow;
import com.hp.systinet.sc.datasource.impl.traversal.CompositeTreeResultSet;
import com.systinet.platform.utils.BundleHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  Composite tree datasource.
 *
 */
public class CompositeTreeDataSource implements TreeDataSource {

    ////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ////////////////////////////////////////////////////////////////////////////////////////////
    public static final String BEAN_ID = "dataSource.compositeTree";

    public static final String ROOT_ARTIFACT_UUID_PARAM = "rootArtifactUuid";
    public static final String INITIAL_EXPANSION_DEPTH_PARAM = "initialExpansionDepth";
    /**
     * Indicates whether duplicate subtrees should be removed from the resulting tree.
     */
    public static final String REMOVE_DUPLICATE_SUB_TREES_PARAM = "removeDuplicateSubTrees";

    public static final String TRAVERSAL_RULE_SET_PARAM = "traversalRuleSet";

    public static final String NODE_COUNT_LIMIT_PARAM = "nodeCountLimit";

    /**
     * A minimal relative threshold value, defaults to unlimited - no value or -1.
     */
    public static final String MINIMAL_THRESHOLD_LIMIT_PARAM = "minimalThresholdLimit";

    /**
     * Maximal traversal depth, unlimited -1, no value or 0.
     */
    public static final String MAXIMAL_DEPTH_LIMIT_PARAM = "maximalDepth";

    /**
     * Time for which the data source operates. Used by the repository infrastructure.
     */
    public static final String SLICE_TIME_PARAM = "sliceTime";

    ////////////////////////////////////////////////////////////////////////////////////////////
    // MEMBERS
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Value factory.
     */
    @Autowired
    private ValuesFactory valuesFactory;

    /**
     * The repository service.
     */
    @Autowired
    private RepositoryService repositoryService;
    /**
     * Traversal Service, a part of Traversal API that allows performing traversals
     */
    @Autowired
    private ArtifactTraversalService traversalService;
    /**
     * The crud helper for traversal rule sets retrieval.
     */
    @Autowired
    private NamedTraversalRuleSetCrud crud;
    /**
     * Traversal rule set storage.
     */
    @Autowired
    private TraversalRuleSetStorage storage;
    /**
     * Helper with useful methods. 
     */
    @Autowired
    private SdmCoreHelper sdmCoreHelper;

    /**
     * Factory that creates artifact instances.
     */
    @Autowired
    private ArtifactFactory artifactFactory;

    /**
     * Parameters of the datasource, serve mostly as UI information.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Columns of the datasource.
     */
    private Column[] columns = new Column[0];

    /**
     * Mapping for column metadatas.
     */
    private Map<String, ColumnMetadata> namedMetadata;

    /**
     * The root artifact UUID.
     */
    private String rootArtifactUuid = null;

    /**
     * The initial expansion depth.
     */
    private int initialExpansionDepth;

    /**
     * Flag for removing duplicate subtrees from the result tree.
     */
    private boolean removeDuplicateSubTrees;

    /**
     * Name of the traversal rule set used for tree retrieval.
     */
    private String traversalRuleSet;

    /**
     * Maximal traversal depth, 0 or -1 means unlimited
     */
    private int maximalDepth;

    /**
     * Minimal threshold when deciding which composing elements should get into the result set.
     * NOT USED AT THE MOMENT. Remove if you find a good usage.
     */
    private int minimalThreshold;

    /**
     * Maximal amount of collected elements for collection produced by traversal.
     */
    private int nodeCountLimit;

    /**
     * When true then expansion state is kept by keeping track of expanded nodes, when false, then expansion
     * state is kept by keeping track of collapsed nodes. The not expanded nodes are all nodes that are not known 
     * to the engine, so expanding all nodes results to empty set state.
     */
    private boolean trackExpandedPaths = true;

    /**
     * Artifact bean resolved from the UUID for faster result set creation.
     */
    private ArtifactBase rootArtifact;

    /**
     * Time for which the data source operates. Used by the repository infrastructure.
     */
    private Date sliceTime;

    /**
     * The paths that are expanded or collapsed. 
     */
    private Set<List<String>> pathsFilter;

    /**
     * Paths that need to be queried and added to the tree to bring the whole tree to the expanded state.
     */
    private Set<List<String>> pathsToExpand;

    /**
     * Directed graph containing the whole composite tree.
     */
    private DirectedGraph<ArtifactBase> graph;

    /**
     * Set of all the UUIDs of composing elements that were expanded using graph traversal.
     * Populated during the initial expansion and when further nodes get expanded.
     */
    private Set<String> expandedGraphNodes;

    private static final int DEFAULT_NODE_COUNT_LIMIT = 100;

    /**
     * Undefined limit value.
     */
    private static final int DEFAULT_MINIMAL_THRESHOLD = -1;

    /**
     * Undefined limit value.
     */
    private static final int DEFAULT_MAXIMAL_DEPTH = -1;

    private static final Log log = LogFactory.getLog(CompositeTreeDataSource.class);

    ////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     *
     * @param params data source parameters
     */

    private CompositeTreeDataSource(Map<String, Object> params) {
        // The public constructor validates the root UUID, the rule set name and the initial depth
        // before the optional values are read.
        this((String)params.get(ROOT_ARTIFACT_UUID_PARAM), (String)params.get(TRAVERSAL_RULE_SET_PARAM),
                (Integer) params.get(INITIAL_EXPANSION_DEPTH_PARAM));
        
        // When absent, duplicate subtrees are kept, since the field defaults to false.
        if (params.get(REMOVE_DUPLICATE_SUB_TREES_PARAM) != null) {
            this.removeDuplicateSubTrees = (Boolean) params.get(REMOVE_DUPLICATE_SUB_TREES_PARAM);
        }
        if (params.get(NODE_COUNT_LIMIT_PARAM) != null) {
            this.nodeCountLimit = (Integer) params.get(NODE_COUNT_LIMIT_PARAM);
        } else {
            // 100 elements are used when no limit is given.
            this.nodeCountLimit = DEFAULT_NODE_COUNT_LIMIT;
        }

        if (params.get(MINIMAL_THRESHOLD_LIMIT_PARAM) != null) {
            this.minimalThreshold = (Integer) params.get(MINIMAL_THRESHOLD_LIMIT_PARAM);
        } else {
            this.minimalThreshold = DEFAULT_MINIMAL_THRESHOLD;
        }

        // When absent, -1 is used, which constructCompositeTree treats as no depth limit.
        if (params.get(MAXIMAL_DEPTH_LIMIT_PARAM) != null) {
            this.maximalDepth = (Integer) params.get(MAXIMAL_DEPTH_LIMIT_PARAM);
        } else {
            this.maximalDepth = DEFAULT_MAXIMAL_DEPTH;
        }

        if (params.get(SLICE_TIME_PARAM) != null) {
            this.sliceTime = (Date) params.get(SLICE_TIME_PARAM);
        }
    }

    public CompositeTreeDataSource(String rootArtifactUuid, String traversalRuleSet, int initialExpansionDepth) {
        if (StringUtils.isEmpty(rootArtifactUuid)) {
            throw new DataSourceException(BundleHelper.getString(
                    "com.hp.systinet.sc.ui.composite.compositeMessages$dataSourceRequiredParameterMissing",
                    new Object[]{ROOT_ARTIFACT_UUID_PARAM}));
        }
        if (StringUtils.isEmpty(traversalRuleSet)) {
            throw new DataSourceException(BundleHelper.getString(
                    "com.hp.systinet.sc.ui.composite.compositeMessages$dataSourceRequiredParameterMissing",
                    new Object[]{TRAVERSAL_RULE_SET_PARAM}));
        }

        // Zero or less is rejected because initializeExpandedPaths stops only when remainingDepth
        // reaches exactly 1. A depth of 0 would go negative and walk the whole graph.
        if (initialExpansionDepth < 1) {
            throw new DataSourceException(BundleHelper.getString(
                    "com.hp.systinet.sc.ui.composite.compositeMessages$dataSourceRequiredParameterMissingDepth",
                    new Object[]{INITIAL_EXPANSION_DEPTH_PARAM}));
        }

        this.rootArtifactUuid = rootArtifactUuid;
        this.traversalRuleSet = traversalRuleSet;
        this.initialExpansionDepth = initialExpansionDepth;
        this.pathsToExpand = new HashSet<List<String>>();
        expandedGraphNodes = new HashSet<String>();

        // In tracking mode only the root path starts expanded, on top of what the initial
        // expansion adds later.
        this.pathsFilter = new HashSet<List<String>>();
        pathsFilter.add(Arrays.asList(rootArtifactUuid));
    }

    /**
     * @inheritDoc
     */
    public void expandAll(boolean expand) {
        if (expand) {
            // In this mode pathsFilter holds collapsed paths, so an empty filter means every node
            // is expanded.
            this.trackExpandedPaths = false;
            pathsFilter = new HashSet<List<String>>();
            pathsToExpand = new HashSet<List<String>>();

            if (rootArtifact == null) {
                GetCommand getCommand = new GetCommand(valuesFactory.toUuid(rootArtifactUuid), sliceTime);
                rootArtifact = repositoryService.getArtifact(getCommand);
            }
            // The whole graph is fetched up front, limited only by a positive maximalDepth.
            graph = constructCompositeTree(rootArtifact, -1);
            // reset expanded nodes
            expandedGraphNodes = new HashSet<String>();

            // collapse duplicate subtrees of the traversal graph
            Set<String> processedUuids = new HashSet<String>();
            // Every repeated UUID after its first depth-first occurrence is collapsed, so each
            // shared subtree is shown expanded only once.
            collapseDuplicateSubTrees(graph.getRootNode(), processedUuids, null);
        } else {
            // The mode returns to tracking expanded paths, with only the root expanded. The
            // already fetched graph is kept.
            this.trackExpandedPaths = true;
            pathsFilter = new HashSet<List<String>>();
            pathsFilter.add(Arrays.asList(rootArtifactUuid));
            pathsToExpand = new HashSet<List<String>>();
        }
    }

    /**
     * Method that collapses duplicate subtrees into leaf tree nodes.
     *
     * @param node the node to process
     * @param processedUuids UUIDs of the nodes already processed
     * @param parentPath path of the parent node, or null for the root
     */
    private void collapseDuplicateSubTrees(DirectedGraphNode<ArtifactBase> node, Set<String> processedUuids, List<String> parentPath) {
        ArtifactBase artifact = node.getNodeContent();
        Uuid uuid = artifact.get_uuid();
        String uuidAsString = uuid.toString();

        if (parentPath == null) {
            parentPath = new ArrayList<String>();
        }
        // parentPath is mutated here. Each recursive call receives its own copy (see the loop
        // below), so siblings never see each other's UUIDs.
        parentPath.add(uuidAsString);

        if (processedUuids.contains(uuidAsString)) {
            // collapsePath does nothing if an ancestor path is already collapsed, because
            // isExpanded then already returns false.
            collapsePath(parentPath);
            return;
        } else {
            processedUuids.add(uuidAsString);
            List<DirectedGraphEdge<ArtifactBase>> edges = node.getEdges(false);
            if (!edges.isEmpty()) {
                List<Uuid> childUuids = new ArrayList<Uuid>();

                for (DirectedGraphEdge<ArtifactBase> edge : edges) {
                    DirectedGraphNode<ArtifactBase> childNode = edge.getTargetNode();
                    Uuid childUuid = childNode.getNodeContent().get_uuid();
                    // Several edges to the same child are followed only once.
                    if (!childUuids.contains(childUuid)) {
                        collapseDuplicateSubTrees(childNode, processedUuids, new ArrayList<String>(parentPath));
                        childUuids.add(childNode.getNodeContent().get_uuid());
                    }
                }
            }
        }
    }

    /**
     * @inheritDoc
     */
    public void expandPath(List<String> rowPath) {
        if (isExpanded(rowPath)) {
            return;
        }

        // In tracking mode the path is also queued in pathsToExpand, so the next getResult fetches
        // the node's children if they are not in the graph yet.
        if (trackExpandedPaths) {
            pathsToExpand.add(rowPath);
            pathsFilter.add(rowPath);
        } else {
            // Only the exact collapsed path is removed. If an ancestor is still collapsed, the
            // path remains not expanded.
            pathsFilter.remove(rowPath);
        }
    }

    /**
     * @inheritDoc
     */
    public void collapsePath(List<String> rowPath) {
        if (!isExpanded(rowPath)) {
            return;
        }

        if (trackExpandedPaths) {
            // Descendant paths stay in pathsFilter, so re-expanding this row restores their
            // expanded state. Only their pending fetches are cancelled below.
            pathsFilter.remove(rowPath);

            // purge paths from expanded paths that have the rowPath as their prefix
            Set<List<String>> pathsToRemove = new HashSet<List<String>>();
            for (List<String> pathToExpand : pathsToExpand) {
                if (isPathPrefixedBy(pathToExpand, rowPath)) {
                    pathsToRemove.add(pathToExpand);
                }
            }

            pathsToExpand.removeAll(pathsToRemove);
        } else {
            pathsFilter.add(rowPath);
        }
    }

    /**
     * @inheritDoc
     */
    public boolean isExpanded(List<String> rowPath) {
        // Tracking mode needs an exact match. In collapsed-tracking mode a collapsed ancestor also
        // hides the row. For example, collapsing [A, B] makes [A, B, C] not expanded.
        if (trackExpandedPaths) {
            return pathsFilter.contains(rowPath);
        } else {
            for (List<String> collapsedPath : pathsFilter) {
                if (isPathPrefixedBy(rowPath, collapsedPath)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Constructs the composite tree starting at the root artifact using a particular traversal rule set by means of graph traversal.
     *
     * @param rootArtifact The root artifact for graph traversal.
     * @param expansionDepth the desired depth for composite tree expansion, -1 for the maximal depth.
     * @return the graph produced by the traversal
     */
    private DirectedGraph<ArtifactBase> constructCompositeTree(ArtifactBase rootArtifact, int expansionDepth) {
        NamedTraversalRuleSet ruleSet = crud.getTraversalRuleSet(traversalRuleSet);
        TraversalCommand command = new TraversalCommand(ruleSet, rootArtifact);
        // The graph is requested acyclic, and deleted artifacts are left out.
        command.setGraphType(TraversalCommand.GraphType.ACYCLIC);
        command.setFetchDeleted(false);
        if (expansionDepth == -1) {
            // With -1 the traversal depth is limited only by a positive maximalDepth; 0 or -1
            // leave it unlimited.
            if (maximalDepth > 0) {
                command.setMaximalDepth(maximalDepth);
            }
        } else {
            // One level more than requested is traversed so that nodes on the last expanded level
            // already have their children in the graph and show as expandable. For example,
            // initial depth 2 gives maximal depth 3.
            command.setMaximalDepth(expansionDepth + 1);
        }

        command.setTraversalRuleSetStorage(storage);

        // perform traversal and store the resulting graph
        return traversalService.traverseRepository(command);
    }

    private DirectedGraph<ArtifactBase> expandCompositeTree(DirectedGraph<ArtifactBase> graph, ArtifactBase startingArtifact) {
        NamedTraversalRuleSet aggregationRuleSet = crud.getTraversalRuleSet(traversalRuleSet);
        TraversalCommand command = new TraversalCommand(aggregationRuleSet, graph, Arrays.asList(startingArtifact));
        command.setGraphType(TraversalCommand.GraphType.ACYCLIC);
        command.setFetchDeleted(false);
        // Depth 2 from the starting artifact matches constructCompositeTree with expansion depth
        // 1. The node's children are added, and so are theirs, so each new child can report
        // whether it is expandable.
        command.setMaximalDepth(2);
        command.setTraversalRuleSetStorage(storage);

        return traversalService.traverseRepository(command);
    }

    /**
     * The root is counted as level 1. With depth 2, the root path and every [root, child] path are
     * marked expanded; grandchildren are in the graph but stay collapsed.
     */
    private Set<List<String>> constructExpandedPaths(DirectedGraphNode<ArtifactBase> rootNode, int expansionDepth) {
        Set<List<String>> paths = new HashSet<List<String>>();

        List<String> emptyList = Collections.emptyList();
        initializeExpandedPaths(paths, rootNode, emptyList, expansionDepth);

        return paths;
    }

    /**
     * Every node visited here is recorded in expandedGraphNodes, because its children were already
     * fetched by the depth + 1 traversal.
     */
    private void initializeExpandedPaths(Set<List<String>> paths, DirectedGraphNode<ArtifactBase> node, List<String> parentPath, int remainingDepth) {
        List<String> path = null;
        String nodeUuid = node.getNodeContent().get_uuid().toString();
        expandedGraphNodes.add(nodeUuid);
        // construct a new path for current node
        if (parentPath.isEmpty()) {
            // The root path is a fixed-size list. Deeper paths copy it rather than append to it.
            path = Arrays.asList(nodeUuid);
        } else {
            path = new ArrayList<String>(parentPath.size() + 1);
            path.addAll(parentPath);
            path.add(nodeUuid);
        }

        // add the new path to the set of expanded paths
        paths.add(path);

        // abort expansion if cannot go any deeper
        if (remainingDepth == 1) {
            return;
        }

        for (DirectedGraphEdge<ArtifactBase> edge : node.getEdges(false)) {
            DirectedGraphNode<ArtifactBase> childNode = edge.getTargetNode();
            initializeExpandedPaths(paths, childNode, path, remainingDepth - 1);
        }
    }

    /**
     * Returns true if the <code>path</code> is prefixed by supplied <code>prefix</code> path. 
     * @param path the path for which prefix is tested
     * @param prefix the prefix being tested
     * @return true if the <code>path</code> is prefixed by supplied <code>prefix</code> path
     */
    public static boolean isPathPrefixedBy(List<String> path, List<String> prefix) {
        // A path counts as prefixed by itself, and an empty prefix matches every path.
        if (path.size() < prefix.size()) {
            return false;
        }

        for (int i = 0; i < prefix.size(); i++) {
            String prefixElement = prefix.get(i);
            String pathElement = path.get(i);

            if (!prefixElement.equals(pathElement)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @inheritDoc
     */
    public ResultSet getResult(Paginator paginator) {
        // Paging is not supported; only null is accepted. Each call rebuilds the row tree and
        // fetches properties again.
        if (paginator != null) {
            throw new IllegalArgumentException(BundleHelper.getString(
                    "com.hp.systinet.sc.ui.composite.compositeMessages$dataSourcePagingNotSupported", ""));
        }

        TreeResultRow rootRow = constructResultRowsTree();
        return new CompositeTreeResultSet(this, rootRow, createResultColumnMetadata());
    }

    /**
     * Method that constructs the initial graph based on the value of the initial expansion depth.
     */
    private void doInitialExpansion() {
        // The root artifact is loaded at sliceTime on the first getResult. The initial depth marks
        // the first levels as expanded in pathsFilter.
        GetCommand getCommand = new GetCommand(valuesFactory.toUuid(rootArtifactUuid), sliceTime);
        rootArtifact = repositoryService.getArtifact(getCommand);
        graph = constructCompositeTree(rootArtifact, initialExpansionDepth);
        pathsFilter.addAll(constructExpandedPaths(graph.getRootNode(), initialExpansionDepth));
    }

    /**
     * Method that constructs the results tree data. It expands any nodes that need to be expanded.
     * 
     * @return the populated tree.
     */
    private TreeResultRow constructResultRowsTree() {
        if (graph == null) {
            doInitialExpansion();
        }

        for (List<String> pathToExpand : pathsToExpand) {
            String nodeToExpandUuid = pathToExpand.get(pathToExpand.size() - 1);
            UuidFilter uuidFilter = new UuidFilter(nodeToExpandUuid);
            // Only the first matching graph node is used for the UUID.
            List<DirectedGraphNode<ArtifactBase>> foundNodes = graph.getNodes(uuidFilter);

            if (foundNodes == null || foundNodes.isEmpty()) {
                log.error("Unable to expand path: " + pathToExpand + " as the last node of the path is not in the graph yet!");
                continue;
            }
            DirectedGraphNode<ArtifactBase> foundNode = foundNodes.get(0);
            ArtifactBase foundArtifact = foundNode.getNodeContent();

            // An empty set means the graph was fetched whole by expandAll(true), so no incremental
            // traversal is needed. Nodes already in the set were traversed before and are not
            // fetched again.
            if (!expandedGraphNodes.isEmpty()) {
                if (!expandedGraphNodes.contains(nodeToExpandUuid)) {
                    graph = expandCompositeTree(graph, foundArtifact);
                    expandedGraphNodes.add(nodeToExpandUuid);
                }
            }
        }
        // Pending expansions are consumed once per result build. Paths whose last node was missing
        // were logged above and are dropped here.
        pathsToExpand.clear();
        DirectedGraphNode<ArtifactBase> rootNode = graph.getRootNode();
        TreeResultRow resultRow = constructResultRowsTree(rootNode, null, new HashSet<String>());

        fetchResultsetData(resultRow, createColumnSelector());

        return resultRow;
    }

    /**
     * Fetches the properties of the artifacts of all rows in the tree and fills in the data of each row.
     *
     * @param rootRow the root of the tree used by result set
     * @param selector parts of object that should be fetched
     */
    private void fetchResultsetData(TreeResultRow rootRow, ArtifactPartSelector selector) {

        //initialize the set of the artifact objects
        final Set<ArtifactBase> allArtifacts = new HashSet<ArtifactBase>();
        // Artifacts are gathered into a set first, so an artifact shown in several rows has its
        // properties fetched once.
        final LinkedList<TreeResultRow> toProcess = new LinkedList<TreeResultRow>();
        toProcess.add(rootRow);
        //fill the set with all artifact objects that are in tree model
        while (!toProcess.isEmpty()) {
            final TreeResultRow row = toProcess.removeFirst();
            ArtifactBase artifact = (ArtifactBase) ((BeanResultRow) row).getData();
            allArtifacts.add(artifact);
            toProcess.addAll(row.getChildren());
        }

        //fetch the properties of each artifact
        for (ArtifactBase bean : allArtifacts) {
                repositoryService.fetchArtifactProperties(bean, selector, false);
        }

        //expand data for each row
        toProcess.add(rootRow);
        // Properties must be fetched before this pass, because expandRowData reads them into the
        // row.
        while (!toProcess.isEmpty()) {
            final TreeResultRow row = toProcess.removeFirst();
            toProcess.addAll(row.getChildren());
            expandRowData(row);
        }
    }

    private ArtifactPartSelector createColumnSelector() {
        Column[] cols = getColumns();
        List<String> propNames = new LinkedList<String>();
        for(Column column : cols){
            String colName = column.getName();
            String propName = colName;
            int partIndex = colName.indexOf('.');
            // A dotted column such as "owner.name" selects only its top-level property "owner". A
            // name starting with a dot is kept whole.
            if (partIndex > 0) {
                propName = colName.substring(0, partIndex);
            }
            propNames.add(propName);
        }
        return new ArtifactPartSelector(propNames);
    }

     /**
     * Expands row data for tree model.
     *
     * @param resultRow to refresh
     */
    private void expandRowData(TreeResultRow resultRow) {
        ArtifactBase artifact = (ArtifactBase) ((BeanResultRow) resultRow).getData();
        final Date sliceTime = artifact.get_sliceTime();

        propagateProperties(resultRow, artifact);

        // set system properties
        resultRow.put("_uuid", artifact.get_uuid());
        resultRow.put("_sdmName", artifact.get_artifactSdmName());
        resultRow.put("_sliceTime", sliceTime);
    }

    /**
     * Constructs the result row tree from the supplied <code>graph</code>.
     * @param node the node used for construction of the result rows tree.
     * @param parentRow the parent row of the supplied node.
     * @param processedUuids the set of UUIDs of the nodes already processed.
     * @return the result row associated with the supplied graph node.
     */
    private TreeResultRow constructResultRowsTree(DirectedGraphNode<ArtifactBase> node, TreeResultRow parentRow, Set<String> processedUuids) {
        ArtifactBase artifact = node.getNodeContent();
        artifact.get_artifactSdmName();
        Uuid uuid = artifact.get_uuid();
        String uuidAsString = uuid.toString();

        Map<String, Object> data = new HashMap<String, Object>();
        TreeResultRow resultRow = new CompositeTreeResultRow(data, artifact);
        resultRow.put("bean", artifact);

        // establish row path
        List<String> parentPath = null;
        if (parentRow != null) {
            parentPath = parentRow.getRowPath();
        } else {
            parentPath = Collections.emptyList();
        }
        List<String> rowPath = new ArrayList<String>(parentPath);
        // A repeated UUID on the path is only logged; the row is still built.
        if (parentPath.contains(uuidAsString)) {
            log.error("Cycle detected - UUID: " + uuidAsString);
        }
        rowPath.add(uuidAsString);
        resultRow.setRowPath(rowPath);
        resultRow.setParent(parentRow);

        // when duplicate subtrees are removed, a node that was already processed is not expanded again
        if (this.removeDuplicateSubTrees && processedUuids.contains(uuidAsString)) {
            return resultRow;
        }

        List<DirectedGraphEdge<ArtifactBase>> edges = node.getEdges(false);
        boolean isExpandable = !edges.isEmpty();
        resultRow.setExpandable(isExpandable);

        boolean isExpanded = isExpanded(rowPath);
        resultRow.setExpanded(isExpanded);

        // The UUID is marked processed even when the row is collapsed. A collapsed first
        // occurrence therefore still keeps later duplicates from being expanded.
        processedUuids.add(uuidAsString);
        // Children are built only for expanded rows. A collapsed row has no child rows even if the
        // graph has them.
        if (isExpanded && isExpandable) {
            List<TreeResultRow> childRows = new ArrayList<TreeResultRow>(edges.size());

            // UUIDs added as children
            List<Uuid> childUuids = new ArrayList<Uuid>();
            for (DirectedGraphEdge<ArtifactBase> edge : edges) {
                DirectedGraphNode<ArtifactBase> childNode = edge.getTargetNode();
                Uuid childUuid = childNode.getNodeContent().get_uuid();
                if (!childUuids.contains(childUuid)) {
                    TreeResultRow childRow = constructResultRowsTree(childNode, resultRow, processedUuids);
                    if (childRow != null) {
                        childRows.add(childRow);
                    }

                    childUuids.add(childNode.getNodeContent().get_uuid());
                }
            }

            resultRow.setChildren(childRows);
        }

        return resultRow;
    }

    /**
     * Copies properties represented in <code>row</code> as columns from <code>bean</code>
     * to the bean row. The properties that have not been found are set as <code>null</code> in the row.
     * In case that a property access error occurs this exception is propagated as {@link DataSourceException}. 
     * Data fetching is done via PropertyUtils.
     * @param row the row where the properties are propagated.
     * @param bean the source bean to get data from.
     */
    protected void propagateProperties(Map<String, Object> row, Object bean) {
        Column[] columns = getColumns();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                // Dotted names are resolved as nested bean properties. A missing accessor yields
                // null; other access errors become DataSourceException.
                Object value = getNestedProperty(bean, columns[i].getName());
                String columnName = columns[i].getName();
                row.put(columnName, value);
            }
        }
    }

    @Nullable
    private Object getNestedProperty(@NotNull Object bean, @NotNull String name) {
        Object value = null;
        try {
            value = PropertyUtils.getNestedProperty(bean, name);
        } catch (InvocationTargetException e) {
            throw new DataSourceException(new L10nDataSource("bean.propertyAccessorError", name), e);
        } catch (NoSuchMethodException e) {
            // just null value
        } catch (IllegalAccessException e) {
            throw new DataSourceException(new L10nDataSource("bean.propertyAccessorError", name), e);
        }
        return value;
    }

    /**
     * @inheritDoc
     */
    public Map<String, Object> getParams() {
        // The map is returned as a read-only view. The constructor's parameter map is not stored
        // here; this map is filled only by setParams.
        return Collections.unmodifiableMap(params);
    }

    public void setParams(Map<String, Object> params) {
        // The given map is stored as is, without copying.
        this.params = params;
    }

    /**
     * @inheritDoc
     */
    public Column[] getColumns() {
        // Only the array is copied; the Column objects are shared with the caller.
        Column[] ret = new Column[columns.length];
        System.arraycopy(columns, 0, ret, 0, columns.length);
        return ret;
    }

    /**
     * Sets the columns of the data source.
     *
     * @param columns The columns of the datasource.
     */
    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    /**
     * @inheritDoc
     */
    public ColumnMetadata getColumnMetadata(String columnName) {
        // The first call builds a complete result, with traversal and property fetch, only to
        // cache its metadata.
        if (namedMetadata == null) {
            namedMetadata = getResult(null).getNamedMetadata();
        }
        return namedMetadata.get(columnName);
    }

    /**
     * @inheritDoc
     */
    public List<ColumnValue> getPossibleColumnValues(Column column) {
        return Collections.<ColumnValue>emptyList();
    }

    /**
     * @inheritDoc
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The graph field is not copied, so both instances reference the same graph object until
        // one of them reassigns it.
        CompositeTreeDataSource cloned = (CompositeTreeDataSource) super.clone();
        if (this.columns != null) {
            cloned.columns = this.columns.clone();
            for (int i = 0; i < cloned.columns.length; i++) {
                cloned.columns[i] = (Column) cloned.columns[i].clone();
            }
        }

        if (this.params != null) {
            cloned.params = new HashMap<String, Object>(this.params);
        }

        if (this.namedMetadata != null) {
            cloned.namedMetadata = new HashMap<String, ColumnMetadata>(this.namedMetadata);
        }

        if (this.pathsFilter != null) {
            // The path lists inside the sets are shared; only the sets are new.
            cloned.pathsFilter = new HashSet<List<String>>(pathsFilter);
        }

        if (this.pathsToExpand != null) {
            cloned.pathsToExpand = new HashSet<List<String>>(pathsToExpand);
        }

        if (this.expandedGraphNodes != null) {
            cloned.expandedGraphNodes = new HashSet<String>(expandedGraphNodes);
        }

        if (this.rootArtifact != null) {
            ArtifactPartSelector selector = new ArtifactPartSelector("name");
            // The copy of the root artifact carries only its "name" part.
            cloned.rootArtifact = artifactFactory.copyArtifact(rootArtifact, selector, false);
        }

        if (this.rootArtifactUuid != null) {
            cloned.rootArtifactUuid = this.rootArtifactUuid;
        }
        cloned.initialExpansionDepth = this.initialExpansionDepth;

        return cloned;
    }

    public static class UuidFilter implements com.hp.systinet.lang.Filter {
        private String uuid;

        public UuidFilter(String uuid) {
            this.uuid = uuid;
        }

        public boolean accept(Object object) {
            DirectedGraphNode<ArtifactBase> artifactBaseNode = (DirectedGraphNode<ArtifactBase>) object;
            ArtifactBase artifactBase = artifactBaseNode.getNodeContent();
            // Nodes are matched by the string form of their UUID, the same form used in row paths.
            return uuid.equals(artifactBase.get_uuid().toString());
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    // unsupported operations
    ////////////////////////////////////////////////////////////////////////////////////////////

    public List<Filter> listFilters() {
        throw new UnsupportedOperationException();
    }

    public void addFilter(Filter filter) {
        throw new UnsupportedOperationException();
    }

    public void removeFilter(Filter filter) {
        throw new UnsupportedOperationException();
    }

    public Filter createFilter(FilterDescriptor id) {
        throw new UnsupportedOperationException();
    }

    public FilterDescriptor createFilterDescriptor(String type) {
        throw new UnsupportedOperationException();
    }

    public Filter findFilter(FilterDescriptor id) {
        throw new UnsupportedOperationException();
    }

    public void setOrder(Order order) {
        throw new UnsupportedOperationException();
    }

    public Order getOrder() {
        throw new UnsupportedOperationException();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    // results metadata
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create result set metadata using columns.
     *
     * @return list of metadata
     */
    protected List<ColumnMetadata> createResultColumnMetadata() {
        Column[] columns = getColumns();
        List<ColumnMetadata> resultMetadata = new LinkedList<ColumnMetadata>();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                // A dotted column name is treated as a sub-property. Only plain names are looked
                // up for cardinality.
                final PropertyKind propKind = column.getName().indexOf(".") < 0 ?
                        PropertyKind.ModelProperty : PropertyKind.ModelSubProperty;
                boolean isMultiple = false;
                if (PropertyKind.ModelProperty == propKind) {
                    PropertyDescriptor propDesc = sdmCoreHelper.getPropertyDescriptor(column.getName());
                    // Without a descriptor or cardinality, the column is reported as
                    // single-valued.
                    if (propDesc != null && propDesc.getPropertyCardinality() != null) {
                        isMultiple = propDesc.getPropertyCardinality().isMultiple();
                    }
                }
                resultMetadata.add(
                        new ColumnMetadataImpl(column.getAlias(), column.getAlias(), column.getName(),
                                isMultiple, null, propKind));
            }
        }
        return resultMetadata;
    }

}
