/*
 * Supports only queries whose object name equals the configured one, ignoring case. isSupported
 * records the outcome, and whyNot throws IllegalStateException if the latest check passed.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;

public final class FixedObjectPolicy
    implements SupportedQueryPolicy
{
    private final String objectName;

    private boolean valid;

    public FixedObjectPolicy(final String objectName)
    {
        this.objectName = ArgCheck.checkNotBlank(objectName);
    }

    @Override
    public boolean isSupported(final ParsedQuery query)
    {
        valid = objectName.equalsIgnoreCase(query.getObjectName());
        return valid;
    }

    @Override
    public String whyNot()
    {
        Preconditions.checkState(!valid, "whyNot should not be called for a valid query.");
        return "Can only query " + objectName + ".";
    }
}
