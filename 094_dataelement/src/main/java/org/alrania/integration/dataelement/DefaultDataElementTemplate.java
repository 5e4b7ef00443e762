/*
 * A DataElementTemplate that holds only a required name. Every other property is a fixed empty
 * answer: UNDEFINED type, null default value and an empty description.
 */
package org.alrania.integration.dataelement;

import com.google.common.base.Preconditions;

/**
 * A data element template known only by its name, as when a data element is copied or dragged:
 * its type is UNDEFINED, and it has no default value and no description.
 */
public final class DefaultDataElementTemplate implements DataElementTemplate {

  private final String name;

  public DefaultDataElementTemplate(String name) {
    // A null name fails here with a NullPointerException whose message is name, not later when the
    // template is used.
    this.name = Preconditions.checkNotNull(name, "name");
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public DataElementType getType() {
    return DataElementType.UNDEFINED;
  }

  @Override
  public Object getDefaultValue() {
    return null;
  }

  @Override
  public String getDescription() {
    return "";
  }

  @Override
  public String toString() {
    return name;
  }
}
