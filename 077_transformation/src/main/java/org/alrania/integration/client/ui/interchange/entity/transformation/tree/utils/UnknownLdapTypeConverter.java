package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

final class UnknownLdapTypeConverter {
    /**
     * Replaces the (Unknown) type attribute with (UserDefinedType) on every node
     * of the subtree that has an undefined data type.
     */
    public static void convert(Node node) {
        check(node);
    }

    /**
     * Each parent is converted before its children. Recursion depth equals the subtree depth.
     */
    private static void check(Node node) {
        if (node.isUndefinedDataType())
            NodeConstants.replace(node, "(Unknown)", "(UserDefinedType)");
        if (node.hasChildren())
            for (Node child : node.getChildren())
                check(child);
    }

    private UnknownLdapTypeConverter() {
        // not intended to be instantiated
    }
}
