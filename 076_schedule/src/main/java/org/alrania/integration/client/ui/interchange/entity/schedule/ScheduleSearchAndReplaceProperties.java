/*
 * Describes which Schedule properties search-and-replace can find and change. Each property passes
 * its display name and value type to the base class and reads its value from an entity cast to
 * Schedule. Only priority is replaceable; occurrence type and daily frequency type can be searched
 * but have no setter.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.schedule.DailyFrequencyType;
import org.alrania.integration.data.entity.schedule.ScheduleOccurrenceType;
import org.alrania.integration.data.entity.schedule.SchedulePriority;

final class ScheduleSearchAndReplaceProperties extends SearchAndReplaceMetaData {

    public ScheduleSearchAndReplaceProperties() {
        // The array order is the order in which the three properties are handed to
        // SearchAndReplaceMetaData.
        super(new SearchableProperty[] {
            new PriorityProperty(),
            new OccurrenceTypeProperty(),
            new DailyFrequencyTypeProperty(),
        });
    }

    /**
     * Reads and writes the priority directly, since the schedule already stores it as a
     * SchedulePriority.
     */
    private static final class PriorityProperty
            extends AbstractSearchableProperty<SchedulePriority>
            implements ReplaceableProperty<SchedulePriority> {

        public PriorityProperty() {
            super("Priority", SchedulePriority.class);
        }

        @Override
        public SchedulePriority getValue(IntegrationEntity entity) {
            return ((Schedule) entity).getPriority();
        }

        @Override
        public void setValue(IntegrationEntity entity, SchedulePriority value) {
            ((Schedule) entity).setPriority(value);
        }
    }

    private static final class OccurrenceTypeProperty
            extends AbstractSearchableProperty<ScheduleOccurrenceType> {

        public OccurrenceTypeProperty() {
            super("Occurrence type", ScheduleOccurrenceType.class);
        }

        @Override
        public ScheduleOccurrenceType getValue(IntegrationEntity entity) {
            // The occurrence stores a raw type id, so fromId converts it into the
            // ScheduleOccurrenceType declared as this property's value type.
            return ScheduleOccurrenceType.fromId(
                ((Schedule) entity).getOccurrence().getType());
        }
    }

    private static final class DailyFrequencyTypeProperty
            extends AbstractSearchableProperty<DailyFrequencyType> {

        public DailyFrequencyTypeProperty() {
            super("Daily frequency type", DailyFrequencyType.class);
        }

        @Override
        public DailyFrequencyType getValue(IntegrationEntity entity) {
            // Like the occurrence type, the daily frequency holds an id that fromId turns into a
            // DailyFrequencyType.
            return DailyFrequencyType.fromId(
                ((Schedule) entity).getDailyFrequency().getFrequencyType());
        }
    }
}
