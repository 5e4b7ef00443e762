/*
 * Combines two or more query policies so a query is supported only when every part accepts it,
 * checking parts in the order given and stopping at the first refusal. The refusing part is kept
 * so that a later whyNot call can forward to it; whyNot therefore needs a prior isSupported call
 * that returned false.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * A query is allowed if and only if all given parts also allow it.
 */
public final class CompoundSupportedQueryPolicy
    implements SupportedQueryPolicy
{
    private final ImmutableList<SupportedQueryPolicy> parts;
    /**
     * Set by isSupported to the part that refused the latest query, or null when all accepted;
     * whyNot throws while it is null.
     */
    private SupportedQueryPolicy veto;

    public CompoundSupportedQueryPolicy(
        final SupportedQueryPolicy leftPart, final SupportedQueryPolicy rightPart)
    {
        this(leftPart, rightPart, new SupportedQueryPolicy[0]);
    }

    public CompoundSupportedQueryPolicy(
        final SupportedQueryPolicy leftPart,
        final SupportedQueryPolicy rightPart,
        final SupportedQueryPolicy... moreParts)
    {
        final ImmutableList.Builder<SupportedQueryPolicy> builder = ImmutableList.builder();
        builder.add(leftPart);
        builder.add(rightPart);
        builder.add(moreParts);
        this.parts = builder.build();
    }

    @Override
    public boolean isSupported(final ParsedQuery query)
    {
        for (final SupportedQueryPolicy part : parts) {
            if (!part.isSupported(query)) {
                veto = part;
                return false;
            }
        }

        veto = null;
        return true;
    }

    @Override
    public String whyNot()
    {
        Preconditions.checkState(veto != null, "whyNot should not be called for a valid query.");
        return veto.whyNot();
    }
}
