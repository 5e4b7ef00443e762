/*
 * Server call that downloads project info and reports the result, or an error, to a
 * DownloadProjectInfoCallback.
 */
package org.alrania.integration.client.project.info;

import org.alrania.integration.client.server.ServerCall;

public interface ProjectInfoProvider extends ServerCall {

    public void downloadProjectInfo(DownloadProjectInfoCallback callback);
}
