package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import com.alrania.integration.salesforce.ui.NameDisplayMode;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;

/**
 * Controls whether object labels are shown or object API names,
 * e.g. <tt>My object</tt> vs <tt>My_object__c</tt>.
 */
public final class ObjectNameDisplayPreference extends EnumPreference<NameDisplayMode> {

  public ObjectNameDisplayPreference(Class<?> applicationClass) {
    // Defaults to labels, unlike field names, which default to API names. The key is
    // "ObjectNameDisplay".
    super(applicationClass, "Salesforce Wizards", "ObjectNameDisplay", NameDisplayMode.LABEL, NameDisplayMode.class);
  }

  public static final ObjectNameDisplayPreference INSTANCE
      = new ObjectNameDisplayPreference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass());

}
