/*
 * Lists the condition operators the query builder offers. Each operator has a display label, a
 * SOQL token and a format pattern that wraps the value. applyTo renders a complete condition,
 * escaping and quoting the value only for ID and STRING SOAP types. The four like-based operators
 * apply only to those string types, and getApplicableOperators collects the operators that fit a
 * given field.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import java.util.EnumSet;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * Defines the supported SOQL operators.
 *
 *
 */
public enum Operator {
  EQUALS("equals", "=", "%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return true;
    }
  },

  NOT_EQUALS("not equals", "!=", "%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return true;
    }
  },

  LIKE("like", "like", "%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return isStringBased(field);
    }
  },

  /**
   * The "%%" in the pattern is a literal percent sign, so "ab" becomes "ab%" and STARTS_WITH
   * renders as like 'ab%'.
   */
  STARTS_WITH("starts with", "like", "%s%%") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return isStringBased(field);
    }
  },

  ENDS_WITH("ends with", "like", "%%%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return isStringBased(field);
    }
  },

  /**
   * With both wildcards, "ab" becomes "%ab%".
   */
  CONTAINS("contains", "like", "%%%s%%") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return isStringBased(field);
    }
  },

  LESS_THAN("less than", "<", "%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return true;
    }
  },

  GREATER_THAN("greater than", ">", "%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return true;
    }
  },

  LESS_THAN_OR_EQUALS("less than or equals", "<=", "%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return true;
    }
  },

  GREATER_THAN_OR_EQUALS("greater than or equals", ">=", "%s") {
    @Override
    public boolean isApplicableTo(final SObjectSchema.Field field) {
      return true;
    }
  };
  
  private final String display;
  private final String op;
  private final String valueFormat;

  Operator(final String display, final String op, final String valueFormat) {
    this.display = display;
    this.op = op;
    this.valueFormat = valueFormat;
  }

  public final String applyTo(final SObjectSchema.Field field, final String value) {
    // Backslashes are doubled before quotes are escaped, so the backslash added before a quote is
    // not doubled again. For example, CONTAINS on a string field Name with the value O'Neil
    // becomes Name like '%O\'Neil%'.
    String transform = String.format(valueFormat,
        isStringBased(field) ? value.replace("\\", "\\\\").replace("'", "\\'") : value);
    // Values for fields that are not string-based stay unquoted and unescaped, so LESS_THAN with
    // "5" gives Amount < 5.
    if (isStringBased(field)) {
      transform = "'" + transform + "'";
    }
    return field.getName() + " " + op + " " + transform;
  }

  public abstract boolean isApplicableTo(final SObjectSchema.Field field);

  private static boolean isStringBased(final SObjectSchema.Field field) {
    // The SOAP type decides this, not the schema field type; only ID and STRING count as
    // string-based.
    switch(field.getSoapType()) {
    case ID:
    case STRING:
      return true;
    default:
      return false;
    }
  }

  @Override
  public String toString() {
    return display;
  }

  /**
   * EnumSet iterates in declaration order. For a field that is not string-based the set holds 6
   * operators: EQUALS, NOT_EQUALS and the four comparisons.
   */
  public static EnumSet<Operator> getApplicableOperators(final SObjectSchema.Field field) {
    EnumSet<Operator> applicableOps = EnumSet.noneOf(Operator.class);
    for (Operator eachOp : values()) {
      if (eachOp.isApplicableTo(field)) {
        applicableOps.add(eachOp);
      }
    }
    return applicableOps;
  }
}
