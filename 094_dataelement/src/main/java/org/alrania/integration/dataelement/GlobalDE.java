/*
 * Builds and parses script references to global data elements, which are marked by a leading "$".
 */
package org.alrania.integration.dataelement;

import org.apache.commons.lang.StringUtils;

public final class GlobalDE {

  public static final String MARKER = "$";

  public static boolean isMarker(char c) {
    return c == '$';
  }

  public static String forScript(String name) {
    // For example, "rate" becomes "$rate".
    return MARKER + name;
  }

  public static String nameOf(String deScriptCode) {
    // Strips one leading marker only, and text without it comes back unchanged.
    return StringUtils.removeStart(deScriptCode, MARKER);
  }

  public static boolean isGlobalDE(String deScriptCode) {
    return deScriptCode.startsWith(MARKER);
  }

  private GlobalDE() {

  }
}
