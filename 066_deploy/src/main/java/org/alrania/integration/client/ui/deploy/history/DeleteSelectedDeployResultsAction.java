/*
 * Removes every selected deploy result from a deploy history. It is bound to the Delete key and
 * stays enabled only while a history is set, and setHistory can retarget it after construction.
 */
package org.alrania.integration.client.ui.deploy.history;

import java.util.List;

import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.KeyUtils;

/**
 * Handles deletion of deploy results in the history.
 */
final class DeleteSelectedDeployResultsAction
        extends AbstractSingleTypeSelectionAction<DeployResult>
{
    private DeployHistory history;


    public DeleteSelectedDeployResultsAction(DeployHistory history)
    {
        super(DeployResult.class);
        putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
        setHistory(history);
    }

    public void setHistory(DeployHistory history)
    {
        this.history = history;
        setEnabled(history != null);
    }


    @Override
    protected boolean isEnabledFor(DeployResult item)
    {
        return history != null;
    }


    /**
     * Each result is removed through the history one at a time, so a table listening to that
     * history (see DeployHistoryTable) drops each matching row.
     */
    @Override
    protected void run(List<DeployResult> selection)
    {
        for (DeployResult result : selection)
            history.removeResult(result);
    }
}
