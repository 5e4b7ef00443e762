package org.alrania.integration.data.script.de;

public enum AccessType {
	GET("Read"),
	SET("Write"),
	/** Denotes a data element that we cannot classify as either read or write,
	 * perhaps because our parser was not intelligent enough. */
	UNKNOWN("?"),
	;
	
	private final String display;
	AccessType(final String display) {
		this.display = display;
	}
	
	/**
	 * Returns the display label, so UNKNOWN prints as a question mark rather than its constant
	 * name.
	 */
	@Override
	public String toString() {
		return this.display;
	}
}
