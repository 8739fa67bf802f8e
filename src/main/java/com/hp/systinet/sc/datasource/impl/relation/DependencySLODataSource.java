/*
 * Lists the SLO artifacts found along the dependency path from a root artifact down to a leaf
 * artifact. It builds a "Dependency Tree" impact report for rootUuid, collects the artifact UUIDs
 * in it and fetches those artifacts with all properties in one repository call. A depth-first walk
 * of the report's DOM keeps the current chain of PathElement objects and attaches each node's SLO
 * children to that node's element. It stores the first chain that reaches leafUuid in slosOnPath.
 * The SLOs on that chain, in path order, become the result rows, so rootUuid and leafUuid must be
 * set before a result is requested.
 */
package com.hp.systinet.sc.datasource.impl.relation;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.report.ReportException;
import com.systinet.platform.tool.ToolUtils;
import com.systinet.platform.tool.impact.ImpactToolConfig;
import com.systinet.platform.tool.impact.ImpactToolEngine;
import com.systinet.platform.tool.impact.ImpactToolImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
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

public class DependencySLODataSource extends AbstractBeanDataSource {

   private static final Log log = LogFactory.getLog(DependencySLODataSource.class);

   /**
    * Bean name under which createDecoratedDS asks the factory for a fresh instance.
    */
   public static final String BEAN_NAME = "dataSource.dependencyslo";

   public static final String PARAMETER_UUID = "uuid";
   
   /**
    * UUID attribute constant for report document.
    */
   public static final String ATTRIBUTE_ARTIFACT_UUID = "uuid";
   
   /**
    * Name of the impact tool bean.
    */
   private static final String BEAN_IMPACT_TOOL = "impactToolArtifact";
   
   /**
    * XPath expression for artifact elements in XML report document.
    */
   private static final String ARTIFACT_XPATH = "//artifact";
   
   /**
    * Fixed context report name.
    */
   private static final String IMPACT_REPORT_NAME = "Dependency Tree";
      
   /**
    * SDM name that marks a child artifact in the report as an SLO to collect.
    */
   public static final String SLO_SDM_NAME = "sloArtifact";
   
   /**
    * Element name checked when walking child nodes directly, as opposed to the XPath search.
    */
   private static final String ELEMENT_NAME_ARTIFACT = "artifact";
   
   /**
    * Attribute carried by copy-reference artifact elements; elements that have it are neither
    * collected nor walked.
    */
   public static final String ATTRIBUTE_ARTIFACT_REF = "ref";

   /**
    * Constant for SDM name column.
    */
   public static final String COLUMN_NAME_SDM_NAME = "_artifactSdmName";   
   
   /**
    * Parameter for providerUuid.
    */
   public static final String PARAMETER_PROVIDER_UUID = "providedByUuid";
   
   /**
    * Parameter for providerOwnerUuid.
    */
   public static final String PARAMETER_PROVIDER_OWNER_UUID = "providerOwnerUuid";
   
   /**
    * UUID of the artifact the impact report is built for, taken from the providerOwnerUuid
    * parameter.
    */
   private String rootUuid;   
   
   /**
    * UUID of the artifact that ends the path; the walk does not descend below it.
    */
   private String leafUuid;
   
   /**
    * Chain from a top-level report artifact to the leaf, recreated on every getSLOs call and
    * filled by the first walk that reaches the leaf; it stays empty if the leaf never appears.
    */
   private List<PathElement> slosOnPath;
   
   public DependencySLODataSource(){
      
   }
   
   /**
    * Both keys must be present, or toString throws NullPointerException; any value whose toString
    * gives the UUID works, such as the Uuid objects createDecoratedDS puts in.
    */
   public DependencySLODataSource(Map<String, Object> params){
      this.rootUuid = params.get(PARAMETER_PROVIDER_OWNER_UUID).toString(); 
      this.leafUuid = params.get(PARAMETER_PROVIDER_UUID).toString();   
   }   
   
