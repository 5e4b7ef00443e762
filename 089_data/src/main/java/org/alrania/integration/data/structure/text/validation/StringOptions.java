/*
 * Immutable pair of string-validation flags, ignoreCase and trimToLength, stored in a Persistor
 * under keys of the same names. readFrom restores an instance only when both flags come back
 * non-null and returns absent otherwise. Equality and hashing compare both flags.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

import org.alrania.util.persist.Persistor;

public final class StringOptions {

	/**
	 * Shared instance with both flags off.
	 */
	public static final StringOptions DEFAULT = new StringOptions(false, false);

	public final boolean ignoreCase;
	public final boolean trimToLength;

	public StringOptions(
			final boolean ignoreCase,
			final boolean trimToLength) {
		this.ignoreCase = ignoreCase;
		this.trimToLength = trimToLength;
	}

	public void writeTo(final Persistor persistor) {
		persistor.putBoolean("ignoreCase", ignoreCase);
		persistor.putBoolean("trimToLength", trimToLength);
	}

	public static Optional<StringOptions> readFrom(final Persistor persistor) {
		final Boolean ignoreCase = persistor.getBoolean("ignoreCase");
		// If ignoreCase is missing, the method returns before it reads trimToLength.
		if (ignoreCase == null) {
			return Optional.absent();
		}
		final Boolean trimToLength = persistor.getBoolean("trimToLength");
		if (trimToLength == null) {
			return Optional.absent();
		}
		return Optional.of(new StringOptions(ignoreCase, trimToLength));
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(ignoreCase, trimToLength);
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof StringOptions) {
			final StringOptions that = (StringOptions)other;
			return this.ignoreCase == that.ignoreCase
					&& this.trimToLength == that.trimToLength;
		}
		return false;
	}

	@Override
	public String toString() {
		// The label "ignore-case" is used only for display; the storage key is ignoreCase.
		return Objects.toStringHelper(this)
				.add("ignore-case", ignoreCase)
				.add("trimToLength", trimToLength)
				.toString();
	}


}
