/*
 * Builds and runs repository DQL queries for a data source that can decorate other DQL data
 * sources, turning configured columns, filters, orders and named arguments into one DqlRequest.
 * Every query path goes through createDqlRequest: the query text comes from this source or the
 * first decorated one, string preprocessing rewrites the select list, and the parsed statement may
 * be narrowed by artifact type. Filters from this and each decorated source are then merged into
 * the WHERE clause of every union branch, and ordering is assembled last. Results, column
 * metadata, id lists, total counts and the set of queried artifact types all come from that one
 * request. The fields uuidColumnGenerated and simplifiedFilters are set early in a build and read
 * later in the same build, and several methods swap columns or order for a while and restore them
 * in finally blocks.
 */
package com.hp.systinet.sc.datasource.impl.dql;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.Pagination;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.dql.impl.service.InternalRepositoryQueryService;
import com.hp.systinet.dql.impl.service.TranslationHolder;
import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.InCondition;
import com.hp.systinet.dql.model.Join;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NullExpression;
import com.hp.systinet.dql.model.OrderByItem;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.SelectItem;
import com.hp.systinet.dql.model.SelectPart;
import com.hp.systinet.dql.model.SelectStatement;
import com.hp.systinet.dql.model.StringExpression;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.SubselectCouple;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.dql.model.WrappedCondition;
import com.hp.systinet.dql.model.WrappedSelectPart;
import com.hp.systinet.dql.util.DqlHandler;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.ArtifactTypeEnumerator;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.CountableDataSource;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.DecoratingAbstractDataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.L10nDataSource;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyEnumerator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.SelectAllRows;
import com.hp.systinet.sc.datasource.dql.DqlDataSourceConstants;
import com.hp.systinet.sc.datasource.filter.ArtifactRangeFilter;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.SdmPropertyFilter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.filter.ArtifactTypeFilter;
import com.hp.systinet.sc.datasource.impl.dql.filter.DqlFilter;
import com.hp.systinet.sc.datasource.impl.dql.filter.DqlOrderingFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;

