/*
 * Holds the name of the schema attribute that declares a target namespace.
 */
package org.alrania.xml.xsd;

public final class XsdConstants {

    public static final String TARGET_NAMESPACE_ATTRIBUTE = "targetNamespace";

    private XsdConstants() { }
}
