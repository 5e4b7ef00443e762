/*
 * Immutable start-tag event that KongaSaxParser builds from the local name and its own copy of the
 * attributes, and passes to handler methods that ask for it.
 */
package org.alrania.xml.sax;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The start tag of an element, as passed to a {@link StartElementHandler}.
 */
public final class StartOfElement {

    private final String localName;
    private final Attributes attributes;

    StartOfElement(String localName, Attributes attributes) {
        this.localName = localName;
        // SAX parsers reuse their Attributes object, so a handler keeping this event needs a copy.
        this.attributes = new AttributesImpl(attributes);
    }

    public String localName() {
        return localName;
    }

    public Attributes attributes() {
        return attributes;
    }

    /**
     * @param name attribute name as written, with its prefix if any
     *
     * @return the attribute's value, or {@code null} if the element does not have it
     */
    public String getAttribute(String name) {
        // The lookup goes to the copied attributes, so it still works after the parse has moved
        // past this element.
        return attributes.getValue(name);
    }
}
