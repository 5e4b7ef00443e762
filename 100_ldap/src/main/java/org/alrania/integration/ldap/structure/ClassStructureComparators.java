/*
 * Holds shared comparators that sort object class structures by name, with case and without.
 */
package org.alrania.integration.ldap.structure;

import java.util.Comparator;

import org.alrania.util.name.NameSorter;

public final class ClassStructureComparators
{
    /**
     * Case-sensitive name order.
     */
    public static final Comparator<ObjectClassStructure> BY_NAME = new NameSorter<ObjectClassStructure>(false);
    /**
     * Same order, but case is ignored.
     */
    public static final Comparator<ObjectClassStructure> BY_NAME_IGNORE_CASE = NameSorter.ignoreCase();

    private ClassStructureComparators()
    {
    }
}
