/*
 * Immutable leaf that stores the scalar's kind next to its raw Java value. The parser and the
 * writer read the value and branch on its Java type.
 */
package org.alrania.json.dom;

import org.alrania.json.ScalarValueType;

/**
 * A JSON string, number, boolean or null.
 */
public final class ScalarValueNode extends ValueNode {

    private final ScalarValueType type;
    private final Object value;

    /**
     * @param type kind of value
     * @param value a {@code String}, a {@code Number}, a {@code Boolean}, or {@code null} for
     * the JSON null
     */
    public ScalarValueNode(ScalarValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ScalarValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A scalar has no children.
     */
    @Override
    public JsonNode getChildAt(int index) {
        return null;
    }

    /**
     * A null value prints as null without consulting the type; otherwise the type decides how the
     * text is shown.
     */
    @Override
    public String toString() {
        return value == null ? "null" : type.format(value.toString());
    }
}
