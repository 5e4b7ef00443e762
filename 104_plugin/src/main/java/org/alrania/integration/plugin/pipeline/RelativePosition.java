/*
 * Positions a plugin can take in the pipeline, each with a text label that toString returns and
 * fromString parses back.
 */
package org.alrania.integration.plugin.pipeline;

/**
 * A relative position in the application pipeline.
 * 
 */
public enum RelativePosition {

    PRE("Pre"),
    POST("Post"),
    ON_REQUEST("OnRequest"),
    ON_RESPONSE("OnResponse"),
    INSIDE("Inside");

    private final String stringRep;

    RelativePosition(String stringRep) {
        this.stringRep = stringRep;
    }

    public String toString() {
        return stringRep;
    }

    /**
     * The match is exact and case-sensitive, so "pre", "PRE" or null all throw.
     */
    public static RelativePosition fromString(String s) {
        for (RelativePosition position : values()) {
            if (position.stringRep.equals(s)) {
                return position;
            }
        }
        throw new IllegalArgumentException("Invalid RelativePosition: " + s);
    }
}
