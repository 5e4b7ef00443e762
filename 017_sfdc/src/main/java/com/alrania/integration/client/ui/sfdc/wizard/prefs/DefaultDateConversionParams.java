/*
 * Combines two stored wizard preferences into default date conversion settings: the time zone
 * preference supplies the zone, and the European-format flag chooses which format factory is used.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import com.google.common.base.Optional;

import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;

/**
 * Provides default date format and time zone conversion values
 * based on global settings.
 */
public final class DefaultDateConversionParams {

  /**
   * The Optional is never absent, and both preferences are read again on every call.
   */
  public static Optional<DateConversionParams> defaultParams() {
    TimeZoneId timeZoneId = TimeZonePreference.INSTANCE.getTimeZoneId();
    return Optional.of(EuropeanDateFormatPreference.INSTANCE.get()
        ? DateConversionParams.europeanFormat(timeZoneId)
        : DateConversionParams.usFormat(timeZoneId));
  }

  private DefaultDateConversionParams() {}

}
