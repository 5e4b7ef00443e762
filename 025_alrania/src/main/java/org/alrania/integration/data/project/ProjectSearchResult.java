/*
 * Wraps an iterable of entities without copying it, and offers counting plus list or set
 * snapshots.
 */
package org.alrania.integration.data.project;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;

public final class ProjectSearchResult<T extends IntegrationEntity> implements Iterable<T> {
	
	public static <E extends IntegrationEntity> ProjectSearchResult<E> of(Iterable<E> items) {
		return new ProjectSearchResult<E>(items);
	}

	private final Iterable<T> items;

	private ProjectSearchResult(Iterable<T> items) {
		this.items = items;
	}
	
	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}
	
	/**
	 * Walks the whole iterable on each call; for a lazy filter view that runs the filters again.
	 */
	public int count() {
		return Iterables.size(items);
	}
	
	public boolean isEmpty() {
		return Iterables.isEmpty(items);
	}
	
	public List<T> asList() {
		return Lists.newArrayList(items);
	}
	
	public Set<T> asSet() {
		// Snapshots into a hash set, so entities that are equal by equals appear once and order is
		// lost.
		return Sets.newHashSet(items);
	}
}
