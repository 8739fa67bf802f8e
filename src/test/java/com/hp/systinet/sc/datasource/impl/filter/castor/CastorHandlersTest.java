/*
 * Drives the data sources' Castor field handlers by hand, in the order Castor would.
 * FilterCastorHandler turns a data source's filters into holders and adds a holder's filter to
 * another source. ValueOperatorCastorHandler and FilterValuesCastorHandler wrap the field's own
 * handler and convert through it, operators to ids and values to holders with their compounding
 * operator. The DQL condition handlers read and write a condition's bounds and uuid as text.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.datasource.BeanTestSupport;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Fruit;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.FilterValuesFactory;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueRange;
import com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler.FilterCastorHandler;
import com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler.FilterValuesCastorHandler;
import com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler.NumberDqlUpperValueConditionHandler;
import com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler.NumberDqlValueConditionHandler;
import com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler.UuidDqlValueConditionHandler;
import com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler.ValueOperatorCastorHandler;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.mapping.FieldHandler;
import org.junit.Test;

/**
 * Castor calls a field handler's getValue(owner) when marshalling and, unmarshalling, newInstance(owner)
 * then setValue(owner, value); a GeneralizedFieldHandler wraps the field's own handler (setFieldHandler) and
 * converts what goes through it.
 */
public class CastorHandlersTest extends BeanTestSupport {

    /** The field's own handler, as Castor gives a GeneralizedFieldHandler: here the owner is a one-slot array. */
    private static final class Slot implements FieldHandler<Object> {
        /**
         * The owner must be an Object array of at least one slot; anything else throws.
         */
        public Object getValue(Object owner) {
            return ((Object[]) owner)[0];
        }

        public void setValue(Object owner, Object value) {
            ((Object[]) owner)[0] = value;
        }

        public void resetValue(Object owner) {
            ((Object[]) owner)[0] = null;
        }

        public void checkValidity(Object owner) {
        }

        public Object newInstance(Object owner) {
            return null;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filterHandlerGivesAHolderPerFilterAndAddsTheFilterOfOne() {
        DataSource ds = listOf(Fruit.basket());
        Filter<Object> filter = where(ds, "name", StringOperator.LIKE, "%ap%");
        FilterCastorHandler handler = new FilterCastorHandler();
        // One holder per filter of the source, carrying the very filter and its descriptor rather
        // than copies.
        List<FilterHolder> holders = (List<FilterHolder>) handler.getValue(ds);
        assertEquals(1, holders.size());
        assertSame(filter, holders.get(0).getFilter());
        assertSame(filter.getFilterDescriptor(), holders.get(0).getFilterDescriptor());

        DataSource other = listOf(Fruit.basket());
        // Unmarshalling order: newInstance gives an empty holder, Castor fills it, then setValue
        // adds its filter to the owner, here a second basket source.
        FilterHolder holder = (FilterHolder) handler.newInstance(other);
        holder.setFilter(filter);
        // After this the same filter object belongs to both sources, so the second one now keeps
        // apple, grape and papaya.
        handler.setValue(other, holder);
        assertEquals(asList("apple", "grape", "papaya"), names(other));
    }

    @Test
    public void valueOperatorHandlerTurnsOperatorsIntoTheirIdsAndBack() {
        ValueOperatorCastorHandler handler = new ValueOperatorCastorHandler();
        handler.setFieldHandler(new Slot());
        Object[] field = { StringOperator.LIKE };
        // Marshalling reads the operator through the slot and writes its id; setValue looks the id
        // up and stores the registered operator itself.
        assertEquals("StringOperator.LIKE", handler.getValue(field));
        handler.setValue(field, "NumberOperator.MORE");
        assertSame(NumberOperator.MORE, field[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filterValuesHandlerGivesBackTheValuesWithTheHoldersCompoundingOperator() {
        FilterValues<Object> values = CONTEXT.getBean(FilterValuesFactory.class).createForClass(String.class);
        values.add(values.newValue());
        FilterValuesCastorHandler handler = new FilterValuesCastorHandler();
        handler.setFieldHandler(new Slot());
        FilterValuesHolder holder = (FilterValuesHolder) handler.getValue(new Object[] { values });
        assertSame(values, holder.getValues());
        // Fresh values compound their conditions with OR, which the holder reports.
        assertEquals(FilterValues.BooleanOperator.OR, holder.getOperator());

        holder.setOperator(FilterValues.BooleanOperator.AND);
        Object[] field = { null };
        // The holder from getValue goes back as the same values object, and the holder's AND is
        // written onto it.
        handler.setValue(field, holder);
        assertSame(values, field[0]);
        assertEquals(FilterValues.BooleanOperator.AND, values.getCompoundingOperator());

        // a holder read from XML: Castor builds it empty, then sets its values and operator
        FilterValuesHolder read = new FilterValuesHolder();
        // The values can be copied as a collection, as Castor would read them into a plain list.
        read.setValues(new ArrayList<Object>(values));
        read.setOperator(FilterValues.BooleanOperator.AND);
        handler.setValue(field, read);
        // Only equality is required here, since the holder carried a plain list; the operator set
        // on the holder is still applied.
        assertEquals(values, field[0]);
        assertEquals(FilterValues.BooleanOperator.AND, ((FilterValues<Object>) field[0]).getCompoundingOperator());
    }

    @Test
    public void dqlConditionHandlersParseTextIntoTheCondition() {
        FilterValuesFactory dql = CONTEXT.getBean("sc-core.dqlFilterValuesFactory", FilterValuesFactory.class);
        // A DQL number condition is a range: the lower handler sets its value and the upper
        // handler its upper bound.
        ValueCondition<Object> number = dql.createForClass(Double.class).newValue();
        NumberDqlValueConditionHandler lower = new NumberDqlValueConditionHandler();
        NumberDqlUpperValueConditionHandler upper = new NumberDqlUpperValueConditionHandler();
        lower.setValue(number, "2.5");
        upper.setValue(number, "10");
        assertEquals(2.5, number.getValue());
        assertEquals(10.0, ((ValueRange<Object>) number).getUpper());
        assertEquals("2.5", lower.getValue(number));
        // Both bounds come back as Double text, so the 10 set earlier reads back as 10.0.
        assertEquals("10.0", upper.getValue(number));
        try {
            lower.setValue(number, "many");
            fail();
        } catch (IllegalArgumentException expected) {
            // Text that is no number throws IllegalArgumentException and the earlier 2.5 stays.
            assertEquals(2.5, number.getValue());
        }

        ValueCondition<Object> uuid = dql.createForClass(Uuid.class).newValue();
        UuidDqlValueConditionHandler uuidHandler = new UuidDqlValueConditionHandler();
        uuidHandler.setValue(uuid, "uuid-1");
        // The text becomes a Uuid equal by value, and getValue gives the same text back.
        assertEquals(new Uuid("uuid-1"), uuid.getValue());
        assertEquals("uuid-1", uuidHandler.getValue(uuid));
    }
}
