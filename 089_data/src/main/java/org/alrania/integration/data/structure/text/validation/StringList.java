/*
 * Holds a duplicate-free set of strings as a validation argument and converts it to and from one
 * CSV record through CsvUtils. An empty set is stored as an empty string, and fromStorageForm maps
 * the empty string back to an empty list without parsing it.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.util.csv.CsvUtils;

/**
 * <p>A set of strings, stored as a CSV record.</p>
 * <p>Example: {@code ABC,DEFG}</p>
 */
public final class StringList implements OperatorArgument {

	public static StringList empty() {
		return new StringList();
	}

	/**
	 * ImmutableSet keeps the order in which values first appear and drops repeats, so the input A,
	 * B, A is stored as A, B.
	 */
	private final ImmutableSet<String> values;

	private StringList() {
		this.values = ImmutableSet.of();
	}

	public StringList(final Iterable<String> values) {
		this.values = ImmutableSet.copyOf(values);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public ImmutableSet<String> getValues() {
		return values;
	}

	@Override
	public String toStorageForm() {
		// An empty set becomes "" rather than a CSV record, which matches the empty-string check
		// in fromStorageForm.
		return values.isEmpty() ? "" : CsvUtils.toRecord(values);
	}

	public static StringList fromStorageForm(final String storageForm) {
		// An empty storage form returns before CSV parsing, so it never becomes a list holding one
		// empty value.
		if (storageForm.isEmpty()) {
			return StringList.empty();
		}
		final ImmutableList<String> values = CsvUtils.toValues(storageForm);
		return new StringList(values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof StringList) {
			final StringList that = (StringList)other;
			return values.equals(that.values);
		}
		return false;
	}

	@Override
	public String toString() {
		return values.toString();
	}

}
