/*
 * Immutable pair of flags for file name matching, compared by value.
 */
package org.alrania.integration.data.location;

import com.google.common.base.Preconditions;

public final class FileFilterOptions {

	private final boolean ignoreCase;
	private final boolean regularExpression;
	
	public FileFilterOptions() {
		this(false, false);
	}
	
	public FileFilterOptions(boolean ignoreCase, boolean regularExpression) {
		// Passing both flags true throws IllegalArgumentException; any other combination is
		// accepted.
		Preconditions.checkArgument(!ignoreCase || !regularExpression, "ignoreCase and regularExpression cannot be used at the same time");
		this.ignoreCase = ignoreCase;
		this.regularExpression = regularExpression;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public boolean isRegularExpression() {
		return regularExpression;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof FileFilterOptions) {
			FileFilterOptions that = (FileFilterOptions)object;
			return	(this.ignoreCase == that.ignoreCase) && 
					(this.regularExpression == that.regularExpression);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// False maps to 1 and true to 0. Both false gives 31 * 1 = 31, then 31 * 31 + 1 = 962;
		// equal flag pairs always give equal hashes.
		int hash = 31 * (ignoreCase ? 0 : 1);
		hash = 31 * hash + (regularExpression ? 0 : 1);
		return hash;
	}
	
	@Override
	public String toString() {
		return "[ignore case: " + ignoreCase + ", regEx: " + regularExpression + "]"; 
	}
	
}
