/*
 * Describes a data element by its name, type, default value and description.
 */
package org.alrania.integration.dataelement;

import org.alrania.util.name.Nameable;

public interface DataElementTemplate extends Nameable {

  public String getName();

  public DataElementType getType();

  public Object getDefaultValue();

  public String getDescription();

}
