/*
 * Keeps fields in a list in the order they are added, duplicates included. Lookup by name scans
 * that list, and the children by index are the fields themselves.
 */
package org.alrania.json.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A JSON object: its fields in document order.
 */
public final class ObjectNode extends RootNode {

    private final List<FieldNode> fields = new ArrayList<FieldNode>();

    public void addField(FieldNode field) {
        fields.add(field);
    }

    /**
     * The view is read-only, so fields are added only through addField, and later additions show
     * through it.
     */
    public List<FieldNode> getFields() {
        return Collections.unmodifiableList(fields);
    }

    /**
     * @return the first field with the name, or {@code null} if there is none
     */
    public FieldNode getField(String name) {
        // With duplicate names such as {"a":1,"a":2}, the first field is returned.
        for (FieldNode field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public JsonNode getChildAt(int index) {
        return childAt(fields, index);
    }

    @Override
    public String toString() {
        return fields.toString().replace('[', '{').replace(']', '}');
    }
}
