/*
 * Stored boolean flag in the "Salesforce Wizards" group, key "WriteFilesAsUTF8", default false;
 * the wizards preferences page shows it as the option to write target files as UTF-8.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * Wizard default boolean preference for writing files as UTF-8.
 */
public final class WriteFilesAsUTF8Preference extends BooleanPreference {

  public static final WriteFilesAsUTF8Preference INSTANCE
      = new WriteFilesAsUTF8Preference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass());

  public WriteFilesAsUTF8Preference(Class<?> applicationClass) {
    super(applicationClass, "Salesforce Wizards", "WriteFilesAsUTF8", false);
  }

  @Override
  public boolean get() {
    return super.get();
  }

}
