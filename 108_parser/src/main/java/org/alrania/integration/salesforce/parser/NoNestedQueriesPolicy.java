/*
 * Refuses queries that contain sub-queries; the stored result makes whyNot throw
 * IllegalStateException when the latest isSupported call accepted the query.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.Preconditions;

public final class NoNestedQueriesPolicy
    implements SupportedQueryPolicy
{
    private boolean valid;

    @Override
    public boolean isSupported(final ParsedQuery query)
    {
        this.valid = !query.hasSubQueries();
        return valid;
    }

    @Override
    public String whyNot()
    {
        Preconditions.checkState(!valid, "whyNot should not be called for a valid query.");
        return "Nested queries are not supported.";
    }
}
