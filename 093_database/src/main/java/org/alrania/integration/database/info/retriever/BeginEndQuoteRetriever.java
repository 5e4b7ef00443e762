package org.alrania.integration.database.info.retriever;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.alrania.integration.database.BeginEndQuote;

/**
 * Creates a BeginEndQuote object from the JDBC connection information.
 */
public final class BeginEndQuoteRetriever
{
	/**
	 * Creates the BeginEndQuote object.
	 *
	 * @param connection - some DB-connection
	 * @return BeginEndQuote - describes the sybol that quotes identifiers in db field names, etc.
	 * @throws SQLException see {@link java.sql.DatabaseMetaData#getIdentifierQuoteString()}
	 */
	public static BeginEndQuote getBeginEndQuote(Connection connection) throws SQLException
	{
		// The connection is only read here and never closed; the caller keeps ownership of it.
		final DatabaseMetaData metaData = connection.getMetaData();
		final String identifierQuoteString = metaData.getIdentifierQuoteString();

		// Only the driver's identifier quote string is passed in, unchanged.
		return new BeginEndQuote(identifierQuoteString);
	}

	/**
	 * All members are static, so instances are never needed.
	 */
	private BeginEndQuoteRetriever()
	{
		// no-op
	}
}
