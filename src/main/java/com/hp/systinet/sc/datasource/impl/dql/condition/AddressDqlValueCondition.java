/*
 * Turns an address value into a DQL filter that requires every non-empty address field to match.
 * transformMe ANDs together one condition for each filled city, country, postal code and state or
 * province. It also adds a value and a use-type condition for each address line. Each of these
 * conditions is built by a StringDqlValueCondition from text that StringConversionUtil has parsed.
 * Address-line conditions refer to an alias that only prepareQueryForCondition adds to the
 * select's FROM items, so a query using them must also be prepared with that method. The quoting
 * flag is passed on to every delegated string condition.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.FixedProperty;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.WrappedCondition;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.sc.datasource.filter.QuotingValueCondition;
import com.hp.systinet.sc.datasource.filter.StringConversionUtil;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides address specific search logic.
 *
 * @param <T> value type
 */
public class AddressDqlValueCondition<T extends Address>
    extends SimpleValueImpl<T>
    implements DqlValueCondition, QuotingValueCondition, SelectPreparingValueCondition
{
    /**
     * Copied into each StringDqlValueCondition that addPropertyCondition creates, so it only takes
     * effect if it is set before transformMe is called.
     */
    private boolean quotingNeeded = false;

    public AddressDqlValueCondition(
        final Class<T> valueType,
        final List<ValueOperator> availableOperators,
        final ValueOperator defaultOperator)
    {
        super(valueType, availableOperators, defaultOperator);
    }

    public Pair<Condition, Map<String, Object>> transformMe(String propertyName, final String suffix)
    {
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        // Starts as an AND with no children. Fields left null or empty add nothing, so an address
        // with no filled fields yields an AND with no conditions.
        LogicalCondition retCond = new LogicalCondition(LogicalCondition.Operator.AND, new Condition[]{});
        Address adr = super.getValue();

        // address.city = ?
        addPropertyCondition(propertyName + ".city", adr.getCity(), suffix, retCond, namedParamValue);
        // address.country = ?
        addPropertyCondition(propertyName + ".country", adr.getCountry(), suffix, retCond, namedParamValue);
        // address.postalCode = ?
        addPropertyCondition(propertyName + ".postalCode", adr.getPostalCode(), suffix, retCond, namedParamValue);
        // address.stateProvince = ?
        addPropertyCondition(propertyName + ".stateProvince", adr.getStateProvince(), suffix, retCond, namedParamValue);

        if (adr.getAddressLines() != null && adr.getAddressLines().size() > 0)
        {
            for (Address.AddressLine addrLine : adr.getAddressLines())
            {
                // alias of the address line joined for its use type
                String addressLineAlias =  propertyName + ".addressLines.value" + addrLine.getUseType();
                // Alias parts are separated by underscore
                addressLineAlias = addressLineAlias.replace('.','_');

                // The alias embeds the use type, so each use type gets its own join and its own
                // parameter names. For property "addr" and use type "home" the alias becomes
                // "addr_addressLines_valuehome", and this line filters on
                // "addr_addressLines_valuehome.value".
                addPropertyCondition(addressLineAlias + ".value", addrLine.getValue(), suffix, retCond, namedParamValue);

                addPropertyCondition(addressLineAlias + ".useType", addrLine.getUseType(), suffix, retCond, namedParamValue);
            }
        }

        return new Pair<Condition, Map<String, Object>>(
                new WrappedCondition(retCond),
                namedParamValue
            );

    }

    public void addPropertyCondition(String propertyName, String propertyValue, final String suffix, LogicalCondition retCond, Map<String, Object> namedParamValue)
    {
        // Null or empty values are skipped rather than matched, so an unset field never narrows
        // the result.
        if (propertyValue != null && propertyValue.length() > 0)
        {
            // The raw text is parsed into an operator and a plain value, so the text entered for a
            // field can choose how it is compared; the delegate takes that operator as its
            // default.
            StringConversionUtil.ConvertedValue convertedValue =
                    StringConversionUtil.convertToValue(propertyValue);

            StringDqlValueCondition<String> vc =
                new StringDqlValueCondition<String>(
                        String.class,
                        super.getAvailableOperators(),
                        convertedValue.getOperator());

            vc.setQuotingNeeded(quotingNeeded);
            vc.setValue(convertedValue.getValue());

            Pair<Condition, Map<String, Object>> pair =
                vc.transformMe(propertyName, suffix);

            // All parameter maps are merged into one. Keys are built from the property name plus
            // the suffix, so different properties under the same suffix keep different keys.
            namedParamValue.putAll(pair.getSecond());
            retCond.addCondition(pair.getFirst());
        }
    }

    /**
     * For each address line, adds a join of the addressLines property under the same alias that
     * transformMe uses. Lines with the same use type share one alias and so one join.
     */
    public void prepareQueryForCondition(Subselect select, String propertyName)
    {
        Address address  = super.getValue();

        if(address.getAddressLines() != null) {
            for(Address.AddressLine addressLine : address.getAddressLines()) {

                String addressLineAlias =  propertyName + ".addressLines.value" + addressLine.getUseType();
                // Alias parts are separated by underscore
                addressLineAlias = addressLineAlias.replace('.','_');

                FixedProperty property = new FixedProperty(PropertyRef.parse(propertyName + ".addressLines"), addressLineAlias);

                // skip the join when the select already contains it
                for(FromItem fromItem : select.getFromItems()) {
                    // Existing FROM items are matched by comparing string forms, so a join already
                    // added for the same alias, whether by an earlier line or an earlier call, is
                    // not added twice.
                    if(fromItem.toString().equals(property.toString())) {
                        property = null;
                        break;
                    }
                }

                if(property != null) {
                    select.getFromItems().add(property);
                }
            }
        }
    }

    public void setQuotingNeeded(boolean quotingNeeded)
    {
        this.quotingNeeded = quotingNeeded;
    }

    public boolean isQuotingNeeded()
    {
        return quotingNeeded;
    }
}
