/*
 * A validation problem that has a message and can report itself into a collector.
 */
package org.alrania.integration.data.validation;

public interface ValidationIssue {
    String getMessage();

    void report(ValidationMessageCollector collector);
}
