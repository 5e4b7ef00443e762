/*
 * Stored boolean flag in the "Salesforce Wizards" group, key "ReadFilesAsUTF8", default false; the
 * wizards preferences page shows it as the option to read source files as UTF-8.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * Wizard default boolean preference for reading files as UTF-8.
 */
public final class ReadFilesAsUTF8Preference extends BooleanPreference {

  public static final ReadFilesAsUTF8Preference INSTANCE
      = new ReadFilesAsUTF8Preference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass());

  public ReadFilesAsUTF8Preference(Class<?> applicationClass) {
    super(applicationClass, "Salesforce Wizards", "ReadFilesAsUTF8", false);
  }

  @Override
  public boolean get() {
    return super.get();
  }

}
