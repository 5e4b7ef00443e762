/*
 * Stored enum preference in the "Salesforce Wizards" group, key "FieldNameDisplay", that chooses
 * how fields are named and defaults to API_NAME.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import com.alrania.integration.salesforce.ui.NameDisplayMode;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;

public final class FieldNameDisplayPreference extends EnumPreference<NameDisplayMode> {

  /**
   * The wizards preferences page passes this shared instance to NameDisplayPreferences as its
   * field preference.
   */
  public static final FieldNameDisplayPreference INSTANCE 
      = new FieldNameDisplayPreference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass());

  public FieldNameDisplayPreference(Class<?> applicationClass) {
    super(applicationClass, "Salesforce Wizards", "FieldNameDisplay", NameDisplayMode.API_NAME, NameDisplayMode.class);
  }

}
