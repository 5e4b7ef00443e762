/*
 * Pairs an object field's name with its value node and makes the value the field's single child,
 * so a tree walk goes from object to field to value.
 */
package org.alrania.json.dom;

/**
 * A field of a JSON object: a name and a value.
 */
public final class FieldNode extends JsonNode {

    private final String name;
    private final ValueNode value;

    public FieldNode(String name, ValueNode value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public ValueNode getValue() {
        return value;
    }

    /**
     * The value is the only child of a field.
     */
    @Override
    public JsonNode getChildAt(int index) {
        return index == 0 ? value : null;
    }

    /**
     * Wraps the name in double quotes as it is and appends the value's own toString.
     */
    @Override
    public String toString() {
        return "\"" + name + "\": " + value;
    }
}
