/*
 * Two segment layout kinds, delimited and fixed-field, with no behavior attached.
 */
package org.alrania.integration.data.structure.text;

public enum SegmentType {
	DELIMITED, FIXED_FIELD
}
