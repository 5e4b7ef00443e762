/*
 * Marks an attribute declaration as required, with its fixed value set to the string true.
 */
package org.alrania.xml.xsd;

import org.w3c.dom.Element;

public final class XsdUtils {

    public static void makeAttributeFixedAndRequired(Element elem) {
        elem.setAttribute("fixed", "true");
        elem.setAttribute("use", "required");
    }

    private XsdUtils() { }
}
