/*
 * Lists data element types, each with a short text form that toString returns and fromString maps
 * back to the constant.
 */
package org.alrania.integration.dataelement;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public enum DataElementType {

  UNDEFINED("undefined"),
  BOOLEAN("bool"),
  INTEGER("int"),
  LONG("long"),
  FLOAT("float"),
  DOUBLE("double"),
  STRING("string"),
  DATE("date"),
  DATETIME("datetime"),
  TIME("time"),
  TIMESPAN("timespan");

  /**
   * Filled in the static block, which runs after all constants exist.
   */
  private final static Map<String, DataElementType> STRING_REP_MAP = Maps.newHashMap();
  static {
    for (DataElementType type : values()) {
      STRING_REP_MAP.put(type.stringRep, type);
    }
  }

  public static DataElementType fromString(String string) {
    DataElementType type = STRING_REP_MAP.get(string);
    // The lookup is exact and case-sensitive: "int" matches, while "INT" or null throws
    // IllegalArgumentException.
    Preconditions.checkArgument(type != null, "Invalid type name: " + string);
    return type;
  }

  private final String stringRep;

  private DataElementType(String stringRep) {
    this.stringRep = stringRep;
  }

  @Override
  public String toString() {
    return stringRep;
  }

}
