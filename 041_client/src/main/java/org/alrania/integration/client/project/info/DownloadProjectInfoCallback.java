/*
 * Callback for a project info download; the provider passes the downloaded projects to
 * projectInfoDownloaded, and ServerCallback supplies the error path.
 */
package org.alrania.integration.client.project.info;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.data.project.IntegrationProject;

public interface DownloadProjectInfoCallback extends ServerCallback {

    public void projectInfoDownloaded(List<IntegrationProject> result);
}
