/*
 * Immutable value that KongaSaxParser builds at an end tag from the element's local name and the
 * text collected inside it.
 */
package org.alrania.xml.sax;

/**
 * The end tag of an element, with the element's text, as passed to an
 * {@link EndElementHandler}.
 */
public final class EndOfElement {

    private final String localName;
    private final String value;

    /**
     * Package-private, so only code in this package creates instances.
     */
    EndOfElement(String localName, String value) {
        this.localName = localName;
        this.value = value;
    }

    public String localName() {
        return localName;
    }

    /**
     * @return the text directly inside the element, untrimmed; empty if it has none
     */
    public String value() {
        return value;
    }
}
