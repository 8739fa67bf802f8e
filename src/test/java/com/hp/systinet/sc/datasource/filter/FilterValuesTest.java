/*
 * Checks the filter value machinery through beans of the shared test context. Three named
 * factories must give, for each value type, values whose default operator is among the available
 * ones and whose new conditions start with it. The operator registry must map each id back to its
 * operator and label it apart from its id, and a refused operator must leave the condition
 * unchanged with a fixed message. StringConversionUtil must turn user text with * wildcards and
 * quotes into a value plus operator, and back.
 */
package com.hp.systinet.sc.datasource.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.sc.datasource.ContextTestSupport;
import com.hp.systinet.sc.datasource.filter.StringConversionUtil.ConvertedValue;
import com.hp.systinet.sc.datasource.impl.bean.condition.NumberBeanValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.filter.CategoryDqlFilterValuesImpl;
import com.hp.systinet.sc.datasource.impl.dql.value.DomainDqlValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Filter values factories, the operator registry and labels, StringConversionUtil, operator errors. */
public class FilterValuesTest extends ContextTestSupport {

    /**
     * Sixteen value types; the bean factory returns null for the five listed in NOT_FOR_BEANS, and
     * the other two factories must cover all sixteen.
     */
    private static final Class<?>[] VALUE_TYPES = { String.class, Integer.class, Long.class, Short.class,
            Double.class, Float.class, BigDecimal.class, BigInteger.class, Date.class, Boolean.class, Category.class,
            CategoryBag.class, Address.class, NameUrlPair.class, Uuid.class, DomainDqlValue.class };

    /** The value types that have no bean value condition: the bean factory gives no values for them. */
    private static final List<Class<?>> NOT_FOR_BEANS = java.util.Arrays.<Class<?>>asList(CategoryBag.class,
            Address.class, NameUrlPair.class, Uuid.class, DomainDqlValue.class);

    private static FilterValuesFactory factory(String name) {
        return CONTEXT.getBean(name, FilterValuesFactory.class);
    }

    @Test
    public void eachFactoryGivesValuesWithTheDefaultOperatorForEveryValueType() {
        for (String name : new String[] { "sc-core.filterValuesFactory", "sc-core.beanFilterValuesFactory",
                "sc-core.dqlFilterValuesFactory" }) {
            for (Class<?> type : VALUE_TYPES) {
                FilterValues<Object> values = factory(name).createForClass(type);
                // The null case is checked before assertNotNull, so the bean factory's five
                // missing types end this iteration early.
                if (name.equals("sc-core.beanFilterValuesFactory") && NOT_FOR_BEANS.contains(type)) {
                    assertNull(type.getName(), values);
                    continue;
                }
                assertNotNull(name + " " + type, values);
                assertEquals(type, values.getValueType());
                assertTrue(name + " " + type, values.getAvailableOperators().contains(values.getDefaultOperator()));
                ValueCondition<Object> condition = values.newValue();
                assertNotNull(name + " " + type, condition);
                assertSame(values.getDefaultOperator(), condition.getOperator());
            }
            // Object has no values in any factory: createForClass gives null rather than throwing.
            assertNull(factory(name).createForClass(Object.class));
        }
        // Beyond the shared rules each factory's own kind is pinned: the plain factory's strings
        // default to LIKE and its dates give ranges, the bean factory's doubles give number bean
        // conditions, and the DQL factory's categories give its category values.
        assertSame(StringOperator.LIKE, factory("sc-core.filterValuesFactory").createForClass(String.class)
                .getDefaultOperator());
        assertTrue(factory("sc-core.filterValuesFactory").createForClass(Date.class).newValue() instanceof ValueRange);
        assertTrue(factory("sc-core.beanFilterValuesFactory").createForClass(Double.class)
                .newValue() instanceof NumberBeanValueCondition);
        assertTrue(factory("sc-core.dqlFilterValuesFactory")
                .createForClass(Category.class) instanceof CategoryDqlFilterValuesImpl);
    }

