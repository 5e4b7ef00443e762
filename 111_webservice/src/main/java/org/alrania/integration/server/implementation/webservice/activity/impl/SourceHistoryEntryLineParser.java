package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.data.entity.id.OperationId;

final class SourceHistoryEntryLineParser {

	private String nextSql;

	/**
	 * SimpleDateFormat is not thread-safe, so each parser instance holds its own. Lenient parsing
	 * rolls out-of-range fields over, so a day of 32 moves into the next month.
	 */
	private final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	{
		timestampFormat.setLenient(true);
	}

	public SourceHistoryEntry parse(final String line) {
		if (StringUtils.isEmpty(line)) { // empty input
			return null;
		}
		// Such a line is kept for getNextSql() and yields no entry.
		if (line.startsWith("WHERE")) { // it's the WHERE part of the select used to retrieve the data
			nextSql = line;
			return null;
		}

		// Note: returning a null entry is a sentinel used to ignore a line.
		try {
			// Any runtime failure, such as too few tab-separated fields or a non-numeric number
			// field, drops the line by returning null.
			return buildEntryFromParts(line.split("\\t"));

		} catch (final RuntimeException exception) {
			return null;
		}
	}

	/**
	 * Expects at least seven tab-separated fields, and field 0 is ignored. The entry id is parsed
	 * as an int, so values beyond Integer.MAX_VALUE drop the line even though the builder takes a
	 * long.
	 */
	private SourceHistoryEntry buildEntryFromParts(final String[] parts) {
		final SourceHistoryEntryBuilder builder = new SourceHistoryEntryBuilder();
		builder.setOperationId(new OperationId(parts[1]));
		builder.setOperationName(parts[2]);
		builder.setEntryId(Integer.parseInt(parts[3]));
		builder.setSourceFiles(parts[4]);
		builder.setFileSizeInBytes(Integer.parseInt(parts[5]));
		try {
			builder.setTimeStamp(this.timestampFormat.parse(parts[6]));

		} catch (final ParseException exception) {

			/*
			 * An unparseable timestamp is reported and left unset on the entry.
			 */
			System.err.println("Unexpected format of file timestamp sent from server: " + parts[6]);
		}
		return builder.getEntry();
	}

	public String getNextSql() {
		return nextSql;
	}
}
