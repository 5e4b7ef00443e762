/*
 * Holds ready-made comparators for tree nodes; this holder cannot be instantiated.
 */
package org.alrania.ui.widget.tree;

import java.util.Comparator;

import org.alrania.lang.KongaStringUtils;

/**
 * Default comparators for common use cases.
 */
public final class KongaTreeNodeComparators
{
    public static <T extends KongaTreeNode> Comparator<T> byDisplayName()
    {
        return new Comparator<T>()
        {
            @Override
            public int compare(T o1, T o2)
            {
                // Compares the nodes' toString() text after lowercasing it in the default locale.
                // For example, "beta" and "Alpha" are compared as "beta" and "alpha".
                return KongaStringUtils.compare(o1.toString().toLowerCase(), o2.toString().toLowerCase());
            }
        };
    }

    private KongaTreeNodeComparators()
    {
    }
}
