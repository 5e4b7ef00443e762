/*
 * Holds the immutable validation settings for one field: whether a value is required, an optional
 * maximum length, optional string options, an optional operator rule, and the action to take when
 * a record fails. Instances come from the constructor, the Builder or one of three restoring
 * paths. The with- and transform methods return new instances instead of changing this one. The
 * settings can be written to and read from a Persistor, flattened into a ten-slot string row, or
 * built from key-value pairs.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.util.persist.Persistor;

/**
 * A field validation rule.
 */
public final class FieldValidation implements Serializable {
  private final boolean required;
  private final Optional<Integer> maxLength;
  private final Optional<StringOptions> stringOptions;
  private final Optional<ValidationRule> rule;
  private final InvalidRecordAction action;

  /**
   * Each Optional must be non-null, and a missing setting is expressed with Optional.absent().
   */
  public FieldValidation(boolean required, Optional<Integer> maxLength,
      Optional<StringOptions> stringOptions, Optional<ValidationRule> rule,
      InvalidRecordAction action) {
    this.required = required;
    this.maxLength = Preconditions.checkNotNull(maxLength);
    this.stringOptions = Preconditions.checkNotNull(stringOptions);
    this.rule = Preconditions.checkNotNull(rule);
    this.action = Preconditions.checkNotNull(action);
  }

  public boolean isRequired() {
    return required;
  }

  /**
   * String options and the action count for nothing here; only the required flag, a length limit
   * or a rule make this return true.
   */
  public boolean hasEffect() {
    if (required) {
      return true;
    }
    if (maxLength.isPresent()) {
      return true;
    }
    if (rule.isPresent()) {
      return true;
    }
    return false;
  }

  public Optional<Integer> getMaxLength() {
    return maxLength;
  }

  public Optional<StringOptions> getStringOptions() {
    return stringOptions;
  }

  public Optional<ValidationRule> getRule() {
    return rule;
  }

  public InvalidRecordAction getAction() {
    return action;
  }

  public static Builder builder() {
    return new Builder();
  }

  public FieldValidation withoutOperator() {
    if (rule.isPresent()) {
      return new FieldValidation(required, maxLength, stringOptions, com.google.common.base.Optional.<ValidationRule>absent(), action);
    } else {
      return this;
    }
  }

  public FieldValidation withOperator(ValidationRule rule) {
    // Returns this instance unchanged when an equal rule is already set; the argument must be
    // non-null because equals is called on it.
    if (rule.equals(this.rule.orNull())) {
      return this;
    } else {
      return new FieldValidation(required, maxLength, stringOptions, com.google.common.base.Optional.of(rule), action);
    }
  }

  /**
   * Rebuilds the settings for a new data type. Required, length and action carry over, string
   * options survive only for String, and the rule survives only when it reports that it applies to
   * the new type.
   */
  public FieldValidation transformToType(FieldDataType dataType) {
    Builder builder = builder();
    builder.setAction(action);
    builder.setRequired(isRequired());
    if (maxLength.isPresent()) {
      builder.setMaxLength(maxLength.get());
    }
    if (stringOptions.isPresent()) {
      if (dataType == FieldDataType.String) {
        builder.setStringOptions(stringOptions);
      }
    }
    if (rule.isPresent() && rule.get().isApplicableToField(dataType)) {
      builder.setRule(rule);
    }
    return builder.build();
  }

  /**
   * Writes the action first, then the required flag, and adds "length", the string options and the
   * rule only when they are present; readFrom reads the same keys.
   */
  public void writeTo(Persistor persistor) {
    action.writeTo(persistor);

    persistor.putBoolean("required", required);

    if (maxLength.isPresent()) {
      persistor.putInteger("length", maxLength.get());
    }

    if (stringOptions.isPresent()) {
      stringOptions.get().writeTo(persistor);
    }

    if (rule.isPresent()) {
      rule.get().writeTo(persistor);
    }
  }

  public static FieldValidation readFrom(Persistor persistor) {
    Builder builder = new Builder();

    InvalidRecordAction action = InvalidRecordAction.readFrom(persistor);
    builder.setAction(action);

    // Missing keys leave the builder defaults in place: not required and no length.
    Boolean required = persistor.getBoolean("required");
    if (required != null) {
      builder.setRequired(required);
    }

    Integer length = persistor.getInteger("length");
    if (length != null) {
      builder.setMaxLength(length);
    }

    Optional<StringOptions> stringOptions = StringOptions.readFrom(persistor);
    if (stringOptions.isPresent()) {
      builder.setStringOptions(stringOptions);
    }

    builder.setRule(ValidationRule.readFrom(persistor));

    return builder.build();
  }

