/*
 * Refuses queries whose parsed tree calls an aggregate function, remembering the result so that
 * whyNot throws IllegalStateException if the latest check passed.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.Preconditions;

public final class NoAggregateFunctionsPolicy
    implements SupportedQueryPolicy
{
    private boolean valid;

    @Override
    public boolean isSupported(final ParsedQuery query)
    {
        this.valid = !query.callsAggregateFunction();
        return valid;
    }

    @Override
    public String whyNot()
    {
        Preconditions.checkState(!valid, "whyNot should not be called for a valid query.");
        return "Aggregate functions are not supported.";
    }
}
