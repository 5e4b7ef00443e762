/*
 * Holds SObjects sorted by local name, ignoring case, and exposes them read-only for iteration.
 */
package com.alrania.integration.salesforce.wsdl;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

import org.alrania.integration.salesforce.SObject;

final class ObjectList implements Iterable<SObject>, Serializable {

	private static final long serialVersionUID = -1400207921702891687L;
	
	private final SortedSet<SObject> objects;

	public ObjectList(Collection<SObject> col) {
		// The comparator decides identity, so objects whose local names differ only in case count
		// as duplicates and only the first one added is kept.
		this.objects = Sets.newTreeSet(new ObjectNameComparator());
		objects.addAll(col);
	}
	
	@Override
	public Iterator<SObject> iterator() {
		// The unmodifiable view makes the iterator's remove throw UnsupportedOperationException.
		return Collections.unmodifiableSortedSet(objects).iterator();
	}
	
	
	/**
	 * Serializable so the TreeSet that holds it can be serialized along with ObjectList.
	 */
	private static final class ObjectNameComparator implements Comparator<SObject>, Serializable {
		private static final long serialVersionUID = -8778658334837400430L;
		
		@Override
		public int compare(SObject o1, SObject o2) {
			return o1.getLocalName().compareToIgnoreCase(o2.getLocalName());
		}
	}
}
