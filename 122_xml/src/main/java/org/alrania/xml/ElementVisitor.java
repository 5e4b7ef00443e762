package org.alrania.xml;

import org.w3c.dom.Element;

/**
 * An interface to be implemented for visiting elements as specified by the
 * {@link KongaXmlUtils#visitElements} static method.
 */
public interface ElementVisitor {

    /**
     * Method that gets called for every element visited.
     *
     * @param e The element being visited
     */
    void visit(Element e);
}
