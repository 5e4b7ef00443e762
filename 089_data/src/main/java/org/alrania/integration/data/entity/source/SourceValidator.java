/*
 * Checks that a source entity is configured and records the findings in a message collector that
 * the caller supplies. A source without a location gets a single INVALID message. Otherwise its
 * location writes its own messages into the same collector.
 */
package org.alrania.integration.data.entity.source;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public final class SourceValidator {

    private final Source source;

    private final ValidationMessageCollector collector;

    public SourceValidator(Source src, ValidationMessageCollector collector) {
        Preconditions.checkNotNull(src, "src");
        Preconditions.checkNotNull(collector, "collector");

        this.source = src;
        this.collector = collector;
    }

    public void run() {
        DataLocation location = source.getLocation();

        // A missing location ends validation here, because there is no location to pass the
        // collector to.
        if (location == null) {
            fatal(SourceMessages.getString("SourceValidator.NoLocation")); //$NON-NLS-1$

        } else {
            location.collectValidationMessages(collector);
        }
    }

    private void fatal(String message) {
        collector.addMessage(message, ValidationStatus.INVALID);
    }
}
