/* Stand-in for the HP SOA registry platform (stubs/): the DQL query service, parsing DQL and running it over the in-memory store. */
package com.hp.systinet.dql.impl.service;

import com.hp.systinet.dql.DqlPropertyKind;
import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultMetadata;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.Pagination;
import com.hp.systinet.dql.PaginationMetadata;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.CaseExpression;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.DqlStatement;
import com.hp.systinet.dql.model.ExistsCondition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FixedProperty;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.FunctionExpression;
import com.hp.systinet.dql.model.InCondition;
import com.hp.systinet.dql.model.Join;
import com.hp.systinet.dql.model.LikeCondition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NotCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.NullExpression;
import com.hp.systinet.dql.model.NumberExpression;
import com.hp.systinet.dql.model.OrderByItem;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.SelectItem;
import com.hp.systinet.dql.model.SelectPart;
import com.hp.systinet.dql.model.SelectStatement;
import com.hp.systinet.dql.model.StringExpression;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.SubselectCouple;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.dql.model.WhenClause;
import com.hp.systinet.dql.model.WrappedCondition;
import com.hp.systinet.dql.model.WrappedSelectPart;
import com.hp.systinet.dql.util.DqlParser;
import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.auth.SecurityContext;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs DQL over {@link InMemoryStore}. A from item gives the not deleted artifacts of its type and subtypes; a path
 * that does not start with an alias reads the first from item; a path through a multi-valued property gives all
 * values and a condition matches when any value does. Numbers, booleans (1/0), dates (millis) and uuids compare by
 * value. An artifact's last approved revision, when there is one, is the ArtifactBase held in its property
 * {@value #LAST_APPROVED_REVISION}.
 */
public class InMemoryQueryService implements RepositoryQueryService, InternalRepositoryQueryService {

    /** The property holding an artifact's last approved revision (an ArtifactBase), read for last_approved_revision. */
    public static final String LAST_APPROVED_REVISION = "_lastApprovedRevision";

    @Autowired
    private InMemoryStore store;
    @Autowired
    private ArtifactRegistry artifactRegistry;

    public DqlStatement parse(String dql) {
        return DqlParser.parse(dql);
    }

    public DqlResult query(DqlRequest request) {
        SelectStatement statement = (SelectStatement) request.getDqlStatement();
        Run run = new Run(request.getNamedArgs());
        Result result = run.select(statement.getSelectPart(), null);
        run.sort(result.rows, statement.getOrderByItems());

        int total = result.rows.size();
        Pagination pagination = request.getPagination();
        int from = 0;
        int to = total;
        if (pagination != null) {
            from = Math.min(total, Math.max(0, pagination.getFirst() - 1));
            to = pagination.getCount() < 0 ? total : (int) Math.min(total, (long) from + pagination.getCount());
        }
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Out out : result.rows.subList(from, to)) {
            DqlResultRow row = new DqlResultRow();
            for (int i = 0; i < result.columns.size(); i++) {
                if (!result.columns.get(i).isHidden()) {
                    row.put(columnName(result.columns.get(i)), i < out.values.length ? out.values[i] : null);
                }
            }
            data.add(row);
        }
        PaginationMetadata paging = pagination == null ? new PaginationMetadata(1, total, total, total)
                : new PaginationMetadata(pagination.getFirst(), pagination.getCount(), data.size(), total);
        return new DqlResult(data, metadata(leftmost(statement.getSelectPart())), paging);
    }

    public TranslationHolder getTranslation(DqlRequest request) {
        SelectStatement statement = (SelectStatement) request.getDqlStatement();
        return new TranslationHolder(metadata(leftmost(statement.getSelectPart())));
    }

    // ---------------------------------------------------------------- metadata

    private static Subselect leftmost(SelectPart part) {
        if (part instanceof SubselectCouple) {
            return leftmost(((SubselectCouple) part).getSelectPart1());
        }
        if (part instanceof WrappedSelectPart) {
            return leftmost(((WrappedSelectPart) part).getSelectPart());
        }
        return (Subselect) part;
    }

    private static String columnName(SelectItem item) {
        return item.getAlias() != null ? unquote(item.getAlias()) : item.getExpression().toString();
    }

    private static String unquote(String name) {
        return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
    }

    private DqlResultMetadata metadata(Subselect select) {
        DqlResultMetadata metadata = new DqlResultMetadata();
        for (SelectItem item : select.getSelectItems()) {
            if (!item.isHidden()) {
                metadata.addColumn(columnName(item), columnMetadata(select, item));
            }
        }
        return metadata;
    }

    private DqlResultMetadata.ColumnMetadata columnMetadata(Subselect select, SelectItem item) {
        Expression e = item.getExpression();
        if (!(e instanceof PropertyRef) || ((PropertyRef) e).getPropertyParts().get(0).startsWith("\"")) {
            return new DqlResultMetadata.ColumnMetadata(columnName(item), new String[0], null, null, false,
                    DqlPropertyKind.ComputedProperty);
        }
        List<String> parts = ((PropertyRef) e).getPropertyParts();
        String alias = null;
        String artifactName = null;
        int start = 0;
        for (FromItem fromItem : select.getFromItems()) {
            ArtifactRef ref = fromItem instanceof Join ? ((Join) fromItem).getRef()
                    : fromItem instanceof ArtifactRef ? (ArtifactRef) fromItem : null;
            if (ref != null && parts.size() > 1 && parts.get(0).equals(ref.getAlias())) {
                alias = ref.getAlias();
                artifactName = ref.getName();
                start = 1;
                break;
            }
        }
        if (start == 0 && !select.getFromItems().isEmpty() && select.getFromItems().get(0) instanceof ArtifactRef) {
            artifactName = ((ArtifactRef) select.getFromItems().get(0)).getName();
        }
        List<String> properties = parts.subList(start, parts.size());
        PropertyDescriptor descriptor = propertyDescriptor(artifactName, properties.get(0));
        DqlPropertyKind kind = descriptor == null && properties.get(0).startsWith("_") ? DqlPropertyKind.VirtualProperty
                : properties.size() > 1 ? DqlPropertyKind.ModelSubProperty : DqlPropertyKind.ModelProperty;
        return new DqlResultMetadata.ColumnMetadata(properties.get(0),
                properties.subList(1, properties.size()).toArray(new String[properties.size() - 1]), artifactName, alias,
                isMultiple(artifactName, properties), kind);
    }

    private PropertyDescriptor propertyDescriptor(String artifactName, String property) {
        ArtifactDescriptor type = artifactName == null ? null : artifactRegistry.getArtifactDescriptor(artifactName);
        PropertyDescriptor descriptor = type == null ? null : type.getPropertyDescriptor(property);
        if (descriptor == null && type != null) {
            for (ArtifactDescriptor subtype : type.getChildrenArtifacts()) {
                if (subtype.isPropertyDefined(property)) {
                    return subtype.getPropertyDescriptor(property);
                }
            }
        }
        return descriptor != null ? descriptor : artifactRegistry.getPropertyDescriptor(property);
    }

    /** Whether a path from the given type crosses a multi-valued property (SDM cardinality or a collection getter). */
    private boolean isMultiple(String artifactName, List<String> properties) {
        String type = artifactName;
        Type valueType = null;
        for (String property : properties) {
            if (valueType == null) {
                PropertyDescriptor descriptor = type == null ? null : propertyDescriptor(type, property);
                if (descriptor == null) {
                    return false;
                }
                if (descriptor.isRelationship()) {
                    if (descriptor.getPropertyCardinality().isMultiple()) {
                        return true;
                    }
                    type = descriptor.getTargetArtifactDescriptors().isEmpty() ? null
                            : descriptor.getTargetArtifactDescriptors().get(0).getSdmName();
                    continue;
                }
                if (descriptor.getPropertyCardinality().isMultiple()) {
                    return true;
                }
                valueType = descriptor.getPropertyTypeDescriptor().getPropertyTypeClass();
            } else {
                Method getter = getter(rawClass(valueType), property);
                if (getter == null) {
                    return false;
                }
                valueType = getter.getGenericReturnType();
                if (Collection.class.isAssignableFrom(rawClass(valueType))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return type instanceof Class ? (Class<?>) type : Object.class;
    }

    private static Method getter(Class<?> type, String property) {
        if (property.isEmpty()) {
            return null;
        }
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String name : new String[] { "get" + suffix, "is" + suffix }) {
            try {
                return type.getMethod(name);
            } catch (NoSuchMethodException e) {
                // next
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- rows

    /** A relation step: the relation and the artifact at its far end. */
    private static final class Hop {
        final Relation relation;
        final ArtifactBase far;

        Hop(Relation relation, ArtifactBase far) {
            this.relation = relation;
            this.far = far;
        }
    }

    /** A row of a from clause: what each alias is bound to, inside the row of an enclosing query. */
    private static final class Row {
        final Row outer;
        final String firstAlias;
        final Map<String, Object> bindings = new LinkedHashMap<String, Object>();
        final Map<String, ArtifactBase> revisions = new HashMap<String, ArtifactBase>();
        /** alias.relation path of a join to the relation the joined artifact came by */
        final Map<String, Object> boundPaths = new HashMap<String, Object>();
        final Map<String, Object> columns = new HashMap<String, Object>();

        Row(Row outer, String firstAlias) {
            this.outer = outer;
            this.firstAlias = firstAlias;
        }

        Row copy() {
            Row row = new Row(outer, firstAlias);
            row.bindings.putAll(bindings);
            row.revisions.putAll(revisions);
            row.boundPaths.putAll(boundPaths);
            return row;
        }
    }

    /** A result row: the select items' values and the row they were computed in. */
    private static final class Out {
        final Object[] values;
        final Row row;

        Out(Object[] values, Row row) {
            this.values = values;
            this.row = row;
        }
    }

    private static final class Result {
        final List<SelectItem> columns;
        final List<Out> rows;

        Result(List<SelectItem> columns, List<Out> rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    private static String aliasKey(String alias, int index) {
        return alias != null ? alias : "#" + index;
    }

    private static String fromAlias(FromItem item) {
        if (item instanceof ArtifactRef) {
            return ((ArtifactRef) item).getAlias();
        }
        if (item instanceof Join) {
            return ((Join) item).getRef().getAlias();
        }
        return ((FixedProperty) item).getAlias();
    }

    /** One query run: its named arguments and the current user. */
    private final class Run {
        private final Map<String, Object> args;

        Run(Map<String, Object> args) {
            this.args = args;
        }

        Result select(SelectPart part, Row outer) {
            if (part instanceof WrappedSelectPart) {
                return select(((WrappedSelectPart) part).getSelectPart(), outer);
            }
            if (part instanceof SubselectCouple) {
                Result first = select(((SubselectCouple) part).getSelectPart1(), outer);
                Result second = select(((SubselectCouple) part).getSelectPart2(), outer);
                for (Out out : second.rows) {
                    // the union's columns are named by its first member
                    for (int i = 0; i < first.columns.size() && i < out.values.length; i++) {
                        out.row.columns.put(columnName(first.columns.get(i)), out.values[i]);
                    }
                }
                List<Out> rows = new ArrayList<Out>();
                Set<List<Object>> seen = new HashSet<List<Object>>();
                for (List<Out> list : Arrays.asList(first.rows, second.rows)) {
                    for (Out out : list) {
                        if (seen.add(Arrays.asList(out.values))) {
                            rows.add(out);
                        }
                    }
                }
                return new Result(first.columns, rows);
            }
            Subselect select = (Subselect) part;
            List<Out> rows = new ArrayList<Out>();
            List<SelectItem> items = select.getSelectItems();
            boolean[] multiple = new boolean[items.size()];
            for (int i = 0; i < items.size(); i++) {
                multiple[i] = columnMetadata(select, items.get(i)).isMultiple();
            }
            for (Row row : from(select, outer)) {
                if (select.getWhereCondition() != null && !test(select.getWhereCondition(), row)) {
                    continue;
                }
                Object[] values = new Object[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    List<Object> list = new ArrayList<Object>();
                    for (Object v : values(items.get(i).getExpression(), row, false)) {
                        list.add(output(v));
                    }
                    values[i] = multiple[i] ? list : list.isEmpty() ? null : list.get(0);
                    row.columns.put(columnName(items.get(i)), values[i]);
                }
                rows.add(new Out(values, row));
            }
            return new Result(items, rows);
        }

        private List<Row> from(Subselect select, Row outer) {
            List<FromItem> items = select.getFromItems();
            List<Row> rows = Collections.singletonList(new Row(outer, aliasKey(fromAlias(items.get(0)), 0)));
            for (int index = 0; index < items.size(); index++) {
                FromItem item = items.get(index);
                String key = aliasKey(fromAlias(item), index);
                List<Row> next = new ArrayList<Row>();
                if (item instanceof ArtifactRef && (index == 0 || isType(((ArtifactRef) item).getName()))) {
                    List<ArtifactBase> artifacts = artifacts((ArtifactRef) item);
                    for (Row row : rows) {
                        for (ArtifactBase artifact : artifacts) {
                            next.add(bind(row.copy(), key, artifact, (ArtifactRef) item));
                        }
                    }
                } else if (item instanceof Join) {
                    Join join = (Join) item;
                    PropertyRef relation = join.getBindCondition().getRelation();
                    String bindAlias = join.getBindCondition().getAlias();
                    if (bindAlias != null && findOwner(relation.getPropertyParts().get(0), rows.isEmpty() ? null : rows.get(0)) == null) {
                        List<String> parts = new ArrayList<String>(relation.getPropertyParts());
                        parts.add(0, bindAlias);
                        relation = new PropertyRef(parts.toArray(new String[parts.size()]));
                    }
                    for (Row row : rows) {
                        boolean matched = false;
                        for (Object target : path(relation, row, false)) {
                            ArtifactBase far = target instanceof Hop ? ((Hop) target).far
                                    : target instanceof ArtifactBase ? (ArtifactBase) target : null;
                            if (far != null && !far.is_deleted() && far.getArtifactDescriptor().isSubtypeOf(join.getRef().getName())
                                    && accepts(join.getRef(), far)) {
                                Row joined = bind(row.copy(), key, far, join.getRef());
                                joined.boundPaths.put(canonicalPath(relation, row), target);
                                next.add(joined);
                                matched = true;
                            }
                        }
                        if (!matched && join.getDirection() == Join.Direction.LEFT) {
                            Row joined = row.copy();
                            joined.bindings.put(key, null);
                            next.add(joined);
                        }
                    }
                } else {
                    // a fixed property (a property path; a single name that is no artifact type reads the first from item)
                    PropertyRef property = item instanceof FixedProperty ? ((FixedProperty) item).getProperty()
                            : new PropertyRef(((ArtifactRef) item).getName());
                    for (Row row : rows) {
                        for (Object value : path(property, row, false)) {
                            Row fixed = row.copy();
                            fixed.bindings.put(key, value);
                            next.add(fixed);
                        }
                    }
                }
                rows = next;
            }
            return rows;
        }

        private Row bind(Row row, String key, ArtifactBase artifact, ArtifactRef ref) {
            row.bindings.put(key, artifact);
            if (ref.getModifiers().contains(ArtifactRef.Modifier.last_approved_revision)) {
                Object revision = artifact.getPropertyValue(LAST_APPROVED_REVISION);
                if (revision instanceof ArtifactBase) {
                    row.revisions.put(key, (ArtifactBase) revision);
                }
            }
            return row;
        }

        private boolean isType(String name) {
            return artifactRegistry.getArtifactDescriptor(name) != null;
        }

        private List<ArtifactBase> artifacts(ArtifactRef ref) {
            List<ArtifactBase> result = new ArrayList<ArtifactBase>();
            for (ArtifactBase artifact : store.findByType(ref.getName())) {
                if (accepts(ref, artifact)) {
                    result.add(artifact);
                }
            }
            return result;
        }

        private boolean accepts(ArtifactRef ref, ArtifactBase artifact) {
            if (ref.getModifiers().contains(ArtifactRef.Modifier.my)) {
                String user = SecurityContext.current().getUserName();
                return user != null && user.equals(artifact.get_owner());
            }
            return true;
        }

        // ------------------------------------------------------------ paths

        private Row findOwner(String alias, Row row) {
            for (Row r = row; r != null; r = r.outer) {
                if (r.bindings.containsKey(alias)) {
                    return r;
                }
            }
            return null;
        }

        private Object bound(Row row, String path) {
            for (Row r = row; r != null; r = r.outer) {
                if (r.boundPaths.containsKey(path)) {
                    return r.boundPaths.get(path);
                }
            }
            return null;
        }

        private String canonicalPath(PropertyRef ref, Row row) {
            List<String> parts = ref.getPropertyParts();
            StringBuilder b = new StringBuilder(findOwner(parts.get(0), row) != null ? "" : row.firstAlias + ".");
            for (int i = 0; i < parts.size(); i++) {
                b.append(i > 0 ? "." : "").append(parts.get(i));
            }
            return b.toString();
        }

        /** All values a path reaches; with revisions, also those of last approved revisions. */
        private List<Object> path(PropertyRef ref, Row row, boolean withRevisions) {
            List<String> parts = ref.getPropertyParts();
            String first = parts.get(0);
            if (first.startsWith("\"")) {
                String column = unquote(first);
                for (Row r = row; r != null; r = r.outer) {
                    if (r.columns.containsKey(column)) {
                        return flatten(Collections.singletonList(r.columns.get(column)));
                    }
                }
                return path(PropertyRef.parse(column), row, withRevisions);
            }
            Row owner = findOwner(first, row);
            String key = owner != null ? first : row.firstAlias;
            int start = owner != null ? 1 : 0;
            if (owner == null) {
                owner = row;
            }
            List<Object> current = null;
            int i = start;
            String prefix = key;
            for (int k = start; k < parts.size(); k++) {
                prefix += "." + parts.get(k);
                Object bound = bound(row, prefix);
                if (bound != null) {
                    // the longest bound prefix wins
                    current = new ArrayList<Object>(Collections.singletonList(bound));
                    i = k + 1;
                }
            }
            if (current == null) {
                current = new ArrayList<Object>();
                if (owner.bindings.get(key) != null) {
                    current.add(owner.bindings.get(key));
                }
                if (withRevisions && owner.revisions.get(key) != null) {
                    current.add(owner.revisions.get(key));
                }
            }
            for (; i < parts.size(); i++) {
                List<Object> next = new ArrayList<Object>();
                for (Object object : current) {
                    next.addAll(flatten(Collections.singletonList(property(object, parts.get(i)))));
                }
                current = next;
            }
            return current;
        }

        private Object property(Object object, String name) {
            if (object instanceof Hop) {
                Hop hop = (Hop) object;
                return "useType".equals(name) ? hop.relation.getUseType() : property(hop.far, name);
            }
            if (object instanceof ArtifactBase) {
                ArtifactBase artifact = (ArtifactBase) object;
                PropertyDescriptor descriptor = artifact.getArtifactDescriptor().getPropertyDescriptor(name);
                return descriptor != null && descriptor.isRelationship() ? hops(artifact, descriptor) : artifact.getPropertyValue(name);
            }
            if (object instanceof Map) {
                return ((Map<?, ?>) object).get(name);
            }
            Method getter = getter(object.getClass(), name);
            if (getter == null) {
                return null;
            }
            try {
                return getter.invoke(object);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + name + " of " + object, e);
            }
        }

        private List<Hop> hops(ArtifactBase artifact, PropertyDescriptor descriptor) {
            List<Hop> hops = new ArrayList<Hop>();
            if (descriptor.isIncomingRelationship()) {
                for (ArtifactBase source : store.getAll()) {
                    if (!source.is_deleted()) {
                        for (Relation relation : source.getRelations(descriptor.getOppositeProperty())) {
                            if (artifact.get_uuid().equals(relation.getTargetArtifact().get_uuid())) {
                                hops.add(new Hop(relation, source));
                            }
                        }
                    }
                }
            } else {
                for (Relation relation : artifact.getRelations(descriptor.getSdmName())) {
                    ArtifactBase target = store.get(relation.getTargetArtifact().get_uuid());
                    target = target != null ? target : relation.getTargetArtifact();
                    if (!target.is_deleted()) {
                        hops.add(new Hop(relation, target));
                    }
                }
            }
            return hops;
        }

        private List<Object> flatten(Collection<?> values) {
            List<Object> result = new ArrayList<Object>();
            for (Object value : values) {
                if (value instanceof Collection) {
                    result.addAll(flatten((Collection<?>) value));
                } else if (value != null) {
                    result.add(value);
                }
            }
            return result;
        }

        // ------------------------------------------------------------ expressions

        private List<Object> values(Expression e, Row row, boolean withRevisions) {
            if (e instanceof PropertyRef) {
                return path((PropertyRef) e, row, withRevisions);
            }
            if (e instanceof StringExpression) {
                return Collections.<Object>singletonList(((StringExpression) e).getValue());
            }
            if (e instanceof NumberExpression) {
                return Collections.<Object>singletonList(((NumberExpression) e).getValue());
            }
            if (e instanceof NullExpression) {
                return Collections.emptyList();
            }
            if (e instanceof VariableExpression) {
                String name = ((VariableExpression) e).getNamedName();
                if (!args.containsKey(name)) {
                    throw new IllegalArgumentException("No value for the DQL variable :" + name);
                }
                return flatten(Collections.singletonList(args.get(name)));
            }
            if (e instanceof FunctionExpression) {
                FunctionExpression f = (FunctionExpression) e;
                String name = f.getName().toLowerCase(Locale.ENGLISH);
                if ((name.equals("lower") || name.equals("upper")) && f.getArguments().size() == 1) {
                    List<Object> result = new ArrayList<Object>();
                    for (Object v : values(f.getArguments().get(0), row, withRevisions)) {
                        String s = String.valueOf(normalize(v));
                        result.add(name.equals("lower") ? s.toLowerCase() : s.toUpperCase());
                    }
                    return result;
                }
                throw new IllegalArgumentException("Unknown DQL function " + f);
            }
            if (e instanceof CaseExpression) {
                CaseExpression c = (CaseExpression) e;
                for (WhenClause when : c.getWhenClauses()) {
                    if (test(when.getCondition(), row)) {
                        return values(when.getResult(), row, withRevisions);
                    }
                }
                return c.getElseExpression() == null ? Collections.emptyList() : values(c.getElseExpression(), row, withRevisions);
            }
            throw new IllegalArgumentException("Unknown DQL expression " + e);
        }

        // ------------------------------------------------------------ conditions

        boolean test(Condition c, Row row) {
            if (c instanceof WrappedCondition) {
                return test(((WrappedCondition) c).getCondition(), row);
            }
            if (c instanceof LogicalCondition) {
                LogicalCondition l = (LogicalCondition) c;
                boolean and = l.getOperator() == LogicalCondition.Operator.AND;
                if (l.getConditions().isEmpty()) {
                    return true;
                }
                for (Condition part : l.getConditions()) {
                    if (test(part, row) != and) {
                        return !and;
                    }
                }
                return and;
            }
            if (c instanceof NotCondition) {
                return !test(((NotCondition) c).getCondition(), row);
            }
            if (c instanceof ExistsCondition) {
                return !select(((ExistsCondition) c).getSelectPart(), row).rows.isEmpty();
            }
            if (c instanceof NullCondition) {
                NullCondition n = (NullCondition) c;
                return values(n.getExpression(), row, true).isEmpty() != n.isNot();
            }
            if (c instanceof ComparisonCondition) {
                ComparisonCondition cc = (ComparisonCondition) c;
                List<Object> right = values(cc.getExpression2(), row, true);
                for (Object l : values(cc.getExpression1(), row, true)) {
                    for (Object r : right) {
                        if (compares(cc.getOperator(), l, r)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            if (c instanceof InCondition) {
                InCondition in = (InCondition) c;
                List<Object> list = new ArrayList<Object>();
                for (Expression e : in.getExpressionList()) {
                    list.addAll(values(e, row, true));
                }
                for (Object l : values(in.getExpression(), row, true)) {
                    boolean found = false;
                    for (Object r : list) {
                        found = found || compares(ComparisonCondition.Operator.EQUALS, l, r);
                    }
                    if (found != in.isNot()) {
                        return true;
                    }
                }
                return false;
            }
            if (c instanceof LikeCondition) {
                LikeCondition like = (LikeCondition) c;
                List<Object> patterns = values(like.getPattern(), row, true);
                if (patterns.isEmpty()) {
                    return false;
                }
                Pattern pattern = likePattern(String.valueOf(normalize(patterns.get(0))), like.getEscape());
                for (Object v : values(like.getExpression(), row, true)) {
                    if (pattern.matcher(String.valueOf(normalize(v))).matches() != like.isNot()) {
                        return true;
                    }
                }
                return false;
            }
            throw new IllegalArgumentException("Unknown DQL condition " + c);
        }

        // ------------------------------------------------------------ order

        void sort(List<Out> rows, final List<OrderByItem> orders) {
            if (orders.isEmpty()) {
                return;
            }
            Collections.sort(rows, new Comparator<Out>() {
                public int compare(Out a, Out b) {
                    for (OrderByItem order : orders) {
                        int result = compareNullsLast(orderValue(order.getExpression(), a), orderValue(order.getExpression(), b));
                        if (result != 0) {
                            return order.getDirection() == OrderByItem.Direction.DESC ? -result : result;
                        }
                    }
                    return 0;
                }
            });
        }

        private Object orderValue(Expression e, Out out) {
            if (e instanceof PropertyRef && ((PropertyRef) e).getPropertyParts().size() == 1) {
                String column = unquote(((PropertyRef) e).getPropertyParts().get(0));
                if (out.row.columns.containsKey(column)) {
                    return out.row.columns.get(column);
                }
            }
            if (!(e instanceof PropertyRef) || !((PropertyRef) e).getPropertyParts().get(0).startsWith("\"")) {
                String text = e.toString();
                if (out.row.columns.containsKey(text)) {
                    return out.row.columns.get(text);
                }
            }
            List<Object> values = values(e, out.row, false);
            return values.isEmpty() ? null : values.get(0);
        }
    }

    // ---------------------------------------------------------------- values

    /** What a result cell holds: uuids and artifacts as uuid strings. */
    private static Object output(Object value) {
        if (value instanceof Hop) {
            return ((Hop) value).far.get_uuid().toString();
        }
        if (value instanceof ArtifactBase) {
            return ((ArtifactBase) value).get_uuid().toString();
        }
        return value instanceof Uuid ? value.toString() : value;
    }

    /** A comparable form: booleans as 1/0, dates as millis, uuids and artifacts as strings. */
    private static Object normalize(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        return output(value);
    }

    private static BigDecimal decimal(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Compares two values, or null when they cannot be ordered. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Integer compareValues(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = decimal(a);
            BigDecimal y = decimal(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            return a.toString().compareTo(b.toString());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a.equals(b)) {
            return 0;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return null;
    }

    private static boolean compares(ComparisonCondition.Operator op, Object a, Object b) {
        Integer c = compareValues(a, b);
        switch (op) {
            case EQUALS:
                return c != null && c == 0;
            case NOTEQUALS:
                return c == null || c != 0;
            case LESS:
                return c != null && c < 0;
            case LESSOREQUALS:
                return c != null && c <= 0;
            case GREATER:
                return c != null && c > 0;
            default:
                return c != null && c >= 0;
        }
    }

    private static int compareNullsLast(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? 1 : -1;
        }
        Integer c = compareValues(a, b);
        return c != null ? c : String.valueOf(normalize(a)).compareTo(String.valueOf(normalize(b)));
    }

    /** LIKE pattern: % any run, _ one character, the escape character takes the next one literally. */
    private static Pattern likePattern(String like, String escape) {
        String esc = escape == null ? null : escape.startsWith("'") && escape.length() > 1 ? escape.substring(1, escape.length() - 1) : escape;
        char escapeChar = esc == null || esc.isEmpty() ? 0 : esc.charAt(0);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char c = like.charAt(i);
            if (escapeChar != 0 && c == escapeChar && i + 1 < like.length()) {
                regex.append(Pattern.quote(String.valueOf(like.charAt(++i))));
            } else if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }
}
