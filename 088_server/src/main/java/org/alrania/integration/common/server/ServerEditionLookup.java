package org.alrania.integration.common.server;

/**
 * Supplies the server edition from some source; implementations may throw any exception.
 */
public interface ServerEditionLookup {
    ServerEdition getServerEdition() throws Exception;
}
