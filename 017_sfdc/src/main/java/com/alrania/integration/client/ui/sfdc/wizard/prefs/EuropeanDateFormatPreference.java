package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * Wizard default boolean preference for using
 * European date format (DD/MM/YYYY) as opposed
 * to US (MM/DD/YYYY).
 */
public final class EuropeanDateFormatPreference extends BooleanPreference {

  public static final EuropeanDateFormatPreference INSTANCE
      = new EuropeanDateFormatPreference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass());

  public EuropeanDateFormatPreference(Class<?> applicationClass) {
    // False by default, so defaultParams picks the US format until the user turns this on.
    super(applicationClass, "Salesforce Wizards", "EuropeanFormat", false);
  }

  @Override
  public boolean get() {
    return super.get();
  }

}
