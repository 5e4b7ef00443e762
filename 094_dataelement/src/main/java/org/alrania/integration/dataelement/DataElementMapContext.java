/*
 * Holds data element values in a concurrent map keyed by lowercased name, and serves them through
 * the context lookup.
 */
package org.alrania.integration.dataelement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class DataElementMapContext implements DataElementContext {

  private final ConcurrentMap<String, String> map = new ConcurrentHashMap<String, String>();

  public DataElementMapContext() {
  }

  public DataElementMapContext(Map<String, String> sourceMap) {
    for (Map.Entry<String, String> e : sourceMap.entrySet()) {
      // Keys that differ only in case collapse to one entry, and the one iterated last wins.
      putValue(e.getKey(), e.getValue());
    }
  }

  public void putValue(String name, String value) {
    // names are stored lowercased so lookups are case-insensitive
    map.put(name.toLowerCase(), value);
  }

  @Override
  public String getValue(String name) {
    // Returns null for an unknown name.
    return map.get(name.toLowerCase());
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
