/*
 * Looks up schedule message text in the resource bundle named by BUNDLE_NAME, loaded once when the
 * class is initialized; a key missing from the bundle comes back wrapped in exclamation marks, as
 * !key!.
 */
package org.alrania.integration.data.entity.schedule;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ScheduleMessages {

  private static final String BUNDLE_NAME = "org.alrania.integration.data.entity.schedule.ScheduleMessages";
  private static final ResourceBundle RESOURCE_BUNDLE =
      ResourceBundle.getBundle(BUNDLE_NAME);

  private ScheduleMessages() {
    throw new UnsupportedOperationException();
  }

  public static String getString(final String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (final MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
