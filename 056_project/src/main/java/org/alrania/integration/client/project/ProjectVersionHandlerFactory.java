/*
 * Supplies a project version handler and the version range it covers.
 */
package org.alrania.integration.client.project;

import org.alrania.util.version.Version;

public interface ProjectVersionHandlerFactory {
    Version getLastVersion();

    boolean handlesAllEarlierVersions();

    ProjectVersionHandler getHandler();
}
