/*
 * Sorts known servers with the most recent login first.
 */
package org.alrania.integration.client.server;

import java.util.Comparator;

import org.alrania.integration.client.server.util.ServerComparators;

/**
 * Orders known servers by the date of their latest login, the most recent first: the reverse of
 * {@link ServerComparators#SORT_BY_LATEST_LOGIN}, so servers without a date come first.
 */
public final class LatestLoginFirst implements Comparator<KnownServer> {

    @Override
    public int compare(KnownServer server1, KnownServer server2) {
        // Swapping the arguments reverses the order, so a login from today sorts before one from
        // yesterday.
        return ServerComparators.SORT_BY_LATEST_LOGIN.compare(server2, server1);
    }
}
