/*
 * Stores a job schedule as flat string properties: occurrence pattern, daily frequency, duration,
 * priority, time zone and an enabled flag. The occurrence, frequency and duration getters build
 * value objects over the entity's shared data map. The matching setters write a new object back
 * into that same map and fire a change event only when the value differs. Validation is handed to
 * ScheduleValidator, and the required product version rises when the daily frequency uses
 * sub-minute resolution. Key-value copies always carry the schedule's ID and name under their own
 * keys.
 */
package org.alrania.integration.data.entity;

import java.util.TimeZone;

import org.alrania.application.VersionFactory;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.schedule.ScheduleDailyFrequency;
import org.alrania.integration.data.entity.schedule.ScheduleDuration;
import org.alrania.integration.data.entity.schedule.ScheduleOccurrence;
import org.alrania.integration.data.entity.schedule.SchedulePriority;
import org.alrania.integration.data.entity.schedule.ScheduleValidator;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.version.Version;

public final class Schedule extends IntegrationEntity {

    @IdProperty
    public static final String SCHEDULE_ID = "schedule_id";
    @NameProperty
    public static final String SCHEDULE_NAME = "schedule_name";
    public static final String OCCURRENCE_PROPERTY = "occurrence";
    public static final String FREQUENCY_PROPERTY = "frequency";
    public static final String DURATION_PROPERTY = "duration";
    public static final String PRIORITY_PROPERTY = "priority";
    public static final String TIMEZONE_ID = "timezone_id";
    
    /**
     * An absent value means enabled, because isEnabled defaults to true.
     */
    public static final String ENABLED = "enabled";
    
    /**
     * Returned by getRequiredVersion when the daily frequency defines sub-minute resolution.
     */
    private static final Version VERSION_WITH_SECONDS_RESOLUTION = VersionFactory.newVersion(3, 1, 3, 8);
    
    public Schedule(String name) {
        this(null, name);
    }
    
    /**
     * A null id is allowed, since the name-only constructor passes one.
     */
    public Schedule(ScheduleId id, String name) {
        super(EntityType.Schedule, id, name);
    }
    
    
    /**
     * Fetched once into a static array; PROPERTIES reads indexes 0 to 6 from it, so it must hold
     * at least seven entries.
     */
    private static final String[] WEEKDAY_PROPERTIES = ScheduleOccurrence.getWeekDayProperties();
    /**
     * Ordered key list that getPropertyKeys returns as a copy; weekday entries 1 to 6 come first
     * and entry 0 follows them.
     */
    private static String[] PROPERTIES = {
        
        SCHEDULE_ID,
        SCHEDULE_NAME,
        
        "occurs",
        
        "daily",
        
        "weekly",
        WEEKDAY_PROPERTIES[1],
        WEEKDAY_PROPERTIES[2],
        WEEKDAY_PROPERTIES[3],
        WEEKDAY_PROPERTIES[4],
        WEEKDAY_PROPERTIES[5],
        WEEKDAY_PROPERTIES[6],
        WEEKDAY_PROPERTIES[0],

        "monthly",

        "monthly_a_day",
        "monthly_a_of_every_x_month",
        
        "monthly_b_num",
        "monthly_b_day",
        "monthly_b_of_every_x_month",

        "frequency",
        "frequency_once_time",
        "frequency_every_num",
        "frequency_every_hm",
        "frequency_start_time",
        "frequency_end_time",
        
        "duration_start_date",
        "duration_end_date",
        "duration_yesno_end",
        
        "priority",

    };

    @Override
    public String[] getPropertyKeys() {
        // Cloned so that callers cannot reorder or overwrite the shared static array.
        return PROPERTIES.clone();
    }
    
    @Override
    public ScheduleId getID() {
        return (ScheduleId) super.getID();
    }
    
    public SchedulePriority getPriority() {
        SchedulePriority defaultPriority = SchedulePriority.Medium;
        // A missing priority reads as Medium's id. The stored id is then handed to lookupOr with
        // Medium as the fallback.
        return EnumWithIdLookup.lookupOr(getIntProperty(PRIORITY_PROPERTY, defaultPriority.getId()), defaultPriority);
    }
    
    public void setPriority(SchedulePriority newPriority) {
        SchedulePriority oldPriority = getPriority();
        // The id is written even when unchanged; the event fires only for a different constant,
        // compared by identity.
        setProperty(PRIORITY_PROPERTY, String.valueOf(newPriority.getId()));
        if (newPriority != oldPriority) {
            firePropertyChange(PRIORITY_PROPERTY, oldPriority, newPriority);
        }
    }
    
