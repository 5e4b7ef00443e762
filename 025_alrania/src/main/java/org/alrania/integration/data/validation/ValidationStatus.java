/*
 * Ranks validation outcomes by severity, from VALID up to INVALID, and reduces a set of statuses
 * to the most severe one.
 */
package org.alrania.integration.data.validation;

public enum ValidationStatus {

    VALID(1),

    WARNING(100),

    INVALID(10000);

    private final int severity;

    ValidationStatus(int severity) {
        this.severity = severity;
    }

    public boolean isMoreSevere(ValidationStatus other) {
        return this.severity > other.severity;
    }


    public static ValidationStatus mostSevere(Iterable<ValidationStatus> statuses) {
        ValidationStatus mostSevere = VALID;
        for (ValidationStatus status : statuses) {
            // Returns at the first INVALID without reading further. A null that comes before any
            // INVALID throws. Empty input gives VALID.
            if (status == INVALID) return status;
            if (status == WARNING) { mostSevere = status; continue; }
            if (status == null) throw new NullPointerException("null status encountered");
        }

        return mostSevere;
    }
}
