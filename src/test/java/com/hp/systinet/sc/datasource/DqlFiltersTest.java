/*
 * Exercises the DQL data source against four artifacts that are stored before every test, with the
 * security context set to user alice and working domain dqlTop, and cleared again afterwards. Each
 * check builds a new dataSource.dql over "select s.name from artifactBase s", attaches one filter
 * and compares the s.name column with the expected names. The helpers form a chain: filtered calls
 * fresh, then filter, then names. filter builds a descriptor for the filter type and add turns
 * each value into a ValueCondition that shares one operator. Tests that edit a filter after
 * creating it call fresh and names themselves.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.dql.impl.service.InMemoryQueryService;
import com.hp.systinet.repository.domain.service.DomainService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.sc.datasource.filter.BooleanOperator;
import com.hp.systinet.sc.datasource.filter.CategoryOperator;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.DateOperator;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.filter.ValueRange;
import com.hp.systinet.sc.datasource.impl.dql.DqlDataSource;
import com.hp.systinet.sc.datasource.impl.dql.value.DomainDqlValue;
import com.hp.systinet.security.auth.SecurityContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each kind of DQL filter narrows the rows of dataSource.dql as its condition says. */
public class DqlFiltersTest extends ContextTestSupport {

    /**
     * Kept as a field because the uuid filter test needs Gamma's generated uuid.
     */
    private ArtifactBase gamma;
    /**
     * The data source every helper acts on; fresh replaces it, so filters from an earlier check
     * never carry over.
     */
    private DataSource ds;

    @Before
    public void artifacts() {
        CONTEXT.getBean(DomainService.class).addDomain("dqlTop", null);
        // dqlChild sits under dqlTop; in customFilters the "current" domain filter matches Beta in
        // dqlChild, while the explicit dqlTop filter matches Alpha only.
        CONTEXT.getBean(DomainService.class).addDomain("dqlChild", "dqlTop");
        // Alpha is the only active artifact and the only one with a gold bag in lower case; its
        // description "like gamma" lets the properties filter match it without matching its name.
        ArtifactBase alpha = artifact("businessServiceArtifact", "Alpha", "price", 10.0, "created", date(2020),
                "active", true, "categories", Arrays.asList(cat("gold")), "categoryBag", bag("gold"),
                "address", address("Prague"), "description", "like gamma", "_owner", "alice",
                "_domainId", "dqlTop", "_lifecycleStatus", "approved");
        // This approved revision becomes Beta's last approved revision, so the lifecycle status
        // filter counts Beta as approved even though Beta's own status is VOTING.
        ArtifactBase revision = new ArtifactBase(CONTEXT.getBean(ArtifactRegistry.class).getArtifactDescriptor("webServiceArtifact"));
        revision.setProperty("_lifecycleStatus", "approved");
        artifact("webServiceArtifact", "Beta", "price", 20.0, "created", date(2021), "active", false,
                "categories", Arrays.asList(cat("gold"), cat("silver")), "categoryBag", bag("silver"),
                "address", address("Brno"), "documentation", Arrays.asList(new NameUrlPair("a", "http://b/a"),
                        new NameUrlPair("b", "http://b/b")), "_owner", "bob", "_domainId", "dqlChild",
                "_lifecycleStatus", "VOTING", InMemoryQueryService.LAST_APPROVED_REVISION, revision);
        // Gamma's bag holds "Gold" in upper case, so only the case-insensitive contains matches
        // it; Gamma also has no active value and no approved revision.
        gamma = artifact("businessServiceArtifact", "Gamma", "price", 30.0, "created", date(2022),
                "categories", Arrays.asList(cat("silver")), "categoryBag", bag("Gold"), "_owner", "alice",
                "_domainId", "dqlOther", "_lifecycleStatus", "VOTING");
        // Delta has no created date and no active value, so the IS_NULL date filter finds Delta
        // alone and the active-equals-false filter also picks Delta up.
        ArtifactBase delta = artifact("contactArtifact", "Delta", "_owner", "alice");
        alpha.addRelation("provides", store.findByType("webServiceArtifact").get(0), "primary");
        // Alpha's link to Delta is secondary while Gamma's is primary; the relation filter
        // restricted to the primary use type therefore finds Gamma only.
        alpha.addRelation("provides", delta, "secondary");
        gamma.addRelation("provides", delta, "primary");
        // Alpha, Gamma and Delta are owned by alice, and these are the rows the modifier:my filter
        // is expected to return.
        SecurityContext.current().setUserName("alice");
        SecurityContext.current().setWorkingDomainId("dqlTop");
    }

