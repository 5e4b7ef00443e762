package org.alrania.integration.data;

/**
 * Used to reference either a Source or Target element.
 */
public enum SourceTarget {
    /**
     * A Source element.
     */
    Source,
    
    /**
     * A Target element.
     */
	Target;
}
