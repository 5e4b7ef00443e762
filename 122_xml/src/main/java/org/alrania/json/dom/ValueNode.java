/*
 * The package-private constructor keeps the kinds of value in this package.
 */
package org.alrania.json.dom;

/**
 * A JSON value: an object, an array or a scalar.
 */
public abstract class ValueNode extends JsonNode {

    ValueNode() {
    }
}