   @Override
   protected ResultSet getResultInternal(Paginator paginator) {
      List<ArtifactBase> artifacts = new LinkedList<ArtifactBase>();
      // A RepositoryException is only logged, which leaves the empty list so the result has no
      // rows instead of failing.
      try{
         artifacts = getSLOs(rootUuid);
      }catch (RepositoryException e){
         log.error(e.getMessage(),e);
      }
      List<Map<String, Object>> data = new LinkedList<Map<String, Object>>();
      Iterator<ArtifactBase> it = artifacts.iterator();
      while (it.hasNext()){
         ArtifactBase artifact = it.next();
         // Each row wraps one SLO under the key "bean"; an SLO that is a child of several path
         // elements appears once for each of them.
         Map<String, Object> row = new HashMap<String, Object>();
         row.put("bean", artifact);
         data.add(row);
      }
      // All rows go into one result, with data.size() passed to the pagination metadata.
      return new ResultSetImpl(this, ResultSetImpl.fromListMap(data),
            new PaginationMetadataImpl(0, 0, data.size(), 0),
            createResultColumnMetadata());
   }   
   
   
   private List<ArtifactBase> getSLOs(String rootUuid) throws RepositoryException {
      List<Uuid> artifactUuids = new ArrayList<Uuid>();
      // Fills artifactUuids with the distinct UUIDs of every artifact element in the report,
      // including copy references.
      Document reportDocument = loadArtifactsFromImpactReport(rootUuid, artifactUuids);
      RepositoryProxy repository = (RepositoryProxy) BeanFactoryHelper
      .getBean("sc-core.RepositoryProxy");
      
      // One bulk fetch with all properties, so that SDM names can be checked during the walk;
      // artifacts the repository does not return are simply absent from the map.
      RepositoryProxy.ResultHandler result = repository.getArtifacts(artifactUuids,
            ArtifactPartSelector.ALL_PROPERTIES);
      List<ArtifactBase> artifacts = result.getFoundArtifacts();
      Map<String, ArtifactBase> uuidToArtifact = createUuidToArtifactMap(artifacts);
      // Must be reset before each walk, because buildPathRecursive only records a path while this
      // list is empty.
      slosOnPath = new ArrayList<PathElement>();
      buildPath(uuidToArtifact, reportDocument);
      List<ArtifactBase> slos = new ArrayList<ArtifactBase>();
      
      // Flattens the per-element SLO lists in path order, starting at the root side.
      for (PathElement pathElement : slosOnPath){
         for (ArtifactBase slo : pathElement.getSloUuids()){
            slos.add(slo);
         }
      }
      return slos;
      
   }
   
   /**
    * Keys are string UUIDs, looked up later with the raw uuid attribute values read from the
    * report nodes.
    */
   private Map<String, ArtifactBase> createUuidToArtifactMap(List<ArtifactBase> artifacts){
      Map<String, ArtifactBase> uuidToArtifact = new HashMap<String, ArtifactBase>();
      for (ArtifactBase artifact : artifacts) {
         Uuid uuid = artifact.get_uuid();
         uuidToArtifact.put(uuid.toString(),artifact);
      }
      return uuidToArtifact;
   }

   public String getRootUuid() {
      return rootUuid;
   }

   public void setRootUuid(String rootUuid) {
      this.rootUuid = rootUuid;
   }

    
   /**
    * Load artifacts appearing in the impact report built for the root artifact.
    * @param rootUuid UUID of the root artifact.
    * @param artifactUuids list filled with artifacts appearing in report.
    * @return the report document.
    * @throws RepositoryException if report is corrupted or there is problem querying DB.
    */
   private Document loadArtifactsFromImpactReport(String rootUuid, List<Uuid> artifactUuids)
         throws RepositoryException {
      Document reportDocument = loadReportDocument(rootUuid);
      try {
         DOMXPath reportXPath = new DOMXPath(ARTIFACT_XPATH);
         // The // pattern matches artifact elements at any depth, including copy references that
         // the later walk skips.
         List artifactNodes = reportXPath.selectNodes(reportDocument);
         if (artifactNodes == null || artifactNodes.isEmpty()) {
            throw new ReportException("ERROR_report-error_NoArtifactsInReport");
         }
         // The set drops UUIDs that occur several times in the tree, so each artifact is requested
         // once.
         Set<Uuid> artifactUuidsSet = new HashSet<Uuid>();
         for (Iterator it = artifactNodes.iterator(); it.hasNext();) {
            Element sourceEl = (Element) it.next();
            String uuidString = sourceEl.getAttribute(ATTRIBUTE_ARTIFACT_UUID);
            if (uuidString != null) {
               Uuid uuid = PropertiesUtil.toUuid(uuidString);
               artifactUuidsSet.add(uuid);
            }
         }
         artifactUuids.addAll(artifactUuidsSet);
         return reportDocument;
      } catch (JaxenException ex) {
         // An invalid XPath expression is reported as an internal server error.
         throw new RepositoryException(ReportException.INTERNAL_SERVER_ERROR,
               "ERROR_report-error_InvalidXPath", ex);
      }
   }
   
