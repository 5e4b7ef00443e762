/*
 * Maps Jackson's scalar tokens to four kinds of value and writes a value's text back as JSON. Only
 * STRING and NULL change the text; NUMBER and BOOLEAN pass it through unchanged.
 */
package org.alrania.json;

import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.io.JsonStringEncoder;

/**
 * The kinds of JSON scalar values.
 */
public enum ScalarValueType {

    STRING {
        @Override
        public String format(String value) {
            // quoteAsString escapes quotes, backslashes and control characters but adds no
            // surrounding quotes, so they are added here; a"b becomes "a\"b".
            return "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(value)) + "\"";
        }
    },
    NUMBER,
    BOOLEAN,
    NULL {
        @Override
        public String format(String value) {
            // The text is ignored; a null value is always written as null.
            return "null";
        }
    };

    /**
     * @param value the text of a value of this type
     *
     * @return the value as written in JSON: numbers and booleans as they are, strings quoted and
     * escaped
     */
    public String format(String value) {
        return value;
    }

    /**
     * @param token a scalar token of the Jackson parser
     *
     * @return the type of the token's value
     *
     * @throws IllegalArgumentException if {@code token} is not a scalar value
     */
    public static ScalarValueType fromJsonToken(JsonToken token) {
        switch (token) {
            case VALUE_STRING:
                return STRING;
            case VALUE_NUMBER_INT:
            case VALUE_NUMBER_FLOAT:
                return NUMBER;
            case VALUE_TRUE:
            case VALUE_FALSE:
                return BOOLEAN;
            case VALUE_NULL:
                return NULL;
            // Structural tokens such as START_OBJECT or FIELD_NAME are refused; a null token fails
            // in the switch with a NullPointerException.
            default:
                throw new IllegalArgumentException("Not a scalar value: " + token);
        }
    }
}
