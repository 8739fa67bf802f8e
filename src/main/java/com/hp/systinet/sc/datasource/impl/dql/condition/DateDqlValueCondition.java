/*
 * Filters a date property by handing the work to NumberDqlValueCondition. The date operator is
 * mapped to a numeric one, and the range's value and upper bound are converted to Long numbers, so
 * the condition and its parameters come entirely from the number logic.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.DateOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.ValueRangeImpl;
import com.hp.systinet.sc.datasource.impl.util.DateOperatorConverter;
import com.hp.systinet.sc.datasource.impl.util.DateValueConverter;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DateDqlValueCondition<T extends Date>
    extends ValueRangeImpl<T>
    implements DqlValueCondition
{
    public DateDqlValueCondition(
        final Class<T> valueType,
        final List<ValueOperator> availableOperators,
        final ValueOperator defaultOperator)
    {
        super(valueType, availableOperators, defaultOperator);
    }

    public Pair<Condition, Map<String, Object>> transformMe(final String propertyName, final String suffix)
    {
        // convert to NumberDqlValueCondition
        NumberDqlValueCondition<Long> vc =
                new NumberDqlValueCondition<Long>(
                    Long.class,
                    super.getAvailableOperators(),
                    DateOperatorConverter.toNumberOperator(
                        super.getOperator()));

        // Bounds that are null are not set on the delegate. The conversion is given the date
        // operator, which must therefore be a DateOperator, or the cast fails.
        if (super.getValue() != null)
        {
            vc.setValue(
                DateValueConverter.toNumberValue(
                    super.getValue(),
                    (DateOperator) super.getOperator()));
        }

        // The upper bound is converted the same way, for range operators that use both ends.
        if (super.getUpper() != null)
        {
            vc.setUpper(
                DateValueConverter.toNumberValue(
                    super.getUpper(), (DateOperator) super.getOperator()));
        }

        // Handle condition as number
        return vc.transformMe(propertyName, suffix);
    }
}
