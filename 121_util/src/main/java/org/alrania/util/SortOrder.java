/*
 * Maps each sort direction to its SQL keyword and a numeric server code. Lookup by keyword ignores
 * case and falls back to NONE.
 */
package org.alrania.util;

/**
 * The direction of a sort. The abbreviation is the SQL keyword, or "NONE" for no sorting; the sort
 * value is the code sent to the server.
 */
public enum SortOrder {

    ASCENDING("ASC", 0),
    DESCENDING("DESC", 1),
    /**
     * NONE carries -1, so any code outside 0 and 1 means unsorted.
     */
    NONE("NONE", -1);

    private final String abbreviation;
    private final int sortValue;

    private SortOrder(final String abbreviation, final int sortValue) {
        this.abbreviation = abbreviation;
        this.sortValue = sortValue;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getSortValue() {
        return sortValue;
    }

    /**
     * Returns the order with the given abbreviation, in any case; NONE for null or any other text.
     */
    public static SortOrder fromAbbreviation(final String abbreviation) {
        for (final SortOrder order : values()) {
            // equalsIgnoreCase returns false for null, so null ends at NONE. "desc" gives
            // DESCENDING, and "none" matches NONE directly.
            if (order.abbreviation.equalsIgnoreCase(abbreviation)) {
                return order;
            }
        }
        return NONE;
    }
}
