/*
 * Wraps one non-null string as a validation operator argument. The storage form is the string
 * itself, so fromStorageForm(toStorageForm()) gives an equal instance. Equality, hashing and
 * toString all use the wrapped value directly.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Preconditions;

/**
 * <p>A single string.</p>
 * <p>Example: {@code ABCDEF}</p>
 */
public final class StringArgument implements OperatorArgument {

	public static StringArgument of(final String value) {
		return new StringArgument(value);
	}

	private final String value;

	public StringArgument(final String value) {
		// A null value is refused here, so the other methods can use value without checking it.
		this.value = Preconditions.checkNotNull(value);
	}

	/**
	 * A whitespace-only value also counts as blank: "  " trims to "" and returns true.
	 */
	public boolean isBlank() {
		return value.trim().isEmpty();
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toStorageForm() {
		return value;
	}

	public static StringArgument fromStorageForm(final String storageForm) {
		return StringArgument.of(storageForm);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof StringArgument) {
			StringArgument that = (StringArgument)other;
			return this.value.equals(that.value);
		}
		return false;
	}

	@Override
	public String toString() {
		return value;
	}

}
