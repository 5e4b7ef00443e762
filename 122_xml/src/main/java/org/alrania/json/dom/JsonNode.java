/*
 * Gives every node of the JSON tree the same lookup of children by index. Its package-private
 * constructor keeps all subclasses in this package.
 */
package org.alrania.json.dom;

import java.util.List;

/**
 * A node of a JSON tree read by {@link JsonDomParser}: an object, an array, a scalar value, or a
 * field of an object.
 */
public abstract class JsonNode {

    JsonNode() {
    }

    /**
     * @param index position of the child
     *
     * @return the child at {@code index}: a field of an object, an item of an array, or the value
     * of a field; {@code null} past the last child
     */
    public abstract JsonNode getChildAt(int index);

    /**
     * Shared bounds check for nodes backed by a list: with two children, index 2 and index -1 both
     * give null.
     */
    static JsonNode childAt(List<? extends JsonNode> children, int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }
}
