/*
 * Lists the artifacts at the other end of one named relation property of a given artifact,
 * optionally limited to one use type. The relation resolver loads the relations with all
 * properties, and the property descriptor decides whether the related artifact is the source or
 * the target. Null and deleted artifacts are dropped, and each remaining one becomes a row under
 * "bean". createDecoratedDS asks the factory for a new instance with the same three parameters.
 */
package com.hp.systinet.sc.datasource.impl.relation;

import com.hp.systinet.platform.sccore.ScCoreL10n;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RelationDataSource extends AbstractBeanDataSource {

   /** Bean name of this DS as registered in SpringFramework. */
   public static final String BEAN_NAME = "dataSource.relation";

   public static final String PARAM_ARTIFACT = "artifact";
   
   public static final String PARAM_RELATION = "relation";
   /**
    * Optional; when it is absent or null, relations of every use type are kept.
    */
   public static final String PARAM_USETYPE = "useType";

   /**
    * Injected by Spring; it must be set before any result is read.
    */
   @Autowired
   private RelationResolver relationResolver;

   /**
    * artifact whose relations are resolved
    */
   private ArtifactBase artifact;
   
   /**
    * Name of the relation property, used both to look up the artifact's property descriptor and as
    * the only relation the resolver resolves.
    */
   private String relation;
   
   /**
    * Only relations with given useType should be returned.
    */
   private String useType;

   /**
    * The artifact and relation keys must be present, or a RuntimeException with a localized
    * message is thrown; containsKey also accepts a key mapped to null. useType may be left out.
    */
   private RelationDataSource(Map<String, Object> params) {
      if (!params.containsKey(PARAM_ARTIFACT)) {
         throw new RuntimeException(new ScCoreL10n("dataSource.requiredParameterMissing")
               .arg(PARAM_ARTIFACT).getString());
      }
      this.artifact = (ArtifactBase) params.get(PARAM_ARTIFACT);
      
      if (!params.containsKey(PARAM_RELATION)) {
         throw new RuntimeException(new ScCoreL10n("dataSource.requiredParameterMissing")
               .arg(PARAM_RELATION).getString());
      }
      this.relation = (String) params.get(PARAM_RELATION);
      
      this.useType = (String) params.get(PARAM_USETYPE);
   }
   
   @Override
   protected ResultSet getResultInternal(Paginator paginator) {
      // Only the requested relation is resolved, not all relations of the artifact.
      Set<String> relsToResolve = new HashSet<String>();
      relsToResolve.add(relation);
      PropertyDescriptor propertyDescriptor = artifact.getArtifactDescriptor()
            .getPropertyDescriptor(relation);
      List<Relation> relations = relationResolver.resolveSpecificRelations(artifact, relsToResolve,
            ArtifactPartSelector.ALL_PROPERTIES);
      List<Map<String, Object>> data = new LinkedList<Map<String, Object>>();
      for (Relation rel : relations) {
         // When useType is set, relations with a different or null use type are skipped.
         if (useType != null && ! useType.equals(rel.getUseType())){
            continue;
         }
         ArtifactBase relatedArtifact = null;
         // for incoming relation the artifact we are looking for is stored in 'source'
         if (propertyDescriptor.isIncomingRelationship()) {
            relatedArtifact = rel.getSourceArtifact();
         } else {
            relatedArtifact = rel.getTargetArtifact();
         }
         // Relations to missing or deleted artifacts produce no row, so the row count can be lower
         // than the number of relations.
         if (relatedArtifact != null && !relatedArtifact.is_deleted()) {
           Map<String, Object> row = new HashMap<String, Object>();
           row.put("bean", relatedArtifact);
           data.add(row);
         }
      }
      // All rows go into one result, with data.size() passed to the pagination metadata.
      return new ResultSetImpl(this, ResultSetImpl.fromListMap(data),
            new PaginationMetadataImpl(0, 0, data.size(), 0), createResultColumnMetadata());
   }

   @Override
   public DataSource createDecoratedDS() {
      Map<String, Object> params = new HashMap<String, Object>();
      // The same artifact object and strings are passed on, so the new instance resolves the same
      // relation with the same filter.
      params.put(PARAM_ARTIFACT, artifact);
      params.put(PARAM_RELATION, relation);
      params.put(PARAM_USETYPE, useType);
      return dataSourceFactory.getDataSource(BEAN_NAME, params);
   }
}
