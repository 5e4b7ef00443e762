/*
 * Bundles a fixed list of database objects with a BeginEndQuote value.
 */
package org.alrania.integration.database.info;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.database.BeginEndQuote;

public final class DatabaseInfo {

	private final ImmutableList<DatabaseObject> objects;
	private final BeginEndQuote quotes;

	public DatabaseInfo(List<DatabaseObject> objects, BeginEndQuote quotes) {
		// Guava's copyOf takes a snapshot and rejects null elements, so later changes to the
		// caller's list do not show here.
		this.objects = ImmutableList.copyOf(objects);
		this.quotes = quotes;
	}
	
	public ImmutableList<DatabaseObject> getObjects() {
		return this.objects;
	}
	
	public BeginEndQuote getBeginEndQuote() {
		return quotes;
	}
	
}
