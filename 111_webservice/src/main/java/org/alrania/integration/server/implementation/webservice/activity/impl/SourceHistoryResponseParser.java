/*
 * Turns the server's history text lines into entries, one line at a time, keeping the last WHERE
 * line seen as the next SQL.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;

final class SourceHistoryResponseParser {

	private String nextSql;
	private List<SourceHistoryEntry> entries;

	public List<SourceHistoryEntry> parse(final String[] lines) {
		// Replaced on every parse call, so entries never accumulate across responses.
		entries = Lists.newArrayList();
		if (lines == null) {
			return entries;
		}
		for (final String line : lines) {
			parseLine(line);
		}
		return entries;
	}

	private void parseLine(final String line) {
		// A fresh line parser per line means its next SQL reflects only this line, so a null entry
		// with non-null SQL marks a WHERE line.
		final SourceHistoryEntryLineParser parser = new SourceHistoryEntryLineParser();
		final SourceHistoryEntry entry = parser.parse(line);
		if (entry != null) {
			entries.add(entry);
		} else {
			final String nextSqlFromParser = parser.getNextSql();
            if (nextSqlFromParser != null) { // it was just an SQL string in the text
                nextSql = nextSqlFromParser;
            }
		}
	}

	public String getNextSql() {
		return nextSql;
	}
}
