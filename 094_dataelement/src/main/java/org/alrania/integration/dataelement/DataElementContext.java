/*
 * Looks up a data element's string value by its name.
 */
package org.alrania.integration.dataelement;

public interface DataElementContext {

  public String getValue(String name);

}
