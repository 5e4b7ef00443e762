/*
 * Represents one node of a tree of timing elements, each with a name, string attributes and nested
 * children, as built by TimingDataXmlParser.
 */
package com.alrania.integration.operation.profiling.data;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One element of the timing data the server records while profiling an operation: its name, its
 * attributes (such as the times measured) and the elements nested in it.
 */
public final class TimingData {

    private final String name;
    private final Map<String, String> attributes;
    private final List<TimingData> children;

    public TimingData(String name, Map<String, String> attributes, List<TimingData> children) {
        this.name = name;
        // Wraps the caller's map and list in unmodifiable views without copying; changes to the
        // originals still show, and null arguments make the wrapping throw.
        this.attributes = Collections.unmodifiableMap(attributes);
        this.children = Collections.unmodifiableList(children);
    }

    public String getName() {
        return name;
    }

    public String getAttribute(String attributeName) {
        // Returns null for an attribute the element doesn't have.
        return attributes.get(attributeName);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<TimingData> getChildren() {
        return children;
    }
}
