/*
 * Four occurrence choices whose labels match Segment.oTypes in the same order; toString gives the
 * label and fromString maps a label back.
 */
package org.alrania.integration.data.structure.text;

public enum SegmentOccurrence {

	OnlyOnce("Only Once"),
	OneOrMore("One or More"),
	ZeroOrOne("Zero or One"),
	ZeroOrMore("Zero or More");

	private final String name;

	private SegmentOccurrence(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Exact, case-sensitive match; unknown or null text throws IllegalArgumentException.
	 */
	public static SegmentOccurrence fromString(String occurrence) {
		for (SegmentOccurrence e : values()) {
			if (e.name.equals(occurrence)) {
				return e;
			}
		}
		throw new IllegalArgumentException("Invalid value: " + occurrence);
	}
}
