/*
 * Appends markup to one buffer while a stack holds the names of open elements and a flag marks a
 * start tag whose closing bracket is still pending. Deferring that bracket is what allows
 * addAttribute after addElement, and it lets closeElement write an element with no content as a
 * self-closing tag. getXml builds its result fresh from the processing instruction and the buffer
 * without changing either, so it may be called at any point. It does not close elements that are
 * still open.
 */
package org.alrania.xml;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds an XML document as a string, one element at a time.
 * <p>
 * {@link #addElement} opens an element; {@link #addAttribute} adds attributes to the element
 * opened last, as long as nothing has been put inside it yet; {@link #setElementValue} adds
 * text; {@link #closeElement} closes the element opened last. Attribute values and text are
 * escaped. The document starts with {@link KongaXmlUtils#UTF_8_PROCESSING_INSTRUCTION} unless
 * {@link #setProcessingInstruction} changes or removes it.
 */
public final class XmlStringBuilder {

    private final StringBuilder body = new StringBuilder();
    /**
     * Names pushed by addElement and popped by closeElement, innermost on top, so end tags come
     * out in reverse order of opening.
     */
    private final Deque<String> openElements = new ArrayDeque<String>();
    private String processingInstruction = KongaXmlUtils.UTF_8_PROCESSING_INSTRUCTION;

    /**
     * Whether the start tag of the innermost open element still awaits its closing bracket, that
     * is, whether attributes may still be added.
     */
    private boolean startTagOpen;

    /**
     * @param processingInstruction what the document starts with; {@code null} for nothing
     */
    public void setProcessingInstruction(String processingInstruction) {
        this.processingInstruction = processingInstruction;
    }

    /**
     * Opens an element inside the current one.
     *
     * @param name element name
     */
    public void addElement(String name) {
        // Any pending start tag of the parent is finished first, so the new element becomes its
        // child.
        finishStartTag();
        body.append('<').append(name);
        openElements.push(name);
        startTagOpen = true;
    }

    /**
     * Adds an element with no content and no attributes.
     *
     * @param name element name
     */
    public void addEmptyElement(String name) {
        // Closing at once, while the start tag is still open, produces <name/>.
        addElement(name);
        closeElement();
    }

    /**
     * Adds an attribute to the element opened last.
     *
     * @param name attribute name
     * @param value attribute value; {@code null} writes an empty value
     *
     * @throws IllegalStateException if that element already has content or is closed
     */
    public void addAttribute(String name, String value) {
        if (!startTagOpen) {
            throw new IllegalStateException("Attribute " + name + " comes after the content of its element.");
        }
        // Double quotes in the value become &quot; so they cannot end the double-quoted attribute.
        body.append(' ').append(name).append("=\"").append(escape(value, true)).append('"');
    }

    /**
     * Adds text to the current element.
     *
     * @param value the text; {@code null} adds nothing
     */
    public void setElementValue(String value) {
        // Finishing the start tag here is what stops further attributes on this element.
        finishStartTag();
        body.append(escape(value, false));
    }

    /**
     * Closes the element opened last.
     *
     * @throws IllegalStateException if no element is open
     */
    public void closeElement() {
        if (openElements.isEmpty()) {
            throw new IllegalStateException("No element is open.");
        }
        final String name = openElements.pop();
        // Example: addElement("a") then closeElement() yields <a/>, while addElement("a"),
        // setElementValue("x"), closeElement() yields <a>x</a>. In the first case the flag is
        // cleared, so the parent's end tag is later written in full.
        if (startTagOpen) {
            body.append("/>");
            startTagOpen = false;
        } else {
            body.append("</").append(name).append('>');
        }
    }

    /**
     * Closes every element still open, innermost first.
     */
    public void closeAllElements() {
        while (!openElements.isEmpty()) {
            closeElement();
        }
    }

    /**
     * @return the XML built so far, after the processing instruction
     */
    public String getXml() {
        final StringBuilder xml = new StringBuilder();
        if (processingInstruction != null) {
            xml.append(processingInstruction);
        }
        xml.append(body);
        // A start tag left open gets its bracket only in the returned text, so the buffer still
        // accepts attributes. For example, after addElement("a") the result ends in <a> with no
        // end tag.
        if (startTagOpen) {
            xml.append('>');
        }
        return xml.toString();
    }

    @Override
    public String toString() {
        return getXml();
    }

    private void finishStartTag() {
        if (startTagOpen) {
            body.append('>');
            startTagOpen = false;
        }
    }

    /**
     * Replaces &, < and > in all text, and the double quote only in attributes; every other
     * character passes through unchanged.
     */
    private static String escape(String text, boolean attribute) {
        if (text == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append(attribute ? "&quot;" : "\"");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
