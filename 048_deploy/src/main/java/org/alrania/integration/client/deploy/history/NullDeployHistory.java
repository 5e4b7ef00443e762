/*
 * A deploy history that keeps nothing: added results are dropped, getProject returns null, and
 * both queries return a new empty list on each call. Listeners are not stored, so none is ever
 * notified.
 */
package org.alrania.integration.client.deploy.history;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.project.IntegrationProject;

public final class NullDeployHistory implements DeployHistory {

    @Override
    public IntegrationProject getProject() {
        // Callers must allow for a null project when this history is used.
        return null;
    }

    @Override
    public void addResult(DeployResult result) {
        // do nothing
    }

    @Override
    public List<DeployResult> getAllResults() {
        return Lists.newArrayList();
    }

    @Override
    public List<DeployResult> getResults(DeployResultFilter filter) {
        return Lists.newArrayList();
    }

    @Override
    public void removeAll() {
        // do nothing
    }

    @Override
    public void removeListener(DeployHistoryListener listener) {
        // do nothing
    }

    @Override
    public void addListener(DeployHistoryListener listener) {
        // do nothing
    }

    @Override
    public void removeResult(DeployResult result) {
        // do nothing
    }

}
