package org.alrania.integration.client.ui.interchange.debug;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.ui.util.UiUtils;

/**
 * A {@link TestResultDisplayer TestResultDisplayer} that displays the
 * {@link TestResult TestResult} in the entity's editor.
 * <p>
 * It handles looking up the entity, navigating to the page, and displaying the test result using
 * the editor's {@link TestResultDisplayer TestResultDisplayer}.
 * <p>
 * It can display a {@link TestResult TestResult} in any
 * editor that is a {@link TestResultDisplayer displayer}. If the editor is not,
 * an exception saying "The UI is not configured correctly..." is logged to the error log.
 */
public final class TestResultPageDisplayer implements TestResultDisplayer {

    private final IntegrationEntityLookup itemLookup;
    private final EntityPageDisplayer pageDisplayer;

    public TestResultPageDisplayer(IntegrationEntityLookup itemLookup, EntityPageDisplayer pageDisplayer) {
        this.itemLookup = itemLookup;
        this.pageDisplayer = pageDisplayer;
    }

    public void showTestResult(final TestResult result) {
        final IntegrationEntityId entityId = result.getIdOfEntityToDisplay();
        // The entity lookup runs on the calling thread. Only opening the page or showing the error
        // runs on the event thread.
        final IntegrationEntity entity = itemLookup.getEntity(entityId);
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // A null lookup means no entity with this id exists in the project, so the user
                // gets an error dialog instead.
                if (entity != null) {
                    openEntity(entity, result);
                } else {
                    showMissingEntityError(entityId);
                }
            }
        });
    }

    private void showMissingEntityError(IntegrationEntityId entityId) {
        String entityType = entityId.getEntityType().getDisplayName();
        // The entity type's display name appears twice in the message, around the id.
        Alert.error(String.format("Cannot display breakpoint location in the %s with ID %s because " +
                "a %s with that ID does not exist in the project.", entityType, entityId, entityType),
                "Error");
    }

    private void openEntity(IntegrationEntity entity, TestResult result) {
        Editor editor = pageDisplayer.openPage(entity);
        // The opened editor must itself implement TestResultDisplayer. Otherwise the result is not
        // shown and a configuration bug is written to the error log.
        if (editor instanceof TestResultDisplayer) {
            ((TestResultDisplayer)editor).showTestResult(result);
        } else {
            ErrorLog.log(
                    getClass(),
                    "The test result cannot be displayed.",
                    new Exception(
                            "The UI is not configured correctly to " +
                            "display the result of the test. This is a bug."));
        }
    }
}
