/*
 * Looks up this package's text by key in OperationResources.STRINGS; SchedulePanel uses it for its
 * label.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.integration.client.ui.interchange.entity.operation.resources.OperationResources;

final class Strings {

  private Strings() {}

  static String get(String key) {
    return OperationResources.STRINGS.getString(key);
  }
}
