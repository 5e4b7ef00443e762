/*
 * Looks up strings by key in the transformation resource bundle. format fills MessageFormat
 * placeholders such as {0} from the given arguments.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;

final class Strings {

  static String format(String key, Object... args) {
    return MessageFormat.format(get(key), args);
  }

  static String get(String key) {
    return TransformationResources.STRINGS.getString(key);
  }

  private Strings() {
  }

}
