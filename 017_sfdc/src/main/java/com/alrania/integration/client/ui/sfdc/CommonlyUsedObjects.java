/*
 * Holds a fixed set of object names, either none or, by default, Account, Contact and Case. It
 * answers membership by schema name and returns the names in the order given, because ImmutableSet
 * keeps insertion order and drops duplicates.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class CommonlyUsedObjects
{
    public static final CommonlyUsedObjects NONE = new CommonlyUsedObjects();

    public static final CommonlyUsedObjects DEFAULT = new CommonlyUsedObjects(
        "Account", "Contact", "Case");

    private final ImmutableSet<String> names;

    public CommonlyUsedObjects(String... objectNames)
    {
        this.names = ImmutableSet.copyOf(objectNames);
    }

    public boolean contains(SObjectSchema object)
    {
        return names.contains(object.getName());
    }

    public Iterable<String> preferredOrder()
    {
        return names;
    }
}
