/*
 * Serializes a JsonNode tree through a Jackson JsonGenerator with a recursive walk that mirrors
 * JsonDomParser. Objects emit each field name and then its value, arrays emit their items in
 * order, and scalars are written according to the Java type of their value. The public entry opens
 * the generator on a file, turns on the default pretty printer before anything is written, and
 * closes the generator in every case. The class holds no state.
 */
package org.alrania.json.dom;

import java.io.File;
import java.io.IOException;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;

/**
 * Writes a tree of {@link JsonNode}s as JSON text.
 */
public final class JsonDomWriter {

    /**
     * Throwing here makes construction fail even through reflection.
     */
    private JsonDomWriter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes {@code root} to {@code file} as indented UTF-8 JSON, replacing what it held.
     */
    public static void writeToFile(RootNode root, File file) throws IOException {
        final JsonGenerator generator = new JsonFactory().createJsonGenerator(file, JsonEncoding.UTF8);
        try {
            generator.useDefaultPrettyPrinter();
            write(root, generator);
        } finally {
            generator.close();
        }
    }

    /**
     * Relies on the tree holding only ObjectNode, ArrayNode and ScalarValueNode; any other
     * ValueNode fails the cast in the last branch.
     */
    private static void write(ValueNode node, JsonGenerator generator) throws IOException {
        if (node instanceof ObjectNode) {
            generator.writeStartObject();
            for (FieldNode field : ((ObjectNode) node).getFields()) {
                generator.writeFieldName(field.getName());
                write(field.getValue(), generator);
            }
            generator.writeEndObject();
        } else if (node instanceof ArrayNode) {
            generator.writeStartArray();
            for (ValueNode item : ((ArrayNode) node).getChildren()) {
                write(item, generator);
            }
            generator.writeEndArray();
        } else {
            // A null value writes JSON null whatever the scalar type. A String, or any other
            // object that is neither Boolean nor Number, is written as a JSON string of its
            // toString.
            final Object value = ((ScalarValueNode) node).getValue();
            if (value == null) {
                generator.writeNull();
            } else if (value instanceof Boolean) {
                generator.writeBoolean((Boolean) value);
            } else if (value instanceof Number) {
                // The number's own text keeps its precision: 1e400 or a long is not turned into a
                // double.
                generator.writeNumber(value.toString());
            } else {
                generator.writeString(value.toString());
            }
        }
    }
}
