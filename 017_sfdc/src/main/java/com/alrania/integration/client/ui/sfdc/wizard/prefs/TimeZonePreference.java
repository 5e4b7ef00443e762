/*
 * Stores a time zone choice as its id string under the "Salesforce Wizards" node with key
 * "TimeZone"; the shared instance defaults to UTC.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.Preference;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;

/**
 * Time zone preference that stores the selected time zone by its id.
 */
public final class TimeZonePreference extends Preference<TimeZoneId> {

  public static final TimeZonePreference INSTANCE
      = new TimeZonePreference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass(), TimeZoneId.UTC);

  public TimeZonePreference(Class<?> applicationClass, TimeZoneId id) {
    super(applicationClass, new String[]{"Salesforce Wizards"}, "TimeZone", id);
  }

  public TimeZoneId getTimeZoneId() {
    TimeZoneId defaultValue = getDefaultValue();
    // Reads the id string from the preference node, falling back to the default's id when the key
    // is missing, and turns it back into a TimeZoneId with valueOf.
    return TimeZoneId.valueOf(getNode().get(getKey(), defaultValue.getId()));
  }

  public void setTimeZoneId(TimeZoneId id) {
    TimeZoneId oldValue = getTimeZoneId();

    // An unchanged value causes neither a write nor a change event.
    if (oldValue.equals(id)) {
      return;
    }

    getNode().put(getKey(), id.getId());
    fireValueChanged(oldValue, id);
  }

}
