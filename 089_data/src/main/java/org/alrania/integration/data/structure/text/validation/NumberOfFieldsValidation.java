/*
 * Requires each record to have exactly a given positive number of fields and says what to do when
 * it does not. The setting is persisted as one string of the form "count;ACTION", for example
 * "3;SKIP_ROW", under the "numberOfRequiredFields" key.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.system.ArgCheck;
import org.alrania.util.persist.Persistor;

/**
 * Validates that the number of columns is exactly equal to a number.
 */
public final class NumberOfFieldsValidation {

  private final int requiredNumber;
  private final InvalidRecordAction action;

  public NumberOfFieldsValidation(int requiredNumber, InvalidRecordAction action) {
    this.requiredNumber = ArgCheck.checkPositive(requiredNumber);

    // SKIP_FIELD is refused with IllegalArgumentException. A null action passes this check and
    // then fails with NullPointerException on the next line.
    Preconditions.checkArgument(
        action != InvalidRecordAction.SKIP_FIELD,
        "Unsupported action: " + action);

    this.action = Preconditions.checkNotNull(action);
  }

  public int getRequiredNumberOfColumns() {
    return requiredNumber;
  }

  public InvalidRecordAction getAction() {
    return action;
  }

  public void writeTo(Persistor persistor) {
    persistor.putString("numberOfRequiredFields", toStorageForm());
  }

  public static Optional<NumberOfFieldsValidation> readFrom(Persistor persistor) {
    String str = persistor.getString("numberOfRequiredFields");

    // A missing or blank entry means no such validation. A malformed one, such as "abc;SKIP_ROW"
    // or "3" with no action part, throws in fromStorageForm; the stack trace is printed and the
    // result is absent.
    if (StringUtils.isNotBlank(str)) {
      try {
        return Optional.of(fromStorageForm(str));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return Optional.absent();
  }

  public String toStorageForm() {
    return requiredNumber + ";" + action.name();
  }

  public static NumberOfFieldsValidation fromStorageForm(String str) {
    // Splits on ";" and expects the count first and the action name second; any extra parts are
    // ignored.
    String[] strArr = str.split(";");
    int number = Integer.parseInt(strArr[0]);
    InvalidRecordAction theAction = InvalidRecordAction.valueOf(strArr[1]);
    return new NumberOfFieldsValidation(number, theAction);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(requiredNumber, action);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) { return true; }
    if (obj instanceof NumberOfFieldsValidation) {
      NumberOfFieldsValidation other = (NumberOfFieldsValidation) obj;
      return requiredNumber == other.requiredNumber && action == other.action;
    }
    return false;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("numberOfColumns", requiredNumber)
        .add("action", action)
        .toString();
  }
}
