/*
 * Declares two boolean preferences under the Transformation / Edit Structures path, each created
 * with true as its last argument. The structure editor start page reads them to preselect its
 * check boxes and writes them back on each click.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class EditStructurePreferences {

  private static final String[] PATH = { "Transformation", "Edit Structures" };

  public static final BooleanPreference CREATE_BACKUP =
      ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(PATH, "CreateBackup", true);

  public static final BooleanPreference AUTOMATIC_MIGRATION =
      ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(PATH, "AutomaticMigration", true);

  /**
   * Private constructor: the class only holds the static constants.
   */
  private EditStructurePreferences() {
  }

}
