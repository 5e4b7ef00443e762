/*
 * Writes indented UTF-8 XML to a file, one element per line, and writes the XML declaration at
 * construction. Container elements opened with openElement stay on a stack until closeElement or
 * close writes their end tags in reverse order. Scalar and nil elements are written whole. Every
 * element name passes through XmlElementNameWriter, and scalar fields can get an xsi:type
 * attribute chosen by their JSON value type.
 */
package org.alrania.integration.json.xml;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.io.Indentation;
import org.alrania.json.ScalarValueType;

final class XmlWriter implements Closeable {

    private final BufferedWriter output;

    /**
     * Original names of the open elements, innermost on top. End tags are sanitized again from
     * these names and match through the name writer's cache.
     */
    private final Stack<String> elements;

    private Indentation indentation;

    /**
     * On by default; when it is off, scalar fields get no xsi:type attribute.
     */
    private boolean includeSchemaTypes = true;

    private final Attribute stringTypeAttribute = new Attribute("xsi:type", "xs:string");
    private final Attribute booleanTypeAttribute = new Attribute("xsi:type", "xs:boolean");
    private final Attribute numericTypeAttribute = new Attribute("xsi:type", "xs:double");

    /**
     * One instance per writer, so a name maps to the same element name in both the start and the
     * end tag.
     */
    private final XmlElementNameWriter elementNameWriter = new XmlElementNameWriter("_");

    public XmlWriter(File outputFile) throws IOException {
        this.output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), Charsets.UTF_8));
        this.elements = new Stack<String>();
        this.indentation = new Indentation();
        writeProcessingInstruction();
    }

    /**
     * @param includeSchemaTypes whether to write XSD type attributes
     */
    public void setIncludeSchemaTypes(boolean includeSchemaTypes) {
        this.includeSchemaTypes = includeSchemaTypes;
    }

    private void writeProcessingInstruction() throws IOException {
        output.write("<?xml version=\"1.0\" encoding=\"" + Charsets.UTF_8.name() + "\"?>");
        output.newLine();
    }

    public void writeScalarField(String name, ScalarValueType valueType, String value) throws IOException {
        List<Attribute> attributes = Lists.newArrayList();
        if (includeSchemaTypes) {
            // NUMBER is always typed as xs:double, whatever numeric kind the source held.
            switch (valueType) {
                case STRING:
                    attributes.add(stringTypeAttribute);
                    break;
                case NUMBER:
                    attributes.add(numericTypeAttribute);
                    break;
                case BOOLEAN:
                    attributes.add(booleanTypeAttribute);
            }
        }
        writeElement(name, value, attributes);
    }

    /**
     * Passing null content is what leaves the element open.
     */
    public void openElement(String name, Collection<Attribute> attributes) throws IOException {
        writeElement(name, (String) null, attributes);
    }

    private void writeElement(String name, String content, Collection<Attribute> attributes) throws IOException {
        StringBuilder sb = new StringBuilder("<");
        elementNameWriter.appendElementName(sb, name);
        for (Attribute attribute : attributes) {
            attribute.writeTo(sb);
        }
        sb.append(">");
        indentation.writeTo(output);
        output.write(sb.toString());
        // With null content only the start tag is written, the name is remembered and the lines
        // inside are indented one level deeper. Otherwise the content is XML-escaped and the end
        // tag follows on the same line.
        if (content == null) {
            elements.push(name);
            indentation = indentation.increase();
        }
        else {
            output.write(StringEscapeUtils.escapeXml(content));
            writeEndTag(name);
        }
        output.newLine();
    }

    private void writeEndTag(String name) throws IOException {
        output.append("</");
        elementNameWriter.appendElementName(output, name);
        output.append(">");
    }

    public void writeNilElement(String name) throws IOException {
        StringBuilder sb = new StringBuilder("<");
        elementNameWriter.appendElementName(sb, name);
        // Self-closing, so nothing is pushed and the indentation is unchanged.
        sb.append(" xsi:nil=\"true\"/>");
        output.write(sb.toString());
        output.newLine();
    }

    public void closeElement() throws IOException {
        String name = elements.pop();
        // Decreased before writing, so the end tag lines up with its start tag.
        indentation = indentation.decrease();
        indentation.writeTo(output);
        writeEndTag(name);
        output.newLine();
    }

    @Override
    public void close() throws IOException {
        // Closes any elements still open, innermost first, so every start tag gets its end tag
        // before the stream is closed.
        while (!elements.isEmpty()) {
            closeElement();
        }
        output.close();
    }

    static class Attribute {

        private final String name, value;

        public Attribute(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public void writeTo(StringBuilder sb) {
            // The name and value are appended as given, without escaping.
            sb.append(" ").append(name).append("=\"").append(value).append("\"");
        }
    }
}
