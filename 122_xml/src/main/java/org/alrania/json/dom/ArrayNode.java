/*
 * Holds a JSON array's items in the order they were added, and decides whether the array fits the
 * simple form used when turning it into XML.
 */
package org.alrania.json.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A JSON array: its items in document order.
 */
public final class ArrayNode extends RootNode {

    private final List<ValueNode> children = new ArrayList<ValueNode>();

    public void add(ValueNode child) {
        children.add(child);
    }

    public List<ValueNode> getChildren() {
        // An unmodifiable view of the live list: later adds show through, but callers cannot
        // change the list.
        return Collections.unmodifiableList(children);
    }

    /**
     * An array is in simple form when it has items and every item is an object with a single
     * field holding a scalar, such as {@code [{"a": 1}, {"b": "x"}]}. Such an array becomes
     * one XML element holding an element per item, named after the item's field.
     */
    public boolean isSimpleForm() {
        // An empty array is not simple, even though no item breaks the rule.
        if (children.isEmpty()) {
            return false;
        }
        for (ValueNode child : children) {
            if (!(child instanceof ObjectNode)) {
                return false;
            }
            final List<FieldNode> fields = ((ObjectNode) child).getFields();
            // [{"a": 1}, {"b": 2, "c": 3}] fails here on its second item's two fields, as would an
            // item whose single field holds an object or an array.
            if (fields.size() != 1 || !(fields.get(0).getValue() instanceof ScalarValueNode)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public JsonNode getChildAt(int index) {
        return childAt(children, index);
    }

    @Override
    public String toString() {
        return children.toString();
    }
}
