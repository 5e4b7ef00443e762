/*
 * Builds a two-line comment, each line ending in a newline, warning that a script or mapping
 * belongs to a Salesforce wizard. DateConversionMapping puts it in front of generated expressions.
 */
package org.alrania.integration.data.entity.sfdc;

public final class ScriptModificationWarning {

    public static String forScript() {
        return createWarning("script");
    }

    public static String forMapping() {
        return createWarning("mapping");
    }

    private static String createWarning(String itemName) {
        return "// This " + itemName + " is part of a Salesforce wizard.\n"
                + "// Modifying it may cause the wizard to malfunction.\n";
    }

    private ScriptModificationWarning() {}
}
