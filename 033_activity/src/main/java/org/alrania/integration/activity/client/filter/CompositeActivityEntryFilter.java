/*
 * Combines several ActivityEntryFilter parts into one Guava Predicate that accepts an entry only
 * when every part accepts it, stopping at the first part that rejects.
 */
package org.alrania.integration.activity.client.filter;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.activity.client.ActivityEntry;

/**
 * Executes filtering for all parts.
 *
 * @see ActivityEntryFilter
 */
public final class CompositeActivityEntryFilter implements Predicate<ActivityEntry> {

	private final List<ActivityEntryFilter> parts;

	public CompositeActivityEntryFilter(ActivityEntryFilter... parts) {
		// Copies the varargs into a growable list so add can append later; with no parts, apply
		// accepts every entry.
		this.parts = Lists.newArrayList(parts);
	}

	public void add(ActivityEntryFilter part) {
		parts.add(part);
	}

	@Override
	public boolean apply(ActivityEntry activityEntry) {
		for (ActivityEntryFilter part : parts) {
			if (!part.accepts(activityEntry)) {
				return false;
			}
		}
		return true;
	}
}
