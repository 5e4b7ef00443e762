/*
 * Maps XSD built-in type names to the JSON scalar kind used when writing values; integer, long and
 * double all become numbers.
 */
package org.alrania.integration.json.xml;

import org.alrania.json.ScalarValueType;

enum XsdSimpleType {

    STRING(ScalarValueType.STRING, "string"),
    INTEGER(ScalarValueType.NUMBER, "integer"),
    LONG(ScalarValueType.NUMBER, "long"),
    DOUBLE(ScalarValueType.NUMBER, "double"),
    BOOLEAN(ScalarValueType.BOOLEAN, "boolean");

    private XsdSimpleType(ScalarValueType jsonType, String schemaType) {
        this.jsonType = jsonType;
        this.schemaType = schemaType;
    }

    private final ScalarValueType jsonType;

    private final String schemaType;

    public ScalarValueType getJsonType() {
        return jsonType;
    }

    public String getSchemaTypeName() {
        return schemaType;
    }

    /**
     * A linear match on the unprefixed name that returns null for anything not listed, such as int
     * or decimal.
     */
    public static XsdSimpleType fromSchemaTypeName(String type) {
        for (XsdSimpleType t : values()) {
            if (t.schemaType.equals(type)) {
                return t;
            }
        }
        return null;
    }
}
