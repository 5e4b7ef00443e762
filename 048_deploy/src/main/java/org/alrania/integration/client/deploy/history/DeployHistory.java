/*
 * Keeps the deploy results recorded for one project, lets them be added, removed, cleared and
 * queried through a filter, and takes listeners for these changes.
 */
package org.alrania.integration.client.deploy.history;

import java.util.List;

import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.project.IntegrationProject;

public interface DeployHistory {

    IntegrationProject getProject();

    void addResult(DeployResult result);

    void removeResult(DeployResult result);

    List<DeployResult> getAllResults();

    /**
     * The results the filter accepts.
     */
    List<DeployResult> getResults(DeployResultFilter filter);

    void removeAll();

    void addListener(DeployHistoryListener listener);

    void removeListener(DeployHistoryListener listener);
}