    public ScheduleOccurrence getOccurrence() {
        return new ScheduleOccurrence(getData());
    }
    
    public void setOccurrence(ScheduleOccurrence newOccurrence) {
        // The old occurrence must be read before appendToData. getOccurrence builds from the same
        // data, so reading afterwards would already show the new values and suppress the event.
        ScheduleOccurrence oldOccurrence = getOccurrence();
        newOccurrence.appendToData(getData());
        if (!oldOccurrence.equals(newOccurrence)) {
            firePropertyChange(OCCURRENCE_PROPERTY, oldOccurrence, newOccurrence);
        }
    }
    
    public ScheduleDailyFrequency getDailyFrequency() {
        return new ScheduleDailyFrequency(getData());
    }
    
    public void setDailyFrequency(ScheduleDailyFrequency newDailyFrequency) {
        // Same read-before-write order as in setOccurrence.
        ScheduleDailyFrequency oldDailyFrequency = getDailyFrequency();
        newDailyFrequency.appendToData(getData());
        if (!oldDailyFrequency.equals(newDailyFrequency)) {
            firePropertyChange(FREQUENCY_PROPERTY, oldDailyFrequency, newDailyFrequency);
        }
    }
    
    public ScheduleDuration getDuration() {
        return new ScheduleDuration(getData());
    }
    
    public void setDuration(ScheduleDuration newDuration) {
        // Same read-before-write order as in setOccurrence.
        ScheduleDuration oldDuration = getDuration();
        newDuration.appendToData(getData());
        if (!oldDuration.equals(newDuration)) {
            firePropertyChange(DURATION_PROPERTY, oldDuration, newDuration);
        }
    }
    
    public TimeZone getTimeZone() {
        String timeZoneId = getProperty(TIMEZONE_ID, "");
        // A missing or empty id gives the JVM default zone. A non-empty id goes to
        // TimeZone.getTimeZone, which returns GMT for ids it does not recognise.
        return timeZoneId.length() == 0 ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
    }
    
    public void setTimeZone(TimeZone newTimeZone) {
        // Null stores the default zone's id explicitly rather than clearing the property.
        if (newTimeZone == null) {
            newTimeZone = TimeZone.getDefault();
        }
        String newTimeZoneId = newTimeZone.getID();
        String oldTimeZoneId = getProperty(TIMEZONE_ID);
        setProperty(TIMEZONE_ID, newTimeZoneId);
        // On the first set the old id is null, so the event always fires; for example, setting UTC
        // over a missing property reports null changing to UTC.
        if (!newTimeZoneId.equals(oldTimeZoneId)) {
            firePropertyChange(TIMEZONE_ID, oldTimeZoneId, newTimeZoneId);
        }
    }
    
    public boolean isEnabled() {
        return getBooleanProperty(ENABLED, true);
    }
    
    public void setEnabled(boolean enabled) {
        boolean defaultEnabled = true;
        // The default passed here matches the true that isEnabled assumes when the property is
        // absent.
        setBooleanProperty(ENABLED, enabled, defaultEnabled);
    }
    
    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        // A new validator is built on each call, over this schedule and the given collector.
        ScheduleValidator validator = new ScheduleValidator(this, collector);
        validator.run();
    }
    
    @Override
    public StringKeyValuePairs getCopyOfKeyValues() {
        // The base copy is copied again into a new map, so the added entries do not touch the map
        // the superclass returned.
        StringKeyValuePairs keyValues = super.getCopyOfKeyValues();
        
        StringKeyValuePairs downwardCompatibleKeyValues = new StringKeyValuePairs();
        downwardCompatibleKeyValues.putAll(keyValues);
        
        // ID and name are written explicitly, overriding any stored values under those keys, so
        // readers of the copy find them under the schedule-specific keys.
        downwardCompatibleKeyValues.put(SCHEDULE_ID, getID().toString());
        downwardCompatibleKeyValues.put(SCHEDULE_NAME, getName());

        return downwardCompatibleKeyValues;
    }
    
    @Override
    public Version getRequiredVersion() {
        // A schedule with sub-minute resolution requires a newer release.
        if (isUsingSubSecondResolution()) {
            return VERSION_WITH_SECONDS_RESOLUTION;
        }
        // Otherwise the base entity's requirement applies.
        return super.getRequiredVersion();
    }
    
    private boolean isUsingSubSecondResolution() {
        synchronized (getDataLock()) {
            // Checked on the raw data under the lock, without building a ScheduleDailyFrequency.
            return ScheduleDailyFrequency.isDefiningSubMinuteResolution(getData());
        }
    }
    
}
