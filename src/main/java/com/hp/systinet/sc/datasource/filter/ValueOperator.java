package com.hp.systinet.sc.datasource.filter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;

/**
 * Represents operator for {@link Filter}s.
 */
public abstract class ValueOperator
{
  private final static Log log = LogFactory.getLog(ValueOperator.class);
  
  private final L10n label;
  private final String id;

  /**
   * Every constructed operator registers itself here by id. Ids must be unique across all
   * subclasses.
   */
  private static final Map<String, ValueOperator> operatorRegistry = new HashMap<String, ValueOperator>();
  
  /**
   * Returns localized label.
   * 
   * @return text representation of operator
   */
  public String getLabel()
  {
    return label.toString();
  }
  
  /**
   * Returns all available operators.
   * 
   * @return all available operators
   */
  public abstract List<ValueOperator> getAll();
  
  /**
   * Value operator ID defined as a key of the OperatorMessages bundle.
   * @param id operator ID value
   */
  protected ValueOperator(String id, L10n label)
  {
    this.id = id;
    this.label = label;
    addToRegistry(id);
  }

  //assume, that the default Operators have l10n message available in the OperatorMessages bundle
  ValueOperator(String key)
  {
    this.id = key;
    this.label = new L10nOperator(key);
    addToRegistry(key);
  }

  /**
   * A second operator with an existing id throws OperatorRuntimeException. When that happens in a
   * static initializer, loading the class fails.
   */
  private void addToRegistry(String id)
  {
    ValueOperator op = operatorRegistry.get(id);
    if (op != null)
    {
      log.error("Duplicate operator id");
      L10n msg = new L10nOperator("idNotUniqueError", id, op.getClass().getName());
      throw new OperatorRuntimeException(msg);
    }
    operatorRegistry.put(id, this);
  }

  @Override
  public String toString()
  {
    return id;
  }

  /**
   * Returns the operator registered under the given id.
   *
   * @param valueOperator operator id
   * @return operator or <code>null</code>
   */

  public static ValueOperator valueOf(String valueOperator)
  {
    // Returns null for a null id or an unknown id. An operator is found only once its instance has
    // been constructed.
    ValueOperator retval = null;
    if (valueOperator != null)
    {
      retval = operatorRegistry.get(valueOperator);
    }
    return retval;
  }
  
}
