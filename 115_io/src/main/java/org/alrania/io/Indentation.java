package org.alrania.io;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

/**
 * Immutable; increase() and decrease() return new instances, so one value can be shared between
 * nested writers.
 */
public final class Indentation
{

	private final String unit;
	private final int level;
	
	private final String indent;
	
	/**
	 * Defaults to two times ASCII space.
	 */
	public Indentation() {
		this("  ", 0);
	}
	
	public Indentation(final String unit) {
		this(unit, 0);
	}
	
	/**
	 * Builds the indent string once for the given level.
	 */
	private Indentation(final String unit, final int level) {
		// The indent is unit repeated level times, e.g. unit "  " at level 3 gives six spaces.
		this.unit = unit;
		this.level = level;
		
		/* Create the indent String. */
		final StringBuilder indentBuilder = new StringBuilder();
		for (int i = 0; i < level; i++) {
			indentBuilder.append(unit);
		}
		indent = indentBuilder.toString();
	}
	
	/**
	 * Writes nothing if the level is zero.
	 */
	public void writeTo(final StringBuilder writer) {
		// At level 0 the indent is empty, so skipping the append changes no output.
		if (level > 0)
			writer.append(indent);
	}
	
	/**
	 * Writes nothing if the level is zero.
	 */
	public void writeTo(final Appendable writer) throws IOException {
		if (level > 0)
			writer.append(indent);
	}
	
	/**
	 * Writes nothing if the level is zero.
	 */
	public void writeTo(final Writer writer) throws IOException {
		if (level > 0)
			writer.write(indent);
	}
	
	/**
	 * Writes nothing if the level is zero.
	 */
	public void writeTo(final PrintStream printer) {
		if (level > 0)
			printer.print(indent);
	}
	
	public Indentation increase() {
		return new Indentation(unit, level + 1);
	}
	
	/**
	 * @throws IllegalStateException if too often decreased
	 */
	public Indentation decrease() {
		// Keeps level at zero or above.
		Preconditions.checkState(level > 0, "Cannot decrease this Indentation any further");
		return new Indentation(unit, level - 1);
	}
	
	public String get() {
		return indent;
	}
	
	@Override
	public String toString() {
		// Shows the level number, not the indent text.
		return Integer.toString(level);
	}

}
