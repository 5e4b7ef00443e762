/*
 * Hooks into creating a new operation before it is inserted into the project. If the
 * activity-selector preference is on, it shows a continue/cancel dialog wrapping an
 * OperationActivitySelector. Cancelling aborts the creation; continuing writes the chosen
 * operation type and a fresh pipeline template onto the entity. If the selector is not shown, the
 * entity keeps whatever type it already has and insertion goes on under the same parent.
 */
package org.alrania.integration.client.ui.interchange.entity.operation;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.operation.prefs.ShowActivitySelectorPreference;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.ui.dialog.KongaDialog;

final class NewOperationCallback extends UiEntityFactoryCallback.Adapter {

    @Override
    public Result preProjectInsertion(IntegrationEntity entity, Folder parent) {
        // The preference is read again on each creation, so the setting stored by an earlier
        // dialog decides whether this one appears.
        if (ShowActivitySelectorPreference.shouldSelectorBeShown()) {
            OperationActivitySelector selector = new OperationActivitySelector();
            // Giving the selector a preference is what adds the "Do not show again" check box to
            // its layout.
            selector.setPreference(ShowActivitySelectorPreference.INSTANCE);
            WizardStyleDialog dialog = createDialog(selector);
            dialog.setVisible(true);

            // On cancel nothing is written: neither the entity's type nor the preference changes,
            // because the selection is never read.
            if (dialog.wasCancelled()) {
                return Result.cancel();
            }

            configureOperation(entity, selector.getSelectionAndUpdatePreference());
        }
        return Result.continueProcess(parent);
    }

    private WizardStyleDialog createDialog(OperationActivitySelector selector) {
        JFrame appWinFrame = ApplicationUi.getAppWinFrame();
        JComponent component = WizardStyleDialog.wrapUi(selector);
        WizardStyleDialog dialog =
                new WizardStyleDialog(appWinFrame, "Select Type", component, KongaDialog.CONTINUE_CANCEL, true);
        dialog.setFocusedComponent(selector);
        dialog.setResizable(false);
        dialog.manageLocation(getClass());
        dialog.setContinueButtonAsDefault();
        return dialog;
    }

    /**
     * The cast assumes this callback is only installed for operation entities, as OperationConfig
     * does. The pipeline is replaced with a new template from the chosen type so that the pipeline
     * matches the type.
     */
    private void configureOperation(IntegrationEntity entity, OperationType type) {
        Operation operation = (Operation)entity;
        operation.setOperationType(type);
        operation.setPipeline(type.createNewTemplate());
    }
}
