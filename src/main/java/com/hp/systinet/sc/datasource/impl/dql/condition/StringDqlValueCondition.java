/*
 * Builds a DQL condition for a string filter value. EQUALS gives an equality comparison, IS_NULL
 * and IS_NOT_NULL give null tests, and every other operator gives a LIKE. For equality and LIKE
 * the property may be wrapped in lower() and the value lowercased, as decided by couldBeLowered
 * from the database type and the property's descriptor. The quotingNeeded flag, set before
 * transformMe is called, makes LIKE values escaped by StringDqlValueConditionQuoter with a
 * matching escape clause.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FunctionExpression;
import com.hp.systinet.dql.model.LikeCondition;
import com.hp.systinet.dql.model.NotCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.persistence.DbType;
import com.hp.systinet.persistence.DbTypeHolder;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.PropertyEnumerator;
import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.QuotingValueCondition;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DQLCondition for Strings.
 *
 * @param <T> string type
 */
public class StringDqlValueCondition<T extends String> extends SimpleValueImpl<T> implements DqlValueCondition, QuotingValueCondition {

    /**
     * With the default false, LIKE values are bound exactly as given, so any % in them acts as a
     * wildcard.
     */
    private boolean quotingNeeded = false;

    public StringDqlValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public Pair<Condition, Map<String, Object>> transformMe(String propertyName, String suffix) {
        return getStringDqlCond(propertyName, this, suffix);
    }

    @Nullable
    private Pair<Condition, Map<String, Object>> getStringDqlCond(@Nullable String name,
                                                                  @Nullable ValueCondition<T> sCond, String suffix) {
        // sCond is this object when called from transformMe; the value may be null.
        String value = sCond.getValue();
        Condition cond = null;

        Map<String, Object> namedParamValue = new HashMap<>();

        if (StringOperator.EQUALS == sCond.getOperator()) {

            PropertyRef propertyRef = PropertyRef.parse(name);

            final boolean toLower = couldBeLowered(propertyRef);
            // Lowering both the column and the value makes the equality case-insensitive; a null
            // value is left as is.
            value = toLower && value != null ? value.toLowerCase() : value;

            // StringDqlValueConditionQuoter.quoteEquals returns its input unchanged, so equality
            // values are never altered by quoting.
            if (quotingNeeded) {
                StringDqlValueConditionQuoter quoter = new StringDqlValueConditionQuoter();
                value = quoter.quoteEquals(value, false);
            }

            Expression expression = propertyRef;
            if (toLower)
                expression = new FunctionExpression("lower", Collections.singletonList(propertyRef));
            cond = new ComparisonCondition(ComparisonCondition.Operator.EQUALS, expression,
                    new VariableExpression(":" + name.replace(".", "_") + "_" + suffix));
            // String concatenation stores a String, so a null value is bound as the text "null".
            namedParamValue.put(name.replace(".", "_") + "_" + suffix, "" + value + "");
        } else if (GenericOperator.IS_NULL == sCond.getOperator()) {
            // Neither null test adds a parameter, so the map stays empty.
            cond = new NullCondition(PropertyRef.parse(name), false);
        } else if (StringOperator.IS_NOT_NULL == sCond.getOperator()) {
            cond = new NotCondition(new NullCondition(PropertyRef.parse(name), false));
        } else {
            // Any operator not handled above, including an unknown one, becomes LIKE with the
            // value as the pattern; the value must not be null, as it is dereferenced there.
            cond = createLowerLikeCondition(name, suffix, value, namedParamValue);
        }

        return new Pair<Condition, Map<String, Object>>(cond, namedParamValue);
    }

    @NotNull
    private Condition createLowerLikeCondition(@NotNull String name, String suffix, @NotNull String value, @NotNull Map<String, Object> namedParamValue) {
        PropertyRef expr = PropertyRef.parse(name);

        boolean toLower = couldBeLowered(expr);
        LikeCondition likeCondition = null;

        // Wrapping the column in lower() pairs with lowercasing the bound value further down,
        // giving a case-insensitive match.
        if (toLower) {
            likeCondition = new LikeCondition(new FunctionExpression("lower", Collections.singletonList(expr)),
                    new VariableExpression(":" + name.replace(".", "_") + "_" + suffix));
        } else
            likeCondition = new LikeCondition(expr,
                    new VariableExpression(":" + name.replace(".", "_") + "_" + suffix));

        // apply quoting rules;
        if (quotingNeeded) {
            StringDqlValueConditionQuoter quoter = new StringDqlValueConditionQuoter();
            String quotePrefix = null;
            // One leading and one trailing % are stripped and passed as prefix and suffix so they
            // stay wildcards while the rest is escaped, e.g. "%abc%" becomes prefix "%", content
            // "abc", suffix "%"; a lone "%" is taken as the prefix, leaving empty content and no
            // suffix.
            if (value.length() > 0 && value.charAt(0) == '%') {
                quotePrefix = "%";
                value = value.substring(1);
            }
            String quoteSuffix = null;
            if (value.length() > 0 && value.charAt(value.length() - 1) == '%') {
                quoteSuffix = "%";
                value = value.substring(0, value.length() - 1);
            }
            value = quoter.quoteLike(quotePrefix, value, quoteSuffix, false);

            // The escape clause names the backslash that quoteLike puts before sensitive
            // characters, so the database reads them literally.
            likeCondition.setEscape(quoter.getEscapeValue());
        }


        // Lowercasing comes after quoting and leaves the backslash escapes and % wildcards
        // unchanged.
        namedParamValue.put(name.replace(".", "_") + "_" + suffix, toLower ? value.toLowerCase() : value);
        return likeCondition;
    }

    /**
     * @param property property to check.
     * @return true if it can be converted to lower case, false otherwise.
     */
    private boolean couldBeLowered(@Nullable PropertyRef property) {
        // With no property parts to inspect, lower() is kept.
        if (property == null || property.getPropertyParts().isEmpty())
            return true;

        // The beans are fetched on every call; only db2 can switch lowering off.
        DbTypeHolder dbTypeHolder = (DbTypeHolder) BeanFactoryHelper.getBean(DbTypeHolder.class);
        // skip lowering for the db2 and multiples:
        if (dbTypeHolder.getDbType() == DbType.db2) {
            PropertyEnumerator propertyEnumerator = (PropertyEnumerator) BeanFactoryHelper.getBean(PropertyEnumerator.class);
            // The first property part is looked up; if it is unknown and there are more parts, the
            // second part is tried instead.
            String prop = property.getPropertyParts().get(0);
            PropertyDescriptor propertyDescriptor = propertyEnumerator.getPropertyDescriptor(prop);
            if (propertyDescriptor == null && property.getPropertyParts().size() > 1) {
                prop = property.getPropertyParts().get(1);
                propertyDescriptor = propertyEnumerator.getPropertyDescriptor(prop);
            }
            if (propertyDescriptor == null) // unknown property - lower() is kept
                return true;
            // On db2 only a property whose cardinality is multiple skips lower(); a descriptor
            // with no cardinality keeps it.
            return propertyDescriptor.getPropertyCardinality() == null ? true : !propertyDescriptor.getPropertyCardinality().isMultiple();
        } else {
            return true;
        }

    }

    /**
     * Takes effect only for later calls to transformMe, since the flag is read while building the
     * condition.
     */
    public void setQuotingNeeded(boolean quotingNeeded) {
        this.quotingNeeded = quotingNeeded;
    }

    public boolean isQuotingNeeded() {
        return quotingNeeded;
    }
}
