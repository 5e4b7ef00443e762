/*
 * Builds Guava predicates that select CROM nodes by type bits. A node matches when its type shares
 * at least one set bit with the given mask.
 */
package org.alrania.integration.structure.crom;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

public final class CromPredicates {
	
	
    /**
     * For example, mask 0x5 matches a node whose type has bit 0x1 or bit 0x4 set, and mask 0
     * matches nothing.
     */
    public static Predicate<CROM> ofType(long expr) {
        return new TypePredicate(expr);
    }
    public static Predicate<CROM> notOfType(long expr) {
        return Predicates.not(ofType(expr));
    }

    private static class TypePredicate implements Predicate<CROM> {
        private final long type;
        public TypePredicate(long type) {
            this.type = type;
        }
        public boolean apply(CROM crom) {
            return (crom.getType() & type) != 0;
        }
    }
    
    private CromPredicates() { }

}
