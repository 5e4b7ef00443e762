/*
 * Holds a lower and an upper endpoint, each open or closed, as the argument of the between
 * operators. Endpoints stay unparsed strings, so this class only stores, compares and serializes
 * them; reading them as numbers or dates happens elsewhere.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import org.alrania.lang.Objects;
import org.alrania.util.csv.CsvUtils;

public final class Range implements OperatorArgument {
  public enum BoundType {
    CLOSED,
    OPEN
  }

  private final String lower;
  private final BoundType lowerType;
  private final String upper;
  private final BoundType upperType;

  public Range(String lower, BoundType lowerType,
      String upper, BoundType upperType) {
    this.lower = Preconditions.checkNotNull(lower);
    this.lowerType = Preconditions.checkNotNull(lowerType);
    this.upper = Preconditions.checkNotNull(upper);
    this.upperType = Preconditions.checkNotNull(upperType);
  }

  /**
   * Writes four CSV values: a bracket for the lower bound ("[" closed, "]" open), the two
   * endpoints, and a bracket for the upper bound ("]" closed, "[" open). For example, closed 1 to
   * open 10 gives "[", "1", "10", "[".
   */
  @Override
  public String toStorageForm() {
    return CsvUtils.toRecord(ImmutableList.<String>of(
        lowerType == BoundType.CLOSED ? "[" : "]",
        lower,
        upper,
        upperType == BoundType.CLOSED ? "]" : "[")
    );
  }

  public static Range fromStorageForm(String str) {
    ImmutableList<String> parts = CsvUtils.toValues(str);
    // Any lower marker other than "[" and any upper marker other than "]" is read back as open.
    return new Range(
        parts.get(1),
        parts.get(0).equals("[") ? BoundType.CLOSED : BoundType.OPEN,
        parts.get(2),
        parts.get(3).equals("]") ? BoundType.CLOSED : BoundType.OPEN);
  }

  public String lowerEndpoint() {
    return lower;
  }

  public String upperEndpoint() {
    return upper;
  }

  /**
   * An endpoint that is empty or only whitespace counts as missing.
   */
  public boolean isIncomplete() {
    return lower.trim().isEmpty()
        || upper.trim().isEmpty();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(lower, lowerType, upper, upperType);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof Range) {
      Range other = (Range) obj;
      return lowerType == other.lowerType
          && upperType == other.upperType
          && lower.equals(other.lower)
          && upper.equals(other.upper);
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return String.format("%s%s - %s%s",
        lowerType == BoundType.CLOSED ? "[" : "]",
        lower,
        upper,
        upperType == BoundType.CLOSED ? "]" : "["
    );
  }
}
