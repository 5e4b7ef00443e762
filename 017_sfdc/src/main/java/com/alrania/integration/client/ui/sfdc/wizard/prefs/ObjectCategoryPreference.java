/*
 * Stored enum preference in the "Salesforce Wizards" group, key "ObjectCategory", holding an
 * ObjectCategory choice that defaults to ALL; the shared INSTANCE is bound to the configured
 * application class.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.salesforce.wsdl.ObjectCategory;

public final class ObjectCategoryPreference extends EnumPreference<ObjectCategory> {

  public ObjectCategoryPreference(Class<?> applicationClass) {
    super(applicationClass, "Salesforce Wizards", "ObjectCategory", ObjectCategory.ALL, ObjectCategory.class);
  }

  public static final ObjectCategoryPreference INSTANCE = new ObjectCategoryPreference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass());

}
