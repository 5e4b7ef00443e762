package com.alrania.integration.client.ui.sfdc.page.soql;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.salesforce.parser.ParsedQuery;

/**
 * A policy that combines several other policies, and is satisfied when all these
 * policies are satisfied.
 */
public final class CompoundChangePolicy implements SoqlChangePolicy {

    /**
     * @param policys the policies
     * @return a compound policy
     */
    public static CompoundChangePolicy of(SoqlChangePolicy... policys) {
        // The array is wrapped and then copied by the constructor, so later writes to it have no
        // effect.
        return new CompoundChangePolicy(Arrays.asList(policys));
    }
    
    private final ImmutableList<SoqlChangePolicy> parts;
    
    /**
     * Constructor.
     * 
     * @param policies the policies
     */
    public CompoundChangePolicy(List<SoqlChangePolicy> policies) {
        // Defensive copy. Guava's ImmutableList rejects null elements.
        this.parts = ImmutableList.copyOf(policies);
    }

    @Override
    public void verifyChange(ParsedQuery queryInfo) throws EditSoqlException {
        // Policies run in list order, and the first failure stops the rest. An empty list accepts
        // every change.
        for (SoqlChangePolicy policy : parts)
            policy.verifyChange(queryInfo);
    }
}
