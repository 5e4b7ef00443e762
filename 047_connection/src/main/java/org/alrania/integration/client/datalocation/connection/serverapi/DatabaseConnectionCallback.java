/*
 * Callback for a database connection test, which on success receives a BeginEndQuote.
 */
package org.alrania.integration.client.datalocation.connection.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.database.BeginEndQuote;

public interface DatabaseConnectionCallback extends ServerCallback
{
    void connected(BeginEndQuote quote);
}
