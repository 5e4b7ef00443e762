/*
 * Receives a status reply as a set of status flags plus a free-text details string.
 */
package org.alrania.integration.client.admin;

import java.util.EnumSet;

import org.alrania.integration.client.server.ServerCallback;

public interface GetStatusCallback extends ServerCallback {
    void getStatusComplete(EnumSet<ServerStatus> status, String details);
}
