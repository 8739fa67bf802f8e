package com.hp.systinet.sc.datasource.filter;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;

import org.apache.commons.lang.StringUtils;

public class StringConversionUtil
{
  /**
   * Converts string represented by SQL-like wildcards and other parameters to
   * general text with human wildcards.
   * 
   * @param value
   *          represented by SQL-like wildcards
   * @param operator
   *          operator
   * @return text with human-like wildcards
   */
  @NotNull
  public static String convertToText(@Nullable String value, @Nullable ValueOperator operator)
  {
    return convertToText(new ConvertedValue(value, operator));
  }
  
  /**
   * Converts string with parameters to general text with human wildcards.
   * 
   * @param condition
   *          condition (value and operator) as it is stored in the database
   * @return text without SQL-like wildcards, suitable for the UI display and editing
   */
  @NotNull
  public static String convertToText(@Nullable ConvertedValue condition)
  {
    // Null condition or null value gives "". LIKE "%abc%" gives "abc", LIKE "abc%" gives "abc*",
    // and any other operator, null included, gives the value in double quotes.
    String retVal = null;
    if (condition != null && condition.getValue() != null)
    {
      if (condition.getOperator() == StringOperator.LIKE)
      {
        // '%' -> '*' 
        String value = condition.getValue();
        // The length check needs at least one character between the percent signs, so "%%" becomes
        // "**" rather than an empty substring.
        if (value.startsWith("%") && value.endsWith("%") && value.length()>2)
        {
          //substring of value
          retVal = value.substring(1, value.length()-1);
        }
        else
        {
          //replace '%' -> '*'
          retVal = condition.getValue().replace('%', '*');
        }
      }
      else
      {
        //equals == ''
        retVal = "\"" + condition.getValue() + "\"";
      }
    }
    else
    {
      //NULL value
      retVal = "";
    }
    return retVal;
  }

  /**
   * Converts general text with human wildcards to a string represented by SQL-like wildcards and parameters.
   * 
   * @param text
   *          to be converted
   * @return converted string represented by SQL-like wildcards and parameters.
   */
  @NotNull
  public static ConvertedValue convertToValue(@Nullable String text) throws IllegalArgumentException
  {
    // Blank or null text gives a value and operator that are both null. Only leading and trailing
    // stars are wildcards: "a*b" gives LIKE "%a*b%".
    ConvertedValue convertedValue = null;
    if (StringUtils.isBlank(text))
    {
      // null value
      convertedValue = new ConvertedValue(null, null);
    }
    else
    {
      text = text.trim();
      //remove whitespaces
      if (text.equals("*"))
      {
        //match all
        convertedValue = new ConvertedValue("%", StringOperator.LIKE);
      }
      else if (text.startsWith("*") && text.endsWith("*"))
      {
        //substring
        text = text.substring(1, text.length() - 1);
        convertedValue = new ConvertedValue("%" + text + "%", StringOperator.LIKE);
      }
      else if (text.endsWith("*"))
      {
        //starts with
        String value = "";
        if (text.length() > 1)
        {
          value = text.substring(0, text.length() - 1);
        }
        convertedValue = new ConvertedValue(value + "%", StringOperator.LIKE);
      }
      else if (text.startsWith("*"))
      {
        //ends with
        String value = "";
        if (text.length() > 1)
        {
          value = text.substring(1, text.length());
        }
        convertedValue = new ConvertedValue("%" + value, StringOperator.LIKE);
      }
      else
      { 
        // Text in double or single quotes gives EQUALS with the quotes removed. A lone quote
        // character or an empty pair gives an empty value.
        if(text.startsWith("\"") && text.endsWith("\"") || text.startsWith("'") && text.endsWith("'"))
        {
          //equals ''
          String value = "";
          if (text.length() > 2)
          {
            value = text.substring(1, text.length() - 1);
          }
          convertedValue = new ConvertedValue(value, StringOperator.EQUALS);
        }
        else
        {
          //otherwise LIKE '%text%'
          convertedValue = new ConvertedValue("%" + text + "%", StringOperator.LIKE);
        }
      }
    }
    return convertedValue;
  }

  /**
   * Immutable pair of value and operator. Either one may be null.
   */
  public final static class ConvertedValue
  {
    private final String value;

    private final ValueOperator operator;

    public ConvertedValue(String value, ValueOperator operator)
    {
      this.value = value;
      this.operator = operator;
    }

    public String getValue()
    {
      return value;
    }

    public ValueOperator getOperator()
    {
      return operator;
    }
  }

}