    @After
    public void resetSecurityContext() {
        // Cleared so the thread's security context does not carry user and domain into later
        // tests.
        SecurityContext.current().setUserName(null);
        SecurityContext.current().setWorkingDomainId(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stringNumberDateAndBooleanPropertyFilters() {
        // "BETA" still matches Beta, so the equality check is expected to ignore case; "_e%" means
        // any one character followed by e, which gives Beta and Delta.
        assertEquals(names("Beta"), filtered("property", "name", StringOperator.EQUALS, "BETA"));
        assertEquals(names("Beta", "Delta"), filtered("property", "name", StringOperator.LIKE, "_e%"));
        // MORE is strict: Beta's date equals date(2021) exactly and is left out, which leaves only
        // Gamma's 2022 date.
        assertEquals(names("Gamma"), filtered("property", "created", DateOperator.MORE, date(2021)));
        // The cast makes the varargs array hold one null value, so exactly one condition is added
        // instead of none.
        assertEquals(names("Delta"), filtered("property", "created", DateOperator.IS_NULL, (Object) null));
        // Gamma and Delta have no active value at all, yet they are expected to match false
        // together with Beta.
        assertEquals(names("Beta", "Gamma", "Delta"), filtered("property", "active", BooleanOperator.EQUALS, false));

        fresh();
        // BETWEEN stores a ValueRange whose lower bound is the given 15.0; the upper bound is set
        // afterwards. The result is only read at names(), so the range 15 to 30 applies, and the
        // price 30 of Gamma is included.
        Filter price = filter("property", "price", NumberOperator.BETWEEN, 15.0);
        ((ValueRange<Double>) price.getValues().get(0)).setUpper(30.0);
        assertEquals(names("Beta", "Gamma"), names());
    }

    @Test
    public void categoryFilters() {
        assertEquals(names("Alpha", "Beta"), filtered("property", "categories", CategoryOperator.CONTAINS, cat("gold")));
        // categoryBag compares whole bags, so bag("gold") matches only Alpha; Gamma's "Gold" bag
        // is left out.
        assertEquals(names("Alpha"), filtered("property", "categoryBag", CategoryOperator.CONTAINS, bag("gold")));
        assertEquals(names("Alpha", "Gamma"), filtered("property", "categoryBag", CategoryOperator.CONTAINS_CASE_INSENSITIVE, bag("GOLD")));

        fresh();
        Filter both = filter("property", "categories", CategoryOperator.CONTAINS, cat("gold"), cat("silver"));
        // With AND, both values must hold, and only Beta has both gold and silver.
        both.getValues().setCompoundingOperator(FilterValues.BooleanOperator.AND);
        assertEquals(names("Beta"), names());
        String statement = ((DqlDataSource) ds).getResultStatement().toString();
        // The generated statement must join categories once per AND value, as f_categories0 and
        // f_categories1, so that each value is tested on its own join.
        assertTrue(statement, statement.contains("f_categories0.val") && statement.contains("f_categories1.val"));
    }

    @Test
    public void addressNameUrlPairAndUuidFilters() {
        assertEquals(names("Alpha"), filtered("property", "address", StringOperator.EQUALS, address("Prague")));
        assertEquals(names("Beta"), filtered("property", "documentation", StringOperator.EQUALS, new NameUrlPair("x", "http://b/b")));
        assertEquals(names("Gamma"), filtered("property", "_uuid", StringOperator.EQUALS, new Uuid(gamma.get_uuid().toString())));
    }

    @Test
    public void propertiesFilterOrdersByRelevance() throws Exception {
        fresh();
        // The properties filter starts with the name property and then adds description. "%gamma%"
        // matches Gamma by its name and Alpha by its description, and with relevance ordering
        // Gamma comes first.
        PropertiesFilterDescriptor descriptor = (PropertiesFilterDescriptor) descriptor("properties", "name");
        descriptor.addName("description");
        descriptor.setOrderByRelevance(true);
        add(descriptor, StringOperator.LIKE, "%gamma%");
        assertEquals(names("Gamma", "Alpha"), names());

        ((PropertiesFilterDescriptor) descriptor.clone()).addName("_owner");
        // Adding a name to the clone leaves the original with two names, so the clone keeps its
        // own list of names.
        assertEquals(2, descriptor.getNames().size());
    }

    @Test
    public void customFilters() {
        // serviceArtifact covers both the business and the web service types, so only the contact
        // Delta is left out.
        assertEquals(names("Alpha", "Beta", "Gamma"), filtered("custom", "artifactType", StringOperator.EQUALS, "serviceArtifact"));
        assertEquals(names("Alpha", "Gamma", "Delta"), filtered("custom", "modifier:my", BooleanOperator.EQUALS, true));
        assertEquals(names("Alpha", "Beta"), filtered("custom", "lifecycle:_lifecycleStatus", StringOperator.EQUALS, "approved"));

        fresh();
        // The lifecycle-prefixed categories filter with AND is expected to match Beta alone.
        filter("custom", "lifecycle:categories", CategoryOperator.CONTAINS, cat("gold"), cat("silver"))
                .getValues().setCompoundingOperator(FilterValues.BooleanOperator.AND);
        assertEquals(names("Beta"), names());
        assertEquals(names("Gamma"), filtered("custom", "approvalPending", BooleanOperator.EQUALS, true));
        assertEquals(names("Alpha"), filtered("custom", "s._domainId", CategoryOperator.CONTAINS,
                new DomainDqlValue(DomainDqlValue.DOMAIN_TYPE.domain, "dqlTop")));
        assertEquals(names("Alpha", "Beta"), filtered("custom", "s._domainId", CategoryOperator.CONTAINS,
                new DomainDqlValue(DomainDqlValue.DOMAIN_TYPE.current, null)));
        // inRelation keeps artifacts that have an outgoing provides relation (Alpha, Gamma);
        // notInRelation keeps the rest (Beta and Delta are only targets).
        assertEquals(names("Alpha", "Gamma"), filtered("custom", "inRelation", StringOperator.EQUALS, "provides"));
        assertEquals(names("Beta", "Delta"), filtered("custom", "notInRelation", StringOperator.EQUALS, "provides"));
    }

    @Test
    public void relationFilterWithUseType() {
        fresh();
        // The name t.name is applied to the relation's target side; "delta" has no wildcard, yet
        // it matches Delta through LIKE.
        RelationFilterDescriptor descriptor = (RelationFilterDescriptor) descriptor("relation", "t.name");
        descriptor.setRelation("s.provides");
        descriptor.setTargetSdmName("artifactBase");
        descriptor.addUseType("primary");
        add(descriptor, StringOperator.LIKE, "delta");
        assertEquals(names("Gamma"), names());
    }

    /**
     * Runs one check from start to end on a new data source and returns the names it produces.
     */
    private List<Object> filtered(String type, String name, ValueOperator operator, Object... values) {
        fresh();
        filter(type, name, operator, values);
        return names();
    }

    private void fresh() {
        ds = factory.getDataSource("dataSource.dql", params("query", "select s.name from artifactBase s"));
    }

    private Filter filter(String type, String name, ValueOperator operator, Object... values) {
        return add(descriptor(type, name), operator, values);
    }

    private FilterDescriptor descriptor(String type, String name) {
        // Any type that is neither custom nor relation is cast to PropertyFilterDescriptor; the
        // "property" and "properties" types both take this branch.
        FilterDescriptor descriptor = ds.createFilterDescriptor(type);
        if (descriptor instanceof CustomFilterDescriptor) {
            ((CustomFilterDescriptor) descriptor).setName(name);
        } else if (descriptor instanceof RelationFilterDescriptor) {
            ((RelationFilterDescriptor) descriptor).setName(name);
        } else {
            ((PropertyFilterDescriptor) descriptor).setName(name);
        }
        return descriptor;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Filter add(FilterDescriptor descriptor, ValueOperator operator, Object... values) {
        // Every value becomes its own condition with the same operator; how the conditions combine
        // is left to the compounding operator of the FilterValues.
        Filter filter = ds.createFilter(descriptor);
        for (Object value : values) {
            ValueCondition condition = filter.getValues().newValue();
            condition.setOperator(operator);
            condition.setValue(value);
            filter.getValues().add(condition);
        }
        // The filter is registered before a caller changes it further; the tests depend on those
        // later changes still counting when the result is built.
        ds.addFilter(filter);
        return filter;
    }

    private List<Object> names() {
        // Reads every row (Paginator.ALL) and keeps only the s.name column, in the data source's
        // order.
        return column(ds.getResult(Paginator.ALL), "s.name");
    }

    private static List<Object> names(Object... names) {
        return Arrays.asList(names);
    }

    private static Date date(int year) {
        // June 1 of the year, at local midnight, so date(2021) < date(2022) and the stored dates
        // compare exactly.
        return new GregorianCalendar(year, Calendar.JUNE, 1).getTime();
    }

    private static Category cat(String val) {
        // Every category lives in the taxonomy uddi:colors, with key and name both set to val.
        return new Category("uddi:colors", val, val);
    }

    private static CategoryBag bag(String val) {
        return new CategoryBag(Collections.singletonList(cat(val)));
    }

    private static Address address(String city) {
        Address address = new Address();
        address.setCity(city);
        return address;
    }
}
