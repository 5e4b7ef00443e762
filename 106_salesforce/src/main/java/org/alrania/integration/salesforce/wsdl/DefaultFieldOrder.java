package org.alrania.integration.salesforce.wsdl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders field alphabetically, but places "Id" first.
 * 
 * <p>The same sort order is used by the {@link java.util.TreeSet} backing
 * {@link SObjectSchema#getFields()} in {@link DefaultSObjectSchema}. It is stateless and serializable.
 */
public final class DefaultFieldOrder implements Comparator<SObjectSchema.Field>, Serializable {
    @Override
    public int compare(SObjectSchema.Field f1, SObjectSchema.Field f2) {
        String n1 = f1.getName();
        String n2 = f2.getName();

        // Id sorts before every other name; other names use case-sensitive String order. For
        // example, [Name, Id, Account] orders as [Id, Account, Name].
        if (n1.equals("Id"))
            return n2.equals("Id") ? 0 : -1;
        if (n2.equals("Id"))
            return 1;

        return n1.compareTo(n2);
    }
}