  /**
   * Produces a ten-slot row. Slot 0 holds an empty string, slots 1 and 2 the section and field
   * numbers, and slot 3 the required flag as "1" or "0". Slot 4 holds the length, 5 and 6 the trim
   * and ignore-case flags, 7 and 8 the operator name and argument storage form, and 9 the action
   * constant name. Absent settings leave their slots null. For example, a required field of length
   * 20 with no options or rule and SKIP_ROW, at section 2 field 5, gives "", "2", "5", "1", "20",
   * null, null, null, null, "SKIP_ROW".
   */
  public String[] getFlatDefinition(int sectionInt, int fieldInt) {
    String ret[] = new String[10];
    ret[0] = "";
    ret[1] = Integer.toString(sectionInt);
    ret[2] = Integer.toString(fieldInt);

    ret[3] = toStringRep(required);

    if (maxLength.isPresent()) {
      ret[4] = maxLength.get().toString();
    }
    if (stringOptions.isPresent()) {
      StringOptions options = stringOptions.get();
      ret[5] = toStringRep(options.trimToLength);
      ret[6] = toStringRep(options.ignoreCase);
    }
    if (rule.isPresent()) {
      ValidationRule valRule = rule.get();
      ret[7] = valRule.getOperator().getName();
      ret[8] = valRule.getArgument().toStorageForm();
    }

    ret[9] = action.name();

    return ret;
  }

  public static FieldValidation fromKeyValues(StringKeyValuePairs keyValues) {
    boolean required = keyValues.getBoolean("notempty", false);

    // A missing or empty "fieldlength" means no limit, and a non-numeric value throws
    // NumberFormatException.
    Optional<Integer> opt_length = Optional.absent();
    String fieldLength = keyValues.get("fieldlength", "");
    if (!fieldLength.isEmpty()) {
      opt_length = Optional.of(Integer.parseInt(fieldLength));
    }

    boolean trimToLength = keyValues.getBoolean("trimtolength", false);
    boolean ignoreCase = keyValues.getBoolean("ignorecase", false);
    // String options are always present here, even when both flags are false, so under equals this
    // differs from a validation whose options are absent.
    Optional<StringOptions> stringOptions = Optional.of(new StringOptions(ignoreCase, trimToLength));

    Optional<ValidationRule> valRule = Optional.absent();
    String operatorName = keyValues.get("fieldoperator", "");
    String operatorArgument = keyValues.get("operatorargument", "");

    // A rule needs both an operator name and its argument; if either is empty no rule is set, and
    // an unknown name throws in Operator.fromName.
    if (!operatorName.isEmpty() && !operatorArgument.isEmpty()) {
      Operator operator = Operator.fromName(operatorName);
      OperatorArgument argument = ValidationRule.restoreArgument(operator, operatorArgument);
      valRule = Optional.of(new ValidationRule(operator, argument));
    }

    // "actiononinvalid" must hold a constant name such as "RAISE_ERROR", or valueOf throws.
    String actionString = keyValues.get("actiononinvalid");
    InvalidRecordAction action = InvalidRecordAction.valueOf(actionString);

    return new FieldValidation(required, opt_length, stringOptions, valRule, action);
  }
  

  private static final String toStringRep(boolean boolValue) {
    return boolValue ? "1" : "0";
  }


  @Override
  public int hashCode() {
    return Objects.hashCode(required, maxLength, stringOptions, rule, action);
  }

  /**
   * Compares all five settings, the same ones hashCode uses.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) { return true; }
    if (obj instanceof FieldValidation) {
      FieldValidation other = (FieldValidation) obj;
      return required == other.required 
          && maxLength.equals(other.maxLength) 
          && stringOptions.equals(other.stringOptions)
          && rule.equals(other.rule)
          && action == other.action ;
    }
    return false;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("required", required)
        .add("length", maxLength)
        .add("string-options", stringOptions)
        .add("rule", rule)
        .add("action", action)
        .toString();
  }

  /**
   * Starts from not required, with no length, options or rule, and RAISE_ERROR, so a bare build()
   * gives a validation for which hasEffect is false.
   */
  public static final class Builder {
    private boolean required = false;
    private Optional<Integer> maxLength = Optional.<Integer>absent();
    private Optional<StringOptions> stringOptions = Optional.<StringOptions>absent();
    private Optional<ValidationRule> rule = Optional.<ValidationRule>absent();
    private InvalidRecordAction action = InvalidRecordAction.RAISE_ERROR;

    private Builder() {}

    public Builder setMaxLength(int length) {
      this.maxLength = Optional.of(length);
      return this;
    }

    public Builder setStringOptions(StringOptions options) {
      this.stringOptions = Optional.of(options);
      return this;
    }

    /**
     * The private Optional overloads store a value as given, which lets transformToType and
     * readFrom hand over an Optional directly.
     */
    private Builder setStringOptions(Optional<StringOptions> options) {
      this.stringOptions = options;
      return this;
    }

    public Builder setRule(ValidationRule rule) {
      this.rule = Optional.of(rule);
      return this;
    }

    private Builder setRule(Optional<ValidationRule> rule) {
      this.rule = rule;
      return this;
    }

    public Builder setRequired(boolean required) {
      this.required = required;
      return this;
    }

    public Builder setAction(InvalidRecordAction action) {
      this.action = Preconditions.checkNotNull(action);
      return this;
    }

    public FieldValidation build() {
      return new FieldValidation(required, maxLength, stringOptions, rule, action);
    }
  }
}