    @Test
    public void everyOperatorIsRegisteredByItsIdAndLabelledByTheBundle() {
        assertSame(StringOperator.LIKE, ValueOperator.valueOf("StringOperator.LIKE"));
        // An id that no operator registered gives null, not an exception.
        assertNull(ValueOperator.valueOf("StringOperator.NONE"));
        assertEquals("like", StringOperator.LIKE.getLabel());
        for (List<ValueOperator> operators : asLists(StringOperator.OPERATORS, NumberOperator.OPERATORS,
                DateOperator.OPERATORS, BooleanOperator.OPERATORS, CategoryOperator.OPERATORS)) {
            for (ValueOperator operator : operators) {
                assertSame(operator, ValueOperator.valueOf(operator.toString()));
                // An operator whose label equals its id would fail here, so each id must have its
                // own label text.
                assertTrue(operator.toString(), !operator.toString().equals(operator.getLabel()));
            }
        }
    }

    @Test
    public void refusedOperatorsGiveTheOperatorMessages() {
        ValueCondition<Object> condition = factory("sc-core.filterValuesFactory").createForClass(String.class).newValue();
        assertRefused(condition, NumberOperator.MORE, "Cannot replace the operator of the class "
                + StringOperator.class.getName() + " by one of the class " + NumberOperator.class.getName()
                + ": the value does not offer that operator.");
        assertRefused(condition, null, "The operator cannot be null.");
        // Neither refusal changed the condition: it keeps the LIKE it got as the string default.
        assertSame(StringOperator.LIKE, condition.getOperator());
        try {
            // Building any operator registers its id, so a second one with the id of
            // StringOperator.LIKE throws in the constructor and fail() is never reached; the
            // getAll body does not matter.
            new ValueOperator("StringOperator.LIKE", new L10nOperator("StringOperator.LIKE")) {
                public List<ValueOperator> getAll() {
                    return null;
                }
            };
            fail();
        } catch (OperatorRuntimeException e) {
            assertEquals("The operator id StringOperator.LIKE is already taken by an operator of the class "
                    + StringOperator.class.getName() + ".", e.getMessage());
        }
    }

    @Test
    public void stringConversionTurnsWildcardsIntoValuesAndBack() {
        // Text to value: each * becomes %, and a bare word with no wildcard is searched as a
        // substring, so ap and *ap* both give %ap% with LIKE.
        assertConverted("*ap*", "%ap%", StringOperator.LIKE);
        assertConverted("ap*", "ap%", StringOperator.LIKE);
        assertConverted("*ap", "%ap", StringOperator.LIKE);
        assertConverted("ap", "%ap%", StringOperator.LIKE);
        assertConverted("*", "%", StringOperator.LIKE);
        // Double quotes ask for an exact match: the quotes are dropped and the operator becomes
        // EQUALS.
        assertConverted("\"ap\"", "ap", StringOperator.EQUALS);
        // Blank text gives neither a value nor an operator.
        assertConverted(" ", null, null);

        // Value to text is the reverse, but %ap% comes back as the bare ap, the shorter of its two
        // spellings, while ap% keeps its star.
        assertEquals("ap", StringConversionUtil.convertToText("%ap%", StringOperator.LIKE));
        assertEquals("ap*", StringConversionUtil.convertToText("ap%", StringOperator.LIKE));
        assertEquals("\"ap\"", StringConversionUtil.convertToText("ap", StringOperator.EQUALS));
        // No value and no operator give empty text, not null.
        assertEquals("", StringConversionUtil.convertToText(null, null));
    }

    private static void assertConverted(String text, String value, ValueOperator operator) {
        ConvertedValue converted = StringConversionUtil.convertToValue(text);
        assertEquals(text, value, converted.getValue());
        assertSame(text, operator, converted.getOperator());
    }

    /**
     * Expects setOperator to throw OperatorRuntimeException with exactly this message; a call that
     * succeeds fails the test.
     */
    private static void assertRefused(ValueCondition<Object> condition, ValueOperator operator, String message) {
        try {
            condition.setOperator(operator);
            fail();
        } catch (OperatorRuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * SafeVarargs is allowed on this static method and silences the generic array warning at each
     * call.
     */
    @SafeVarargs
    private static List<List<ValueOperator>> asLists(List<ValueOperator>... lists) {
        return java.util.Arrays.asList(lists);
    }
}
