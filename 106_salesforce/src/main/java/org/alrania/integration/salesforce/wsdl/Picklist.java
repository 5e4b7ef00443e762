/*
 * Immutable, serializable list of picklist entries that can be iterated. The constructor copies
 * the given list, so later changes to that list do not affect the picklist, and EMPTY is a shared
 * instance with no entries.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class Picklist implements Iterable<PicklistEntry>, Serializable {

	private static final long serialVersionUID = -6548275987919864636L;
	
	public static final Picklist EMPTY = new Picklist();

	private final ImmutableList<PicklistEntry> entries;

	private Picklist() {
		this.entries = ImmutableList.of();
	}

	public Picklist(List<PicklistEntry> entries) {
		// ImmutableList.copyOf rejects null elements and a null list.
		this.entries = ImmutableList.copyOf(entries);
	}

	@Override
	public Iterator<PicklistEntry> iterator() {
		return entries.iterator();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

}
