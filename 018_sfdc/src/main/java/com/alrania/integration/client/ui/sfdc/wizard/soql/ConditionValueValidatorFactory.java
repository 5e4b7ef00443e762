/*
 * Chooses a value validator for a condition field, based on the field's schema type. Validation is
 * off unless the configuration flag is set, and then every field gets an accept-all validator. The
 * boolean, ID, integer and double validators return a message when a value fails and null when it
 * passes.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * Creates {@link ConditionValueValidator}s that check condition values against the field type.
 *
 *
 */
final class ConditionValueValidatorFactory {
  /**
   * Read once, when the class loads, from configuration with a default of false. Changing the
   * setting later has no effect until the class is loaded again.
   */
  private static final boolean SUPPORTED =
      ApplicationConfiguration.getBoolean("SFDC.Soql.ValidateConditionValues", false);

  public static ConditionValueValidator forField(final SObjectSchema.Field field) {
    if (! SUPPORTED) {
      return new EverythingIsValid();
    } else {
      // Only this path depends on the flag; callers of forType get type checks whatever the
      // configuration says.
      return forType(field.getType());
    }
  }

  public static ConditionValueValidator forType(final SObjectSchema.Field.Type type) {
    switch (type) {
    case BOOLEAN: return new BooleanValidator();
    case ID: return new IdValidator();
    case INT: return new IntegerValidator();
    case DOUBLE: return new DoubleValidator();
    // Any other type, for example dates or strings, is not checked at all.
    default:
      return new EverythingIsValid();
    }
  }

  private static class EverythingIsValid implements ConditionValueValidator {
    @Override
    public boolean isValid(String value, Operator op) {
      return true;
    }
    
    @Override
    public String whyNot() {
      // isValid never returns false, so a caller that asks for a reason only after a rejection
      // never reaches this throw.
      throw new UnsupportedOperationException();
    }
  }

  private static class BooleanValidator extends AbstractConditionValueValidator {
    @Override protected String validateValue(String value, Operator op) {
      // Accepts "true" or "false" in any case, and only the exact digits "1" and "0". For example
      // "TRUE" passes, while "yes" and "01" fail.
      if (! "true".equalsIgnoreCase(value) && ! "1".equals(value) &&
          ! "false".equalsIgnoreCase(value) && ! "0".equals(value)) {
        return "The value must be either true (or 1), or false (or 0).";
      } else {
        return null;
      }
    }
  }

  private static class IdValidator extends AbstractConditionValueValidator {
    @Override protected String validateValue(String value, Operator op) {
      int length = value.length();
      // For = and != a full ID is required, so only lengths 15 and 18 pass. The other operators
      // allow partial values, so "001ab" passes with STARTS_WITH but fails with EQUALS, and only
      // values over 18 characters are rejected.
      switch (op) {
      case EQUALS:
      case NOT_EQUALS:
        return length == 15 || length == 18 ? null : "An ID must be 15 or 18 characters long.";
      default:
        return length > 18 ? "An ID cannot be longer than 18 characters." : null;
      }
    }
  }

  private static class IntegerValidator extends AbstractConditionValueValidator {
    @Override protected String validateValue(String value, Operator op) {
      try {
        // Integers are checked against the 64-bit long range, so "12.0" and a 20-digit number both
        // fail even though they look numeric.
        Long.parseLong(value);
        return null;
      } catch (NumberFormatException e) {
        return "'" + value + "' is not a valid integer.";
      }
    }
  }

  private static class DoubleValidator extends AbstractConditionValueValidator {
    @Override protected String validateValue(String value, Operator op) {
      try {
        // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity", and it
        // ignores surrounding whitespace.
        Double.parseDouble(value);
        return null;
      } catch (NumberFormatException e) {
        return "'" + value + "' is not a valid double.";
      }
    }
  }

  private ConditionValueValidatorFactory() {
  }
}
