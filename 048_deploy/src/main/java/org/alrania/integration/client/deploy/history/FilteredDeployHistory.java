/*
 * Wraps another deploy history and narrows what callers see to the results a filter accepts.
 * Changes always go through to the wrapped history, but this view fires events to its own
 * listeners only for accepted results, and its queries return only accepted results. Changes made
 * directly on the wrapped history are not reported here, because this class registers nothing with
 * it.
 */
package org.alrania.integration.client.deploy.history;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * A view over a {@link org.alrania.integration.client.deploy.history.DeployHistory
 * DeployHistory} which can be constrained to certain types of results by means
 * of a {@link DeployResultFilter filter}.
 */
public final class FilteredDeployHistory implements DeployHistory {

    private final DeployHistory decoratee;
    private final DeployResultFilter filter;

    private final DeployHistoryListeners listeners;

    public FilteredDeployHistory(DeployHistory decoratee, DeployResultFilter filter) {
        this.decoratee = Preconditions.checkNotNull(decoratee, "decoratee");
        this.filter = Preconditions.checkNotNull(filter, "filter");

        this.listeners = new DeployHistoryListeners();
    }

    @Override
    public IntegrationProject getProject() {
        return this.decoratee.getProject();
    }

    @Override
    public void addResult(DeployResult result) {
        // The result is stored even when the filter rejects it; only the event is suppressed.
        this.decoratee.addResult(result);

        if (this.filter.apply(result)) {
            this.listeners.call().deployResultAdded(result);
        }
    }

    @Override
    public void removeResult(DeployResult result) {
        this.decoratee.removeResult(result);

        if (this.filter.apply(result)) {
            this.listeners.call().deployResultRemoved(result);
        }
    }

    @Override
    public List<DeployResult> getAllResults() {
        return KongaListUtils.filter(this.decoratee.getAllResults(), this.filter);
    }

    @Override
    public List<DeployResult> getResults(DeployResultFilter filter) {
        // The wrapped history applies the caller's filter first, then this view applies its own,
        // so a result must pass both.
        return KongaListUtils.filter(this.decoratee.getResults(filter), this.filter);
    }

    @Override
    public void removeAll() {
        // Removes only accepted results, each firing its own removed event, then fires
        // historyCleared; results the filter rejects stay in the wrapped history.
        for (DeployResult result : getAllResults()) {
            removeResult(result);
        }

        this.listeners.call().historyCleared();
    }

    @Override
    public void addListener(DeployHistoryListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(DeployHistoryListener listener) {
        this.listeners.remove(listener);
    }

}
