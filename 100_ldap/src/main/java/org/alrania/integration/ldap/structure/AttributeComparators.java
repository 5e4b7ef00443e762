/*
 * Factory for comparators that order structure attributes, either by name alone or with required
 * attributes first and a secondary order for ties.
 */
package org.alrania.integration.ldap.structure;

import java.util.Comparator;

import org.alrania.util.name.NameSorter;

public final class AttributeComparators
{
    public static Comparator<LdapStructureAttribute> nameOrder(boolean ignoreCase)
    {
        return new NameSorter(ignoreCase);
    }

    public static Comparator<LdapStructureAttribute> useOrder()
    {
        // The default tie-breaker is case-insensitive name order, so among attributes of the same
        // use "cn" and "CN" compare as equal.
        return useOrder(nameOrder(true));
    }

    public static Comparator<LdapStructureAttribute> useOrder(Comparator<LdapStructureAttribute> tieBreaker)
    {
        return new UseAndNameOrder(tieBreaker);
    }
    
    private static class UseAndNameOrder implements Comparator<LdapStructureAttribute>
    {
        private final Comparator<LdapStructureAttribute> tieBreaker;
        
        public UseAndNameOrder(Comparator<LdapStructureAttribute> tieBreaker)
        {
            this.tieBreaker = tieBreaker;
        }
        
        @Override
        public int compare(LdapStructureAttribute o1, LdapStructureAttribute o2)
        {
            // Any use other than REQUIRED falls into the else branch. Trace: REQUIRED against
            // OPTIONAL gives -1, OPTIONAL against REQUIRED gives 1, and two attributes with the
            // same use go to the tie-breaker, or give 0 when the tie-breaker is null.
            if (o1.getUse() == AttributeUse.REQUIRED)
            {
                if (o2.getUse() == AttributeUse.OPTIONAL)
                    return -1;
            }
            else
            {
                if (o2.getUse() == AttributeUse.REQUIRED)
                    return 1;
            }
            
            return tieBreaker != null ? tieBreaker.compare(o1, o2) : 0;
        }
    }

    private AttributeComparators()
    {
    }
}
