/*
 * Loads one string resource bundle once, when the class initializes, and serves it by key through
 * static lookups. format also fills the text's placeholders with MessageFormat.
 */
package org.alrania.integration.client.ui.interchange.location.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class LocationResources
{
  public static final StringResources STRINGS = loadStrings();

  private static StringResources loadStrings()
  {
    return new ResourceLoader().loadStringsFromResourceBundle("org.alrania.integration.client.ui.interchange.location.resources.Strings");
  }

  private LocationResources()
  {}

  public static String getString(String key)
  {
    return STRINGS.getString(key);
  }

  /**
   * The text under key is used as a MessageFormat pattern; for example, a pattern "{0} of {1}"
   * with args 3 and 5 gives "3 of 5".
   */
  public static String format(String key, Object... args)
  {
    return MessageFormat.format(getString(key), args);
  }
}
