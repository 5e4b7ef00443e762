package org.alrania.integration.salesforce.parser;

/**
 * Salesforce bulk query does not support child-to-parent relationships. Such
 * queries are reported as unsupported.
 */
public final class NoForeignKeysInBulkQueryPolicy
    implements SupportedQueryPolicy
{
    @Override
    public boolean isSupported(final ParsedQuery query)
    {
        // No state is kept.
        return !query.isChildToParentQuery();
    }

    @Override
    public String whyNot()
    {
        // Returns this message even when the last query passed.
        return "Foreign Key Relationships not supported in Bulk Query.";
    }
}
