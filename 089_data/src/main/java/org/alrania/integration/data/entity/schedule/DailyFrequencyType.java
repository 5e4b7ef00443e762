package org.alrania.integration.data.entity.schedule;

/**
 * Defines the types of schedule daily frequency.
 */
public enum DailyFrequencyType {
    /**
     * IDs match ScheduleDailyFrequency.OCCURS_ONCE_AT and OCCURS_EVERY_X, so the two must stay in
     * step.
     */
    ONCE(1), EVERY_X(0);

    private final int id;

    DailyFrequencyType(final int id) {
        this.id = id;
    }

    /*
     * Getter
     */
    public int getId() {
        return id;
    }

    /**
     * Gets a {@link DailyFrequencyType} from an ID.
     * 
     * @param id
     *            A daily frequency ID
     * @return A daily frequency type
     */
    public static DailyFrequencyType fromId(final int id) {
        // Unknown IDs throw instead of falling back to a default.
        for (final DailyFrequencyType type : DailyFrequencyType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid ID: " + id);
    }
}
