package org.alrania.integration.data.entity.sfquery;

import org.alrania.system.EnumWithId;

/**
 * Lists the header choices for a query target, each with a fixed integer id returned by getId and
 * a display label from toString; the default branch throws only for a constant that has no label
 * case.
 */
public enum TargetHeaderMode implements EnumWithId<Integer> {

  NONE(0),
  SALESFORCE_FIELD_NAMES(1),
  TEXT_STRUCTURE_FIELD_NAMES(2);

  private final int id;

  private TargetHeaderMode(int id) {
    this.id = id;
  }

  @Override
  public Integer getId() {
    return id;
  }

  @Override
  public String toString() {
    switch (this) {
      case NONE:
        return "No Header";
      case SALESFORCE_FIELD_NAMES:
        return "Salesforce Field Names";
      case TEXT_STRUCTURE_FIELD_NAMES:
        return "File Format Field Names";
      default:
        throw new RuntimeException("Unexpected mode: " + this);
    }
  }
}
