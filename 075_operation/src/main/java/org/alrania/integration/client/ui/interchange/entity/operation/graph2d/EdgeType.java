package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

/**
 * toString returns a user-facing label rather than the constant name.
 */
public enum EdgeType {
	/**
	 * Edges drawn as straight lines between the connected vertices
	 */
	STRAIGHT_LINE {
		@Override
		public String toString() {
			return "Straight lines";
		}
	},
	/**
	 * Edges drawn between connected vertices using 90-degree angles.
	 */
	RIGHT_ANGLES {
		@Override
		public String toString() {
			return "90\u00B0 angles";
		}
	},
	;
}