public class DqlDataSource extends DecoratingAbstractDataSource implements DqlDataSourceConstants, ArtifactTypeEnumerator, SelectAllRows<String>,
		CountableDataSource, com.hp.systinet.sc.datasource.dql.DqlDataSource {

	private static Log log = LogFactory.getLog(DqlDataSource.class);
	@Autowired
	private RepositoryQueryService queryService;
	@Autowired
	private InternalRepositoryQueryService internalRepositoryQueryService;
	@Autowired
	private DqlDataSourceFilters dqlDataSourceFilters;
	/**
	 * Raw query text; it may contain the :columns macro and named variables, and a blank value
	 * makes the source take its query from the first decorated source.
	 */
	private String dql;
	private boolean simplifyDql = false;
	/**
	 * Own filters minus ArtifactTypeFilters, plus any gathered type filter; written by
	 * simplifyStatement and read by thisFilters only while simplification is allowed, so
	 * simplifyStatement must run first in a build.
	 */
	private List<Filter> simplifiedFilters;
	/**
	 * Set by buildColumnsPart when the :columns macro became a bare _uuid, and read by
	 * applyExecutionParameters to qualify that column with the main alias.
	 */
	private boolean uuidColumnGenerated = false;
	/**
	 * All construction parameters except query and simplifyDql, passed as named DQL arguments.
	 */
	private Map<String, Object> namedArgs;
	/**
	 * Table alias taken from idQueryColumn before its first dot; when set, getFromName counts only
	 * FROM items with that alias.
	 */
	private String idQueryColumnTableAlias;
	private String idQueryColumn;
	@Autowired
	private PropertyEnumerator propertyEnumerator;

	/**
	 * The query parameter is required. simplifyDql may be a Boolean or a String such as "true";
	 * any other type fails the cast. Every other entry becomes a named argument.
	 */
	private DqlDataSource(Map<String, Object> params) {

		if (!params.containsKey("query")) {
			throw new DataSourceException(new L10nDataSource("dql.requiredParameterMissing", "query"));
		} else {
			this.dql = (String) params.get("query");
		}
		if (params.containsKey("simplifyDql")) {
			Object simplifyDql = params.get("simplifyDql");
			if (simplifyDql instanceof Boolean) {
				this.simplifyDql = (Boolean) simplifyDql;
			} else {
				this.simplifyDql = Boolean.parseBoolean((String) simplifyDql);
			}
		}
		// A copy is taken so that removing the two control keys leaves the caller's map untouched.
		this.namedArgs = new HashMap<String, Object>(params);
		this.namedArgs.remove("query");
		this.namedArgs.remove("simplifyDql");
	}

	/**
	 * The result's named metadata is cached so a later getColumnMetadata can answer without asking
	 * for a translation.
	 */
	public ResultSet getResult(Paginator paginator) {
		DqlRequest query = createDqlRequest();
		query.setPagination(transformPaginator(paginator));
		DqlResult dqlResult = queryService.query(query);
		ResultSet resultSet = DqlResultSetImpl.fromDqlResultMetadata(this, dqlResult);
		namedMetadata = resultSet.getNamedMetadata();
		return resultSet;
	}

	private DqlRequest createDqlRequest() {
		String dqlToProcess = getQueryString();
		Map<String, Object> namedArgsToProcess = createNamedArgs();
		return applyExecutionParameters(dqlToProcess, namedArgsToProcess);
	}

	/**
	 * When this source has no query of its own, it uses the named args of the first decorated
	 * source, which must be a DqlDataSource for the cast to succeed, or an empty map when there is
	 * none.
	 */
	private Map<String, Object> createNamedArgs() {

		if (StringUtils.isBlank(dql)) {
			if (getFirstDS() == null) {
				return Collections.emptyMap();
			}
			return ((DqlDataSource) getFirstDS()).namedArgs;
		}
		return Collections.unmodifiableMap(getNamedArgs());
	}

	/**
	 * Paginator.ALL becomes no pagination. Otherwise the first index is shifted by one:
	 * getTotalCount's Paginator(0, 1) becomes Pagination(1, 1, ...).
	 */
	private Pagination transformPaginator(Paginator paginator) {
		if (paginator == Paginator.ALL) {
			return null;
		}
		return new Pagination(paginator.getFirst() + 1, paginator.getCount(), paginator.isTotalCountOptional());
	}

	/**
	 * Simplification applies if this source or any decorated DqlDataSource has its flag set.
	 */
	private boolean isSimplifyDqlAllowed() {
		boolean retVal = simplifyDql;
		for (DataSource nextDS : listDecoratedDSs()) {
			if (nextDS instanceof DqlDataSource) {
				retVal = retVal || ((DqlDataSource) nextDS).isSimplifyDql();
			}
		}
		return retVal;
	}

	private DqlRequest applyExecutionParameters(String dql, Map<String, Object> namedArgs) {

		// Preprocessing must come before parsing because it rewrites the select list as text; it
		// also sets uuidColumnGenerated, which the step below reads.
		String workingDql = preprocessStringDqlQuery(dql);
		SelectStatement statement = null;
		if (workingDql.length() != 0) {
			statement = (SelectStatement) queryService.parse(workingDql);
			if (uuidColumnGenerated) {
				new AddAliasBeforeUuidDqlHandler().handle(statement, null);
			}
			// simplifyStatement returns null when the gathered artifact types cannot overlap, and
			// that null leads to the fallback query below.
			if (isSimplifyDqlAllowed()) {
				statement = simplifyStatement(statement);
			}
		}

		DqlRequest query;
		if (statement == null) {
			// The condition 42=41 never holds, so this parses to a valid statement that returns no
			// rows; named args and filters are skipped.
			workingDql = "select b.name from businessServiceArtifact b where 42=41";
			statement = (SelectStatement) queryService.parse(workingDql);
			query = new DqlRequest(statement);
		} else {
			query = new DqlRequest(statement);
			// Filters first get the chance to prepare every subselect, then add their conditions;
			// ordering comes after so that orders produced by filters can be placed ahead of the
			// rest.
			prepareQueryForFilters(query);
			List<OrderByItem> ordersFromFilters = applyFilters(query);
			applyOrder((SelectStatement) query.getDqlStatement(), ordersFromFilters);
			query.addNamedArgs(namedArgs);
		}
		return query;
	}

	/**
	 * With no columns the select list is just _uuid and the flag is raised. Otherwise it is
	 * space-padded, e.g. columns name and description with alias d give " name, description AS "d"
	 * ".
	 */
	private String buildColumnsPart() {
		if (ArrayUtils.isEmpty(getColumns())) {
			uuidColumnGenerated = true;
			return "_uuid";
		} else {
			uuidColumnGenerated = false;

			StringBuilder selectPart = new StringBuilder(" ");
			boolean first = true;
			for (Column column : getColumns()) {
				if (!first) {
					selectPart.append(", ");
				}

				selectPart.append(column.getName());
				String columnAlias = column.getAlias();
				if (columnAlias != null) {
					selectPart.append(" AS \"");
					selectPart.append(columnAlias);
					selectPart.append("\"");
				}
				first = false;

			}
			selectPart.append(" ");
			return selectPart.toString();
		}
	}

	/**
	 * String processing on DQL. Replaces the :columns macro with the configured columns (or _uuid when there are none).
	 * Without the macro, the select part of each union member is rewritten to the configured columns, if any.
	 * 
	 * @param dql DQL query string to process
	 * @return Processed DQL string
	 */
	protected String preprocessStringDqlQuery(String dql) {
		String replacement = buildColumnsPart();
		// The macro branch keeps uuidColumnGenerated as buildColumnsPart left it. The other branch
		// clears it, because there no bare _uuid is inserted.
		if (dql.indexOf(":columns") > 0) {
			// columns specification present - replace
			dql = dql.replaceAll("[:][cC][oO][lL][uU][mM][nN][sS]", Matcher.quoteReplacement(replacement));
		} else {
			uuidColumnGenerated = false;
			// Splits on the word UNION in any case, but only where an even number of single quotes
			// follows, so a UNION inside a quoted literal does not split the query.
			String[] splitted = dql.split("\\b[uU][nN][iI][oO][nN]\\b(?=([^']*'[^']*')*[^']*$)");

			
			// add columns behind [select] and before [from]
			Pattern pattern = Pattern.compile("(\\W*)select.+?\\bfrom\\b(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			for (int i = 0; i < splitted.length; i++) {
				// Without configured columns each union member is left as written.
				if (getColumns() != null && getColumns().length > 0) {
					StringBuilder selectPart = new StringBuilder("SELECT" + replacement + "FROM");

					
					Matcher m = pattern.matcher(splitted[i]);
					if (m.matches()) {
						// E.g. "select a.name from x a" with column a.desc becomes "SELECT a.desc
						// FROM x a", since replacement carries its own surrounding spaces.
						splitted[i] = m.group(1) + selectPart.toString() + m.group(2);
					}
				}
			}
			// Members are joined again with a plain " UNION ", so the original spacing and case of
			// that keyword are not kept.
			dql = StringUtils.join(splitted, " UNION ");
		}
		return dql;
	}

	protected void prepareQueryForFilters(DqlRequest query) {
		prepareQueryForFilterInternal(query, ((SelectStatement) query.getDqlStatement()).getSelectPart());
	}

	/**
	 * Recurses through union pairs and wrapped parts to each leaf Subselect, where every filter of
	 * this source and of each decorated source may change the subselect and add named args. Every
	 * filter must be a DqlFilter or the cast fails.
	 */
	private void prepareQueryForFilterInternal(DqlRequest query, SelectPart select) {
		if (select instanceof SubselectCouple) {
			prepareQueryForFilterInternal(query, ((SubselectCouple) select).getSelectPart1());
			prepareQueryForFilterInternal(query, ((SubselectCouple) select).getSelectPart2());
		} else if (select instanceof WrappedSelectPart) {
			prepareQueryForFilterInternal(query, ((WrappedSelectPart) select).getSelectPart());
		} else if (select instanceof Subselect) {
			for (Filter filter : thisFilters()) {
				Map<String, Object> namedArgs = ((DqlFilter) filter).prepareQuery((Subselect) select);
				if (namedArgs != null) {
					query.addNamedArgs(namedArgs);
				}
			}
			for (DataSource nextDS : listDecoratedDSs()) {
				// When simplifying, decorated sources' ArtifactTypeFilters are left out because
				// simplifyStatement has already applied them to the statement or to
				// simplifiedFilters.
				for (Filter filter : removeArtifactTypesFromList(nextDS.listFilters())) {
					Map<String, Object> namedArgs = ((DqlFilter) filter).prepareQuery((Subselect) select);
					if (namedArgs != null) {
						query.addNamedArgs(namedArgs);
					}
				}
			}
		}
	}

	/**
	 * One counter runs across this source and all decorated sources, so each filter applied to
	 * each branch gets its own parameter suffix. E.g. two union branches and three own filters
	 * give suffixes 0 to 2 and then 3 to 5, and decorated filters carry on from 6.
	 */
	protected List<OrderByItem> applyFilters(DqlRequest query) {
		List<OrderByItem> orders = new ArrayList<OrderByItem>();
		int i = 0;
		i = applyFiltersInternal(query, ((SelectStatement) query.getDqlStatement()).getSelectPart(), thisFilters(), i, orders);
		for (DataSource nextDS : listDecoratedDSs()) {
			i = applyFiltersInternal(query, ((SelectStatement) query.getDqlStatement()).getSelectPart(), removeArtifactTypesFromList(nextDS.listFilters()), i,
					orders);
		}
		return orders;
	}

	private List<Filter> thisFilters() {
		return isSimplifyDqlAllowed() ? simplifiedFilters : listFilters();
	}

	/**
	 * Intersects every artifact-type constraint from this and the decorated sources. If exactly
	 * one type remains, artifactBase in FROM is replaced by it. If several remain, one gathered
	 * type filter is added. If none remain, null is returned.
	 */
	private SelectStatement simplifyStatement(@NotNull SelectStatement statement) {
		SelectStatement retVal = statement;
		// Starts from this source's filters; its own ArtifactTypeFilters are removed below because
		// their effect comes back through the gathered set.
		simplifiedFilters = new ArrayList<Filter>(listFilters());
		List<Filter> allFilters = new LinkedList<Filter>();
		List<ArtifactTypeFilter> artifactTypeFilters = new ArrayList<ArtifactTypeFilter>();
		for (Filter filter : listFilters()) {
			if (filter instanceof ArtifactTypeFilter) {
				artifactTypeFilters.add((ArtifactTypeFilter) filter);
				simplifiedFilters.remove(filter);
			} else {
				allFilters.add(filter);
			}
		}
		for (DataSource nextDS : listDecoratedDSs()) {
			for (Filter filter : nextDS.listFilters()) {
				if (filter instanceof ArtifactTypeFilter) {
					artifactTypeFilters.add((ArtifactTypeFilter) filter);
				} else {
					allFilters.add(filter);
				}
			}
		}
		
		// Null here means no property or range filter limits the types. E.g. property filters
		// implying {a, b, c} and a type filter with {b, c, d} leave {b, c}.
		Set<String> artifactTypes = getArtifactTypesFromWhereConditions(allFilters);
		boolean first = true;
		for (int i = 0; i < artifactTypeFilters.size(); i++) {
			ArtifactTypeFilter artifactTypeFilter = artifactTypeFilters.get(i);
			// Type filters with no values are skipped so they do not empty the intersection.
			if (!artifactTypeFilter.getValues().isFilterValuesEmpty()) {
				Set<String> currentArtifactTypes = new HashSet<String>();
				for (ValueCondition<String> artifactTypeValueCondition : artifactTypeFilter.getValues()) {
					currentArtifactTypes.add(artifactTypeValueCondition.getValue());
				}
				if (first) {
					if (artifactTypes == null) {
						artifactTypes = currentArtifactTypes;
					} else {
						artifactTypes.retainAll(currentArtifactTypes);
					}
				} else {
					artifactTypes.retainAll(currentArtifactTypes);
				}
				first = false;
			}
		}

		ReplaceTypeDqlHandler replaceTypeDqlHandler = new ReplaceTypeDqlHandler();
		replaceTypeDqlHandler.handle(statement, artifactTypes);
		// When the FROM item was not replaced but types are known, the constraint must be kept as
		// a filter instead; an empty set means the types were mutually exclusive.
		if (!replaceTypeDqlHandler.isChanged() && artifactTypes != null) {
			if (!artifactTypes.isEmpty()) {
				// If replace failed insert new artifactTypeFilter.
				CustomFilterDescriptor cfd = (CustomFilterDescriptor) createFilterDescriptor("custom");
				// The property is qualified with the main alias when the handler found one, e.g.
				// b.artifactType, and is plain artifactType otherwise.
				String artifactTypeProperty = StringUtils.isBlank(replaceTypeDqlHandler.getMainAlias()) ? "artifactType" : replaceTypeDqlHandler.getMainAlias()
						+ ".artifactType";
				cfd.setName(artifactTypeProperty);
				ArtifactTypeFilter gatheredArtifactTypeFilter = (ArtifactTypeFilter) createFilter(cfd);
				for (String artifactType : artifactTypes) {
					ValueCondition<String> vc = gatheredArtifactTypeFilter.getValues().newValue();
					vc.setValue(artifactType);
					gatheredArtifactTypeFilter.getValues().add(vc);
				}
				// Placed first so it takes the first parameter suffix in applyFiltersInternal.
				simplifiedFilters.add(0, gatheredArtifactTypeFilter);
			} else {
				retVal = null; // no results expected because of mutually exclusive artifact types.
			}
		}
		return retVal;
	}

	/**
	 * Returns a copy, so the source's own filter list is never changed; type filters are removed
	 * only while simplification is allowed.
	 */
	private List<Filter> removeArtifactTypesFromList(List<Filter> filters) {
		List<Filter> retVal = new LinkedList<Filter>(filters);
		if (isSimplifyDqlAllowed()) {
			Iterator<Filter> iterator = retVal.iterator();
			while (iterator.hasNext()) {
				if (iterator.next() instanceof ArtifactTypeFilter) {
					iterator.remove();
				}
			}
		}
		return retVal;
	}

	/**
	 * Returns null when no filter limits the types. Each non-empty filter adds a set: the artifact
	 * types that have the filter's known SDM property, narrowed by its artifact range if any. That
	 * set is then intersected into the result.
	 */
	private Set<String> getArtifactTypesFromWhereConditions(List<Filter> filters) {
		Set<String> retVal = null;

		for (Filter filter : filters) {
			if (!filter.getValues().isFilterValuesEmpty()) {
				Set<String> tmpTypes = null;
				if ((filter instanceof SdmPropertyFilter) && ((SdmPropertyFilter) filter).getPropertyDescriptor() != null) {
					SdmPropertyFilter sdmPropertyFilter = (SdmPropertyFilter) filter;
					// A property unknown to the enumerator leaves tmpTypes null, so that filter
					// does not narrow the types.
					if (propertyEnumerator.getPropertyDescriptor(sdmPropertyFilter.getPropertyDescriptor().getSdmName()) != null) {
						tmpTypes = new HashSet<String>();
						List<ArtifactDescriptor> descriptors = propertyEnumerator.getArtifactsWithProperty(sdmPropertyFilter.getPropertyDescriptor());
						for (ArtifactDescriptor artifactDescriptor : descriptors) {
							tmpTypes.add(artifactDescriptor.getSdmName());
						}
					}
				}
				if ((filter instanceof ArtifactRangeFilter && ((ArtifactRangeFilter) filter).getArtifactRange() != null && !((ArtifactRangeFilter) filter)
						.getArtifactRange().isEmpty())) {

					if (tmpTypes == null) {
						tmpTypes = new HashSet<String>(((ArtifactRangeFilter) filter).getArtifactRange());
					} else {
						tmpTypes.retainAll(((ArtifactRangeFilter) filter).getArtifactRange());
					}
				}

				if (tmpTypes != null) {
					if (retVal == null) {
						retVal = tmpTypes;
					} else {
						retVal.retainAll(tmpTypes);
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Returns the counter after it has been advanced once per filter per leaf subselect. The
	 * suffix is used up even when a filter yields no condition.
	 */
	private int applyFiltersInternal(DqlRequest query, SelectPart select, List<Filter> filters, int i, List<OrderByItem> orders) {
		if (select instanceof SubselectCouple) {
			i = applyFiltersInternal(query, ((SubselectCouple) select).getSelectPart1(), filters, i, orders);
			i = applyFiltersInternal(query, ((SubselectCouple) select).getSelectPart2(), filters, i, orders);
		} else if (select instanceof WrappedSelectPart) {
			i = applyFiltersInternal(query, ((WrappedSelectPart) select).getSelectPart(), filters, i, orders);
		} else if (select instanceof Subselect) {
			if (filters != null) {
				for (Filter filter : filters) {
					String suffix = Integer.toString(i++);
					Pair<Condition, Map<String, Object>> cond = ((DqlFilter) filter).getDqlFilterCondition(suffix);
					// Ordering filters add one order item per leaf subselect they are applied to.
					if (filter instanceof DqlOrderingFilter) {
						Pair<OrderByItem, Map<String, Object>> order = ((DqlOrderingFilter) filter).createOrder(suffix);
						if (order != null) {
							orders.add(order.getFirst());
							query.addNamedArgs(order.getSecond());
						}
					}
					if (cond != null) {
						if (cond.getFirst() != null) {
							Condition actualCond = ((Subselect) select).getWhereCondition();
							// The WHERE clause is made into a top-level AND before the condition
							// is added. E.g. "a=1 or b=2" plus filter condition c becomes
							// AND(OR(a=1, b=2), c); a missing WHERE becomes an empty AND.
							if (actualCond == null) {
								actualCond = new LogicalCondition(LogicalCondition.Operator.AND, new Condition[0]);
								((Subselect) select).setWhereCondition(actualCond);
							} else {
								if (!(actualCond instanceof LogicalCondition)) {
									Condition tmpCond = actualCond;
									actualCond = new LogicalCondition(LogicalCondition.Operator.AND, new Condition[0]);
									((LogicalCondition) actualCond).addCondition(tmpCond);
									((Subselect) select).setWhereCondition(actualCond);
								} else {
									if (((LogicalCondition) actualCond).getOperator() != LogicalCondition.Operator.AND) {
										Condition tmpCond = actualCond;
										actualCond = new LogicalCondition(LogicalCondition.Operator.AND, new Condition[0]);
										((LogicalCondition) actualCond).addCondition(tmpCond);
										((Subselect) select).setWhereCondition(actualCond);
									}
								}
							}
							((LogicalCondition) actualCond).addCondition(cond.getFirst());
							query.addNamedArgs(cond.getSecond());
						}
					}
				}
			}
		}
		return i;
	}

	/**
	 * Final order: items from filters, then the explicit order or the statement's own ORDER BY,
	 * then the implicit id order. An explicit Order replaces the statement's items with its quoted
	 * id, e.g. "name" DESC.
	 */
	protected void applyOrder(SelectStatement statement, List<OrderByItem> ordersFromFilters) {
		Order order = getOrder();
		if (order != null) {
			List<OrderByItem> orderByList = new LinkedList<OrderByItem>();
			orderByList.add(new OrderByItem(PropertyRef.parse("\"" + order.getId() + "\""), Order.Direction.ASC == order.getDirection() ? OrderByItem.Direction.ASC
					: OrderByItem.Direction.DESC));
			statement.setOrderByItems(orderByList);
		}
		List<OrderByItem> orderByList = statement.getOrderByItems();
		if (!ordersFromFilters.isEmpty()) {
			orderByList.addAll(0, ordersFromFilters);
		}
		applyImplicitOrderInternal(statement.getSelectPart(), orderByList);
		statement.setOrderByItems(orderByList);
	}

	/**
	 * For a union only a warning is logged when no order exists. For a plain subselect without
	 * GROUP BY, the id of the first artifact in FROM is appended as an ascending last key.
	 */
	private void applyImplicitOrderInternal(SelectPart select, List<OrderByItem> orderByList) {
		if (select instanceof SubselectCouple) {
			if (orderByList.size() == 0) {
				L10n warning = new L10nDataSource("dql.noOrderWarning");
				log.warn(warning);
			}
		} else if (select instanceof WrappedSelectPart) {
			applyImplicitOrderInternal(((WrappedSelectPart) select).getSelectPart(), orderByList);
		} else if (select instanceof Subselect) {
			if (!((Subselect) select).getGroupByItems().isEmpty()) {
				return;
			}
			for (FromItem fromItem : ((Subselect) select).getFromItems()) {
				if (fromItem instanceof ArtifactRef) {
					// E.g. alias b gives b._id, which is also selected under the alias "b._id"
					// when no select item already has that alias, so the order key is part of the
					// result.
					String idAlias = ((ArtifactRef) fromItem).getAlias() != null ? ((ArtifactRef) fromItem).getAlias() + "._id" : "_id";
					orderByList.add(new OrderByItem(PropertyRef.parse(idAlias), OrderByItem.Direction.ASC));
					boolean contains = false;
					for (SelectItem selectItem : ((Subselect) select).getSelectItems()) {
						if (("\"" + idAlias + "\"").equals(selectItem.getAlias())) {
							contains = true;
							break;
						}
					}
					if (!contains) {
						((Subselect) select).getSelectItems().add(new SelectItem(PropertyRef.parse(idAlias), "\"" + idAlias + "\"", true));
					}
					// Only the first artifact reference in FROM gets the implicit order.
					break;
				}
			}
		}
	}

	public Filter<?> createFilter(FilterDescriptor id) {
		return dqlDataSourceFilters.createFilter(id);
	}

	/**
	 * Only the query is passed to the factory; the named args and the simplify flag of this source
	 * are not carried into the new one.
	 */
	@Override
	public DataSource createDecoratedDS() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("query", dql);
		return dataSourceFactory.getDataSource("dataSource.dql", params);
	}

	/**
	 * A source without its own query can still run when some decorated DqlDataSource has one.
	 */
	@Override
	public boolean isRunnable() {
		if (!StringUtils.isBlank(dql)) {
			return true;
		}
		for (DataSource nextDS : listDecoratedDSs()) {
			if (nextDS instanceof DqlDataSource) {
				if (!StringUtils.isBlank(((DqlDataSource) nextDS).getDql())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return dql + namedArgs.toString();
	}

	/**
	 * Metadata is fetched lazily. A missed name that matches a configured column alias causes one
	 * refetch, since columns may have changed since the cache was filled; otherwise null is
	 * returned.
	 */
	@Override
	public ColumnMetadata getColumnMetadata(String columnName) {
		if (namedMetadata == null) {
			fetchMetadata();
		}
		ColumnMetadata columnMetadata = namedMetadata.get(columnName);
		if (columnMetadata == null) {

			for (Column c : getColumns()) {
				if (c.getAlias() != null && c.getAlias().equals(columnName)) {
					fetchMetadata();
					columnMetadata = namedMetadata.get(columnName);
					return columnMetadata;
				}
			}
			return columnMetadata;
		}
		return columnMetadata;
	}

	/**
	 * Builds the full request without the current order and asks only for its translation, without
	 * running the query. Columns are keyed by alias, or by name when there is no alias.
	 */
	private void fetchMetadata() {
		Order savedOrder = getOrder();
		DqlRequest dqlRequest;
		// The order is restored in finally, so a failure while building the request cannot leave
		// it cleared.
		try {
			// do not process orders. Orders may be just for displayed columns and probably need not be found.
			setOrder(null);
			dqlRequest = createDqlRequest();
		} finally {
			setOrder(savedOrder);
		}

		TranslationHolder translationHolder = internalRepositoryQueryService.getTranslation(dqlRequest);
		List<ColumnMetadata> columnMetadatas = DqlResultSetImpl.createColumnMetadata(translationHolder.getQueryMetadata());
		Map<String, ColumnMetadata> columnMetadatasMap = new HashMap<String, ColumnMetadata>();
		for (ColumnMetadata columnMetadata : columnMetadatas) {
			columnMetadatasMap.put(columnMetadata.getAlias() != null ? columnMetadata.getAlias() : columnMetadata.getName(), columnMetadata);
		}
		namedMetadata = columnMetadatasMap;
	}

	/**
	 * Walks the same request that would run, filters included, and gathers the artifact type names
	 * it reads from.
	 */
	public Set<String> listIncludedArtifactTypes() {
		DqlRequest query = createDqlRequest();
		SelectStatement statement = (SelectStatement) query.getDqlStatement();
		return getSdmnames(statement.getSelectPart(), query.getNamedArgs());
	}

	/**
	 * Union branches contribute the union of their names. In a subselect, a FROM on artifactBase
	 * contributes the types named in _sdmName conditions of its WHERE clause instead.
	 */
	private Set<String> getSdmnames(SelectPart selectpart, Map<String, Object> namedargs) {
		if (selectpart instanceof SubselectCouple) {
			SubselectCouple couple = (SubselectCouple) selectpart;
			Set<String> union = new HashSet<String>();
			union.addAll(getSdmnames(couple.getSelectPart1(), namedargs));
			union.addAll(getSdmnames(couple.getSelectPart2(), namedargs));
			return union;
		} else if (selectpart instanceof WrappedSelectPart) {
			WrappedSelectPart wrap = (WrappedSelectPart) selectpart;
			return getSdmnames(wrap.getSelectPart(), namedargs);
		} else if (selectpart instanceof Subselect) {
			Subselect select = (Subselect) selectpart;
			Set<String> names = new HashSet<String>();
			for (FromItem from : select.getFromItems()) {
				String fromName = getFromName(from);
				if (fromName != null) {
					if (fromName.equals("artifactBase")) {
						Set<String> namesFromWhere = getNamesFromWhere(select.getWhereCondition(), namedargs);
						names.addAll(namesFromWhere);
					} else {
						names.add(fromName);
					}
				}
			}
			return names;
		}
		return Collections.emptySet();
	}

	/**
	 * Collects _sdmName values through wrappers and logical conditions. E.g. "a._sdmName in ('x',
	 * :t)" with t bound to y gives {x, y}; any other condition gives nothing.
	 */
	private Set<String> getNamesFromWhere(Condition condition, Map<String, Object> namedargs) {
		if (condition instanceof WrappedCondition) {
			return getNamesFromWhere(((WrappedCondition) condition).getCondition(), namedargs);
		} else if (condition instanceof LogicalCondition) {
			Set<String> names = new HashSet<String>();
			for (Condition cond : ((LogicalCondition) condition).getConditions()) {
				names.addAll(getNamesFromWhere(cond, namedargs));
			}
			return names;
		} else if (condition instanceof ComparisonCondition) {
			Expression exp1 = ((ComparisonCondition) condition).getExpression1();
			if (exp1 instanceof PropertyRef) {
				for (String property : ((PropertyRef) exp1).getPropertyParts()) {
					if (property.equals("_sdmName")) {
						String name = getNameFromExpression(((ComparisonCondition) condition).getExpression2(), namedargs);
						if (name != null) {
							return Collections.singleton(name);
						} else {
							return Collections.emptySet();
						}
					}
				}
			}
		} else if (condition instanceof InCondition) {
			Expression exp1 = ((InCondition) condition).getExpression();
			if (exp1 instanceof PropertyRef) {
				for (String property : ((PropertyRef) exp1).getPropertyParts()) {
					if (property.equals("_sdmName")) {
						Set<String> names = new HashSet<String>();
						for (Expression inEx : ((InCondition) condition).getExpressionList()) {
							String name = getNameFromExpression(inEx, namedargs);
							if (name != null) {
								names.add(name);
							}
						}
						return names;
					}
				}
			}
		}
		return Collections.emptySet();
	}

	/**
	 * Literals give their value and named variables are looked up in namedargs; a missing binding
	 * or any other expression gives null, which callers skip.
	 */
	private String getNameFromExpression(Expression expression, Map<String, Object> namedargs) {
		if (expression instanceof StringExpression) {
			return ((StringExpression) expression).getValue();
		} else if (expression instanceof VariableExpression) {
			String name = ((VariableExpression) expression).getNamedName();
			return (String) namedargs.get(name);
		}
		return null;
	}

	/**
	 * With an id table alias set, only the artifact with that alias, or one without an alias,
	 * counts; a join resolves to the artifact it references.
	 */
	private String getFromName(FromItem from) {
		if (from instanceof ArtifactRef) {
			ArtifactRef ref = ((ArtifactRef) from);
			if (StringUtils.isBlank(ref.getAlias()) || idQueryColumnTableAlias == null || idQueryColumnTableAlias.equals(ref.getAlias())) {
				return ref.getName();
			}
		}
		if (from instanceof Join) {
			return getFromName(((Join) from).getRef());
		}
		return null;
	}

	/**
	 * Temporarily selects only idQueryColumn as uuid, ordered by it, and restores columns and
	 * order in finally. The request has no pagination, so every row is read, and the set drops
	 * duplicates. idQueryColumn must have been set before the call.
	 */
	public Collection<String> getAllIds() {
		Column[] columns = getColumns();
		Order order = getOrder();

		setColumns(new Column[] { new Column(idQueryColumn, "uuid") });
		setOrder(new Order("uuid"));
		DqlRequest query;
		try {
			query = createDqlRequest();
		} finally {
			setColumns(columns);
			setOrder(order);
		}

		DqlResult dqlResult = queryService.query(query);
		Collection<String> uuids = new HashSet<String>();
		for (Map<String, Object> row : dqlResult.getData()) {
			Object id = row.get("uuid");
			uuids.add(id.toString());
		}
		return uuids;
	}

	/**
	 * E.g. "a._uuid" sets the table alias to a. A value without a dot leaves any earlier alias in
	 * place.
	 */
	public void setIdQueryColumn(String queryColumn) {
		this.idQueryColumn = queryColumn;
		String[] column = queryColumn.split("\\.");
		if (column.length >= 2) {
			this.idQueryColumnTableAlias = column[0];
		}

	}

	/**
	 * Reads a single row from the start only to get the total count from the paging metadata.
	 */
	public int getTotalCount() {
		return getResult(new Paginator(0, 1)).getPagingMetadata().getTotalCount();
	}

	public final String getDql() {
		return dql;
	}

	public final void setDql(String dql) {
		this.dql = dql;
	}

	public final Map<String, Object> getNamedArgs() {
		return namedArgs;
	}

	public final void setNamedArgs(Map<String, Object> namedArgs) {
		this.namedArgs = namedArgs;
	}

	/**
	 * Returns this data source's query, if set. Otherwise uses the query of the first decorated DqlDataSource.
	 * 
	 * @return DQL string
	 */
	public String getQueryString() {

		if (StringUtils.isBlank(dql)) {
			DqlDataSource firstDs = (DqlDataSource) getFirstDS();
			if (firstDs != null) {
				return firstDs.getDql();
			}
			return "";
		}
		return dql;
	}

	/**
	 * Parses only the preprocessed text, with no filters, simplification or order, using the
	 * no-row query when the text is empty.
	 */
	public SelectStatement getQueryStatement() {
		String workingDql = preprocessStringDqlQuery(getQueryString());
		if (workingDql.length() == 0) {
			workingDql = "select b.name from businessServiceArtifact b where 42=41";
		}
		return (SelectStatement) queryService.parse(workingDql);
	}

	/**
	 * Gives the statement exactly as it would run, after filters, simplification and ordering.
	 */
	public SelectStatement getResultStatement() {
		Map<String, Object> params = createNamedArgs();
		String dql = getQueryString();
		return (SelectStatement) applyExecutionParameters(dql, params).getDqlStatement();
	}

	/**
	 * Returns the named args used for execution if collectAll is true (taken from the first decorated DataSource when
	 * this one has no query). Otherwise returns just the named args of this DataSource.
	 * 
	 * @param collectAll if true the named args used for execution are returned
	 * @return Map of named parameters
	 */
	public Map<String, Object> getNamedParams(boolean collectAll) {
		if (!collectAll) {
			if (namedArgs == null) {
				return Collections.emptyMap();
			}
			return Collections.unmodifiableMap(namedArgs);
		} else {
			return createNamedArgs();
		}
	}

	public boolean isSimplifyDql() {
		return simplifyDql;
	}

	public void setSimplifyDql(boolean simplifyDql) {
		this.simplifyDql = simplifyDql;
	}

	/**
	 * Narrows the statement to a single artifact type. The first pass records the main alias and
	 * renames artifactBase. Only if that changed something, a second pass replaces select items
	 * whose property is not defined on the chosen types.
	 */
	private class ReplaceTypeDqlHandler extends DqlHandler<Set<String>> {

		private boolean first = true;
		private boolean changed = false;
		private String mainAlias;

		public void handle(@NotNull SelectStatement selectStatement, @Nullable Set<String> artifactTypes) {
			first = true;
			handleSelect(selectStatement, artifactTypes);
			if (changed) {
				first = false;
				handleSelect(selectStatement, artifactTypes);
			}
		}

		protected void handleFromItem(FromItem fromItem, Set<String> artifactTypes) {
			if (first && (fromItem instanceof ArtifactRef)) {
				ArtifactRef artifactRef = (ArtifactRef) fromItem;
				// Overwritten for each artifact reference seen in the first pass, so it holds the
				// alias of the last one visited.
				mainAlias = artifactRef.getAlias();
				if (artifactTypes != null && artifactTypes.size() == 1 && "artifactBase".equals(artifactRef.getName())) {
					artifactRef.setName(artifactTypes.iterator().next());
					changed = true;
				}
			}
		}

		protected void handleSelectItem(SelectItem selectItem, Set<String> artifactTypes) {
			if (artifactTypes != null && !artifactTypes.isEmpty() && changed && !StringUtils.isBlank(mainAlias)) {
				if (selectItem.getExpression() instanceof PropertyRef) {
					PropertyRef propertyRef = (PropertyRef) selectItem.getExpression();
					// Only known SDM properties on the main alias are checked. E.g. b.foo, where
					// no chosen type defines foo, becomes a NullExpression, so the column stays
					// but yields null.
					if (propertyRef.getPropertyParts().size() > 1 && mainAlias.equals(propertyRef.getPropertyParts().get(0))
							&& propertyEnumerator.getPropertyDescriptor(propertyRef.getPropertyParts().get(1)) != null) {
						List<PropertyDescriptor> propertyDescriptors = propertyEnumerator.getArtifactsPropertyDescriptors(artifactTypes);
						Set<String> properties = new HashSet<String>();
						for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
							properties.add(propertyDescriptor.getSdmName());
						}
						if (!properties.contains(propertyRef.getPropertyParts().get(1))) {
							selectItem.setExpression(new NullExpression());
						}
					}
				}
			}
		}

		public boolean isChanged() {
			return changed;
		}

		public String getMainAlias() {
			return mainAlias;
		}
	}

	/**
	 * Qualifies the generated _uuid select item with the main alias. The first pass only finds the
	 * alias, because select items are rewritten only once it is known, and a second pass then
	 * rewrites every property select item to alias._uuid.
	 */
	private class AddAliasBeforeUuidDqlHandler extends DqlHandler<Set<String>> {

		private String mainAlias;

		public void handle(@NotNull SelectStatement selectStatement, @Nullable Set<String> params) {
			handleSelect(selectStatement, params);
			if (!StringUtils.isBlank(mainAlias)) {
				handleSelect(selectStatement, params);
			}
		}

		@Override
		protected void handleSelectItem(SelectItem selectItem, Set<String> params) {
			if (!StringUtils.isBlank(mainAlias)) {
				if (selectItem.getExpression() instanceof PropertyRef) {
					selectItem.setExpression(PropertyRef.parse(mainAlias + "." + "_uuid"));
				}
			}
		}

		protected void handleFromItem(FromItem fromItem, Set<String> artifactTypes) {
			// Keeps the first non-blank alias found among artifact references; later references do
			// not replace it.
			if (StringUtils.isBlank(mainAlias) && fromItem instanceof ArtifactRef) {
				ArtifactRef artifactRef = (ArtifactRef) fromItem;
				mainAlias = artifactRef.getAlias();
			}
		}
	}
}
