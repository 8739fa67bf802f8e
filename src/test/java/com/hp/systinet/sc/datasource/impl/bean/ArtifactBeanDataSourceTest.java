/*
 * Shows how a caller's artifact data source works: getResultInternal puts each added item under
 * RESULT_BEAN_ID, fetching the artifact for a uuid string. The tests expect the inherited
 * getResult to read the column properties from those beans, apply the order and filters, and
 * reject a bean that is not an ArtifactBase.
 */
package com.hp.systinet.sc.datasource.impl.bean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.sc.datasource.BeanTestSupport;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.Fruit;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A caller's subclass of AbstractArtifactBaseBeanDataSource is no bean of the library's context; its
 * inherited @Autowired fields (and its own) are filled when the host creates it through the context's
 * AutowireCapableBeanFactory.
 */
public class ArtifactBeanDataSourceTest extends BeanTestSupport {

    /** The caller's data source: a uuid added is the artifact fetched from the repository, other beans go as they are. */
    public static class ArtifactsDataSource extends AbstractArtifactBaseBeanDataSource {
        /**
         * Filled by createBean; an instance made with new would leave it null and fail on the
         * first uuid.
         */
        @Autowired
        private RepositoryService repositoryService;

        /**
         * Uuid strings or beans, kept in add order; getResultInternal reads them afresh on each
         * call.
         */
        private final List<Object> items = new ArrayList<Object>();

        public void add(Object item) {
            items.add(item);
        }

        @Override
        protected ResultSet getResultInternal(Paginator paginator) {
            // Rows follow the add order and the paginator is not used here.
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Object item : items) {
                Map<String, Object> row = new HashMap<String, Object>();
                // Only a String is taken as a uuid and fetched from the repository; any other
                // object goes into the row unchecked, to be refused later if it is not an
                // artifact.
                row.put(RESULT_BEAN_ID, item instanceof String
                        ? repositoryService.getArtifact(new GetCommand(PropertiesUtil.toUuid((String) item), null))
                        : item);
                rows.add(row);
            }
            return new ResultSetImpl(this, ResultSetImpl.fromListMap(rows),
                    new PaginationMetadataImpl(0, 0, rows.size(), 0), createResultColumnMetadata());
        }
    }

    private ArtifactsDataSource create() {
        // createBean instantiates and autowires the class through the context without registering
        // it as a bean, so each call gives a new data source.
        ArtifactsDataSource ds = CONTEXT.getAutowireCapableBeanFactory().createBean(ArtifactsDataSource.class);
        ds.setColumns(new Column[] { new Column("name", "name"), new Column("description", "description") });
        return ds;
    }

    @Test
    public void rowsAreTheArtifactsOfTheUuidsWithTheirPropertyValues() {
        ArtifactBase ordering = artifact("businessServiceArtifact", "ordering", "description", "takes orders");
        ArtifactBase billing = artifact("webServiceArtifact", "billing", "description", "sends bills");
        // Created but never added, so it must not appear: rows come only from the added uuids.
        artifact("webServiceArtifact", "shipping");
        ArtifactsDataSource ds = create();
        ds.add(ordering.get_uuid().toString());
        ds.add(billing.get_uuid().toString());
        ds.setOrder(new Order("name"));

        ResultSet result = ds.getResult(Paginator.ALL);
        // The id column holds the uuid text, and the name order puts billing before ordering
        // though ordering was added first.
        assertEquals(asList(billing.get_uuid().toString(), ordering.get_uuid().toString()), column(result, "id"));
        assertEquals(asList("sends bills", "takes orders"), column(result, "description"));

        where(ds, "name", StringOperator.LIKE, "ord*");
        // The trailing * leaves ordering only; billing does not start with ord.
        assertEquals(asList("ordering"), names(ds));
    }

    @Test
    public void beanThatIsNoArtifactGivesDataSourceMessage() {
        ArtifactsDataSource ds = create();
        ds.add(new Fruit("1", "apple", 1.2, "2020-01-10", true));
        try {
            // The apple goes into its row as is; reading the result refuses it because it is no
            // ArtifactBase.
            ds.getResult(Paginator.ALL);
            fail();
        } catch (DataSourceException e) {
            assertEquals("The bean is not an artifact (ArtifactBase); this data source lists artifacts only.",
                    e.getMessage());
        }
    }
}
