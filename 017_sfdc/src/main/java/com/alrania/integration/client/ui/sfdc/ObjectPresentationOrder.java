package com.alrania.integration.client.ui.sfdc;

import java.util.Comparator;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * Comparator for Salesforce object names. Sorts names alphabetically by
 * default, but places commonly-used objects at the start of the ordering
 * regardless of alphabetical order.
 */
public final class ObjectPresentationOrder implements Comparator<SObjectSchema> {

    private final CommonlyUsedObjects commonlyUsed;

    private final Comparator<String> tieBreaker = String.CASE_INSENSITIVE_ORDER;
    
    /**
     * Creates a new comparator. Its ordering is based on an existing
     * {@link CommonlyUsedObjects list of commonly used objects}.
     * 
     * @param commonlyUsed list of commonly used objects
     */
    public ObjectPresentationOrder(CommonlyUsedObjects commonlyUsed) {
        this.commonlyUsed = commonlyUsed;
    }

    public int compare(SObjectSchema object1, SObjectSchema object2) {
        int rank = checkCommonlyUsedObjects(object1, object2);

        // Only pairs where neither name is in the preferred list reach this point. They sort by
        // case-insensitive name, after every commonly used object.
        if (rank == 0) {
            rank = tieBreaker.compare(object1.getName(), object2.getName());
        }

        return rank;
    }

    /**
     * The first preferred name that matches either object decides the result. With preferred order
     * [A, B], comparing B to A returns 1 because A is reached first.
     */
    private int checkCommonlyUsedObjects(SObjectSchema schema1, SObjectSchema schema2) {
        for (String name : commonlyUsed.preferredOrder()) {
            
            if (is(schema1, name)) {
                return -1;
            }

            if (is(schema2, name)) {
                return 1;
            }
        }

        return 0;
    }

    private static boolean is(SObjectSchema schema, String name) {
        // Exact, case-sensitive match, unlike the tie-breaker.
        return schema.getName().equals(name);
    }
}
