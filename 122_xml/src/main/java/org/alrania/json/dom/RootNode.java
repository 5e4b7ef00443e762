/*
 * The package-private constructor keeps the possible document roots in this package.
 */
package org.alrania.json.dom;

/**
 * A value that can be the root of a JSON document: an {@link ObjectNode} or an
 * {@link ArrayNode}.
 */
public abstract class RootNode extends ValueNode {

    RootNode() {
    }
}
