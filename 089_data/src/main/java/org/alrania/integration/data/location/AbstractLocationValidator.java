package org.alrania.integration.data.location;

import java.util.Set;

import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public abstract class AbstractLocationValidator
{
    private ValidationMessageCollector collector;

    /**
     * Sets the validation message collector. Messages are only collected
     * if a collector has been set.
     */
    public final void setMessageCollector(ValidationMessageCollector collector)
    {
        this.collector = collector;
    }

    /**
     * Runs the checks, reports the issues to the collector and returns them.
     */
    public abstract Set<? extends ValidationIssue> validate();

    protected final void collectMessages(Iterable<? extends ValidationIssue> issues)
    {
        // With no collector set, issues are dropped and the iterable is not traversed.
        if (collector != null)
        {
            for (ValidationIssue issue : issues)
            {
                issue.report(collector);
            }
        }
    }
}
