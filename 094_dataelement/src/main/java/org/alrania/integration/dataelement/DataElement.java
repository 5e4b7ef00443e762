/*
 * Models a data element: its template plus a readable and writable value.
 */
package org.alrania.integration.dataelement;

public interface DataElement {
  
  public DataElementTemplate getTemplate();
  
  public Object getValue();
  
  public void setValue(Object value);
  
}
