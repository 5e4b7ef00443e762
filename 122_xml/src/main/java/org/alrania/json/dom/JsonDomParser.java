/*
 * Builds an in-memory JSON tree by pulling tokens from a StreamingJsonParser and calling readValue
 * once per nested value. readValue dispatches on the current token, filling ObjectNodes with
 * FieldNodes and ArrayNodes with items until the matching end token. Every token is fetched
 * through next, which turns an early end of input into a JsonParseException. The public entry
 * points open their own streaming parser and always close it. When skipDuplicateStructures is set,
 * each array keeps only the first item of each shape as computed by structure; the flag is read
 * during parsing, so it must be set before parse is called.
 */
package org.alrania.json.dom;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.alrania.json.ScalarValueType;
import org.alrania.json.parser.StreamingJsonParser;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonToken;

/**
 * Reads JSON into a tree of {@link JsonNode}s. The document must be an object or an array.
 */
public final class JsonDomParser {

    /**
     * False by default, so every array item is kept.
     */
    private boolean skipDuplicateStructures;

    /**
     * @param skipDuplicateStructures whether to leave out an array item whose structure (its
     * field names, nesting and value types, not its values) equals that of an earlier item of the
     * same array; this keeps one sample of each shape, for inferring a schema from large data
     */
    public void setSkipDuplicateStructures(boolean skipDuplicateStructures) {
        this.skipDuplicateStructures = skipDuplicateStructures;
    }

    public RootNode parse(File file) throws JsonParseException, IOException {
        final StreamingJsonParser parser = StreamingJsonParser.parseFile(file);
        try {
            return parse(parser);
        } finally {
            // Runs whether parsing succeeded or threw, so the file is released either way.
            parser.close();
        }
    }

    public RootNode parseJson(String json) throws JsonParseException, IOException {
        final StreamingJsonParser parser = StreamingJsonParser.parseJson(json);
        try {
            return parse(parser);
        } finally {
            parser.close();
        }
    }

    private RootNode parse(StreamingJsonParser parser) throws JsonParseException, IOException {
        // Only the first value is read, and tokens after it are not examined. A top-level scalar
        // such as 42 comes back as a ScalarValueNode and is rejected below.
        final ValueNode value = readValue(parser, next(parser));
        if (!(value instanceof RootNode)) {
            throw new JsonParseException("The JSON document is not an object or an array.",
                    parser.getCurrentLocation());
        }
        return (RootNode) value;
    }

    /**
     * Turning a null token into an exception means the loops below never run past the end of input
     * and readValue never switches on null.
     */
    private static JsonToken next(StreamingJsonParser parser) throws JsonParseException, IOException {
        final JsonToken token = parser.nextToken();
        if (token == null) {
            throw new JsonParseException("Unexpected end of the JSON document.", parser.getCurrentLocation());
        }
        return token;
    }

    private ValueNode readValue(StreamingJsonParser parser, JsonToken token)
            throws JsonParseException, IOException {
        switch (token) {
            case START_OBJECT:
                final ObjectNode object = new ObjectNode();
                // Inside an object each t is the field-name token, and the name is read while the
                // parser is on it. next then moves to the value's first token, which readValue
                // consumes through to its end. Duplicate names are all kept.
                for (JsonToken t = next(parser); t != JsonToken.END_OBJECT; t = next(parser)) {
                    final String name = parser.getCurrentName();
                    object.addField(new FieldNode(name, readValue(parser, next(parser))));
                }
                return object;

            case START_ARRAY:
                final ArrayNode array = new ArrayNode();
                // Each array gets its own set, so only siblings are compared; a nested array gets
                // a separate set in its own readValue call.
                final Set<String> structures = new HashSet<String>();
                for (JsonToken t = next(parser); t != JsonToken.END_ARRAY; t = next(parser)) {
                    // Each item is read in full even if it is then dropped, which keeps the parser
                    // placed after it. The structure is computed only when the flag is set.
                    // Example: [{"a":1},{"a":2},{"a":1.5}] keeps the first and third items,
                    // because the second has the same structure text as the first and the third
                    // adds a decimal mark.
                    final ValueNode item = readValue(parser, t);
                    if (!skipDuplicateStructures || structures.add(structure(item))) {
                        array.add(item);
                    }
                }
                return array;

            default:
                // The scalar kind comes from the token, and the kind decides which parser accessor
                // supplies the value.
                final ScalarValueType type = ScalarValueType.fromJsonToken(token);
                switch (type) {
                    case STRING:
                        return new ScalarValueNode(type, parser.getText());
                    case NUMBER:
                        return new ScalarValueNode(type, parser.getNumberValue());
                    case BOOLEAN:
                        return new ScalarValueNode(type, parser.getBooleanValue());
                    // Any other kind, JSON null included, stores a null value.
                    default:
                        return new ScalarValueNode(type, null);
                }
        }
    }

    /**
     * A text that is the same for values of the same shape. Whole and fractional numbers differ,
     * so that a schema inferred from the kept items still sees decimals.
     */
    private static String structure(ValueNode node) {
        final StringBuilder sb = new StringBuilder();
        if (node instanceof ObjectNode) {
            sb.append('{');
            // Fields are taken in document order, so {"a":1,"b":true} and {"b":true,"a":1} give
            // different texts; each value contributes only its structure.
            for (FieldNode field : ((ObjectNode) node).getFields()) {
                sb.append(field.getName()).append(':').append(structure(field.getValue())).append(',');
            }
            sb.append('}');
        } else if (node instanceof ArrayNode) {
            // Only the first occurrence of each item structure is appended, so [1,2,3] and [7]
            // give the same text, while [1,"x"] and ["x",1] differ by order.
            final Set<String> items = new HashSet<String>();
            sb.append('[');
            for (ValueNode item : ((ArrayNode) node).getChildren()) {
                final String s = structure(item);
                if (items.add(s)) {
                    sb.append(s).append(',');
                }
            }
            sb.append(']');
        } else {
            // Anything that is not an object or an array is assumed to be a ScalarValueNode; any
            // other node fails this cast.
            final ScalarValueNode scalar = (ScalarValueNode) node;
            sb.append(scalar.getType());
            // A Double or BigDecimal value gets a trailing dot, so 2 and 2.0 give different texts.
            if (scalar.getValue() instanceof Double || scalar.getValue() instanceof BigDecimal) {
                sb.append(".");
            }
        }
        return sb.toString();
    }
}
