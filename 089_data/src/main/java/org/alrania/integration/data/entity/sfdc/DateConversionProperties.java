/*
 * Saves date conversion parameters as three string properties on a Salesforce wizard entity and
 * rebuilds them later. Both store and restore hold the entity's data lock, so store reads the
 * previous value and overwrites all three properties as one step. Only the time zone property
 * decides whether parameters exist.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;

/**
 * Stores and restores the {@link DateConversionParams} of a Salesforce entity.
 *
 */
public final class DateConversionProperties {

    public static final String DATE_CONVERSION_PARAMS = "date_conversion_params";
    
    public static final String TIME_ZONE = "timezone";
    
    public static final String DATE_FORMAT  = "date_fmt";
    
    public static final String DATE_TIME_FORMAT  = "datetime_fmt";

    public static <T extends IntegrationEntity & SalesforceWizardEntity> Optional<DateConversionParams> store(
            final T entity, Optional<DateConversionParams> dateConversionParams) {
        final Optional<DateConversionParams> oldConversionParams;
        synchronized (entity.getDataLock()) {
            // restore takes the same lock again here, which works because Java monitors are
            // reentrant; the caller gets the previous parameters back.
            oldConversionParams = restore(entity);
            if (dateConversionParams.isPresent()) {
                entity.setProperty(TIME_ZONE, dateConversionParams.get().timeZoneId.getId());
                entity.setProperty(DATE_FORMAT, dateConversionParams.get().dateFormat);
                entity.setProperty(DATE_TIME_FORMAT, dateConversionParams.get().dateTimeFormat);
            } else {
                // All three properties are cleared, not just the time zone. Either way restore
                // reports absent, because it keys only on the time zone.
                entity.setProperty(TIME_ZONE, null);
                entity.setProperty(DATE_FORMAT, null);
                entity.setProperty(DATE_TIME_FORMAT, null);
            }
        }
        return oldConversionParams;
    }
    public static <T extends IntegrationEntity & SalesforceWizardEntity> Optional<DateConversionParams> restore(final T entity) {
        synchronized (entity.getDataLock()) {
            final String timeZone = entity.getProperty(TIME_ZONE);
            if (timeZone != null) {
                return Optional.of(new DateConversionParams(TimeZoneId.valueOf(timeZone),
                        entity.getProperty(DATE_FORMAT),
                        entity.getProperty(DATE_TIME_FORMAT)));
            }
        }
        return Optional.absent();
    }

    private DateConversionProperties() {}
}
