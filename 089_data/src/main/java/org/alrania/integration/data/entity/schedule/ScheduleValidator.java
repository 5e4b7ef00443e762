/*
 * Checks a schedule's occurrence, daily frequency and duration by calling isValid on each. Each
 * failure goes to the collector as one message, its text looked up through ScheduleMessages. run
 * performs all three checks in that order and does not stop at the first failure, so one run can
 * add up to three messages. The validator keeps no state beyond the two references passed to the
 * constructor, which rejects null for either with NullPointerException.
 */
package org.alrania.integration.data.entity.schedule;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * Schedule validator.
 */
public final class ScheduleValidator {

    private final Schedule schedule;
    private final ValidationMessageCollector collector;

    /**
     * Constructor.
     *
     * @param schedule  the schedule, cannot be {@code null}
     * @param collector  collector for validation messages, cannot be {@code null}
     */
    public ScheduleValidator(Schedule schedule, ValidationMessageCollector collector) {
        Preconditions.checkNotNull(schedule, "schedule");
        Preconditions.checkNotNull(collector, "collector");
        this.schedule = schedule;
        this.collector = collector;
    }

    /**
     * Runs the validator. Any validation messages are added to the collector.
     */
    public void run() {
        validateOccurrence();
        validateDailyFrequency();
        validateDuration();
    }

    private void validateOccurrence() {
        if (!schedule.getOccurrence().isValid()) {
            fatal(ScheduleMessages.getString("ScheduleValidator.InvalidOccurrence"));
        }
    }

    private void validateDailyFrequency() {
        if (!schedule.getDailyFrequency().isValid()) {
            fatal(ScheduleMessages.getString("ScheduleValidator.InvalidDailyFrequency"));
        }
    }

    private void validateDuration() {
        if (!schedule.getDuration().isValid()) {
            fatal(ScheduleMessages.getString("ScheduleValidator.InvalidDuration"));
        }
    }

    /**
     * Every failure found here is reported with ValidationStatus.INVALID.
     */
    private void fatal(String message) {
        collector.addMessage(message, ValidationStatus.INVALID);
    }

}
