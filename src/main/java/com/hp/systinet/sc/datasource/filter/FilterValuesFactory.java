package com.hp.systinet.sc.datasource.filter;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation for {@link FilterValues} creation.
 *
 *
 */
public class FilterValuesFactory {

    private static final Log log = LogFactory.getLog(FilterValuesFactory.class);

    public static final String BEAN_ID = "sc-core.filterValuesFactory";
    /**
     * Keyed by fully qualified value class name, as produced by Class.getName(). The value is the
     * FilterValues implementation class name.
     */
    private Map<String, String> mapping;
    /**
     * Same keys as mapping. The value is an operator key such as "NumberOperator.EQUALS".
     */
    private Map<String, String> defaultOperators;
    private Map<String, String> valueConditions;

    /**
     * Create a new {@link FilterValues} according to a given value type (Carries information of which class uses this
     * filter values object for the value type).
     *
     * @param vt value type/class
     * @return newly instantiated {@link FilterValues}
     */
    @SuppressWarnings("unchecked")
    public <T> FilterValues<T> createForClassName(final String vt) {

        // An unmapped value type returns null without logging.
        String filterValuesClassName = mapping.get(vt);
        if (filterValuesClassName == null) {
            return null;
        }

        FilterValues<T> retval = null;

        try {
            Class<?> filterValuesClazz = Class.forName(filterValuesClassName);
            Class<?> typeClazz = Class.forName(vt);

            String defaultOperatorId = defaultOperators.get(vt);
            // Resolves only operators whose classes are already initialized, which
            // setOperatorsToInit ensures.
            ValueOperator op = ValueOperator.valueOf(defaultOperatorId);

            if (typeClazz == null) {
                throw new NullPointerException("Type class cannot be null. ValueType: " + vt);
            }

            if (op == null) {
                throw new NullPointerException("Default operator cannot be null. ValueType: " + vt);
            }
            // The choices come from the default operator's class. For example, a NumberOperator
            // default yields the seven NumberOperator.OPERATORS entries.
            List<ValueOperator> availableOperators = op.getAll();

            Constructor<?> c = null;

            try {
                // The four-argument constructor is preferred. The three-argument one is used only
                // when it is absent, and then valueConditions is not passed.
                c = filterValuesClazz.getConstructor(Class.class, List.class, ValueOperator.class, Map.class);
            } catch (NoSuchMethodException nsme) {
                // if no constructor with <Class, List<ValueOperator>, ValueOperator, Map> found, it is ok
            }

            if (c != null) {
                // constructur with valueConditions found
                retval = (FilterValues<T>)c.newInstance(typeClazz, availableOperators, op, valueConditions);
            } else {
                // use old constructor without value conditions customization parameter
                c = filterValuesClazz.getConstructor(Class.class, List.class, ValueOperator.class);
                retval = (FilterValues<T>)c.newInstance(typeClazz, availableOperators, op);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown class or a missing constructor, is logged and null
            // is returned, so callers must handle null.
            log.error("Unable to instantiate FilterValues for valueType=" + vt, e);
        }

        return retval;
    }

    /**
     * Create a new {@link FilterValues}.
     *
     * @param vt value type/class
     * @return newly instantiated {@link FilterValues}
     */
    public <T> FilterValues<T> createForClass(final Class<?> vt) {
        // Uses getName, so a primitive class looks up "int" rather than "java.lang.Integer".
        // Callers wrap primitives first.
        return createForClassName(vt.getName());
    }

    /**
     * Setter used by Spring to inject mapping of value type and FilterValues implementation class for it.
     */
    public void setMapping(final Map<String, String> map) {
        mapping = map;
    }

    /**
     * Setter used by Spring to inject mapping of value type and actual default operator for it.
     */
    public void setDefaultOperators(final Map<String, String> map) {
        defaultOperators = map;
    }

    /**
     * Setter used by Spring to inject mapping of operator and actual value operator condition for it.
     */
    public void setValueConditions(Map<String, String> valueConditions) {
        this.valueConditions = valueConditions;
    }

    /**
     * Just init to ensure all operators are available. Do not remove unless you know that its not needed, because
     * classes won't be initialized and operators mapping is not complete.
     *
     * @param classes list of FQCN
     */
    public void setOperatorsToInit(List<String> classes) {
        // An unknown class name is logged and skipped, and the remaining classes are still loaded.
        for (final String className : classes) {
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                log.error(e.getMessage(), e);
            }
        }
    }

}
