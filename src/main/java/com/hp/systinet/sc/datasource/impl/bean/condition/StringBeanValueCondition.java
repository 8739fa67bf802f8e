package com.hp.systinet.sc.datasource.impl.bean.condition;

import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements the raw BeanValueCondition, so any property value is accepted as input and compared
 * through its toString.
 */
public class StringBeanValueCondition<T extends String> extends SimpleValueImpl<T> implements BeanValueCondition {


    public StringBeanValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }


    /** Checks whether a given string matches the condition of this BeanValueCondition. If propertyValue is a String the checker
    * checks for a match. Otherwise <code>false</code> is returned. The propertyValue is converted to a string using the
    * <code>toString</code> method which means that it is expected that objects have a defined <code>toString()</code> method
    * in order to be checked correctly.
    */
    public boolean accept(Object propertyValue) {
        try {
            String value = getValue();
            String beanValue = propertyValue == null ? null : propertyValue.toString();
            boolean retAccept = false;

            // A null or empty property value matches a null or empty condition value under any
            // operator.
            if ((beanValue == null ||beanValue.length() == 0  ) &&  (value == null ||  value.length()==0 )) {
                retAccept = true;
            }

            if(StringOperator.EQUALS == getOperator()) {
                if((beanValue != null) && (value != null)) {
                    // EQUALS ignores case.
                    retAccept = retAccept || beanValue.equalsIgnoreCase(value);
                }
            } else if(StringOperator.LIKE == getOperator()) {
                if(beanValue != null && value != null) {
                    StringBuilder re = new StringBuilder();
                    char ch;
                    // LIKE becomes a regex: % and * turn into .*, letters and digits are kept, and
                    // every other character is escaped. For example a%.b becomes a.*\.b, which
                    // must match the whole value, ignoring case.
                    for (int i = 0; i < value.length(); i++) {
                       ch = value.charAt(i);
                       if (ch == '%' ||  ch == '*') {
                           re.append(".*");
                       } else {
                          if (Character.isLetterOrDigit(ch)) {
                              re.append(ch);
                          } else {
                             re.append("\\");
                             re.append(ch);
                          }

                       }
                    }

                    Pattern p = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE);
                    retAccept =  retAccept || p.matcher(beanValue).matches();
                }
            }
            return retAccept;
        } catch (Exception e) {
            // Any failure is wrapped in a DataSourceException.
            throw new DataSourceException("bean.getNestedPropertyError", e);
        }
    }



}