   /**
    * Builds the dependency impact tree for the root artifact.
    * @param rootUuid UUID of the root artifact.
    * @return XML document.
    * @throws RepositoryException
    */
   private Document loadReportDocument(String rootUuid) throws RepositoryException {
      // The engine takes its configuration from the shared impact tool bean and runs with the
      // current user's session.
      ToolUtils.ArtifactInfo rootInfo = ToolUtils.getArtifactInfoForUuid(rootUuid);

      ImpactToolImpl impl = (ImpactToolImpl) BeanFactoryHelper.getBean(BEAN_IMPACT_TOOL);
      
      ImpactToolConfig config = impl.getConfig();
      
      Session session = com.systinet.platform.security.SecurityManager.getSessionForCurrentUser();

      ImpactToolEngine impactEngine = new ImpactToolEngine(config, session);

      return impactEngine.buildImpactTree(rootInfo, IMPACT_REPORT_NAME);
   }
   
   @Override
   public DataSource createDecoratedDS() {
      // Converts the string UUIDs to Uuid values; the params constructor turns them back into
      // strings with toString.
      Map<String, Object> params = new HashMap<String, Object>();
      params.put(PARAMETER_PROVIDER_UUID, PropertiesUtil.toUuid(leafUuid));
      params.put(PARAMETER_PROVIDER_OWNER_UUID, PropertiesUtil.toUuid(rootUuid));
      return dataSourceFactory.getDataSource(BEAN_NAME, params);
   }


   private void buildPath(Map<String, ArtifactBase> uuidToArtifact, Document reportDocument) {

      

      // Only artifact elements directly under the document's first child start a walk, and each
      // one gets its own path list that begins with that top-level element.
      NodeList children = reportDocument.getFirstChild().getChildNodes();
      int childrenCount = children.getLength();
      for (int i = 0; i < childrenCount; i++) {
         Node child = children.item(i);
         // list only artifacts which are not copy references
         
         if (ELEMENT_NAME_ARTIFACT.equals(child.getNodeName())
               && null == child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_REF)) {
            // Each walked artifact element needs a uuid attribute; if it is missing, getNamedItem
            // returns null and this line throws.
            String uuidString = child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_UUID).getNodeValue();
            
            ArtifactBase artifact = uuidToArtifact.get(uuidString);
            List<PathElement> path = new ArrayList<PathElement>();
            PathElement pathElement = new PathElement(uuidString);
            path.add(pathElement);
            buildPathRecursive(uuidToArtifact, child, pathElement, path);
            // Popping the start element leaves the list empty again, while slosOnPath keeps the
            // PathElement objects it copied.
            path.remove(pathElement);
         }
      }      
      
      
   }
   

   /**
    * Visits the node's non-reference artifact children: an SLO child is added to currElement, and
    * unless the node is the leaf, each child is walked with a new PathElement pushed on path and
    * popped afterwards. For root → A → leaf, with SLO child S1 under A and S2 under leaf,
    * slosOnPath becomes [root, A, leaf] and getSLOs returns [S1, S2].
    */
   private void buildPathRecursive(Map<String, ArtifactBase> uuidToArtifact, Node node, PathElement currElement, List<PathElement> path) {

      String uuidString = node.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_UUID).getNodeValue();
      NodeList children = node.getChildNodes();
      int childrenCount = children.getLength();
      
      for (int i = 0; i < childrenCount; i++) {
         Node child = children.item(i);
         
         // list only artifacts which are not copy references
         
         if (ELEMENT_NAME_ARTIFACT.equals(child.getNodeName())
               && null == child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_REF)) {
            String uuidChildString = child.getAttributes().getNamedItem(ATTRIBUTE_ARTIFACT_UUID).getNodeValue();
            ArtifactBase artifactChild = uuidToArtifact.get(uuidChildString);
            // The null check covers UUIDs that the repository fetch did not return.
            if (artifactChild != null && SLO_SDM_NAME.equals(artifactChild.get_artifactSdmName())){
               currElement.getSloUuids().add(artifactChild);
            }
            // Tests the current node, not the child: at the leaf, SLO children are still collected
            // but nothing below them is walked.
            if (!leafUuid.equals(uuidString)){
               PathElement pathElement = new PathElement(uuidChildString);
               path.add(pathElement);
               buildPathRecursive(uuidToArtifact, child, pathElement, path);
               path.remove(pathElement);               
            }
         }
      }
      // Runs after the children, so the leaf's own SLO children are already on its element.
      // Because PathElement objects are shared, SLOs added later to earlier elements on the chain
      // still show up; only the first path that reaches the leaf is kept.
      if (leafUuid.equals(uuidString) && slosOnPath.isEmpty()){
         slosOnPath.addAll(path);
      }
      
   }
   

   
   
   public String getLeafUuid() {
      return leafUuid;
   }

   public void setLeafUuid(String leafUuid) {
      this.leafUuid = leafUuid;
   }
}
