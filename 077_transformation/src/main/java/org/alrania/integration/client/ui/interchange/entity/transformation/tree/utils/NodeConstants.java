package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

/**
 *	String constants and helpers for TreeMapper nodes.
 */

public final class NodeConstants {
    // String constants
    //-----------------

    /** Label for an unknown type */
    public static final String UNKNOWN = "(Unknown)";
    
    /** Label when can't fill in a col node */
    public static final String AUTO = "(Auto)";
    
    public final static String USER_DEFINED_TYPE = "(UserDefinedType)";

    /**
     * Replaces the first occurrence of pattern in the display text: "x(Auto)y" with AUTO and "[]"
     * gives "x[]y". The pattern must occur, or substring(0, -1) throws.
     */
    public final static void replace(
        final Node node, final String pattern, final String array) 
    {
        int i = node.getDisplay().indexOf( pattern );
        int j = i + pattern.length();
        node.setDisplay( 
            node.getDisplay().substring(0, i) + array + node.getDisplay().substring(j) );
    }

    private NodeConstants() {
    }

}
