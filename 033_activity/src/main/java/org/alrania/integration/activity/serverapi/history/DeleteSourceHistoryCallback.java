/*
 * Server callback told which operation instance ids had their source history deleted.
 */
package org.alrania.integration.activity.serverapi.history;

import org.alrania.integration.client.server.ServerCallback;

public interface DeleteSourceHistoryCallback extends ServerCallback {
    void entriesWereDeleted(long[] opInstanceIds);
}
