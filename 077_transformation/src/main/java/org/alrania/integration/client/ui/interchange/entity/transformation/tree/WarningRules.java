/*
 * Holds the pairs of source and destination data type codes whose mapping should produce a
 * warning. The pairs are loaded once by the static initializer and can be added later through
 * addDataTypeWarningPairs, and hasDataTypeWarning checks a pair of nodes against them.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

/**
 * A collection that stores the data type pairs whose mapping produces a warning.
 *
 */
final class WarningRules
{
    /**
     * Each pair is stored as one int key from combineIndex, so a check is a single set lookup.
     */
    private static final Set<Integer> warningRules;

    static {
        warningRules = Sets.newHashSet();
        load();
    }

    private static void load()
    {
        addDataTypeWarningPairs(0, 5);
        addDataTypeWarningPairs(1, 5);
        addDataTypeWarningPairs(4, 5);
        addDataTypeWarningPairs(3, 5);
        addDataTypeWarningPairs(2, 5);

        addDataTypeWarningPairs(9, 0);
        addDataTypeWarningPairs(9, 1);
        addDataTypeWarningPairs(9, 2);
        addDataTypeWarningPairs(9, 3);
        addDataTypeWarningPairs(9, 5);

        addDataTypeWarningPairs(6, 5);
    }

    public static void addDataTypeWarningPairs(int sourceDataType, int destinationDataType)
    {
        int key = combineIndex(sourceDataType, destinationDataType);
        warningRules.add(key);
    }

    // Source type in the low 16 bits, destination type in the high bits.
    private static int combineIndex(int a, int b)
    {
        // For source 9 and destination 5, the key is 9 | (5 << 16) = 9 + 327680 = 327689. Keys
        // stay distinct only while source codes are non-negative and fit in 16 bits.
        return a | (b << 16);
    }

    public static boolean hasDataTypeWarning(Node sourceNode, Node destinationNode)
    {
        // Both data type codes come from each node's getCROM(). Any pair not added gives false.
        int key = combineIndex(sourceNode.getCROM().getDataType(), destinationNode.getCROM().getDataType());
        return warningRules.contains(key);
    }

    private WarningRules()
    {
    }
}
