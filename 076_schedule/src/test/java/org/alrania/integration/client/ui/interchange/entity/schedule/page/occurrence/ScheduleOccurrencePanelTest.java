/*
 * Round-trips four kinds of schedule occurrence through the occurrence panel: daily, weekly with
 * chosen days, and two monthly forms. Each occurrence is loaded into a new panel, and the panel's
 * getOccurrence() must equal the original, so nothing is lost or altered on the way in or out.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.data.entity.schedule.ScheduleOccurrence;
import org.alrania.util.time.DayOfTheWeek;
import org.junit.Test;

public class ScheduleOccurrencePanelTest {

    @Test
    public void eachOccurrenceTypeShownInThePanelIsReadBackUnchanged() {
        ScheduleOccurrence daily = new ScheduleOccurrence();
        daily.setDailyOccurrence(3);
        ScheduleOccurrence weekly = new ScheduleOccurrence();
        weekly.setWeeklyOccurrence(2, new DayOfTheWeek[] { DayOfTheWeek.Monday, DayOfTheWeek.Friday });
        ScheduleOccurrence monthlyOnDay = new ScheduleOccurrence();
        monthlyOnDay.setMonthlyOccurrence(15, 2);
        ScheduleOccurrence monthlyOnWeekday = new ScheduleOccurrence();
        // This monthly form is keyed by a weekday and uses a separate setter from the day-of-month
        // form above, so the panel must keep the two apart.
        monthlyOnWeekday.setMonthlyOccurence(2, DayOfTheWeek.Tuesday, 3);

        for (ScheduleOccurrence occurrence : new ScheduleOccurrence[] { daily, weekly, monthlyOnDay, monthlyOnWeekday }) {
            assertEquals(occurrence, new ScheduleOccurrencePanel(occurrence).getOccurrence());
        }
    }
}
