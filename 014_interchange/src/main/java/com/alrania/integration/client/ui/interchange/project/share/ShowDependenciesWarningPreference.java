/*
 * Declares the Boolean user preference Project/Import/ShowDependenciesWarning, which defaults to
 * true and is created once when the class loads.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowDependenciesWarningPreference {
  public static final BooleanPreference INSTANCE = create();

  public static boolean get() {
    return INSTANCE.get();
  }

  private static BooleanPreference create() {
    String[] group = {"Project", "Import"};
    return ApplicationConfiguration.getPreferenceFactory().
      newBooleanPreference(group, "ShowDependenciesWarning", true);
  }

  private ShowDependenciesWarningPreference() {}
}
